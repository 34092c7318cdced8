/*
 * LiveData reached through a static instance, which stays null until something sets it.
 */
package messagingplugin;

import androidx.lifecycle.LiveData;
import messaging.IncomingMessage;

/** Live data that foreground messages are posted to. */
public final class MessageLiveData extends LiveData {
    public static MessageLiveData instance;

    public void postMessage(IncomingMessage message) {
        // postValue hands the value to the main thread; values posted before it runs collapse to
        // the last one.
        postValue(message);
    }
}
