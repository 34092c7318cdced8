/*
 * Callback for creating an offline region: onCreate with the new region or onError with a message.
 */
package regions;

import org.maplibre.android.offline.OfflineRegion;

/** Receives the result of creating a region. */
public interface CreateRegionCallback {
    void onCreate(OfflineRegion region);

    void onError(String error);
}
