// Stand-in for Cloud Firestore (com.google.firebase.firestore.FirebaseFirestore): not served here;
// the app only fetches the instance and uses nothing of it.
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }
}
