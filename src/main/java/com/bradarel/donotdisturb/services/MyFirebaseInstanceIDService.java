package com.bradarel.donotdisturb.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

//This class receives the registration token that authorizes an app instance to receive messages
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * Uses the same log tag as CallBlocker's debug output, so one filter shows both.
     */
    private static final String TAG = "custom_message";
    /**
     * Called if InstanceID token is updated. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // Runs on first token creation and on every refresh. Apart from this call, the token is
        // only written to the debug log.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Hook for passing the token to a server; does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
