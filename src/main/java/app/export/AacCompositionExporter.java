/*
 * Mixes all of a composition's decoders into interleaved 16-bit stereo PCM and turns it into AAC
 * frames with ADTS headers. exportRunnable sets the order of work. startAudioEncoder configures
 * the codec. runExportLoop waits for the encoder's output format, then on each pass drains one
 * output event and queues one input window. finalizeExport saves the collected bytes and releases
 * everything. These static methods and drainAudioOutput share state only through the exporter's
 * public fields: sampleTimeUs is the input clock, lastPresentationTimeUs the output clock,
 * adtsOutput the growing stream, and audioInputDone with outputEndReached decide when the loop
 * stops.
 */
package app.export;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import media.audio.sync.AsyncAudioDecoder;
import app.audio.AudioComposition;
import app.media.info.SampleBuffer;
import app.ads.util.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Encodes the mixed decoders of an AudioComposition to AAC and writes the result as one ADTS
 * stream to outputPath. Every encoded frame is kept in memory until finalizeExport writes them
 * all.
 */
public class AacCompositionExporter {
    /**
     * Used only for its content resolver, when outputPath is a content URI above API 29.
     */
    public Context context;
    /**
     * Set once end of stream has been queued to the encoder; after that runExportLoop stops
     * feeding input.
     */
    public boolean audioInputDone;
    /**
     * Starts true and is cleared by any failure. Volatile so the listener outcome reflects writes
     * made during finalization.
     */
    public volatile boolean success;
    /**
     * Set by drainAudioOutput on the first format change. A second change throws, and
     * runExportLoop refuses to feed input without it.
     */
    public volatile boolean outputFormatReceived = false;

    /**
     * A plain file path at API 29 and below, a content URI string above it; exportRunnable and
     * finalizeExport both branch on the same SDK check.
     */
    public String outputPath;
    /**
     * Copied from decoder 0 in runExportLoop; it bounds how much input is queued and is the
     * divisor of the progress percentage.
     */
    public long totalDurationUs;
    /**
     * Input clock in microseconds: the timestamp of the next window, advanced by the duration of
     * each window queued.
     */
    public long sampleTimeUs;
    /**
     * Count of 16-bit values queued so far across both channels, logged when input finishes.
     */
    public int totalSamples;
    public ExportListener listener;


    /**
     * Released in finalizeExport only when non-null.
     */
    public MediaCodec videoEncoder = null;
    public AudioComposition composition;

    /**
     * Grows by a 7-byte header plus the frame for every encoded buffer, and is copied out whole by
     * finalizeExport.
     */
    public ByteArrayOutputStream adtsOutput = new ByteArrayOutputStream();
    /**
     * Reused by every dequeueOutputBuffer call. It is created in startAudioEncoder, so
     * drainAudioOutput needs that to have run first.
     */
    public MediaCodec.BufferInfo bufferInfo;

    /**
     * Volatile so a write from another thread is seen on the next pass of the export loops.
     */
    public volatile boolean cancelled;

    /**
     * The ADTS sampling frequency table: a rate's index is its header's code, e.g. 4 for 44100 Hz.
     */
    public static final List<Integer> ADTS_SAMPLE_RATES = Arrays.asList(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350);

    /**
     * Stays -1 until drainAudioOutput sees the output format; the first loop of runExportLoop
     * polls until it changes.
     */
    public int audioTrackIndex = -1;
    public int outputFrameRate = -1;
    /**
     * The encoder's rate, equal to the composition's. It sizes each window, converts value counts
     * to time and picks the ADTS frequency index.
     */
    public int sampleRate;

    public MediaCodec audioEncoder = null;
    /**
     * Set when the encoder emits its end-of-stream buffer; runExportLoop then stops draining.
     */
    public boolean outputEndReached;

    /**
     * Length of one encoder input window. At 44100 Hz stereo, 25 ms is 2205 interleaved 16-bit
     * values.
     */
    public int bufferMs = 25;
    public int bitrate = 64 * 1024;
    /**
     * Stays -1 until startAudioEncoder copies the composition's rate into it.
     */
    public int inputSampleRate = -1;

