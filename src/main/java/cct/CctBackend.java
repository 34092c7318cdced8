/*
 * Backend that stamps the device's SDK level, model and manufacturer onto each event without
 * touching the caller's event.
 */
package cct;

import android.os.Build;
import backends.TransportBackend;
import java.util.HashMap;
import java.util.Map;
import transport.TransportEvent;

/** Backend that adds the device's SDK version, model and manufacturer to each event's metadata. */
public final class CctBackend implements TransportBackend {
    @Override
    public TransportEvent decorate(TransportEvent event) {
        // Copying into a new HashMap leaves the input's map unchanged, which matters when it is
        // immutable as with Map.of; the three keys then overwrite any same-named entries.
        Map<String, String> metadata = new HashMap<>(event.metadata);
        metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        metadata.put("model", Build.MODEL);
        metadata.put("manufacturer", Build.MANUFACTURER);
        return new TransportEvent(event.payload, metadata);
    }
}
