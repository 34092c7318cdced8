package messagingplugin;

import androidx.lifecycle.z_2;
import messaging.IncomingMessage;

/** Live data that foreground messages are posted to. */
public final class MessageLiveData extends z_2 {
    public static MessageLiveData instance;

    public void postMessage(IncomingMessage message) {
        postValue(message);
    }
}
