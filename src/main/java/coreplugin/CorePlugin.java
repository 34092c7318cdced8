/*
 * Converts AppOptions into the OptionsMessage sent back, carrying applicationId over as appId.
 */
package coreplugin;

import firebase.AppOptions;

/** The Firebase core plugin. */
public final class CorePlugin {
    public static OptionsMessage toOptionsMessage(AppOptions options) {
        return new OptionsMessage(options.apiKey, options.applicationId, options.projectId);
    }
}