    /**
     * Timestamp of the last frame written to adtsOutput; it drives the progress value and the
     * periodic logs.
     */
    public long lastPresentationTimeUs;

    public Thread exportThread = null;

    /**
     * Only stores inputs and parses the bitrate label; nothing is started until exportRunnable
     * runs. outputSize and openGLEnabled are not kept, and bitrateString must be non-null because
     * compareTo is called on it.
     */
    public AacCompositionExporter(Context context, AudioComposition composition, String outputPath,
                                Size outputSize, boolean openGLEnabled, ExportListener listener, String bitrateString) {
        this.context = context;

        // Only these exact strings change the rate. Any other value keeps the default of 64 * 1024
        // = 65536 bits per second.
        if (bitrateString.compareTo("64kb/s CBR") == 0)
            this.bitrate = 64 * 1024;
        else if (bitrateString.compareTo("128kb/s CBR") == 0)
            this.bitrate = 128 * 1024;
        else if (bitrateString.compareTo("192kb/s CBR") == 0)
            this.bitrate = 192 * 1024;
        else if (bitrateString.compareTo("256kb/s CBR") == 0)
            this.bitrate = 256 * 1024;
        else if (bitrateString.compareTo("320kb/s CBR") == 0)
            this.bitrate = 320 * 1024;

        this.composition = composition;
        this.outputPath = outputPath;

        this.listener = listener;
        this.success = true;
    }

    /**
     * Blocks for the whole export, including a one-second sleep and repeated codec waits of up to
     * 10 ms each.
     */
    public final Runnable exportRunnable = new Runnable() {
        public void run() {
            // The finally block always runs finalizeExport, so encoders and the composition are
            // released even after an exception. The listener is told the outcome only after that.
            try {
                // Must run first, because runExportLoop throws when audioEncoder is still null.
                startAudioEncoder(AacCompositionExporter.this);
                runExportLoop(AacCompositionExporter.this);
            } catch (Exception e) {
                Log.e("CompositionExporter", "Got exception: "+e.getLocalizedMessage());
                e.printStackTrace();
                // Any exception, including an interruption or a codec error thrown as
                // RuntimeException, marks the export failed before finalization.
                success = false;
            } finally {
                // finalizeExport can itself clear success when writing fails, so the check below
                // also sees write errors.
                finalizeExport(AacCompositionExporter.this);
            }

            // A cancelled export counts as a failure, and any partial output file is removed.
            // Above API 29, outputPath is a content URI, whose row and file the resolver deletes.
            if (!success || cancelled) {
                listener.onFailure();
                if (Build.VERSION.SDK_INT > 29) {
                    context.getContentResolver().delete(Uri.parse(outputPath), null, null);
                } else {
                    File outFile = new File(outputPath);
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                }
            } else {
                // Reached only when there was no exception, no write failure and no cancellation.
                listener.onSuccess();
            }
        }
    };

