/*
 * Immutable result of initializing an app: its name, its options message, its automatic data
 * collection flag as a nullable Boolean, and the constants gathered per plugin.
 */
package coreplugin;

import java.util.Map;

/** What the core plugin answers when an app is initialized. */
public final class InitializeResponse {
    public final String name;
    public final OptionsMessage options;
    public final Boolean isAutomaticDataCollectionEnabled;
    public final Map<String, Object> pluginConstants;

    public InitializeResponse(String name, OptionsMessage options, Boolean isAutomaticDataCollectionEnabled, Map<String, Object> pluginConstants) {
        this.name = name;
        this.options = options;
        this.isAutomaticDataCollectionEnabled = isAutomaticDataCollectionEnabled;
        this.pluginConstants = pluginConstants;
    }
}
