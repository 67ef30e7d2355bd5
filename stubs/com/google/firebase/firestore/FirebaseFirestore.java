/*
 * Stand-in for Cloud Firestore, which no package registry serves. Its "server" is local data: the
 * documents of collection C are the objects of the JSON array in C.json, in the folder that the
 * system property firestore.dir names. Only the members that the app calls are here.
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public Query collection(String collectionPath) {
        return new Query(collectionPath, null, null);
    }
}
