/*
 * Holds the FontMetadataLoader that a font configuration loads through.
 */
package emoji;

/** Font configuration: where the font's metadata is loaded from. */
public final class FontConfig {
    public final FontMetadataLoader metadataLoader;

    public FontConfig(FontMetadataLoader metadataLoader) {
        this.metadataLoader = metadataLoader;
    }
}
