package device;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import de.sciss.jump3r.lowlevel.LameDecoder;
import de.sciss.jump3r.lowlevel.LameEncoder;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;

/**
 * Stands in for the device's media framework (its extractors, decoders, players and metadata
 * retriever) on the Robolectric host: an audio file is read here, WAV for its 16-bit PCM and its
 * INFO tags (INAM title, IPRD album, IART artist), MP3 for its header (decoded to PCM by jump3r
 * when an extractor first opens it; its length counts the encoder's delay and padding), and registered
 * with Robolectric's MediaPlayer, MediaExtractor and MediaMetadataRetriever shadows from what it
 * really holds. The codecs: MediaCodecList lists OMX.google raw and mp3 decoders and the AAC
 * encoder. The decoders output the 16-bit PCM the extractor gives (for MP3, already decoded). The
 * AAC encoder is a stand-in that passes its PCM input through unchanged: each output unit is that
 * PCM, not AAC, so an exported .aac file holds ADTS-framed PCM.
 */
public final class MediaFiles {

    /** What the framework knows of one audio file. */
    public static final class Audio {
        public String mime;
        public int sampleRate;
        public int channels;
        public long frames;
        public String title, album, artist;
        File file;
        byte[] pcm;                     // 16-bit little-endian interleaved; an MP3's is decoded when first read

        public long durationUs() {
            return frames * 1000000L / sampleRate;
        }

        public MediaFormat format() {
            MediaFormat format = MediaFormat.createAudioFormat(mime, sampleRate, channels);
            format.setLong(MediaFormat.KEY_DURATION, durationUs());
            // The MP3 format gets a PCM encoding and a PCM-sized max input too, because its track
            // holds decoded PCM rather than the MP3 frames a device's extractor hands out.
            format.setInteger(MediaFormat.KEY_PCM_ENCODING, 2);      // AudioFormat.ENCODING_PCM_16BIT
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, DeviceMediaExtractor.CHUNK_FRAMES * 2 * channels);
            return format;
        }

