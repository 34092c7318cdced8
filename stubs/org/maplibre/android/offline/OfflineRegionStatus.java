// Stand-in for MapLibre's offline region status (its native engine can't run here).
package org.maplibre.android.offline;

/**
 * Empty here; MapLibre's reports download counts.
 */
public final class OfflineRegionStatus {
}
