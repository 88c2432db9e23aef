/*
 * Reads the format of the audio track in a local file with MediaExtractor and caches the result by
 * path in a shared singleton. The track is the index that MediaUtils.findTrackIndex returns for
 * the "audio/" prefix. extractInfo copies only the keys that the format contains into an
 * AudioTrackInfo and releases the extractor in the finally block. It caches an entry even when
 * opening fails with IOException or no track matches, so such an entry keeps trackIndex -1 and
 * zero or null fields. getCached returns null only for a path that was never extracted.
 */
package app.media.info;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;

import app.ads.util.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class MetadataExtractor {
    public static final MetadataExtractor INSTANCE = new MetadataExtractor();
    
    /**
     * Keyed by the exact path string passed to extractInfo; extracting the same path again
     * replaces the entry.
     */
    public HashMap<String, AudioTrackInfo> cache = new HashMap<>();
    
    public void extractInfo(Context context, String uri) {
        AudioTrackInfo trackInfo = new AudioTrackInfo();
        MediaExtractor extractor = new MediaExtractor();
        Log.d("Checker3", trackInfo.durationUs+ "" + 0);
        try {
            // A file uri keeps a '#' in the name as part of the path, not as a fragment.
            extractor.setDataSource(context,Uri.fromFile(new File(uri)),null);
            
            
            // A result of -1 means no track matched the prefix; nothing below runs, and the
            // default AudioTrackInfo is cached.
            int i = MediaUtils.findTrackIndex(extractor, "audio/");
            
            Log.d("Checker2", trackInfo.durationUs+ "" + i);
            if (i != -1) {
                MediaFormat format = extractor.getTrackFormat(i);
                Log.d("Checker4", trackInfo.durationUs+ "" + i);
                trackInfo.trackIndex = i;
                trackInfo.format = format;

                // Each key is read only if present, so a file that lacks, for example, a bit rate
                // keeps bitrate at 0 while the other fields are still filled.
                if (format != null) {
                    if (format.containsKey(MediaFormat.KEY_MIME)) {
                        trackInfo.mime = format.getString(MediaFormat.KEY_MIME);
                        Log.d("MAKEUS", trackInfo.mime + "");
                    }
                    if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        trackInfo.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                    if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        trackInfo.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    }
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        trackInfo.durationUs = format.getLong(MediaFormat.KEY_DURATION);
                        Log.d("Checker2",trackInfo.durationUs+ "");
                    }
                    if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        trackInfo.bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                        Log.d("BIIIITRTAE", format.getInteger(MediaFormat.KEY_BIT_RATE) + "");
                    }

                    Log.d("allinfoofasong", trackInfo.mime + " " + trackInfo.channelCount + " " + trackInfo.sampleRate + " " + trackInfo.bitrate);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after success and after IOException, so the native extractor is freed before
            // the info is cached.
            extractor.release();
        }
        
        // Also reached after an IOException, so a path that could not be read is cached with
        // default fields, and getCached returns that entry rather than null.
        this.cache.put(uri, trackInfo);
    }
    
    public AudioTrackInfo getCached(String uri) {
        return (this.cache.containsKey(uri)) ? this.cache.get(uri) : null;
    }
}
