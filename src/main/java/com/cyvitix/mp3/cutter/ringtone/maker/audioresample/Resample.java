package com.cyvitix.mp3.cutter.ringtone.maker.audioresample;

public class Resample {
    /**
     * -1 means no native handle has been stored in this instance.
     */
    public long nativeHandle = -1L;

    public static native long initialize(int inputRate, int outputRate, int channels, int quality);

    public static native int process(long handle, short[] input, short[] output, int length, boolean last);

    public static native void close(long handle);

    public Resample() {
    }

    public int processSamples(short[] inBuffer, short[] outBuffer, int size, boolean endOfStream) {
        return process(this.nativeHandle, inBuffer, outBuffer, size, endOfStream);
    }

    static {
        // The library loads in the static initializer, so the native methods resolve before any of
        // them is first called, including from processSamples.
        System.loadLibrary("resample-lib-musicmania");
    }
}
