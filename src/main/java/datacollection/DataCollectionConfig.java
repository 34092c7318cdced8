/*
 * Immutable holder for one flag: whether automatic data collection is enabled.
 */
package datacollection;

/** Whether automatic data collection is enabled. */
public final class DataCollectionConfig {
    public final boolean enabled;

    public DataCollectionConfig(boolean enabled) {
        this.enabled = enabled;
    }
}
