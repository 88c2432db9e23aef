/*
 * Decodes one audio file, or a list of session clips played back to back, into interleaved 16-bit
 * stereo at a target sample rate, and stores it in a ring buffer. It reads from that buffer by
 * composition time. The constructor reads cached track metadata. prepareForProcessing then creates
 * the extractor, the resampler handle and an asynchronous MediaCodec that runs on its own
 * HandlerThread. From then on, codec callbacks feed compressed samples from the extractor into the
 * codec, and processOutputBuffer splits, resamples, crops and writes the decoded PCM into
 * ringBuffer. A consumer polls hasExpectedSamplesAfter and pulls samples with extractSamplesAfter,
 * which applies volume and fades and notifies processLock so a writer blocked on a full ring can
 * continue. Lock order is processLock before extractorLock wherever both are taken.
 */
package media.audio.sync;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.ads.util.MediaUtils;
import app.audio.AudioSession;
import app.codec.CodecHandler;
import app.media.info.AudioTrackInfo;
import app.media.info.MediaClip;
import app.media.info.MediaSource;
import app.media.info.MetadataExtractor;
import app.media.info.SampleBuffer;

import com.cyvitix.mp3.cutter.ringtone.maker.audioresample.Resample;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class AsyncAudioDecoder extends MediaSource {
    /**
     * Incremented by every construction; its value at that moment suffixes the tag and names the
     * decoder thread.
     */
    public static int instanceCount = 0;
    public String tag = "AudioItemAsync";

    public HandlerThread decoderThread;
    public Handler handler;
    /**
     * Set when the constructor gets a null uri. items is then the session's clip list, and each
     * output end of stream moves decoding on to the next clip.
     */
    public boolean useSharedItems = false;

    /**
     * Length of the single file, or the sum of all clip lengths in shared mode. The timeline span
     * covered is timeOffsetUs to timeOffsetUs + totalDurationUs.
     */
    public long totalDurationUs;
    /**
     * Subtracted from codec pts to place samples on the timeline. In shared mode it goes negative
     * by the length of each finished clip.
     */
    public long sampleStartUs;             // Pts start
    public long endUs;                     // Pts end
    public long timeOffsetUs;              // Timeline
    public long trimStartUs;               // Trimming
    public float playbackRate;
    public float volume;                   // Volume
    /**
     * Rate the resampler produces and the basis of resampled array capacity. It is derived from
     * targetSampleRate at construction.
     */
    public int outputRate;

    /**
     * Each fade is a one-second linear ramp, applied at the start or the end of the timeline span
     * by extractSamplesAfter.
     */
    public boolean fadeIn;
    public boolean fadeOut;
    /**
     * Either flag makes both codec callbacks return at once. finished also ends a writer's wait
     * for ring space and empties the ring.
     */
    public boolean flushed;
    public boolean finished;

    /**
     * Replaced on every preparation under extractorLock. It is read by input callbacks on the
     * decoder thread.
     */
    public volatile MediaExtractor extractor = null;
    public Object extractorLock = new Object();
    /**
     * Holding area that readSampleData fills. queueValidInput copies from its backing array, so it
     * must be array-backed and assigned before input callbacks run.
     */
    public ByteBuffer sampleBuffer;
    /**
     * Pts of the most recent sample queued to the codec, kept for logging.
     */
    public long lastSampleTime;

    public MediaCodec codec = null;
    public MediaFormat format;
    public Resample resampler = new Resample();

    /**
     * Set once end of stream has been queued to the codec. After that, input callbacks queue
     * nothing more.
     */
    public boolean inputDone;
    /**
     * Set when the codec emits its end-of-stream buffer. With inputDone, it makes
     * hasExpectedSamplesAfter report true.
     */
    public boolean outputDone;

    /**
     * Resampler output arrays that grow on demand and are reused across buffers.
     * processOutputBuffer reads leftResampled's length, so it must be non-null before the first
     * decoded buffer. The stereo path checks only leftResampled's length before writing both, so
     * rightResampled must be at least as long.
     */
    public short[] leftResampled;
    public short[] rightResampled;
    /**
     * Holds interleaved stereo shorts at targetSampleRate. Its length is the writer's capacity
     * limit.
     */
    public short[] ringBuffer;

    public int sampleRate;
    public int channelCount;
    public int trackIndex = -1;
    /**
     * Set to 1 on output end of stream.
     */
    public int eosState;
    /**
     * Passed to Resample.initialize with the source and output rates and the channel count.
     */
    public int sampleBufferSize = 5000;
    public final int targetSampleRate;

    /**
     * Ring read position, wrapped to 0 at the array length.
     */
    public volatile int readIndex;
    /**
     * Ring write position, wrapped the same way.
     */
    public volatile int writeIndex;
    /**
     * Count of unread shorts between readIndex and writeIndex, always counting both channels.
     */
    public volatile int bufferedSamples;
    /**
     * Timeline time, in microseconds, of the sample at readIndex. It is set when the writer fills
     * an empty ring and advanced as the reader consumes or skips.
     */
    public long bufferStartUs;

    /**
     * Serializes the two per-channel calls on the shared resampler handle.
     */
    public Object resampleLock = new Object();
    /**
     * Guards the ring fields and preparation. Its monitor carries the notify between reader and
     * writer.
     */
    public Object processLock = new Object();

    public ArrayList<MediaClip> items = new ArrayList<>();
    /**
     * Number of output end-of-stream buffers seen. In shared mode, it is also the index of the
     * next clip to load.
     */
    public int outputEosCount = 0;

    /**
     * Loads cached track metadata and sets defaults: full range, rate 1, volume 1, no fades, no
     * trim. With a uri it uses that file and throws if no metadata is cached for its path. With a
     * null uri it uses the session clip list: it sums clip durations into totalDurationUs and
     * endUs, and starts from the first clip's uri, track, channel count and rate. No codec or
     * extractor is created until prepareForProcessing.
     */
    public AsyncAudioDecoder(Context context, Uri uri, int targetSampleRate) {
        super(context, uri, MediaSource.MediaType.MEDIA_TYPE_AUDIO);
        Log.d("AudioSync", "Entered");
        instanceCount++;
        tag = (tag + "-") + Integer.toString(instanceCount);
        this.targetSampleRate = targetSampleRate;
        long startTime;
        if (this.uri != null) {
            Log.d("AudioSync", "EntteredPrep");
            startTime = System.currentTimeMillis();
            // Metadata is looked up by the uri's path, so a path not already cached reaches the
            // exception below.
            AudioTrackInfo lookupInfo = MetadataExtractor.INSTANCE.getCached(this.uri.getPath());
            if (lookupInfo != null) {
                trackIndex = lookupInfo.trackIndex;
                channelCount = lookupInfo.channelCount;
                sampleRate = lookupInfo.sampleRate;
                long length = lookupInfo.durationUs;
                totalDurationUs = length;
                format = lookupInfo.format;
                sampleStartUs = 0;
                endUs = length;
                playbackRate = 1.0f;
                volume = 1.0f;
                // At playbackRate 1.0, outputRate equals targetSampleRate.
                outputRate = (int) (this.targetSampleRate / 1.0f);
                fadeIn = false;
                fadeOut = false;
                trimStartUs = 0;
                finished = false;
                Log.d(tag, "Audio parse took " + (System.currentTimeMillis() - startTime) + "ms");
            } else {
                throw new RuntimeException("AudioMetadata should not be null here!");
            }
        } else {
            useSharedItems = true;
            items = AudioSession.INSTANCE.clipList;
            Log.d("SIZECHECKER", "" + items.size());
            // An empty clip list skips this loop, and items.get(0) below then throws.
            for (int i = 0; i < items.size(); i++) {
                MediaClip item = items.get(i);
                AudioTrackInfo lookupInfo = MetadataExtractor.INSTANCE.getCached(item.uri.getPath());
                // The maxima found here are overwritten after the loop by the first clip's values.
                // Only the summed duration and the end time outlive the loop.
                channelCount = Math.max(lookupInfo.channelCount, channelCount);
                sampleRate = Math.max(lookupInfo.sampleRate, sampleRate);
                totalDurationUs = totalDurationUs + lookupInfo.durationUs;
                if (i == 0) {
                    format = lookupInfo.format;
                }
                Log.d("mAudioFormat", "" + format);
                sampleStartUs = 0;
                endUs = totalDurationUs;
                playbackRate = 1.0f;
                volume = 1.0f;
                outputRate = (int) (this.targetSampleRate / 1.0f);
                fadeIn = false;
                fadeOut = false;
                trimStartUs = 0;
                finished = false;
            }

            // Decoding starts with clip 0, so the codec and resampler are set up with its rate and
            // channel count.
            AudioTrackInfo info = MetadataExtractor.INSTANCE.getCached(items.get(0).uri.getPath());
            channelCount = info.channelCount;
            sampleRate = info.sampleRate;

            this.uri = items.get(0).uri;
            this.trackIndex = info.trackIndex;
        }
    }

    /**
     * Resets the input and output flags, then, holding processLock, swaps in a fresh extractor on
     * the current uri and track, creates a new resampler handle and builds the codec. It is called
     * for the first preparation and again from selectItem on the decoder callback thread.
     * processLock is reentrant, so the call from inside a callback does not block on itself.
     * Holding it keeps extractSamplesAfter and the writer out until the new codec is running.
     */
    public void prepareForProcessing() {
        Log.d("Honets", "NO4");
        inputDone = false;
        outputDone = false;

        synchronized (processLock) {
            long startTime = System.currentTimeMillis();
            synchronized (extractorLock) {
                // Each preparation, first use or next shared clip, gets a new extractor, and the
                // previous one is released. Callbacks read it under extractorLock.
                if (extractor != null) extractor.release();
                extractor = new MediaExtractor();
            }
            try {
                synchronized (extractorLock) {
                    extractor.setDataSource(context, uri, null);
                    extractor.selectTrack(trackIndex);
                }
                // A new native handle is created for each preparation, using the current clip's
                // sampleRate and channelCount.
                resampler.nativeHandle = Resample.initialize(sampleRate, outputRate, sampleBufferSize, channelCount);
                prepareDecoder();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e(tag, "Audio prepareForProcessing took " + (System.currentTimeMillis() - startTime) + "ms");
        }
        Log.d("Honets", "NO5");
    }

    /**
     * Releases any previous codec and decoder thread, then starts a new HandlerThread and an
     * asynchronous decoder for the current format whose callbacks run on it. On API 23 and up the
     * decoder is created by mime type and given a Handler on the thread. Below that, a
     * CodecHandler on the thread's looper supplies the codec, and this method blocks until it is
     * ready. The codec is configured with no surface and started. The rest only logs codec
     * capabilities.
     */
    public final void prepareDecoder() {
        Log.d("AudioSync", "prepareDecoder");
        // In shared mode the finished clip's codec and thread are released before the next clip's
        // are made.
        if (codec != null) {
            codec.stop();
            codec.release();
        }
        if (decoderThread != null) decoderThread.quitSafely();
        decoderThread = new HandlerThread("AudioDecoderThread-" + Integer.toString(instanceCount));
        decoderThread.start();
        // Input callbacks pull from the extractor, and output callbacks push PCM into the ring.
        // Both run on decoderThread, one at a time.
        MediaCodec.Callback decoderCallback = new MediaCodec.Callback() {
            @Override
            public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
                Log.e(tag, "MediaCodec callback: On error!");
            }

            @Override
            public void onInputBufferAvailable(MediaCodec mediaCodec, int ind) {
                // Callbacks can still arrive after finish or flush. These checks keep them from
                // touching the extractor or the ring.
                if (finished) {
                    Log.e(tag, "onInputBufferAvailable callback even after finish processing called!");
                    return;
                }
                if (flushed) {
                    Log.e(tag, "Input buffer: Decoder is in flushed state, return !");
                    return;
                }
                try {
                    // processLock is taken before extractorLock, the same order
                    // prepareForProcessing uses.
                    synchronized (processLock) {
                        synchronized (extractorLock) {
                            if (trackIndex != extractor.getSampleTrackIndex()) {
                                Log.e(tag, "Shouldn't happen, audio extractor track index mismatch! lastTime: " + lastSampleTime + ", endTime: " + endUs);
                            }
                        }
                        Log.d("ISPRESENT", "inputauis");
                        ByteBuffer buffer = mediaCodec.getInputBuffer(ind);
                        // The input buffer is fetched before this check. Once end of stream has
                        // been queued, the buffer is simply left unqueued.
                        if (inputDone) {
                            return;
                        }
                        synchronized (extractorLock) {
                            long pts = extractor.getSampleTime();
                            // Samples past endUs end the input early. At the real end of the file
                            // getSampleTime gives -1, which fails this test, so queueValidInput
                            // sees the negative read and asks for end of stream instead.
                            if (endUs > 0 && pts > endUs) {
                                Log.e(tag, "audio extractor: EOS --- pt: " + pts + ", endTime:" + endUs + ", startTime:" + sampleStartUs);
                                queueEosInput(mediaCodec, ind);
                            } else if (queueValidInput(mediaCodec, buffer, ind)) {
                                queueEosInput(mediaCodec, ind);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(tag, "On InputBuffer available callback, exception: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec mediaCodec, int ind, MediaCodec.BufferInfo bufferInfo) {
                Log.d("AudioSync", "queueOutputBufferAvailable");
                if (finished) {
                    Log.e(tag, "onOutputBufferAvailable callback even after finish processing called!");
                    return;
                }
                if (flushed) {
                    Log.e(tag, "OutputBuffer1: Decoder is in flushed state, return !");
                    return;
                }
                try {
                    // Codec config buffers carry no audio, so they are returned to the codec
                    // without processing.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        Log.d(tag, "audio decoder: codec config buffer");
                        mediaCodec.releaseOutputBuffer(ind, false);
                        return;
                    }
                    Log.v(tag, "audio decoder: returned buffer for time " + bufferInfo.presentationTimeUs);
                    // A zero-size buffer, such as a bare end-of-stream buffer, skips processing
                    // but still goes through the release and EOS handling below.
                    if (bufferInfo.size != 0) {
                        ByteBuffer decodedBuffer = mediaCodec.getOutputBuffer(ind);
                        processOutputBuffer(AsyncAudioDecoder.this, decodedBuffer, bufferInfo);
                        // A finish or flush set while processOutputBuffer ran, for example while
                        // it waited for ring space, ends the callback here.
                        if (flushed || finished) {
                            Log.e(tag, "OutputBuffer2: Decoder is in flushed state, return !");
                            return;
                        }
                    }
                    mediaCodec.releaseOutputBuffer(ind, false);
                    // Marks output complete and counts the end of stream, both here and in the
                    // shared session counter.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.d("ISPRESENT", "" + outputDone);
                        Log.e(tag, "audio decoder: EOS, info.size: " + bufferInfo.size);
                        outputDone = true;
                        eosState = 1;
                        outputEosCount++;
                        AudioSession.INSTANCE.finishedCount++;
                        Log.d("Honets", "HEHEHEHEH" + outputEosCount);
                        if (useSharedItems) {
                            // selectItem runs on this callback thread and builds a fresh
                            // extractor, decoder thread and codec through prepareForProcessing,
                            // which releases this codec and quits this thread.
                            selectItem(outputEosCount);
                        }
                        Log.e(tag, "Input done: " + inputDone + ", Output done: " + outputDone);
                        Log.e(tag, "Total generated samples: " + bufferedSamples);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(tag, "On OutputBufferAvailable callback, got exception: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
                Log.d(tag, "MediaCodec callback: On output format changed!");
            }

            // Reads the next compressed sample into sampleBuffer, copies as many bytes as both
            // buffers allow into the codec input buffer, and queues sampleSize bytes from offset 0
            // with the extractor's pts and flags, then advances. It returns false after queuing.
            // It returns true when readSampleData reports no data (negative size), which tells the
            // caller to queue end of stream on the same buffer index.
            public final boolean queueValidInput(MediaCodec mediaCodec, ByteBuffer buffer, int inputBufIndex) {
                Log.d("AudioSync9", "queueInputbufferwithvaliddata");
                long pt = extractor.getSampleTime();
                int sampleSize = extractor.readSampleData(sampleBuffer, 0);
                Log.d("AudioSync", "copybuffer");
                int length = Math.min(buffer.remaining(), sampleBuffer.remaining());
                if (length > 0) {
                    byte[] bytes = sampleBuffer.array();
                    int byteOffset = sampleBuffer.arrayOffset();
                    buffer.put(bytes, byteOffset + sampleBuffer.position(), length);
                    sampleBuffer.position(sampleBuffer.position() + length);
                }
                if (sampleSize >= 0) {
                    Log.v(tag, "Audio queue input buffer with time: " + pt);
                    lastSampleTime = pt;
                    mediaCodec.queueInputBuffer(inputBufIndex, 0, sampleSize, pt, extractor.getSampleFlags());
                    extractor.advance();
                    return false;
                }
                return true;
            }

            // Queues an empty buffer with the end-of-stream flag. Setting inputDone stops every
            // later input callback from queuing.
            public final void queueEosInput(MediaCodec mediaCodec, int inputBufIndex) {
                Log.v(tag, "Audio queue input buffer with EOS");
                Log.d("AudioSync", "queueInputDataWithEos");
                Log.d("ISPRESENT", "mamam");
                mediaCodec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputDone = true;
                Log.d("KKKKKKKKK", "sdsddssdsdsds");
            }
        };

        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodecInfo audioDecoderInfo = null;

        outputDone = false;
        inputDone = false;
        // The lookup result is used only on the pre-API-23 path, to choose a codec by name.
        audioDecoderInfo = MediaUtils.findCodec(mime, false, false);
        // The Handler overload of setCallback is API 23 and up, so callbacks run on decoderThread.
        // In async mode MediaCodec needs the callback set before configure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handler = new Handler(decoderThread.getLooper());
            try {
                codec = MediaCodec.createDecoderByType(mime);
                Log.e(tag, "MediaCodec Name:" + codec.getName());

            } catch (IOException e) {
                codec = null;
                // A creation failure becomes an unchecked exception, leaving codec null.
                throw new RuntimeException("Failed to create decoder instance!");
            }
            codec.setCallback(decoderCallback, handler);
            codec.configure(format, null, null, 0);
            codec.start();
        } else {
            // When no codec info was found, a decoder is created by mime only to read its name and
            // is released at once. The name is then handed to CodecHandler.
            MediaCodec instance = null;
            String name = "";
            if (audioDecoderInfo != null) {
                name = audioDecoderInfo.getName();
            } else {
                try {
                    instance = MediaCodec.createDecoderByType(mime);
                    name = instance.getCodecInfo().getName();
                } catch (IOException e) {
                    e.printStackTrace();
                    instance = null;
                } finally {
                    if (instance != null) {
                        instance.release();
                    }
                }
            }
            // The handler is built on decoderThread's looper. The message it is sent is handled
            // there, while this thread waits on the handler's monitor.
            CodecHandler codecHandler = new CodecHandler(decoderThread.getLooper());
            handler = codecHandler;
            codecHandler.codecName = name;
            codecHandler.callback = decoderCallback;
            codecHandler.codecReady = false;
            codecHandler.sendEmptyMessage(0);
            synchronized (codecHandler) {
                // The loop re-checks codecReady after every wake-up. Interrupts are ignored, so
                // the wait lasts until the flag is set.
                while (!codecHandler.codecReady)
                    try {
                        codecHandler.wait();
                    } catch (InterruptedException e) {
                    }
            }
            codec = codecHandler.codec;
            // The codec obtained from the handler is configured and started here, with no surface.
            codec.configure(format, null, null, 0);
            codec.start();
        }
        String mime2 = format.getString(MediaFormat.KEY_MIME);
        Log.e("MediaCoreUtils", "Codec name: " + codec.getName());
        MediaCodecInfo info = null;
        // Everything from here on only logs. A failure to read codec info returns early, but the
        // codec is already running.
        try {
            info = codec.getCodecInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (info.isEncoder())
            Log.e("MediaCoreUtils", "Codec is an encoder!");
        else
            Log.e("MediaCoreUtils", "Codec is a decoder!");

        String[] sMimes = info.getSupportedTypes();
        for (int i = 0; i < sMimes.length; i++) {
            Log.e("MediaCoreUtils", "Supported mime:" + mime2);
            if (sMimes[i].equalsIgnoreCase(mime2)) {
                MediaCodecInfo.CodecCapabilities codecCaps = info.getCapabilitiesForType(sMimes[i]);
                // The audio capabilities are fetched and discarded.
                codecCaps.getAudioCapabilities();
                MediaCodecInfo.VideoCapabilities videoCaps =
                        codecCaps.getVideoCapabilities();

                // Audio decoders report no video capabilities, so for them each matching type
                // stops here and the frame-rate logging below is skipped.
                if (videoCaps == null) {
                    Log.e("MediaCoreUtils", "No video capability found on codec info!");
                    continue;
                }

                try {
                    Log.e("MediaCoreUtils", "Supported frame rate range for 1080p:" + videoCaps.getSupportedFrameRatesFor(1920, 1080));
                    Log.e("MediaCoreUtils", "Supported frame rate range for 720p:" + videoCaps.getSupportedFrameRatesFor(1280, 720));
                    Log.e("MediaCoreUtils", "Supported width range: " + videoCaps.getSupportedWidths());
                    Log.e("MediaCoreUtils", "Supported height range: " + videoCaps.getSupportedHeights());
                    Log.e("MediaCoreUtils", "1080p 60fps supported: " + videoCaps.areSizeAndRateSupported(1920, 1080, 60));
                    Log.e("MediaCoreUtils", "1080p 30fps supported: " + videoCaps.areSizeAndRateSupported(1920, 1080, 30));
                    Log.e("MediaCoreUtils", "1080p 30fps supported: " + videoCaps.areSizeAndRateSupported(1280, 720, 30));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves shared-mode decoding to the clip at index and rebuilds the extractor, resampler and
     * codec for it. An index at or past the end of the list leaves everything as is, so decoding
     * stops after the last clip.
     */
    public void selectItem(int index) {
        MediaClip item;
        AudioTrackInfo info;
        if (index < items.size()) {
            // The next clip's pts start at 0 again: moving the pts start back by the finished
            // clip's length puts its samples after that clip on the timeline.
            sampleStartUs -= MetadataExtractor.INSTANCE.getCached(uri.getPath()).durationUs;
            item = items.get(index);
            info = MetadataExtractor.INSTANCE.getCached(item.uri.getPath());
            Log.d("SIZECHECKER", "time " + info.durationUs);
            format = info.format;
            uri = item.uri;
            trackIndex = info.trackIndex;
            channelCount = info.channelCount;
            sampleRate = info.sampleRate;
            prepareForProcessing();
        }
    }

    /**
     * Turns one decoded codec buffer into cropped stereo at targetSampleRate and appends it to the
     * decoder's ring. Buffers wholly after endUs, before sampleStartUs, or ending before
     * trimStartUs are dropped. Stereo is split and resampled only when rates differ. Mono is
     * always resampled and copied to both channels. More than two channels throws. When the ring
     * lacks room, the method blocks on processLock until a reader frees space or finish is set.
     */
    public static void processOutputBuffer(AsyncAudioDecoder decoder, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        boolean isEosFrame = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        if (isEosFrame) {
            Log.d("AudioSync3", "processOutputBuffer " + isEosFrame);
        }
        // The codec output is read as native-order 16-bit shorts, so the format is taken to be
        // 16-bit PCM.
        ShortBuffer decodedSamples = buffer.order(ByteOrder.nativeOrder()).asShortBuffer();
        int samplesLen = decodedSamples.remaining();
        // Counts shorts across all channels. For example, 4096 shorts of stereo at 44100 Hz give
        // 4096 / 88.2 * 1000 ≈ 46,439 µs.
        long durationUs = (long) durationUsForSamples(samplesLen, decoder.sampleRate, decoder.channelCount);
        // Timeline start of this buffer: pts shifted by the clip's timeline offset and by the pts
        // start.
        long bufferStartUs = bufferInfo.presentationTimeUs + decoder.timeOffsetUs - decoder.sampleStartUs;
        long bufferEndUs = bufferStartUs + durationUs;
        if (bufferInfo.presentationTimeUs >= decoder.endUs) {
            return;
        }
        if (bufferInfo.presentationTimeUs + durationUs <= decoder.sampleStartUs) {
            return;
        }
        if (bufferEndUs < decoder.trimStartUs) {
            return;
        }
        // First: channel demuxing and resampling.
        short[] processedBuffer;
        if (decoder.channelCount == 2) {
            short[] leftSamples = decoder.getChannelSamples(decodedSamples, 0, decoder.channelCount);
            short[] rightSamples = decoder.getChannelSamples(decodedSamples, 1, decoder.channelCount);
            if (decoder.sampleRate != decoder.targetSampleRate) {
                // Output capacity for the resampler is input * outputRate / sampleRate + 1. For
                // example, 1024 samples from 44100 to 48000 gives 1024 * 48000 / 44100 = 1114.5,
                // so 1115. The arrays only grow and are reused across buffers.
                int resampledCapacity = (int) (leftSamples.length * decoder.outputRate * 1.0 / decoder.sampleRate) + 1;
                if (resampledCapacity > decoder.leftResampled.length) {
                    decoder.leftResampled = new short[resampledCapacity];
                    decoder.rightResampled = new short[resampledCapacity];
                }
                int leftResampledLen, rightResampledLen;
                // Both channels go through the same resampler handle, which takes its channels in
                // turn (left, then right), so the two calls are serialized together.
                synchronized (decoder.resampleLock) {
                    leftResampledLen = decoder.resampler.processSamples(leftSamples, decoder.leftResampled, leftSamples.length, isEosFrame);
                    rightResampledLen = decoder.resampler.processSamples(rightSamples, decoder.rightResampled, rightSamples.length, isEosFrame);
                }
                processedBuffer = decoder.interleaveStereo(decoder.leftResampled, leftResampledLen, decoder.rightResampled, rightResampledLen);
            } else {
                processedBuffer = decoder.interleaveStereo(leftSamples, leftSamples.length, rightSamples, rightSamples.length);
            }
        } else if (decoder.channelCount == 1) {
            short[] samples = decoder.getChannelSamples(decodedSamples, 0, decoder.channelCount);
            // The output rate is used here even when it equals sampleRate, so mono input always
            // passes through the resampler.
            int resampledCapacity = (int) (samples.length * decoder.outputRate * 1.0 / decoder.sampleRate) + 1;
            if (resampledCapacity > decoder.leftResampled.length) {
                decoder.leftResampled = new short[resampledCapacity];
            }
            int resampledLen;
            synchronized (decoder.resampleLock) {
                resampledLen = decoder.resampler.processSamples(samples, decoder.leftResampled, samples.length, isEosFrame);
            }
            // The same mono array is passed as both channels, which duplicates each sample into
            // left and right.
            processedBuffer = decoder.interleaveStereo(decoder.leftResampled, resampledLen, decoder.leftResampled, resampledLen);
        } else {
            throw new RuntimeException("Cannot process with audio with more than 2 channels! No channel: " + decoder.channelCount);
        }
        // Determine number of samples to crop
        long updatedSamplesDurationUs = (long) durationUsForSamples(processedBuffer.length, decoder.targetSampleRate, 2);
        long cropStartUs = 0;
        // The crop at the start is the larger of the part before sampleStartUs and the part before
        // trimStartUs.
        if (bufferInfo.presentationTimeUs < decoder.sampleStartUs) {
            cropStartUs = decoder.sampleStartUs - bufferInfo.presentationTimeUs;
        }
        if (bufferInfo.presentationTimeUs < decoder.trimStartUs) {
            cropStartUs = Math.max(decoder.trimStartUs - bufferStartUs, cropStartUs);
        }
        long cropEndUs = 0;
        if (bufferInfo.presentationTimeUs + updatedSamplesDurationUs > decoder.endUs) {
            cropEndUs = (bufferInfo.presentationTimeUs + updatedSamplesDurationUs) - decoder.endUs;
        }
        // A buffer cropped away entirely is dropped.
        if (cropStartUs + cropEndUs >= updatedSamplesDurationUs) return;
        // Microseconds are converted to interleaved shorts. For example, 10,000 µs at 48000 Hz is
        // 10,000 * 96,000 / 1,000,000 = 960 shorts.
        int startSamples = (int) (cropStartUs * (decoder.targetSampleRate * 2 / 1000000.0));
        // Align to channels
        if (startSamples % 2 == 1) startSamples++;
        int endSamples = processedBuffer.length - (int) (cropEndUs * (decoder.targetSampleRate * 2 / 1000000.0));
        if (endSamples % 2 == 1) endSamples--;
        if (startSamples >= endSamples) return;
        // Write to ring buffer
        synchronized (decoder.processLock) {
            int samplesRequired = endSamples - startSamples;
            // The writer waits until the whole cropped run fits. A reader's notifyAll wakes it to
            // re-check.
            while (decoder.ringBuffer.length - decoder.bufferedSamples < samplesRequired) {
                try {
                    Log.v(decoder.tag, "WAITING FOR PROCESS LOCK NOTIFY!");
                    decoder.processLock.wait();
                    // A finish seen after waking empties the ring and drops this buffer.
                    if (decoder.finished) {
                        decoder.bufferedSamples = 0;
                        return;
                    }
                    Log.v(decoder.tag, "WAITING FOR PROCESS LOCK NOTIFY FINISHED!");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The timeline anchor is set only when the ring is empty. Otherwise new samples simply
            // follow those already buffered.
            if (decoder.bufferedSamples == 0) {
                decoder.bufferStartUs = (bufferInfo.presentationTimeUs + cropStartUs) - decoder.sampleStartUs + decoder.timeOffsetUs;
            }
            int i = startSamples;
            while (i < endSamples) {
                // Each short is written at writeIndex, which wraps to 0 at the end of the array.
                decoder.ringBuffer[decoder.writeIndex++] = processedBuffer[i];
                decoder.bufferedSamples++;
                if (decoder.writeIndex == decoder.ringBuffer.length) {
                    decoder.writeIndex = 0;
                }
                i++;
            }
        }
    }

    /**
     * Converts a count of shorts across all channels into microseconds. For example, 96,000 shorts
     * of stereo at 48000 Hz give 96,000 / 96 * 1000 = 1,000,000 µs.
     */
    public static double durationUsForSamples(int samplesLen, int sampleRate, int channelCount) {
        Log.d("AudioSync", "getDurationUsForInputSampleCount");
        return samplesLen / ((sampleRate * channelCount) / 1000.0) * 1000.0;
    }

    /**
     * Inverse of durationUsForSamples, truncated and then rounded up to an even count. For
     * example, 15 µs of stereo at 44100 Hz gives 88.2 * 15 / 1000 = 1.323, which truncates to 1
     * and becomes 2.
     */
    public static int sampleCountForDurationUs(long durationUs, int sampleRate, int channelCount) {
        Log.d("AudioSync", "getSampleCountForDurationUs");
        // 1000 multiplier to convert us to ms
        int samples = (int) (((sampleRate * channelCount) / 1000.0) * (durationUs * 1) / 1000.0);
        // Align output to channels, i.e. %2
        if (samples % 2 == 1) samples++;
        return samples;
    }

    /**
     * Fills a new SampleBuffer of sampleCount shorts with the audio that starts at compTimeUs. A
     * request entirely outside the timeline span returns length 0. A part before the span is left
     * unwritten at the front, and a part after it is not requested. Stale buffered samples before
     * compTimeUs are discarded. Then up to the requested count is copied with volume and fade
     * ramps applied, and the writer is notified. The returned length counts the leading unwritten
     * slots plus the samples read.
     */
    public SampleBuffer extractSamplesAfter(long compTimeUs, int sampleCount) {
        Log.d("PIVOTCHANGe", "extractNextSamplesAfterCompositionTime");
        Log.d("PIVOTCHANGe", "extractNextSamplesAfterCompositionTime");
        Log.d("AudioSync", "extractNextSamplesAfterCompositionTime");
        SampleBuffer buffer;
        synchronized (processLock) {
            Log.v(tag, "Expected sample count: " + sampleCount + ", samples generated: " + bufferedSamples);

            int unskippedIndex = 0;
            buffer = new SampleBuffer(sampleCount);

            long loadDurationUs = (long) durationUsForSamples(sampleCount, targetSampleRate, 2);
            long outBufferEndUs = compTimeUs + loadDurationUs;
            // No need to render audio buffer here as we're not in the range
            if (outBufferEndUs <= timeOffsetUs) {
                buffer.length = 0;
                return buffer;
            }
            // No need to render audio buffer here as we're not in the range
            if (compTimeUs >= timeOffsetUs + totalDurationUs) {
                buffer.length = 0;
                return buffer;
            }

            // Step 1: Check if we have left over samples to skip
            long skipStartUs = compTimeUs < timeOffsetUs ? timeOffsetUs - compTimeUs : 0;
            long skipEndUs = outBufferEndUs > timeOffsetUs + totalDurationUs ?
                    outBufferEndUs - (timeOffsetUs + totalDurationUs) : 0;
            long duration = loadDurationUs - skipStartUs - skipEndUs;
            if (skipStartUs > 0) {
                // aligned and guaranteed to be less than requested sampleCount
                unskippedIndex = sampleCountForDurationUs(skipStartUs, targetSampleRate, 2);
                sampleCount -= unskippedIndex;
                compTimeUs = timeOffsetUs;
            }

            if (skipEndUs > 0) {
                // aligned
                sampleCount = sampleCountForDurationUs(duration, targetSampleRate, 2);
            }
            // Step 2: Skip to relevant start time!
            if (compTimeUs > bufferStartUs) {
                int skipSampleCount = Math.min(sampleCountForDurationUs(compTimeUs - bufferStartUs,
                        targetSampleRate, 2), bufferedSamples);
                readIndex += skipSampleCount;
                readIndex = readIndex % ringBuffer.length;
                bufferedSamples -= skipSampleCount;
                bufferStartUs = compTimeUs;
            }

            // Step 3: Setup internal variables
            boolean applyFadeIn = false, applyFadeOut = false;
            double fadeInNumerator = 1.0, fadeInIncr = 0.0, fadeOutIncr = 0.0;
            double fadeOutNumerator = 1.0;
            // Scale samples for fade in
            if (fadeIn) {
                long inFadeStart = timeOffsetUs;
                long inFadeEnd = inFadeStart + 1000000;
                if (compTimeUs >= inFadeStart && compTimeUs < inFadeEnd) {
                    int fadeDurSamples = sampleCountForDurationUs(inFadeEnd - compTimeUs,
                            targetSampleRate, 2);
                    double fadeInFactor = (compTimeUs - inFadeStart) / 1000000.0;
                    fadeInNumerator = fadeInFactor;
                    applyFadeIn = true;
                    fadeInIncr = (1.0 - fadeInFactor) / fadeDurSamples;
                }
            }
            // Scale samples for fade out
            if (fadeOut) {
                long outFadeEnd = timeOffsetUs + totalDurationUs;
                long outFadeStart = outFadeEnd - 1000000;
                if (compTimeUs >= outFadeStart && compTimeUs < outFadeEnd) {
                    int fadeDurSamples = sampleCountForDurationUs(outFadeEnd - compTimeUs,
                            targetSampleRate, 2);
                    double fadeOutFactor = (compTimeUs - outFadeStart) / 1000000.0;
                    fadeOutNumerator = 1 - fadeOutFactor;
                    applyFadeOut = true;
                    fadeOutIncr = -fadeOutNumerator / fadeDurSamples;
                }
            }

            // Step 4: Extracting from ring buffer.
            int i = 0;
            // The copy stops at the requested count or when the ring runs out, whichever comes
            // first. A short read just yields fewer samples.
            while (i < sampleCount && i < bufferedSamples) {
                // Every short is scaled by volume. The fade gains step once per short, so they
                // advance across both channels.
                double sampled = ringBuffer[readIndex++] * volume;
                if (readIndex == ringBuffer.length) {
                    readIndex = 0;
                }
                i++;
                if (applyFadeIn) {
                    sampled *= fadeInNumerator;
                    fadeInNumerator = Math.min(1.0, fadeInNumerator + fadeInIncr);
                }
                if (applyFadeOut) {
                    sampled *= fadeOutNumerator;
                    fadeOutNumerator = Math.max(0.0, fadeOutNumerator + fadeOutIncr);
                }
                buffer.samples[unskippedIndex++] = (short) sampled;
            }
            buffer.length = unskippedIndex;
            bufferedSamples -= i;
            long retrievedDurationUs = (long) durationUsForSamples(i, targetSampleRate, 2);
            // The anchor moves forward by the duration actually read, so the next request can
            // measure the skip from it.
            bufferStartUs += retrievedDurationUs;
            // Wakes a writer blocked in processOutputBuffer waiting for ring space.
            processLock.notifyAll();
        }
        return buffer;
    }

    /**
     * Builds an array of lsLen + rsLen shorts, with left samples at even indices and right samples
     * at odd ones. With equal lengths, this gives L,R pairs in order.
     */
    public final short[] interleaveStereo(short[] ls, int lsLen, short[] rs, int rsLen) {
        Log.d("AudioSync", "generateSterioSamplesFrom");
        short[] result = new short[lsLen + rsLen];
        for (int i = 0; i < lsLen || i < rsLen; i++) {
            if (i < lsLen) result[i * 2] = ls[i];
            if (i < rsLen) result[i * 2 + 1] = rs[i];
        }
        return result;
    }

    /**
     * Copies one channel out of interleaved samples using absolute gets, which leave the buffer's
     * position unchanged, so later calls read the same data. It returns null for a channel outside
     * 0 to channelCount - 1. The length is remaining divided by channelCount, rounded down.
     */
    public short[] getChannelSamples(ShortBuffer buffer, int channel, int channelCount) {
        Log.d("AudioSync", "getSamplesForChannel");
        if (channel < 0 || channel >= channelCount) {
            return null;
        }

        int resultLen = buffer.remaining() / channelCount;
        short[] result = new short[resultLen];
        for (int i = 0; i < resultLen; i++) {
            result[i] = buffer.get(i * channelCount + channel);
        }
        return result;
    }

    /**
     * Reports whether a read at compTimeUs could be served now. It returns true if enough shorts
     * are buffered, if decoding has finished, or if the request lies outside the timeline span.
     * Otherwise it compares the in-span part of the request, converted to shorts, with what is
     * buffered.
     */
    public boolean hasExpectedSamplesAfter(long compTimeUs, int sampleCount) {
        Log.d("AudioSync", "hasExpectedSamplesAfter");
        synchronized (processLock) {
            if (bufferedSamples >= sampleCount) {
                return true;
            }
            // If all samples have been processed, return true.
            if (inputDone && outputDone) {
                return true;
            }
            long loadDurationUs = (long) durationUsForSamples(sampleCount, targetSampleRate, 2);
            long outBufferEndUs = compTimeUs + loadDurationUs;
            if (outBufferEndUs <= timeOffsetUs) {
                return true;
            }
            if (compTimeUs >= timeOffsetUs + totalDurationUs) {
                return true;
            }
            long skipStartUs = compTimeUs < timeOffsetUs ? timeOffsetUs - compTimeUs : 0;
            long skipEndUs = outBufferEndUs > timeOffsetUs + totalDurationUs ?
                    outBufferEndUs - (timeOffsetUs + totalDurationUs) : 0;
            long duration = loadDurationUs - skipStartUs - skipEndUs;
            return sampleCountForDurationUs(duration, targetSampleRate, 2) <= bufferedSamples;
        }
    }
}
