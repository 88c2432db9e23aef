/*
 * Maps the volume seek bar onto the cutter screen. Each change stores the raw progress, sets
 * fadeScale to progress divided by volumeScale, reapplies the fade only when a media player
 * exists, and shows the value as a percentage.
 */
package app.cutter.listeners;

import android.widget.SeekBar;

import com.cyvitix.mp3.cutter.ringtone.maker.ui.AuidoCutterActivity2;

public class CutterSeekBarListener 
implements SeekBar.OnSeekBarChangeListener {

    public final AuidoCutterActivity2 activity;
    public int progress;

    public CutterSeekBarListener(AuidoCutterActivity2 activity) {
        this.activity = activity;
        progress=0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
        this.progress = progressValue;
        activity.volumeProgress = progressValue;
            // Multiplying by 1.0 forces floating-point division, so for example progress 75 with
            // volumeScale 100 gives 0.75 rather than integer 0.
            activity.fadeScale = (float) (activity.volumeProgress * 1.0 / activity.volumeScale);
        if(activity.mediaPlayer!=null)
        activity.updateVolumeFade();
            activity.volumePercentText.setText(Integer.toString(activity.volumeProgress) + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
