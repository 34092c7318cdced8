/*
 * Callback for reading a region's status: the status or an error message.
 */
package regions;

import org.maplibre.android.offline.OfflineRegionStatus;

/** Receives the result of reading a region's status. */
public interface RegionStatusCallback {
    void onStatus(OfflineRegionStatus status);

    void onError(String error);
}