    /**
     * Configures a stereo AAC LC encoder at the composition's sample rate. An IOException from
     * codec creation is rethrown unchecked, so exportRunnable marks the export failed.
     */
    public static void startAudioEncoder(AacCompositionExporter exporter) {
        Log.e("CompositionExporter", "Using synchronous encoder for exporting video!");
        Log.e("CompositionExporter", "outputURL: "+exporter.outputPath);
        Log.d("Kobori","inittialEve");

        // Reset so that the format check in runExportLoop reflects only the encoder created here.
        exporter.outputFormatReceived = false;

        int maxInputSize;
        Log.e("CompositionExporter", "Output video frame rate: "+exporter.outputFrameRate);
        Log.d("Kobori","starrt3");
        try {
            Log.e("CompositionExporter", "Before creating encoder instance!");
            Log.d("Kobori","start4");
            // 1L keeps the multiplication in long arithmetic. One window at the composition's rate
            // is 2 channels of 2-byte values; the extra 100 bytes are headroom above it.
            maxInputSize = (int) (1L * exporter.composition.sampleRate * 2 * 2 * exporter.bufferMs / 1000) + 100;
            Log.d("Kobori","start5");

            {
                // The encoder runs at the composition's own rate, so no resampling happens
                // anywhere in the export.
                exporter.inputSampleRate = exporter.composition.sampleRate;
                Log.d("Kobori","start6");
                exporter.sampleRate = exporter.inputSampleRate;
                Log.d("Kobori","start7");

                exporter.bufferInfo = new MediaCodec.BufferInfo();
                Log.d("Kobori","start8");
                // audio/mp4a-latm is the AAC MIME type. The channel count of 2 must match the
                // interleaved stereo windows built in runExportLoop and the channel bits of the
                // ADTS header.
                MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", exporter.sampleRate, 2);
                Log.d("Kobori","start9");
                format.setInteger(MediaFormat.KEY_BIT_RATE, exporter.bitrate);
                Log.d("Kobori","start10");
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                Log.d("Kobori","start11");
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
                Log.d("Kobori","start12");

                MediaCodecInfo audioInfo = MediaUtils.findCodec("audio/mp4a-latm", true, false);
                Log.d("Kobori","start13");
                // The codec is created by the name of the MediaCodecInfo that MediaUtils.findCodec
                // returns for AAC.
                exporter.audioEncoder = MediaCodec.createByCodecName(audioInfo.getName());
                Log.d("Kobori","start14");
                // Configured as an encoder with no surface and no crypto.
                exporter.audioEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                Log.d("Kobori","start15");

                // After start the codec accepts dequeue calls. Its first output event is normally
                // the format change that runExportLoop waits for.
                exporter.audioEncoder.start();
                Log.d("Kobori","start16");

            }

        } catch (IOException ioe) {
            throw new RuntimeException("Failed to create audio encoder instance, " + ioe.getLocalizedMessage());
        }
    }


