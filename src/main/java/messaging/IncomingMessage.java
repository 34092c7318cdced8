/*
 * Wraps a received message's data bundle, extracts its notification part and writes the data to a
 * Parcel.
 */
package messaging;

import android.os.Bundle;
import android.os.Parcel;

/** A received cloud message: its data bundle. */
public final class IncomingMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    public final Bundle data;

    public IncomingMessage(Bundle data) {
        this.data = data;
    }

    /** The message's notification entries, prefix dropped, or null when it carries none. */
    public Bundle getNotification() {
        // Example: gcm.notification.title=Hi becomes title=Hi; keys without the prefix are
        // skipped, and values are read as strings.
        Bundle notification = new Bundle();
        for (String key : data.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                notification.putString(key.substring(NOTIFICATION_PREFIX.length()), data.getString(key));
            }
        }
        // Returning null rather than an empty bundle lets callers test for a notification with a
        // null check.
        return notification.isEmpty() ? null : notification;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Only the bundle is written, so reading one bundle back from the parcel restores the
        // data.
        parcel.writeBundle(data);
    }
}
