package device;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the device's MediaExtractor sample reading (the test host's shadow, named in
 * src/test/resources/robolectric.properties): the tracks are those registered with Robolectric's
 * ShadowMediaExtractor.addTrack (see MediaFiles); this reads them as a device's extractor does, one
 * sample of CHUNK_FRAMES PCM frames at a time, with each sample's time, sync flag and seeking,
 * which Robolectric's shadow lacks (its sample time is always 0).
 */
@Implements(MediaExtractor.class)
public class DeviceMediaExtractor extends ShadowMediaExtractor {
    public static final int CHUNK_FRAMES = 1024;

    private int track = -1;
    private int position;       // byte offset of the current sample in the selected track

    /** An MP3's track is added when an extractor first opens it: decoding waits until a job needs its samples. */
    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        MediaFiles.Audio audio = MediaFiles.LAZY.remove(uri.toString());
        if (audio != null) addTrack(DataSource.toDataSource(uri.toString()), audio.format(), audio.pcm());
        super.setDataSource(context, uri, headers);
    }

    @Implementation
    @Override
    protected void selectTrack(int index) {
        super.selectTrack(index);
        track = index;
        position = 0;
    }

    @Implementation
    @Override
    protected void unselectTrack(int index) {
        super.unselectTrack(index);
        track = -1;
    }

    private byte[] data() {
        List<Object> tracks = ReflectionHelpers.getField(this, "tracks");
        return ReflectionHelpers.getField(tracks.get(track), "sampleData");
    }

    private int frameBytes() {
        return 2 * getTrackFormat(track).getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    private boolean ended() {
        return track < 0 || position >= data().length;
    }

    @Implementation
    @Override
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (ended()) return -1;
        int size = Math.min(CHUNK_FRAMES * frameBytes(), data().length - position);
        buffer.clear();
        buffer.position(offset);
        buffer.put(data(), position, size);
        buffer.limit(offset + size);
        buffer.position(offset);
        return size;
    }

    @Implementation
    @Override
    protected boolean advance() {
        if (ended()) return false;
        position += CHUNK_FRAMES * frameBytes();
        return !ended();
    }

    @Implementation
    @Override
    protected int getSampleTrackIndex() {
        return ended() ? -1 : track;
    }

    @Implementation
    protected long getSampleTime() {
        if (ended()) return -1;
        // Unlike Robolectric's fixed 0, the time comes from the byte position: for stereo at 44100
        // Hz frameBytes is 4, so the second sample at byte 4096 is frame 1024, or 23219 µs.
        return (long) (position / frameBytes()) * 1000000L / getTrackFormat(track).getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    @Implementation
    protected int getSampleFlags() {
        return ended() ? -1 : MediaExtractor.SAMPLE_FLAG_SYNC;
    }

    /** Every sample is a sync sample: this goes to the sample that holds timeUs (or the next, for SEEK_TO_NEXT_SYNC). */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        if (track < 0) return;
        long frame = Math.max(0, timeUs) * getTrackFormat(track).getInteger(MediaFormat.KEY_SAMPLE_RATE) / 1000000L;
        // Modes other than SEEK_TO_NEXT_SYNC all take the chunk that holds timeUs, where a
        // device's SEEK_TO_CLOSEST_SYNC may pick the later one: at 44100 Hz, 30000 µs is frame
        // 1323, chunk 1, or chunk 2 for SEEK_TO_NEXT_SYNC.
        long chunk = frame / CHUNK_FRAMES + (mode == MediaExtractor.SEEK_TO_NEXT_SYNC && frame % CHUNK_FRAMES != 0 ? 1 : 0);
        position = (int) Math.min(chunk * CHUNK_FRAMES * frameBytes(), data().length);
    }
}
