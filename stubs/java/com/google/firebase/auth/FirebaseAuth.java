// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth): not served here; the
// app only fetches the instance and uses nothing of it.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
