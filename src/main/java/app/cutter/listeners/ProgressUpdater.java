/*
 * Moves the cutter's progress slider to a playback position and shows it again after
 * CutterRangeSeekListener hid it during a drag. Once the position reaches the selection's end, it
 * stops both the audio engine and the media player and rewinds them to the selection start.
 */
package app.cutter.listeners;

import android.util.Log;
import android.view.View;

import com.cyvitix.mp3.cutter.ringtone.maker.ui.AuidoCutterActivity2;

public class ProgressUpdater implements Runnable {
        public final AuidoCutterActivity2 activity;
        public final int position;

        public ProgressUpdater(AuidoCutterActivity2 activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void run() {
            try {
                activity.progressSlider.setVisibility(View.VISIBLE);
                activity.progressSlider.getThumb(1).setValue(position);
                // maxDuration is cast to int before dividing, so position 3000 with maxDuration
                // 12000 gives 25; a zero maxDuration throws ArithmeticException, and the catch
                // ends that run before the end-of-selection check.
                int percentComplete = position * 100 / (int) activity.maxDuration;
                Log.d("Ktogeci", "" + position + " " + activity.startPosition + " " + activity.endPosition);
                // stop and rewind once playback reaches the end of the selection
                if (position >= activity.endPosition) {
                    activity.playing = false;
                    activity.showPlayIcon();
                    if (activity.audioEngine != null) {
                        activity.audioEngine.pause();
                        activity.audioEngine.seek(activity.startPosition);
                    }
                    if (activity.mediaPlayer != null) {
                        activity.mediaPlayer.pause();
                        activity.mediaPlayer.seekTo(activity.startPosition);
                    }
                }
                    }

            catch(Exception e)
            {

            }
                        }
                    }
