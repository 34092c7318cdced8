// Stand-in for the Flutter Firebase background messaging service (the Dart isolate isn't here): queues the intents.
package io.flutter.plugins.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FlutterFirebaseMessagingBackgroundService {
    public static final Map<Intent, Boolean> queue = new LinkedHashMap<>();

    public static void enqueueMessageProcessing(Context context, Intent intent, boolean highPriority) {
        // Only records the intent; the plugin schedules it as job work.
        queue.put(intent, highPriority);
    }
}