    /**
     * Feeds the mixed PCM of all decoders to the encoder in bufferMs windows and drains its output
     * on every pass. It returns when end of stream has been both queued and received, or when
     * cancelled.
     */
    public static void runExportLoop(AacCompositionExporter exporter) throws InterruptedException {
        // startAudioEncoder must have completed first.
        if (exporter.audioEncoder == null )
            throw new RuntimeException("Something went wrong, please check!");
        Log.d("Kobori","start17");
        // Resets all per-run state, so every run starts from time zero with no end flags set.
        exporter.outputFormatReceived = false;
        exporter.audioInputDone = false;
        exporter.outputEndReached = false;


        exporter.totalSamples = 0;
        long loopCount = 0;
        exporter.sampleTimeUs = 0;
        exporter.lastPresentationTimeUs = 0;

        // The export length follows decoder 0 only. Other decoders are mixed only up to that
        // length.
        exporter.totalDurationUs = exporter.composition.getResource(0).totalDurationUs;

        Log.d("CompositionExporter", "INFINITE LOOP FOR OUTPUT_FORMAT FROM AUDIO ENCODER!");
        // Drains until the encoder reports its output format, which sets audioTrackIndex. If
        // cancelled first, the check below throws.
        while (!exporter.cancelled) {

            // No input has been queued yet, so each call either times out after 10 ms or records
            // the format change.
            exporter.drainAudioOutput();

            if (exporter.audioTrackIndex != -1) {
                Log.d("CompositionExporter", "AUDIO OUTPUT FORMAT CHANGED FOR ENCODER: TRACK: "+exporter.audioTrackIndex);
                break;
            }
        }

        // Delays the first input by one second. An interrupt during this sleep throws out to
        // exportRunnable as a failure.
        Thread.sleep(1000);


        Log.d("CompositionExporter", "INFINITE LOOP FOR OUTPUT_FORMAT FROM VIDEO ENCODER!");


        Log.d("CompositionExporter", "BOTH AUDIO AND VIDEO TRACK FORMAT CHANGED BY NOW");


        // Reached while still false only when the first loop was left by cancellation, which turns
        // a cancel before the format arrived into an exception.
        if (!exporter.outputFormatReceived) {
            throw new RuntimeException("Muxer should have been started by now!");
        }

        // Each pass drains at most one output event, queues at most one input window and reports
        // progress. Cancellation leaves the loop without queuing end of stream.
        while (!exporter.cancelled) {

            if (Thread.currentThread().isInterrupted()) {
                // The flag is cleared so the interruption is carried only by the exception.
                Thread.interrupted(); // Will clear interrupted flag
                throw new InterruptedException("Interrupted export process!");
            }
            Log.d("Kobori"," insideloop");
            // Ends only once every window and the end-of-stream buffer have been queued and the
            // encoder has emitted its own end-of-stream buffer.
            if (exporter.audioInputDone && exporter.outputEndReached) {
                Log.d("Kobori"," amaroporano");
                break;
            }

            // Draining stops after the encoder's end of stream, since no more output will follow.
            if (!exporter.outputEndReached)
                exporter.drainAudioOutput();

            if (!exporter.audioInputDone) {
                Log.d("Kobori","start18");
                Log.d("Kobori","setp1");
                // Counts 16-bit values across both channels, not bytes or frames.
                int maxInputSamplesSize = (int) (1L * exporter.sampleRate * 2 * exporter.bufferMs / 1000);

                // A full window is half the byte count from startAudioEncoder before its 100-byte
                // headroom, for example 2205 values for 4410 bytes at 44100 Hz, so it fits the
                // configured max input size.
                int inSampleSize = maxInputSamplesSize;

                // The last window is shortened to the time left. Once no time is left,
                // inSampleSize becomes 0 and end of stream is queued instead.
                if (exporter.sampleTimeUs + exporter.bufferMs * 1000 > exporter.totalDurationUs) {
                    // LAST AUDIO PACKAGE
                    long timeLeft = exporter.totalDurationUs - exporter.sampleTimeUs;
                    inSampleSize = AsyncAudioDecoder.sampleCountForDurationUs(timeLeft, exporter.sampleRate, 2);
                }

                // Only the two codes below cause a retry. A timeout falls through to the check at
                // the bottom, which leaves so output can be drained before the next attempt.
                while (true) {
                    Log.d("Kobori", "hi");
                    // Waits up to 10 ms for a free input buffer.
                    int index = exporter.audioEncoder.dequeueInputBuffer(10000);
                    Log.d("Kobori", "hi "+index);
                    if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {

                        // These two codes are handled by simply retrying the dequeue.
                        if( index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED || index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) continue;
                        // Any other negative index is treated as an error and ends the export
                        // through exportRunnable.
                        if (index < 0)
                            throw new RuntimeException("Encoder input buffer index is UnRecognized!" + index);

                        Log.d("Kobori", "done");
                        if (inSampleSize != 0) {
                            ByteBuffer inBuffer = exporter.audioEncoder.getInputBuffer(index);

                            int buf_sample_count = inSampleSize;

                            // Capacity in 16-bit values, so a window never overflows the codec's
                            // input buffer.
                            int inputBufferCapacity = inBuffer.capacity() / 2;
                            // For example, a 4096-byte codec buffer holds 2048 values, so a
                            // 2205-value window is cut to 2048 and the clock later advances only
                            // by those.
                            if (inputBufferCapacity < buf_sample_count) {
                                buf_sample_count = inputBufferCapacity;
                            }

                            int sample_size = buf_sample_count;

                            // Java zero-fills the array, so it starts as silence and each decoder
                            // is added on top.
                            short[] mixedSampleBufferShort = new short[sample_size];

                            int total = exporter.composition.resources.size();

                            Log.d("Kobori","total "+total);
                            int ready = 0;

                            int safetyCount = 0;
                            // Waits up to 40 × 5 ms, about 200 ms, for every decoder to have the
                            // window ready. After that it mixes whatever is available.
                            while (ready != 1) {

                                // Assumes every decoder is ready; the first one lacking the window
                                // clears the flag and stops the scan.
                                ready = 1;
                                for (int j = 0; j < total; j++) {
                                    AsyncAudioDecoder decoder = exporter.composition.getResource(j);
                                    Log.d("Kobori","time r "+decoder.totalDurationUs);
                                    // Checks whether this decoder holds sample_size values from
                                    // the current clock onward.
                                    if (!decoder.hasExpectedSamplesAfter(exporter.sampleTimeUs, sample_size)) {
                                        ready = 0;
                                        break;
                                    }
                                }

                                if (ready == 1) {
                                    break;
                                }

                                // After 40 failed checks the window is mixed anyway, with each
                                // decoder adding only what extractSamplesAfter returns.
                                if (safetyCount >= 40) {
                                    Log.e("CompositionExporter", "Loop broke after waiting for samples to be generated, not enough samples generated!");
                                    break;
                                }
                                safetyCount++;

                                try {
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    // The caught exception clears the thread's interrupt flag, so
                                    // an interrupt here is only logged and the check at the top of
                                    // the loop will not see it.
                                    e.printStackTrace();
                                }

                            }

                            for (int j = 0; j < total; j++) {
                                AsyncAudioDecoder decoder = exporter.composition.getResource(j);

                                // Every decoder is read at the same sampleTimeUs, which keeps them
                                // aligned on the export clock.
                                SampleBuffer sampleBuffer = decoder.extractSamplesAfter(exporter.sampleTimeUs, sample_size);


                                // Sums the decoders into a zero-filled buffer with clipping. For
                                // example, 30000 + 10000 = 40000 is stored as 32767. Positions a
                                // decoder does not fill stay silent.
                                for (int k = 0; k < sampleBuffer.length; k++) {
                                    // Summed as int so that overflow past the 16-bit range can be
                                    // detected before narrowing.
                                    int newMixedVal = (mixedSampleBufferShort[k] + sampleBuffer.samples[k]);

                                    if (newMixedVal < Short.MIN_VALUE) {
                                        // Clipping at this level
                                        mixedSampleBufferShort[k] = Short.MIN_VALUE;
                                    } else if (newMixedVal > Short.MAX_VALUE) {
                                        // Clipping at this level
                                        mixedSampleBufferShort[k] = Short.MAX_VALUE;
                                    } else {
                                        mixedSampleBufferShort[k] = (short) newMixedVal;
                                    }
                                }

                            }

                            // Two bytes per 16-bit value.
                            byte[] mixedSampleBuffer = new byte[sample_size * 2];
                            {
                                int k = 0;
                                int h = 0;
                                // Writes little-endian 16-bit PCM. For example, -2 becomes the
                                // bytes 0xFE, 0xFF.
                                while (k != mixedSampleBufferShort.length) {
                                    mixedSampleBuffer[h] = (byte) (mixedSampleBufferShort[k] & 0x00ff);
                                    mixedSampleBuffer[h + 1] = (byte) ((mixedSampleBufferShort[k] & 0xff00) >> 8);
                                    k++;
                                    h = h + 2;
                                }

                                byte[] sampleBuffer = new byte[sample_size * 2];

                                for (int j = 0; j < mixedSampleBuffer.length; j++) {
                                    sampleBuffer[j] = mixedSampleBuffer[j];
                                }

                                // Starts writing at position 0, which matches the offset 0 given
                                // to queueInputBuffer.
                                inBuffer.position(0);
                                inBuffer.put(sampleBuffer);

                                // The presentation time is the running sample clock, not a decoder
                                // timestamp.
                                exporter.audioEncoder.queueInputBuffer(index, 0, sample_size * 2, exporter.sampleTimeUs, 0);
                            }


                            exporter.totalSamples += buf_sample_count;
                            // Advances the clock by the duration of the values actually queued,
                            // which may be fewer than requested.
                            exporter.sampleTimeUs += (long) AsyncAudioDecoder.durationUsForSamples(buf_sample_count, exporter.sampleRate, 2);
                            break;
                        } else {
                            // Carries no data, only the flag that makes the encoder flush and
                            // later emit its own end-of-stream output.
                            exporter.audioEncoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            Log.e("CompositionExporter", "Audio input finised! totalSample: " + exporter.totalSamples);
                            exporter.audioInputDone = true;
                            break;
                        }

                    }
                    // Leaves after one queued window or one timeout, so the outer loop can drain
                    // output in between.
                    if (!exporter.audioInputDone) {
                        Log.d("Kobori", "shes hobe "+index);
                        break;
                    }
                }
            }

            loopCount++;
            // Every 100 passes, logs the last output timestamp.
            if (loopCount%100 == 0) {
                Log.e("CompositionExporter", "Audio time reached ms: "+(exporter.lastPresentationTimeUs/1000));
                Log.e("CompositionExporter", "Video time reached ms: "+(0));
            }


            // Progress follows the encoded output time, so it trails the input clock by whatever
            // the encoder still holds.
            long usTime = exporter.lastPresentationTimeUs;
            // For example, 1,500,000 µs of 6,000,000 µs reports 25.
            int val = (int) (usTime*100/exporter.totalDurationUs);
            if (exporter.listener != null) {
                // Called on every pass from the export thread, so the same percentage is often
                // reported many times.
                exporter.listener.onProgress(val);
            }


        }

        Log.d("sheshoicenaki","done");



        Log.e("CompositionExporter", "Reached end of startVideoExport method!");
        Log.e("CompositionExporter", "Audio time reached ms: " + (exporter.lastPresentationTimeUs / 1000));
        Log.e("CompositionExporter", "Video time reached ms: " + (0));

    }




