// Stand-in for MapLibre's file source (its native engine can't run here): only whether it is active.
package org.maplibre.android.storage;

import android.content.Context;

public final class FileSource {
    private static final FileSource INSTANCE = new FileSource();
    public boolean active = true;

    public static FileSource getInstance(Context context) {
        // Context ignored; MapLibre derives the cache path from it.
        return INSTANCE;
    }

    public void deactivate() {
        active = false;
    }
}
