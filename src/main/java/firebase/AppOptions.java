/*
 * Immutable value with the API key, application id and project id an app is created with.
 */
package firebase;

/** The options a Firebase app is created with. */
public final class AppOptions {
    public final String apiKey;
    public final String applicationId;
    public final String projectId;

    public AppOptions(String apiKey, String applicationId, String projectId) {
        this.apiKey = apiKey;
        this.applicationId = applicationId;
        this.projectId = projectId;
    }
}
