/*
 * Holds one app's identity and state; deleted starts false and, once set, makes checkNotDeleted
 * throw IllegalStateException naming the app.
 */
package firebase;

import datacollection.DataCollectionConfig;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** A Firebase app: its name, options and data-collection config, until it is deleted. */
public final class AppHandle {
    public final String name;
    public final AppOptions options;
    /**
     * Atomic so the config can be replaced and read from different threads without locking.
     */
    public final AtomicReference<DataCollectionConfig> dataCollectionConfig;
    public final AtomicBoolean deleted = new AtomicBoolean();

    public AppHandle(String name, AppOptions options, DataCollectionConfig dataCollectionConfig) {
        this.name = name;
        this.options = options;
        this.dataCollectionConfig = new AtomicReference<>(dataCollectionConfig);
    }

    /** Throws IllegalStateException once the app is deleted. */
    public void checkNotDeleted() {
        if (deleted.get()) {
            throw new IllegalStateException("FirebaseApp " + name + " was deleted");
        }
    }
}
