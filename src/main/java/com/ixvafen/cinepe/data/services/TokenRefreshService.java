/*
 * When the Firebase instance ID token is refreshed, fetches the current token and only logs it,
 * without storing or sending it anywhere.
 */
package com.ixvafen.cinepe.data.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class TokenRefreshService extends FirebaseInstanceIdService {
    private static final String TAG = "TokenRefreshService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
    }

}
