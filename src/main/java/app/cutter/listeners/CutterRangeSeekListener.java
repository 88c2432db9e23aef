/*
 * Keeps the cutter screen's playback in step with the range seek bar. Each range change pauses
 * both players, turns the fades off if the selection is invalid, and seeks both players to the new
 * start. It then updates the start and end fields, the progress slider thumbs and the time labels.
 * Starting a drag hides the progress slider and pins its thumb to the current start, and
 * ProgressUpdater shows the slider again.
 */
package app.cutter.listeners;

import android.media.MediaPlayer;
import android.view.View;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.cyvitix.mp3.cutter.ringtone.maker.R;
import com.cyvitix.mp3.cutter.ringtone.maker.ui.AuidoCutterActivity2;

public class CutterRangeSeekListener implements OnRangeChangedListener {
    public final AuidoCutterActivity2 activity;

    public CutterRangeSeekListener(AuidoCutterActivity2 activity) {
        this.activity = activity;
    }

    /**
     * Runs when the selection range changes, with leftValue as the new start and rightValue as the new end.
     * Both players are paused first, so the old playback does not keep running past the changed
     * bounds.
     */
    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        if (activity.audioEngine != null) {
            activity.audioEngine.pause();
        }

        MediaPlayer player = activity.mediaPlayer;
        if (player != null) {
            player.pause();
        }
        activity.playing = false;
        activity.showPlayIcon();

        if (!activity.isSelectionValid()) {

            // When isSelectionValid reports false, both fade flags are cleared and both buttons
            // are drawn unselected, so no fade stays on for a range that fails the check.
            activity.fadeInEnabled = false;
            activity.fadeOutEnabled = false;
            activity.btnFadeIn.setBackground(activity.getResources().getDrawable(R.drawable.fadein_fadeout_unselected));
            activity.btnFadeOut.setBackground(activity.getResources().getDrawable(R.drawable.fadein_fadeout_unselected));

        }
        if (activity.audioEngine != null) {
            // MediaPlayer.seekTo takes milliseconds, so leftValue is used as a millisecond
            // position and truncated, for example 1234.7 seeks to 1234.
            activity.audioEngine.seek((int) leftValue);
        }
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.seekTo((int) leftValue);
        }
        // compared as float, so a fractional start value always refreshes the slider
        if (activity.startPosition != leftValue) {
            activity.startPosition = (int) leftValue;
            // Both slider thumbs move to the new start, so the playhead restarts there.
            activity.progressSlider.getThumb(1).setValue(activity.startPosition);
            activity.progressSlider.getThumb(0).setValue(activity.startPosition);
        }
        activity.currentTimeText.setText(activity.formatTime(activity.startPosition));
        // Unlike startPosition, endPosition is written on every call, and ProgressUpdater compares
        // playback against it to stop at the selection's end.
        activity.endPosition = (int) rightValue;
        activity.totalTimeText.setText(activity.formatTime(activity.endPosition));
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

        activity.progressSlider.setVisibility(View.INVISIBLE);

        activity.progressSlider.getThumb(1).setValue(activity.startPosition);

    }
}
