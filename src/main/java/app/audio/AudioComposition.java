/*
 * Manages up to six AsyncAudioDecoder instances for one render. It resets each decoder's buffers
 * and flags as the decoder is added, then tears every decoder down in finishProcessing. Callers
 * add resources, which runs prepareForProcessing on each, and read them back by index. They then
 * call finishProcessing once to stop codecs, release extractors, close the native resampler handle
 * and drop buffers. Each instance takes a name suffix from a static counter shared by all
 * compositions.
 */
package app.audio;

import android.util.Log;

import com.cyvitix.mp3.cutter.ringtone.maker.audioresample.Resample;

import media.audio.sync.AsyncAudioDecoder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class AudioComposition {

    /**
     * Every constructor increments this counter, so the first composition is named
     * CompositionModel1 and the second CompositionModel2.
     */
    public static int instanceCount = 0;
    public ArrayList<AsyncAudioDecoder> resources;
    public int sampleRate;
    public String name = "CompositionModel";

    public AudioComposition() {
        instanceCount++;
        name += Integer.toString(instanceCount);
        resources = new ArrayList<AsyncAudioDecoder>();
    }


    public void addResource(AsyncAudioDecoder audioResource) {
        // The check runs before the add, so a seventh call throws and the list stays at six
        // entries.
        if(resources.size()>=6)
            throw new RuntimeException("Maximum audio resource can not be more than 6, including video's audio!");

        Log.d("Honets","yes");
        this.resources.add(audioResource);
        Log.d("Honets","NO");
        Log.d("Honets","NO101");
        AsyncAudioDecoder aad = audioResource;
        Log.d("Honets","SIZEABLE2");

            // The state is reset before prepareForProcessing so the decoder starts with an empty
            // 80000-short ring buffer, zeroed read and write indices, no buffered samples and a
            // fresh 4194304-byte (4 × 1024 × 1024) sample buffer; the one-element resampled arrays
            // are placeholders.
            aad.outputDone = false;
            aad.inputDone = false;
            aad.leftResampled = new short[1];
            aad.rightResampled = new short[1];
            aad.ringBuffer = new short[80000];
            aad.writeIndex = 0;
            aad.readIndex = 0;
            aad.bufferedSamples = 0;
            aad.sampleBuffer = ByteBuffer.allocate(4194304);
        Log.d("Honets","NO102");

        Log.d("Honets","NO2");
            aad.prepareForProcessing();
        Log.d("Honets","NO3");


    }

    /**
     * Any index at or beyond size returns null, while a negative index reaches ArrayList.get and
     * throws IndexOutOfBoundsException.
     */
    public AsyncAudioDecoder getResource(int index) {
        if (index >= this.resources.size())
            return null;

        return this.resources.get(index);
    }

    public void finishProcessing()
    {
        Iterator<AsyncAudioDecoder> it = resources.iterator();


        while(it.hasNext()) {
            AsyncAudioDecoder reader = it.next();
            Log.d("AudioSync13", "Finished");
            // wake up any thread waiting on the decoder
            synchronized (reader.processLock) {
                reader.finished = true;
                reader.processLock.notifyAll();
            }
            // This second block holds processLock through the whole teardown, including the 50 ms
            // sleep, so a thread woken above that needs processLock blocks until the codec,
            // extractor and resampler are gone.
            synchronized (reader.processLock) {
                long startTime = System.currentTimeMillis();
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (reader.decoderThread != null) {
                    reader.decoderThread.quitSafely();
                }
                if (reader.codec != null) {
                    try {
                        // A failure in stop is only logged, so release still runs and codec is
                        // still set to null.
                        reader.codec.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    reader.codec.release();
                    reader.codec = null;
                }
                // The extractor is released and nulled under extractorLock, so other code that
                // holds that lock sees null rather than a released extractor.
                synchronized (reader.extractorLock) {
                    if (reader.extractor != null) {
                        Log.e(reader.tag, "EXTRACTOR RELEASE CALLED!");
                        reader.extractor.release();
                        reader.extractor = null;
                    }
                }
                Resample resampler = reader.resampler;
                long handle = resampler.nativeHandle;
                // A handle of -1 marks it as closed, so a repeated teardown of the same decoder
                // skips Resample.close.
                if (handle != -1L) {
                    Resample.close(handle);
                    resampler.nativeHandle = -1L;
                }
                reader.leftResampled = null;
                reader.rightResampled = null;
                reader.outputDone = true;
                reader.inputDone = true;
                reader.sampleBuffer = null;
                Log.e(reader.tag, "Audio finishProcessing took " + (System.currentTimeMillis() - startTime) + "ms");
            }
        }
        // The list is replaced, so the composition is empty afterwards and getResource returns
        // null for every index.
        resources = new ArrayList<AsyncAudioDecoder>();
    }

}
