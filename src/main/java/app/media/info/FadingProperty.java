/*
 * Carries the fade settings for one clip: the fade length, whether to fade at the start and at the
 * end, the clip's time span, and a peak volume. The full constructor stores every value exactly as
 * given and then checks whether the span is long enough for two fades.
 */
package app.media.info;

import android.util.Log;

public class FadingProperty {
    public long fadeDuration;
    public boolean enableStartFading;
    public boolean enableEndFading;
    public long startTime;
    public long endTime;

    public int maxVolume;
    
    /**
     * Leaves every field at its default: zero times, zero volume and both fades off.
     */
    public FadingProperty() {
    
    }
    
    @Override
    public String toString() {
        return "FadingProperty{" +
                "fadeDuration=" + fadeDuration +
                ", enableStartFading=" + enableStartFading +
                ", enableEndFading=" + enableEndFading +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", maxVolume=" + maxVolume +
                '}';
    }
    
    public FadingProperty(final long fadeDuration, final boolean enableStartFading, final long startTime, final boolean enableEndFading, final long endTime, final int maxVolume) {
        this.fadeDuration = fadeDuration;
        this.enableStartFading = enableStartFading;
        this.enableEndFading = enableEndFading;
        this.startTime = startTime;
        this.endTime = endTime;
        this.maxVolume = maxVolume;

        // Both fades need room inside the span. For example, startTime 0, endTime 5000 and
        // fadeDuration 3000 give 5000 < 6000, so the error is logged, and the fields keep the
        // values passed in.
        if (endTime - startTime < 2 * fadeDuration) {
            Log.e(FadingProperty.class.getName(), "start time and end time not proper, fading disabled");
        }
    }
}
