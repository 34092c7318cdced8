// Stand-in for MapLibre's connectivity receiver (its native engine can't run here): only whether it is active.
package org.maplibre.android.net;

import android.content.Context;

public final class ConnectivityReceiver {
    private static final ConnectivityReceiver INSTANCE = new ConnectivityReceiver();
    public boolean active = true;

    public static ConnectivityReceiver instance(Context context) {
        return INSTANCE;
    }

    public void deactivate() {
        // Sets false at once; MapLibre counts activations before unregistering.
        active = false;
    }
}
