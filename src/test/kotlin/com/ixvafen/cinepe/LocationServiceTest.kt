/*
 * Checks LocationService on Robolectric. After start and a run of the started services, a
 * simulated GPS fix reaches the listener, is broadcast locally under ACTION_NEW_LOCATION and is
 * kept in latLng. After kill, updates stop, and a later fix reaches neither the listener nor the
 * broadcast.
 */
package com.ixvafen.cinepe

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.support.v4.content.LocalBroadcastManager
import com.ixvafen.cinepe.data.services.LocationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationServiceTest {

    @Test
    fun eachFixIsBroadcastKeptAndHandedToTheListenerUntilKilled() {
        val app = RuntimeEnvironment.getApplication()
        // Fine location is granted before start, so the service is permitted to request updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val broadcast = ArrayList<Location>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                intent.getParcelableExtra<Location>(LocationService.EXTRA_LOCATION_KEY)?.let { broadcast.add(it) }
            }
        }, IntentFilter(LocationService.ACTION_NEW_LOCATION))
        val heard = ArrayList<Location>()
        val services = StartedServices()

        // services.run() follows both start and kill, so the service acts on each of them before
        // the state is checked.
        LocationService.start { heard.add(it) }
        services.run()
        waitFor { LocationService.isRequestingLocationUpdates() }

        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A fix with the current time; the later fix below differs only in latitude and is 60
        // seconds newer.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = -8.05; longitude = -34.9; time = System.currentTimeMillis() }
        shadowOf(manager).simulateLocation(fix)
        waitFor { heard.isNotEmpty() && broadcast.isNotEmpty() }
        assertEquals(-8.05, LocationService.latLng.latitude, 1e-9)
        assertEquals(-34.9, broadcast[0].longitude, 1e-9)

        LocationService.kill()
        services.run()
        assertFalse(LocationService.isRequestingLocationUpdates())
        shadowOf(manager).simulateLocation(Location(fix).apply { latitude = -8.0; time += 60_000 })
        // Gives the second fix one pass before the counts are checked: exactly one fix heard and
        // one broadcast, both from before kill.
        waitFor { true }
        assertTrue(heard.size == 1 && broadcast.size == 1)
    }
}
