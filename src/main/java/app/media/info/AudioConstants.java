/*
 * Sets one shared sample rate: 22050 on API level 24 or lower, otherwise 44100.
 */
package app.media.info;

import android.os.Build;

public class AudioConstants {
    public static final int sampleRate = ((Build.VERSION.SDK_INT <= 24) ? 22050 : 44100);
}
