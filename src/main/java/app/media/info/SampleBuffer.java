/*
 * Holds a length and a short sample array of that size; for a length of zero or less, samples
 * stays null.
 */
package app.media.info;

public class SampleBuffer {
    public int length;
    public short[] samples;
    
    public SampleBuffer(int l) {
        this.length = l;
        
        if (l > 0) {
            this.samples = new short[l];
        }
    }
}
