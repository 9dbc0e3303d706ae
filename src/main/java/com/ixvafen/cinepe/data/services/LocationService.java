/*
 * Runs an Android started service that gets the device location through the Google Play services
 * fused location API and publishes each fix. Callers use the static start and kill helpers, which
 * send START or STOP action intents to the service through CinePeApplication.instance. onCreate
 * builds the API client and a low-power request, and a START connects the client. The client's
 * onConnected callback then registers for periodic updates and sends the last known location. Each
 * location goes out as a local broadcast, is cached in the static latLng, and is handed to a
 * static listener. The listener, latLng and the requesting flag are static, so callers can reach
 * them without a service instance.
 */
package com.ixvafen.cinepe.data.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixvafen.cinepe.CinePeApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

public class LocationService extends Service {
    private static final String TAG = "Service-transmission";

    /**
     * Minimum movement, in meters, before the fused provider delivers another update.
     */
    private static final float SMALLEST_DISPLACEMENT = 10.0f;

    /**
     * Preferred update period of 10,000 ms; FASTEST_INTERVAL, 5,000 ms, bounds how often updates
     * may arrive.
     */
    private static final long INTERVAL = 10 * 1000; /* 10 secs */
    private static final long FASTEST_INTERVAL = 5000; /* 5 sec */

    public static final String ACTION_LOCATION_START = "com.ixvafen.cinepe.data.services.ACTION_LOCATION_START";
    public static final String ACTION_LOCATION_STOP = "com.ixvafen.cinepe.data.services.ACTION_LOCATION_STOP";

    /**
     * Static, so it outlives any single service instance; stopLocation sets it back to null.
     */
    private static OnLocationChangedListener mListener;
    /**
     * Last non-null fix as a LatLng; it stays null until the first fix and is not cleared on stop.
     */
    public static LatLng latLng;

    public static final String ACTION_NEW_LOCATION = "new_location";
    public static final String EXTRA_LOCATION_KEY = "location";

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Set true only after requestLocationUpdates succeeds, and set false on stop, suspension or
     * connection failure.
     */
    private static boolean mRequestingLocationUpdates = false;

    public static void setListener(OnLocationChangedListener listener) {
        mListener = listener;
    }

    /**
     * A null listener keeps whichever listener was set before instead of clearing it.
     */
    public static void start(@Nullable OnLocationChangedListener listener) {
        Log.d(TAG, "execute");

        if (listener != null) {
            mListener = listener;
        }

        Intent mLocationIntent = new Intent(ACTION_LOCATION_START, null, CinePeApplication.instance, LocationService.class);
        CinePeApplication.instance.startService(mLocationIntent);
    }

    /**
     * Sends the STOP action through startService rather than calling stopService, so the service
     * removes its updates and disconnects before stopSelf.
     */
    public static void kill() {
        Log.d(TAG, "kill");

        Intent mLocationIntent = new Intent(ACTION_LOCATION_STOP, null, CinePeApplication.instance, LocationService.class);
        CinePeApplication.instance.startService(mLocationIntent);
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: " + intent);

        if (intent != null) {
            String action = intent.getAction();

            // When already connected, onConnected will not fire again, so the last location is
            // broadcast here; otherwise connecting lets onConnected register the updates.
            if (ACTION_LOCATION_START.equals(action)) {

                if(!mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                } else {
                    // Only when both fine and coarse permissions are denied is the location
                    // skipped; either one alone is enough.
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "Permission denied");
                    } else {
                        broadcastLocation(LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient));
                    }
                }

            } else if (ACTION_LOCATION_STOP.equals(action)) {
                stopLocation();
                stopSelf(startId);

            } else {
                // Any other action, including a null one, only connects the client.
                if(!mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            }
        }

        // Returns the default start mode of the base Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Safe to call twice, as STOP followed by onDestroy does: the second call finds the client
     * disconnected and only resets fields.
     */
    private void stopLocation() {
        mListener = null;

        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mLocationListener);
            mGoogleApiClient.disconnect();
        }

        mRequestingLocationUpdates = false;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        stopLocation();

        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(mConnectionCallbacks)
                    .addOnConnectionFailedListener(mConnectionFailedListener)
                    .addApi(LocationServices.API)
                    .build();
        }

        // With low-power priority, updates come about every 10 s, no faster than every 5 s, and
        // only after 10 m of movement.
        mLocationRequest = LocationRequest.create()
                .setInterval(INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL)
                .setSmallestDisplacement(SMALLEST_DISPLACEMENT)
                .setPriority(LocationRequest.PRIORITY_LOW_POWER);

        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle bundle) {
            Log.d(TAG, "onConnected");
            onGooglePlayServicesConnected();
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.d(TAG, "onConnectionSuspended");
            // Only the flag is reset; updates are not requested again until a later connect fires
            // onConnected.
            mRequestingLocationUpdates = false;
        }

    };

    private final GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            Log.d(TAG, "OnConnectionFailedListener");
            mRequestingLocationUpdates = false;
        }
    };

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            broadcastLocation(location);
        }
    };

    @SuppressLint("MissingPermission")
    private void onGooglePlayServicesConnected() {
        Log.d(TAG, "onGooglePlayServicesConnected...");

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Permission denied");

        } else {
            Log.d(TAG, "Permission granted!");

            // Updates are registered before the last location is read, so a null last location
            // still leaves live updates coming.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mLocationListener);
            mRequestingLocationUpdates = true;

            broadcastLocation(LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient));
        }
    }

    /**
     * The broadcast is sent even for a null location, with a null extra; latLng and the listener
     * are updated only for a non-null one, e.g. 40.0,-8.0 becomes LatLng(40.0,-8.0).
     */
    private void broadcastLocation(Location location) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_NEW_LOCATION).putExtra(EXTRA_LOCATION_KEY, location));

        if (location != null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            Log.d(TAG, "broadcastLocation -> " + location);

            if (mListener != null) {
                mListener.onLocationChanged(location);
            }

        }
    }

    /**
     * Reads the shared static flag, so it reflects the most recent service instance.
     */
    public static boolean isRequestingLocationUpdates() {
        return mRequestingLocationUpdates;
    }

    /**
     * Receives each non-null location that broadcastLocation handles.
     */
    public interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

}
