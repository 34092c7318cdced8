// Stand-in for MapLibre's offline manager (its native engine can't run here): its context and file source.
package org.maplibre.android.offline;

import android.content.Context;
import org.maplibre.android.storage.FileSource;

public final class OfflineManager {
    public final Context context;
    public final FileSource fileSource;

    /**
     * Public here; MapLibre only offers OfflineManager.getInstance.
     */
    public OfflineManager(Context context) {
        this.context = context;
        this.fileSource = FileSource.getInstance(context);
    }

    public interface FileSourceCallback {
        void onError(String error);
    }

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] regions);

        void onError(String error);
    }
}
