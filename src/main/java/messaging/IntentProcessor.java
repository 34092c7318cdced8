/*
 * Callback that takes one delivered Intent to process.
 */
package messaging;

import android.content.Intent;

/** Processes an intent delivered to the messaging service. */
public interface IntentProcessor {
    void processIntent(Intent intent);
}
