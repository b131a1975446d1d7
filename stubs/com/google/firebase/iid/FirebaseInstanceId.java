// Stand-in for the messaging SDK's instance id (no messaging service here): a random token made
// once for this install's process.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, unlike the SDK, which gives null until a token is ready.
     */
    public String getToken() {
        return token;
    }
}
