/*
 * Exports an AudioComposition as MP3. exportTask, meant to run on its own thread, calls
 * initAudioEncoder, then encodeAudio, then finalizeExport in a finally block, and then reports the
 * outcome to the ExportListener. initAudioEncoder must come first, as it copies the timeline's
 * sample rate into sampleRate, which encodeAudio uses to size every chunk. encodeAudio pulls
 * chunkDurationMs-long chunks (25 ms by default) from every track, mixes them with clamping into
 * 16-bit little-endian stereo PCM, encodes each chunk with the LAME encoder and appends the MP3
 * bytes to outputBuffer in memory. finalizeExport writes that buffer to outputUrl in one step,
 * releases the timeline and codecs, and may start a media scan; the steps share state only through
 * the public fields.
 */
package app.export;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import app.ads.util.MediaUtils;
import app.media.info.SampleBuffer;
import app.audio.AudioComposition;
import media.audio.sync.AsyncAudioDecoder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

public class CompositionExporter
{
    /**
     * Exceptions from either step, including the InterruptedException that encodeAudio throws on
     * interrupt, are logged and become succeeded = false instead of escaping the thread.
     */
    public final Runnable exportTask = new Runnable() {
        @Override
        public void run() {
            try {
                CompositionExporter.initAudioEncoder(CompositionExporter.this);
                CompositionExporter.encodeAudio(CompositionExporter.this);
            }
            catch (Exception ex) {
                Log.e("CompositionExporter", "Got exception: " + ex.getLocalizedMessage());
                ex.printStackTrace();
                CompositionExporter.this.succeeded = false;
            }
            finally {
                // Runs whether or not encoding threw, so the buffer is written (unless cancelled)
                // and the codecs are released before the outcome is reported below.
                CompositionExporter.finalizeExport(CompositionExporter.this);
            }

            // When outputUrl equals outputPath, the outcome is reported here and a failed file is
            // deleted (above API 29 through the resolver, as outputPath is a content URI).
            // Otherwise only failure is reported here; success goes through the MediaScanCallback
            // started in finalizeExport.
            if (CompositionExporter.this.outputUrl.compareTo(CompositionExporter.this.outputPath) == 0) {
                if (CompositionExporter.this.succeeded) {
                    CompositionExporter.this.listener.onSuccess();
                }
                else {
                    CompositionExporter.this.listener.onFailure();
                    if (Build.VERSION.SDK_INT > 29) {
                        CompositionExporter.this.context.getContentResolver().delete(Uri.parse(CompositionExporter.this.outputPath), null, null);
                    } else {
                        final File file = new File(CompositionExporter.this.outputPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
            else if (!CompositionExporter.this.succeeded) {
                CompositionExporter.this.listener.onFailure();
            }

        }
    };

    /**
     * Used for the content resolver above API 29 and for the media scan.
     */
    public Context context;



    /**
     * Microseconds of audio encoded so far, copied from positionUs after each chunk; the progress
     * percentage is computed from it.
     */
    public long audioTime;
    public AudioComposition timeline;
    public ExportListener listener;
    /**
     * Starts true in the constructor and is cleared by an exception in exportTask, by a failed
     * write in finalizeExport, or by cancellation. Volatile, so a value written on one thread is
     * visible to the others.
     */
    public volatile boolean succeeded;
    /**
     * Length of each mixed chunk in milliseconds; it sets both the AAC encoder's maximum input
     * size and the number of values per pass in encodeAudio.
     */
    public int chunkDurationMs;

    /**
     * Export length, taken from the first track alone; any track that runs longer is cut off at
     * this point.
     */
    public long durationUs;
    /**
     * Set by encodeAudio once the encoder tail is flushed; the next loop pass then returns.
     */
    public boolean audioFinished;
    public boolean videoFinished;
    public Thread exportThread;

    /**
     * Rate used in every chunk-size and duration calculation in encodeAudio; it matches the rate
     * the LAME encoder was built with, since both come from timeline.sampleRate.
     */
    public int sampleRate;


    /**
     * Holds -1 until initAudioEncoder reads the timeline's rate; it is also the rate given to the
     * AAC format.
     */
    public int initialSampleRate;

    /**
     * Bits per second in multiples of 1024. It is passed unchanged to the AAC format and divided
     * by 1024 to give LAME's kbps value.
     */
    public int bitrate;


    /**
     * Compared with outputUrl to decide who reports success and whether a failed file is deleted;
     * above API 29 it is parsed as a content URI.
     */
    public String outputPath;

    // codecs
    public LameEncoder mp3Encoder;

    /**
     * finalizeExport stops and releases it when it is non-null, then sets it to null.
     */
    public MediaCodec videoEncoder;
    /**
     * AAC encoder created and started by initAudioEncoder; finalizeExport stops and releases it.
     */
    public MediaCodec audioEncoder;

    /**
     * Maps the bitrate label to bits per second; any unrecognised label keeps 65536 (64 kb/s).
     * Labels must match exactly, and a null label throws NullPointerException at the first
     * compareTo. The encoder built on the first line is replaced once the timeline is known.
     */
    public CompositionExporter(final Context context, final AudioComposition timeline, final String outputUrl, final Size size, final boolean flag, final ExportListener listener, final String bitrateSetting, final String outputPath) {
        this.mp3Encoder = new LameEncoder(new AudioFormat(32000.0f, 16, 2, true, false), 320, LameEncoder.CHANNEL_MODE_DUAL_CHANNEL, 1, false);
        this.outputBuffer = new ByteArrayOutputStream();
        this.videoEncoder = null;
        this.audioEncoder = null;
        this.chunkDurationMs = 25;
        this.bitrate = 65536;
        this.initialSampleRate = -1;
        this.exportThread = null;
        this.context = context;
        if (bitrateSetting.compareTo("64kb/s CBR") == 0) {
            this.bitrate = 65536;
        }
        else if (bitrateSetting.compareTo("128kb/s CBR") == 0) {
            this.bitrate = 131072;
        }
        else if (bitrateSetting.compareTo("192kb/s CBR") == 0) {
            this.bitrate = 196608;
        }
        else if (bitrateSetting.compareTo("256kb/s CBR") == 0) {
            this.bitrate = 262144;
        }
        else if (bitrateSetting.compareTo("320kb/s CBR") == 0) {
            this.bitrate = 327680;
        }
        this.outputPath = outputPath;
        this.timeline = timeline;
        // 16-bit signed little-endian stereo at the timeline's rate, matching the bytes built in
        // encodeAudio. Dividing by 1024 gives LAME's kbps, e.g. 196608 / 1024 = 192, at constant
        // bitrate with quality 5.
        this.mp3Encoder = new LameEncoder(new AudioFormat(timeline.sampleRate, 16, 2, true, false), this.bitrate / 1024, LameEncoder.CHANNEL_MODE_STEREO, 5, false);
        this.outputUrl = outputUrl;
        this.listener = listener;
        this.succeeded = true;


    }

    /**
     * Sets up an AAC MediaCodec encoder at the timeline's rate, stereo, with the chosen bitrate
     * and Main profile, and records that rate in initialSampleRate and sampleRate. Any exception
     * here, including the RuntimeException that wraps an IOException, reaches exportTask's catch
     * and fails the export.
     */
    public static void initAudioEncoder(final CompositionExporter exporter) {

        Log.e("CompositionExporter", "Using synchronous encoder for exporting video!");
        Log.e("CompositionExporter", "outputURL: " + exporter.outputUrl);

        Log.d("Kobori","inittialEve");

        Log.d("Kobori","starrt3");
        // One chunk at the timeline's rate, 2 channels of 2-byte values, and 100 bytes of headroom.
        int maxInputSize = (int)(1L * exporter.timeline.sampleRate * 2L * 2L * exporter.chunkDurationMs / 1000L) + 100;
        Log.d("Kobori","start5");

        exporter.initialSampleRate = exporter.timeline.sampleRate;
        Log.d("Kobori","start6");
        exporter.sampleRate = exporter.initialSampleRate;
        Log.d("Kobori","start7");

        final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        Log.d("Kobori","start8");
        final MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", exporter.initialSampleRate, 2);
        Log.d("Kobori","start9");
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, exporter.bitrate);
        Log.d("Kobori","start10");
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectMain);
        Log.d("Kobori","start11");
        // Example: at 48000 Hz with 25 ms chunks, 48000 × 2 × 2 × 25 / 1000 = 4800 bytes, plus 100
        // gives 4810.
        audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        Log.d("Kobori","start12");
        try {
            final MediaCodecInfo findCodec = MediaUtils.findCodec("audio/mp4a-latm", true, false);
            Log.d("Kobori","start13");

            // The codec is created from the name of the codec found for the AAC MIME type, so a
            // null result from findCodec would throw NullPointerException here.
            exporter.audioEncoder = MediaCodec.createByCodecName(findCodec.getName());
            Log.d("Kobori","start14");
            // Configured as an encoder with no surface and no crypto, then started before the
            // method returns.
            exporter.audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Log.d("Kobori","start15");
            exporter.audioEncoder.start();
            Log.d("Kobori","start16");
        }
        catch (IOException ex) {
            throw new RuntimeException("Failed to create audio encoder instance, " + ex.getLocalizedMessage());
        }
    }
    /**
     * Holds the whole MP3 stream in memory until finalizeExport writes it out, so its size grows
     * with the length of the export.
     */
    public ByteArrayOutputStream outputBuffer;
    /**
     * Count of 16-bit values, both channels together, fed to the encoder; it is only logged.
     */
    public int totalSamples;
    /**
     * Destination written by finalizeExport: a file path up to API 29 and a content URI above it.
     */
    public String outputUrl;



    /**
     * Resets the per-export state, then encodes one chunk per pass until a zero-sized chunk
     * triggers the encoder flush; the pass after that returns. An interrupt of the export thread
     * ends the inner loop, clears the interrupt flag and throws InterruptedException.
     */
    public static void encodeAudio(final CompositionExporter exporter) throws InterruptedException {
        exporter.audioFinished = false;
        exporter.videoFinished = false;
        exporter.totalSamples = 0;
        exporter.positionUs = 0L;
        exporter.audioTime = 0L;



        exporter.durationUs = exporter.timeline.getResource(0).totalDurationUs;
        Log.d("CompositionExporter", "INFINITE LOOP FOR OUTPUT_FORMAT FROM AUDIO ENCODER!");
        // Pauses one second before the first chunk; an interrupt during this pause throws out of
        // encodeAudio at once.
        Thread.sleep(1000L);
        Log.d("CompositionExporter", "INFINITE LOOP FOR OUTPUT_FORMAT FROM VIDEO ENCODER!");
        Log.d("CompositionExporter", "BOTH AUDIO AND VIDEO TRACK FORMAT CHANGED BY NOW");
        long loopCount = 0L;
        while (true) {
            while (!Thread.currentThread().isInterrupted()) {
                Log.d("Kobori", " insideloop");

                Log.d("Rikishi", " kane" + exporter.audioFinished);
                    // Checked at the top of each pass, so the pass that sets audioFinished still
                    // reports its progress before this returns.
                    if (exporter.audioFinished ) {
                        Log.d("Rikishi"," under");

                    Log.e("CompositionExporter", "Reached end of startVideoExport method!");
                    Log.e("CompositionExporter", "Audio time reached ms: " + exporter.audioTime / 1000L);
                    Log.e("CompositionExporter", "Video time reached ms: " + 0L);


                    return;
                }

                    if (!exporter.audioFinished) {
                        short[] shorts;
                        Log.d("Rikishi", "bigshow");
                        Log.d("Kobori", "setp1");
                        int sampleCount;
                        // positionUs holds microseconds, not samples, as it is advanced
                        // by durationUsForSamples. When a full chunk would pass durationUs, only
                        // the remainder is requested, so the last chunk is shorter.
                        if (exporter.chunkDurationMs * 1000 + exporter.positionUs > exporter.durationUs) {
                            sampleCount = AsyncAudioDecoder.sampleCountForDurationUs(exporter.durationUs - exporter.positionUs, exporter.sampleRate, 2);
                        } else {
                            // Example: 48000 Hz × 2 channels × 25 ms / 1000 = 2400 values, 1200
                            // per channel.
                            sampleCount = (int) (1L * exporter.sampleRate * 2L * exporter.chunkDurationMs / 1000L);
                        }

                        Log.d("Kobori", "done");
                        // A count of 0 means positionUs has reached the end, and the else branch
                        // flushes the encoder instead of mixing.
                        if (sampleCount != 0) {
                            shorts = new short[sampleCount];

                            final int size = exporter.timeline.resources.size();
                            Log.d("Kobori", "total " + size);
                            int attempts = 0;
                            // Polls every track until each reports sampleCount values available
                            // from positionUs. After 40 failed retries 5 ms apart (about 200 ms)
                            // it logs an error and mixes whatever the tracks return.
                            while (true) {
                                boolean allReady;
                                int j = 0;
                                while (true) {
                                    allReady = true;
                                    if (j < size) {
                                        final AsyncAudioDecoder track = exporter.timeline.getResource(j);
                                        Log.d("Kobori", "time r " + track.totalDurationUs);
                                        if (!track.hasExpectedSamplesAfter(exporter.positionUs, sampleCount)) {
                                            allReady = false;
                                            break;
                                        }
                                        ++j;
                                    } else {
                                        break;
                                    }
                                }
                                if (allReady) {
                                    break;
                                }
                                if (attempts >= 40) {
                                    Log.e("CompositionExporter", "Loop broke after waiting for samples to be generated, not enough samples generated!");
                                    break;
                                }
                                ++attempts;


                                try {
                                    Thread.sleep(5L);
                                } catch (final InterruptedException ex) {
                                    ex.printStackTrace();
                                    // The flag is set again, so the loop's check ends the export.
                                    Thread.currentThread().interrupt();
                                }
                            }

                                for (int k = 0; k < size; ++k) {            //parçalara buradan ulaşıyoruz.

                                    // Each track's values are added onto the running sum in
                                    // shorts, which starts at zero, so the first track is copied
                                    // unchanged. A buffer shorter than sampleCount leaves the rest
                                    // of the chunk holding only the earlier tracks.
                                    final SampleBuffer samplesAfter = exporter.timeline.getResource(k).extractSamplesAfter(exporter.positionUs, sampleCount);
                                    int sampleIndex = 0;
                                    while (true) {
                                        final int length = samplesAfter.length;
                                        if (sampleIndex >= length) {
                                            break;
                                        }
                                        final int mixed = shorts[sampleIndex] + samplesAfter.samples[sampleIndex];
                                        // Sums are clamped to the 16-bit range instead of
                                        // wrapping: 30000 + 10000 = 40000 becomes 32767, where
                                        // wrapping would give -25536.
                                        if (mixed < Short.MIN_VALUE) {
                                            shorts[sampleIndex] = Short.MIN_VALUE;
                                        } else if (mixed > Short.MAX_VALUE) {
                                            shorts[sampleIndex] = Short.MAX_VALUE;
                                        } else {
                                            shorts[sampleIndex] = (short) (mixed & 0xFFFF);
                                        }
                                        ++sampleIndex;
                                    }
                                }
                                // Low byte first, matching the little-endian AudioFormat given to
                                // LAME: -2 (0xFFFE) becomes 0xFE then 0xFF.
                                final byte[] pcmBytes = new byte[sampleCount * 2];
                                int shortIndex = 0;
                                int byteIndex = 0;
                                while (shortIndex != sampleCount) {
                                    pcmBytes[byteIndex] = (byte) (shorts[shortIndex] & 0xFF);
                                    pcmBytes[byteIndex + 1] = (byte) ((shorts[shortIndex] & 0xFF00) >> 8);
                                    ++shortIndex;
                                    byteIndex += 2;
                                }
                                // Gives the encoder 5000 bytes more than the PCM input.
                                final byte[] mp3Buffer = new byte[pcmBytes.length + 5000];

                                // jump3r splits the little-endian 16-bit PCM into its channels and encodes them.
                                // It throws when mp3Buffer is too small or the encoder fails, which aborts the
                                // export through the catch in exportTask.
                                final int encodedLength = exporter.mp3Encoder.encodeBuffer(pcmBytes, 0, pcmBytes.length, mp3Buffer);

                                    exporter.outputBuffer.write(mp3Buffer, 0, encodedLength);
                                    exporter.totalSamples += sampleCount;
                                    // positionUs advances by the duration of the values just
                                    // encoded, as durationUsForSamples converts them, so the next
                                    // pass reads the following span and the remainder check sees
                                    // the new position.
                                    exporter.positionUs += (long) AsyncAudioDecoder.durationUsForSamples(sampleCount, exporter.sampleRate, 2);
                                    // The time reached drives the progress below.
                                    exporter.audioTime = exporter.positionUs;
                        } else {
                            // The encoder's last frames, which it holds back until the input ends,
                            // are flushed into the output (LAME asks for 7200 bytes of room).
                            final byte[] mp3Tail = new byte[7200];
                            exporter.outputBuffer.write(mp3Tail, 0, exporter.mp3Encoder.encodeFinish(mp3Tail));

                            Log.e("CompositionExporter", "Audio input finised! totalSample: " + exporter.totalSamples);


                            Log.d("isalright", "yes");
                            exporter.audioFinished = true;
                        }
                    }

                    loopCount += 1L;
                    // Logs once every 100 passes, which is about 2.5 s of audio with 25 ms chunks.
                    if (loopCount % 100L == 0L) {
                    Log.e("CompositionExporter", "Audio time reached ms: " + exporter.audioTime / 1000L);
                    Log.e("CompositionExporter", "Video time reached ms: " + 0L);
                }
                Log.d("Rikishi", " Batista" + exporter.audioFinished);

                // Percentage of durationUs reached, e.g. 12500000 of 50000000 µs gives 25. A
                // durationUs of 0 makes this throw ArithmeticException, which exportTask's catch
                // records as a failure.
                final int progress = (int) (exporter.audioTime * 100L / exporter.durationUs);
                Log.d("checkkortesi",  progress + " " + exporter.listener);

                if (exporter.listener != null) {
                        Log.d("checkkortesi",  progress + " " + exporter.listener);
                        // Called on the export thread once per pass.
                        exporter.listener.onProgress(progress);
                    }
            }
            // Clears the interrupt flag before throwing, so exportTask's finally block runs with
            // the flag clear.
            Thread.interrupted();
            throw new InterruptedException("Interrupted export process!");
        }
    }

    /**
     * Closes the MP3 encoder, writes outputBuffer to outputUrl unless cancelled, then releases the
     * timeline and both MediaCodecs. The buffer is written even after a failed encode, so a
     * partial file can remain; exportTask deletes it only when outputUrl equals outputPath.
     */
    public static void finalizeExport(final CompositionExporter compositionExporter) {
        compositionExporter.mp3Encoder.close();
        // Any existing file at that path is deleted and recreated empty before the write.
        final File file = new File(compositionExporter.outputUrl);
        if (file.exists()) {
            file.delete();
        }
        if (!compositionExporter.cancelled && !file.exists()) {
            try {
                // A failed createNewFile is only logged; the write below still runs and clears
                // succeeded if it fails as well.
                file.createNewFile();
            }
            catch (IOException ex) {
                ex.printStackTrace();
                Log.e("logmessage", ex.getMessage());
            }
            try {
                // Above API 29, outputUrl is opened as a content URI in write mode; otherwise it
                // is treated as a plain file path. Both branches write the whole buffer at once
                // and close the stream through try-with-resources.
                if(Build.VERSION.SDK_INT > 29){
                    try (final OutputStream outputStream = compositionExporter.context.getContentResolver().openOutputStream(Uri.parse(compositionExporter.outputUrl), "w")) {
                        outputStream.write(compositionExporter.outputBuffer.toByteArray());
                    }
                }
                else {
                try (final FileOutputStream fileOutputStream = new FileOutputStream(compositionExporter.outputUrl)) {
                    fileOutputStream.write(compositionExporter.outputBuffer.toByteArray());
                }

                }
            }
            catch (FileNotFoundException ex) {
                compositionExporter.succeeded = false;
                ex.printStackTrace();
            }
            catch (IOException ex) {
                compositionExporter.succeeded = false;
                ex.printStackTrace();
            }
        }
        Log.e("CompositionExporter", "BEGIN FINALIZATION OF EXPORT!!!");
        Log.e("CompositionExporter", "Total input: " + 0 + ", output: " + 0);
        Log.d("Kobori", "final  " + compositionExporter.videoFinished + " " + compositionExporter.audioFinished);
        // finishProcessing runs once and the reference is dropped, so any later call skips it.
        if (compositionExporter.timeline != null) {
            compositionExporter.timeline.finishProcessing();
            compositionExporter.timeline = null;
        }
        // Each codec is stopped and released in its own try, so a failure on one still lets the
        // other be released.
        try {
            if (compositionExporter.videoEncoder != null) {
                compositionExporter.videoEncoder.stop();
                compositionExporter.videoEncoder.release();
            }
        }
        catch (Exception ex) {
            Log.e("CompositionExporter", "error while releasing videoEncoder", ex);
        }
        try {
            if (compositionExporter.audioEncoder != null) {
                compositionExporter.audioEncoder.stop();
                compositionExporter.audioEncoder.release();
            }
        }
        catch (Exception ex) {
            Log.e("CompositionExporter", "error while releasing audioEncoder", ex);
        }
        compositionExporter.videoEncoder = null;
        compositionExporter.audioEncoder = null;
        // Cancellation overrides any earlier success, so exportTask reports failure.
        if (compositionExporter.cancelled) {
            compositionExporter.succeeded = false;
        }
        else if (compositionExporter.outputUrl.compareTo(compositionExporter.outputPath) != 0 && compositionExporter.succeeded) {
            MediaScannerConnection.scanFile(compositionExporter.context, new String[] { compositionExporter.outputUrl }, null, new MediaScanCallback(compositionExporter));
        }
    }
    /**
     * Read only in finalizeExport: when it is set, no output is written and succeeded is forced to
     * false. Volatile, so a value set on another thread is seen by the export thread.
     */
    public volatile boolean cancelled;
    /**
     * The elapsed output time in microseconds.
     */
    public long positionUs;





}