        public synchronized byte[] pcm() {
            if (pcm == null) pcm = decodeMp3(file);
            return pcm;
        }
    }

    /** MP3 sources whose extractor track is added when the extractor first opens them (see DeviceMediaExtractor). */
    static final Map<String, Audio> LAZY = new HashMap<>();

    /** Reads a WAV (16-bit PCM) or MP3 file; null for any other or unreadable file. */
    public static Audio read(File file) {
        try {
            String name = file.getName().toLowerCase();
            if (file.length() == 0) return null;                // a pending file not written yet
            if (name.endsWith(".wav")) return readWav(Files.readAllBytes(file.toPath()));
            if (name.endsWith(".mp3")) return readMp3(file);
        } catch (Exception e) {
            // an unreadable file is left out, as a device's scanner leaves it
        }
        return null;
    }

    static Audio readWav(byte[] bytes) {
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 12 || !tag(b, 0).equals("RIFF") || !tag(b, 8).equals("WAVE")) return null;
        Audio a = new Audio();
        int bits = 0, data = -1, dataSize = 0;
        for (int p = 12; p + 8 <= bytes.length; ) {
            String id = tag(b, p);
            int size = Math.min(b.getInt(p + 4), bytes.length - p - 8);
            int at = p + 8;
            if (id.equals("fmt ")) {
                int format = b.getShort(at) & 0xFFFF;
                // Extensible PCM is accepted on its format tag alone; only the bit depth is
                // checked later, at the 16-bit test.
                if (format != 1 && format != 0xFFFE) return null;    // PCM or extensible PCM only
                a.channels = b.getShort(at + 2);
                a.sampleRate = b.getInt(at + 4);
                bits = b.getShort(at + 14);
            } else if (id.equals("data")) {
                data = at;
                dataSize = size;
            } else if (id.equals("LIST") && tag(b, at).equals("INFO")) {
                for (int q = at + 4; q + 8 <= at + size; ) {
                    int len = b.getInt(q + 4);
                    String text = new String(bytes, q + 8, len, StandardCharsets.UTF_8).replace("\0", "");
                    switch (tag(b, q)) {
                        case "INAM": a.title = text; break;
                        case "IPRD": a.album = text; break;
                        case "IART": a.artist = text; break;
                    }
                    q += 8 + len + (len & 1);
                }
            }
            p = at + size + (size & 1);
        }
        // Any depth but 16 bits gives null here, so an 8- or 24-bit WAV is left out, though a
        // device's WAV extractor reads those as well.
        if (bits != 16 || data < 0 || a.channels < 1 || a.sampleRate <= 0) return null;
        a.frames = dataSize / (2 * a.channels);
        a.pcm = new byte[(int) a.frames * 2 * a.channels];
        System.arraycopy(bytes, data, a.pcm, 0, a.pcm.length);
        a.mime = MediaFormat.MIMETYPE_AUDIO_RAW;
        return a;
    }

    static String tag(ByteBuffer b, int at) {
        return new String(b.array(), at, 4, StandardCharsets.US_ASCII);
    }

    /** An MP3's format and length, from its header (and its Xing tag) as jump3r's decoder reads them. */
    static Audio readMp3(File file) throws Exception {
        LameDecoder decoder = new LameDecoder(file.getAbsolutePath());
        try {
            Object flags = field("gfp").get(decoder);
            Audio a = new Audio();
            a.mime = MediaFormat.MIMETYPE_AUDIO_MPEG;
            a.file = file;
            a.channels = flags.getClass().getField("num_channels").getInt(flags);
            a.sampleRate = flags.getClass().getField("in_samplerate").getInt(flags);
            a.frames = flags.getClass().getField("num_samples").getInt(flags);
            return a.frames > 0 ? a : null;
        } finally {
            decoder.close();
        }
    }

    /**
     * Decodes every frame with jump3r's decoder, counting what each call decoded by its sample count,
     * and interleaves the channels it decoded into its buffer (its own byte copy holds channel 0 only).
     */
    static byte[] decodeMp3(File file) {
        try {
            LameDecoder decoder = new LameDecoder(file.getAbsolutePath());
            Object flags = field("gfp").get(decoder);
            int channels = flags.getClass().getField("num_channels").getInt(flags);
            Field decoded = field("wavsize");
            short[][] buffer = (short[][]) field("buffer").get(decoder);
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            while (true) {
                int before = decoded.getInt(decoder);
                decoder.decode(null, false);
                int samples = decoded.getInt(decoder) - before;
                if (samples <= 0) break;
                ByteBuffer frame = ByteBuffer.allocate(samples * 2 * channels).order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < samples; i++) {
                    for (int c = 0; c < channels; c++) frame.putShort(buffer[c][i]);
                }
                pcm.writeBytes(frame.array());
            }
            decoder.close();
            return pcm.toByteArray();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field field(String name) throws NoSuchFieldException {
        Field f = LameDecoder.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Registers the file's audio with the MediaPlayer, MediaExtractor and MediaMetadataRetriever
     * shadows under each key: a path, a file:// uri or a content uri, as the app's calls give it.
     */
    public static void register(Audio a, String... keys) {
        MediaFormat format = a.format();
        long ms = a.durationUs() / 1000;
        for (String key : keys) {
            DataSource source = DataSource.toDataSource(key);
            if (ShadowMediaPlayer.getMediaInfo(source) != null) continue;     // already known
            // The preparation delay is 0, so prepare completes at once, where a device's player
            // takes time to open the file.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) ms, 0));
            if (a.pcm != null) ShadowMediaExtractor.addTrack(source, format, a.pcm);
            else LAZY.put(key, a);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(ms));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, a.mime);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_SAMPLERATE, Integer.toString(a.sampleRate));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            if (a.title != null) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, a.title);
            if (a.album != null) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, a.album);
            if (a.artist != null) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, a.artist);
        }
    }

    /** Lists the device's codecs in MediaCodecList and gives each its ShadowMediaCodec behaviour. */
    public static void installCodecs() {
        String[][] codecs = {
                {"OMX.google.raw.decoder", MediaFormat.MIMETYPE_AUDIO_RAW},
                {"OMX.google.mp3.decoder", MediaFormat.MIMETYPE_AUDIO_MPEG},
                {"OMX.google.aac.encoder", MediaFormat.MIMETYPE_AUDIO_AAC}};
        // every codec copies its input to its output: PCM out of the decoders, PCM out of the AAC stand-in
        ShadowMediaCodec.CodecConfig passOn = new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in));
        for (String[] codec : codecs) {
            boolean encoder = codec[0].endsWith("encoder");
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, codec[1]);
            MediaCodecInfo.CodecCapabilities caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(format).setIsEncoder(encoder).build();
            // Each codec is listed with only its MIME type and encoder flag, so format queries by
            // sample rate or channel count see no ranges a device's capabilities would give.
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(codec[0])
                    .setIsEncoder(encoder).setIsSoftwareOnly(true).setCapabilities(caps).build());
            for (String name : codec) {
                if (encoder) ShadowMediaCodec.addEncoder(name, passOn);
                else ShadowMediaCodec.addDecoder(name, passOn);
            }
        }
    }

    /**
     * Writes a sine tone of the given pitch: a WAV file, 16-bit PCM, with its title and album in INFO
     * tags; or, for a .mp3 name, an MP3 song that jump3r encodes at 128 kb/s, with no tags.
     */
    public static void writeTone(File file, String title, String album, int seconds, int sampleRate, int channels, int hz)
            throws IOException {
        int frames = seconds * sampleRate;
        ByteBuffer pcm = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            short s = (short) (9000 * Math.sin(2 * Math.PI * hz * i / sampleRate));
            for (int c = 0; c < channels; c++) pcm.putShort(s);
        }
        file.getParentFile().mkdirs();
        if (file.getName().endsWith(".mp3")) {
            LameEncoder encoder = new LameEncoder(new AudioFormat(sampleRate, 16, channels, true, false), 128,
                    LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
            byte[] mp3 = new byte[pcm.capacity() + encoder.getMP3BufferSize()], end = new byte[encoder.getMP3BufferSize()];
            int length = encoder.encodeBuffer(pcm.array(), 0, pcm.capacity(), mp3), endLength = encoder.encodeFinish(end);
            encoder.close();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(mp3, 0, length);
                out.write(end, 0, endLength);
            }
            return;
        }
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write("INFO".getBytes(StandardCharsets.US_ASCII));
        for (String[] t : new String[][]{{"INAM", title}, {"IPRD", album}}) {
            byte[] text = (t[1] + "\0").getBytes(StandardCharsets.UTF_8);
            info.write(header(t[0], text.length));
            info.write(text);
            if ((text.length & 1) == 1) info.write(0);
        }
        ByteBuffer fmt = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 1)
                .putShort((short) channels).putInt(sampleRate).putInt(sampleRate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header("RIFF", 4 + 24 + 8 + info.size() + 8 + pcm.capacity()));
            out.write("WAVE".getBytes(StandardCharsets.US_ASCII));
            out.write(header("fmt ", 16));
            out.write(fmt.array());
            out.write(header("LIST", info.size()));
            out.write(info.toByteArray());
            out.write(header("data", pcm.capacity()));
            out.write(pcm.array());
        }
    }

    static byte[] header(String id, int size) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .put(id.getBytes(StandardCharsets.US_ASCII)).putInt(size).array();
    }
}
