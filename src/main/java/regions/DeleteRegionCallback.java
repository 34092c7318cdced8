/*
 * Callback for deleting a region, reporting an error message.
 */
package regions;

/** Receives the result of deleting a region. */
public interface DeleteRegionCallback {
    void onError(String error);
}
