/*
 * Callback for an offline request, reporting an error message.
 */
package regions;

/** Receives the result of an offline request. */
public interface OfflineCallback {
    void onError(String error);
}
