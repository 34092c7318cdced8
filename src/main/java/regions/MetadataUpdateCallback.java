/*
 * Callback receiving a region's updated metadata bytes.
 */
package regions;

/** Receives the result of updating a region's metadata. */
public interface MetadataUpdateCallback {
    void onUpdate(byte[] metadata);
}
