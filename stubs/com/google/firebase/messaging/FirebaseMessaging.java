// Stand-in for Firebase Messaging (its service can't be reached here): keeps the auto-init flag.
package com.google.firebase.messaging;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    public final AutoInit autoInit = new AutoInit();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enabled) {
        // Only stores the flag; Firebase also persists it and fetches a token.
        autoInit.enabled = enabled;
    }

    /** The auto-init flag; it starts true. */
    public static final class AutoInit {
        private volatile boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
