/*
 * Callback for merging regions: the resulting regions or an error message.
 */
package regions;

import org.maplibre.android.offline.OfflineRegion;

/** Receives the result of merging regions. */
public interface MergeRegionsCallback {
    void onMerge(OfflineRegion[] regions);

    void onError(String error);
}
