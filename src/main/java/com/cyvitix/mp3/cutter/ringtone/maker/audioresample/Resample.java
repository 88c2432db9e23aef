package com.cyvitix.mp3.cutter.ringtone.maker.audioresample;

import java.util.HashMap;

public class Resample {
    /**
     * -1 means no native handle has been stored in this instance.
     */
    public long nativeHandle = -1L;

    /**
     * The open resamplers by handle. A handle serves channels channels, which process takes in
     * turn: with 2 channels the 1st, 3rd, ... call is channel 0 and the 2nd, 4th, ... channel 1.
     */
    private static final HashMap<Long, State> states = new HashMap<>();
    private static long lastHandle = 0L;

    static class State {
        double step;
        int nextChannel;
        // Per channel: where the next output sample lies in the coming input (-1 is the last
        // sample of the previous call), and that last sample.
        double[] position;
        short[] last;
    }

    /**
     * bufferSize is the work-buffer length of a native build; linear interpolation needs none.
     */
    public static long initialize(int inputRate, int outputRate, int bufferSize, int channels) {
        State state = new State();
        state.step = inputRate / (double) outputRate;
        state.position = new double[channels];
        state.last = new short[channels];
        synchronized (states) {
            states.put(++lastHandle, state);
            return lastHandle;
        }
    }

    /**
     * Converts length samples of the handle's next channel by linear interpolation into output
     * and returns how many it wrote. About length * outputRate / inputRate come out; the last
     * call also empties what is left, holding the final sample.
     */
    public static int process(long handle, short[] input, short[] output, int length, boolean last) {
        State state;
        synchronized (states) {
            state = states.get(handle);
        }
        int channel = state.nextChannel;
        state.nextChannel = (channel + 1) % state.position.length;
        double position = state.position[channel];
        int written = 0;
        while (written < output.length) {
            int index = (int) Math.floor(position);
            if (index >= length || (index + 1 >= length && !last)) {
                break;
            }
            double from = index < 0 ? state.last[channel] : input[index];
            double to = index + 1 < length ? input[index + 1] : from;
            output[written++] = (short) Math.round(from + (to - from) * (position - index));
            position += state.step;
        }
        state.position[channel] = position - length;
        if (length > 0) {
            state.last[channel] = input[length - 1];
        }
        return written;
    }

    public static void close(long handle) {
        synchronized (states) {
            states.remove(handle);
        }
    }

    public Resample() {
    }

    public int processSamples(short[] inBuffer, short[] outBuffer, int size, boolean endOfStream) {
        return process(this.nativeHandle, inBuffer, outBuffer, size, endOfStream);
    }
}
