/*
 * Holds the audio-track properties that MetadataExtractor reads from a MediaFormat; a trackIndex
 * of -1 and zero or null fields mean the track or key was not found.
 */
package app.media.info;

import android.media.MediaFormat;

public class AudioTrackInfo extends MediaMetadata {
    public int trackIndex = -1;
    public MediaFormat format = null;
    public int channelCount = 0;
    public int sampleRate = 0;
    public long durationUs = 0;
    public int bitrate = 0;
    public String mime = null;
    
    public AudioTrackInfo() {
        super(MetadataType.MEDIA_METADATA_TYPE_AUDIO);
    }
}
