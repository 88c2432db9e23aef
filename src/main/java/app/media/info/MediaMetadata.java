/*
 * Base for track metadata; the constructor takes a type tag but does not store it.
 */
package app.media.info;

public class MediaMetadata {
    public enum MetadataType {
        MEDIA_METADATA_TYPE_AUDIO,
        MEDIA_METADATA_TYPE_VIDEO;
    }
    
    public MediaMetadata(MetadataType metadataType) {
    
    }
}