    /**
     * Handles at most one encoder output event per call, waiting up to 10 ms. A format change only
     * records the track and format state; it writes no data.
     */
    public final void drainAudioOutput() {
        Log.d("Kobori","step2");
        // Fills the shared bufferInfo with the size, flags and timestamp of the returned buffer.
        int index = audioEncoder.dequeueOutputBuffer(bufferInfo, 10000);

        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
            return;
        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // A second format change is treated as fatal.
            if (outputFormatReceived)
                throw new RuntimeException("audio format changed twice");
            MediaFormat newFormat = audioEncoder.getOutputFormat();
            Log.d("CompositionExporter", "audio encoder output format changed: " + newFormat);
            // Only the change away from -1 is checked by runExportLoop; the value 1 is otherwise
            // just logged.
            audioTrackIndex = 1;
            Log.d("Kobori","yesss");

            Log.d("Kobori","yesss345");
            outputFormatReceived = true;
            return;
        } else if (index < 0) {
            // Other negative codes are ignored, and the caller polls again on its next pass.
            return;
        }


        // Read by index, so the same index must be released below.
        ByteBuffer outputBuffer = audioEncoder.getOutputBuffer(index);


        // Codec config data is not written to the stream. The buffer is still released below.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            Log.d("CompositionExporter", "ignoring BUFFER_FLAG_CODEC_CONFIG");
            // Setting the size to 0 skips the write but still reaches the release.
            bufferInfo.size = 0;
        }


        if (bufferInfo.size != 0) {

            // Each frame is written with a 7-byte ADTS header in front, and the length field
            // counts the header too.
            int packetLen = bufferInfo.size + 7; // 7 is ADTS Size

            // Copies the codec's buffer into a heap buffer, so the header and frame can be put
            // together in one array.
            ByteBuffer bq = ByteBuffer.allocate(outputBuffer.capacity());

            outputBuffer.rewind();

            // WRITE TO NEW BUFFER!
            bq.put(outputBuffer);

            // Rewind back to 0
            outputBuffer.rewind();

            // Flip
            bq.flip();

            byte[] adtsHead = new byte[packetLen];

            Log.d("kotoborosize",""+adtsOutput.size());
            // The frame goes after the 7 bytes reserved for the header.
            bq.get(adtsHead, 7, bufferInfo.size);

            Log.d("kotoborosize",""+adtsOutput.size());
            // SET HEADER.
            adtsHead[0] = (byte) 0xFF;
            // Together with byte 0 this gives the 12-bit sync word, then MPEG-2, layer 0, and no
            // CRC.
            adtsHead[1] = (byte) 0xF9;
            // AAC LC and the export's sampling frequency index, e.g. 0x50 at 44100 Hz.
            adtsHead[2] = (byte) (0x40 + (ADTS_SAMPLE_RATES.indexOf(sampleRate) << 2));
            // Splits the 13-bit length across bytes 3 to 5. For example, 371 gives 128, 46 and
            // 127.
            adtsHead[3] = (byte) ((packetLen >> 11) + 128);
            // The 128 added to byte 3 sets channel configuration 2, which matches the stereo
            // encoder. Its low bits take the top 2 bits of the length.
            adtsHead[4] = (byte) ((packetLen & 0x7FF) >> 3);
            adtsHead[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
            // Byte 5's low 5 bits and byte 6's top 6 bits hold buffer fullness 0x7FF, and byte 6's
            // last 2 bits mean one raw data block per frame.
            adtsHead[6] = (byte) 0xFC;
            Log.d("kotoborosize",""+adtsOutput.size());
            // Writing to a ByteArrayOutputStream cannot throw, so no IOException is handled here.
            adtsOutput.write(adtsHead, 0, packetLen);
            Log.d("Kobori","write");


            // Updated only for frames that are written, so config and empty buffers do not move
            // progress.
            lastPresentationTimeUs = bufferInfo.presentationTimeUs;

        }

        // Every dequeued buffer is returned to the codec, including config and empty ones.
        audioEncoder.releaseOutputBuffer(index, false);

        // Together with audioInputDone, this ends the main loop.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            composition.getResource(0);
            outputEndReached = true;
        }


    }


    /**
     * Runs after every export attempt. It writes the collected stream unless cancelled, then
     * releases the composition and both encoders.
     */
    public static void finalizeExport(AacCompositionExporter exporter) {
        Log.e("CompositionExporter", "BEGIN FINALIZATION OF EXPORT!!!");

        Log.e("CompositionExporter", "Total input: " + (0) + ", output: " + (0));
        Log.d("Kobori","final  "+exporter.outputEndReached +" "+ exporter.audioInputDone );

        File outFile = new File(exporter.outputPath);
        // Any existing file is removed first, so a cancelled export leaves no file.
        if ( outFile.exists() ) {
            outFile.delete();
        }

        // A cancelled export writes nothing, and the collected frames are simply dropped.
        if (!exporter.cancelled) {

            if (!outFile.exists()) {
                try {
                    // The result of createNewFile is not checked, and its IOException is only
                    // logged.
                    outFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {


                    // Above API 29, outputPath is parsed as a content URI. Otherwise it is used as
                    // a file path.
                    if(Build.VERSION.SDK_INT>29) {
                        // Mode "w" opens the URI for writing; try-with-resources closes the stream
                        // even when write throws.
                        try (OutputStream output = exporter.context.getContentResolver().openOutputStream(Uri.parse(exporter.outputPath), "w")) {
                            // toByteArray copies the whole stream, so the output exists twice in
                            // memory while it is written.
                            output.write(exporter.adtsOutput.toByteArray());
                        }
                    }else{
                        try (OutputStream output = new FileOutputStream(exporter.outputPath)) {
                            output.write(exporter.adtsOutput.toByteArray());
                        }

                    }
                    Log.d("kotolomba",""+exporter.adtsOutput.size());


                } catch (FileNotFoundException e) {
                    // A write failure clears success, so exportRunnable reports failure and
                    // removes the output.
                    exporter.success = false;
                    e.printStackTrace();
                } catch (IOException e) {
                    exporter.success = false;
                    e.printStackTrace();
                }


            }
        }

        // Setting the field to null afterwards keeps a repeated finalizeExport from calling
        // finishProcessing twice.
        if (exporter.composition != null) {
            exporter.composition.finishProcessing();
            exporter.composition = null;
        }




        // Each encoder is stopped in its own try, so a failure on one still lets the other be
        // released.
        try {
            if ( exporter.videoEncoder !=  null ) {
                exporter.videoEncoder.stop();
                exporter.videoEncoder.release();
            }
        } catch (Exception e) {
            Log.e("CompositionExporter", "error while releasing videoEncoder", e);
        }
        try {
            if ( exporter.audioEncoder !=  null ) {
                exporter.audioEncoder.stop();
                exporter.audioEncoder.release();
            }
        } catch (Exception e) {
            Log.e("CompositionExporter", "error while releasing audioEncoder", e);
        }
        Log.d("muxerstopkrbo","yes");

        Log.d("muxerstopkrbo","yes");


        // Cleared so that a later runExportLoop on this exporter throws rather than using a
        // released codec.
        exporter.videoEncoder = null;
        exporter.audioEncoder = null;
        Log.e("CompositionExporter", "Finished finalization of video conversion!");

    }


}
