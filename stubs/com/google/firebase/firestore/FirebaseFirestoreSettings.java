/* Stand-in for Cloud Firestore's settings (see FirebaseFirestore): it only holds what was set. */
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {
    /**
     * This stub keeps only persistence, with no getter; the real Firestore settings also hold
     * host, SSL and cache size, each readable.
     */
    private final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(boolean persistenceEnabled) {
        this.persistenceEnabled = persistenceEnabled;
    }

    public static final class Builder {
        private boolean persistenceEnabled = true;

        public Builder setPersistenceEnabled(boolean enabled) {
            persistenceEnabled = enabled;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(persistenceEnabled);
        }
    }
}
