/*
 * Callback for an offline action, reporting an error message.
 */
package regions;

/** Receives the result of an offline action. */
public interface OfflineActionCallback {
    void onError(String error);
}
