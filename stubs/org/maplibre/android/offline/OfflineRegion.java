// Stand-in for MapLibre's offline region (its native engine can't run here): its file source, state and metadata.
package org.maplibre.android.offline;

import org.maplibre.android.storage.FileSource;

public final class OfflineRegion {
    public final FileSource fileSource;
    public boolean isDeleted;
    public byte[] metadata;

    /**
     * Public here; MapLibre creates regions only from native code.
     */
    public OfflineRegion(FileSource fileSource, byte[] metadata) {
        this.fileSource = fileSource;
        this.metadata = metadata;
    }
}
