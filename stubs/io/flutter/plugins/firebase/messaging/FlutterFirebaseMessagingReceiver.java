// Stand-in for the Flutter Firebase messaging receiver: the notifications it keeps.
package io.flutter.plugins.firebase.messaging;

import java.util.HashMap;
import messaging.IncomingMessage;

public final class FlutterFirebaseMessagingReceiver {
    public static final HashMap<String, IncomingMessage> notifications = new HashMap<>();
}
