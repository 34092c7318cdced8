/*
 * Immutable value holding the three option strings sent back; CorePlugin fills appId from
 * AppOptions.applicationId.
 */
package coreplugin;

/** An app's options as the core plugin sends them. */
public final class OptionsMessage {
    public final String apiKey;
    public final String appId;
    public final String projectId;

    public OptionsMessage(String apiKey, String appId, String projectId) {
        this.apiKey = apiKey;
        this.appId = appId;
        this.projectId = projectId;
    }
}
