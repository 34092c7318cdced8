// Stand-in for the Flutter Firebase plugin registry: the plugins registered by channel name.
package io.flutter.plugins.firebase.core;

import firebase.AppHandle;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import tasks.TaskSource;

public final class FlutterFirebasePluginRegistry {
    public static final Map<String, Function<AppHandle, Object>> plugins = new HashMap<>();

    /** A completed task whose result maps each channel to what its plugin gives for the app. */
    public static TaskSource getPluginConstantsForFirebaseApp(AppHandle app) {
        Map<String, Object> constants = new HashMap<>();
        plugins.forEach((channel, plugin) -> constants.put(channel, plugin.apply(app)));
        // Completes synchronously; the real registry awaits each plugin's task on a thread pool.
        TaskSource task = new TaskSource();
        task.setResult(constants);
        return task;
    }
}
