/*
 * Feeds one second of two test tones through the native resampler from 44100 Hz to 32000, 16000
 * and 48000 Hz, with one stereo handle per rate, and checks the output length and each channel's
 * waveform. Each block is sent once per channel, left then right, with the same last flag. The
 * handle is closed after the last block.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.audioresample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResampleTest {

    /**
     * A stereo handle fed in 1024-sample blocks, left then right as the decoder does: each
     * channel keeps its own tone and the stream's length scales by the rate ratio.
     */
    @Test
    public void convertsEachChannelKeepingFrequencyAndLength() {
        for (int outRate : new int[]{32000, 16000, 48000}) {
            Resample resampler = new Resample();
            resampler.nativeHandle = Resample.initialize(44100, outRate, 5000, 2);
            int total = 44100;
            short[] left = new short[total];
            short[] right = new short[total];
            for (int i = 0; i < total; i++) {
                left[i] = (short) (10000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
                right[i] = (short) (10000 * Math.sin(2 * Math.PI * 1000 * i / 44100.0));
            }
            // Room for one second at the output rate plus 100 samples, since a stream may run a
            // sample or two over.
            short[] outLeft = new short[outRate + 100];
            short[] outRight = new short[outRate + 100];
            int leftLen = 0, rightLen = 0;
            for (int start = 0; start < total; start += 1024) {
                // 44100 = 43 × 1024 + 68, so the last block has 68 samples.
                int len = Math.min(1024, total - start);
                short[] inLeft = new short[len], inRight = new short[len];
                System.arraycopy(left, start, inLeft, 0, len);
                System.arraycopy(right, start, inRight, 0, len);
                // Expected output for the block plus one: 1024 samples at 48000 Hz give 49152000 /
                // 44100 = 1114, so 1115 slots.
                short[] blockLeft = new short[len * outRate / 44100 + 1];
                short[] blockRight = new short[blockLeft.length];
                // Marks the final block on both channels' calls.
                boolean last = start + len == total;
                int n = resampler.processSamples(inLeft, blockLeft, len, last);
                System.arraycopy(blockLeft, 0, outLeft, leftLen, n);
                leftLen += n;
                n = resampler.processSamples(inRight, blockRight, len, last);
                System.arraycopy(blockRight, 0, outRight, rightLen, n);
                rightLen += n;
            }
            Resample.close(resampler.nativeHandle);

            // One second of input gives about outRate samples, with two either way allowed.
            assertTrue("length " + leftLen + " at " + outRate, Math.abs(leftLen - outRate) <= 2);
            assertEquals(leftLen, rightLen);
            // The last output may lie past the last input, where the final sample is held.
            for (int k = 0; k < leftLen - 1; k++) {
                // The expected value is the same tone sampled at the output rate, so the frequency
                // is kept; the 1000 Hz channel gets twice the tolerance.
                assertEquals(10000 * Math.sin(2 * Math.PI * 440 * k / (double) outRate), outLeft[k], 30);
                assertEquals(10000 * Math.sin(2 * Math.PI * 1000 * k / (double) outRate), outRight[k], 60);
            }
        }
    }
}
