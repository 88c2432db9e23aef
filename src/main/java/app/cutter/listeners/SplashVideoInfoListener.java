package app.cutter.listeners;

import android.media.MediaPlayer;

import com.cyvitix.mp3.cutter.ringtone.maker.ui.SplashActivity;

public class SplashVideoInfoListener 
implements MediaPlayer.OnInfoListener {

    public final SplashActivity activity;

    public SplashVideoInfoListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // 3: first video frame rendered
        if (what == 3) {
            if (activity.videoView != null) {
                // Colour 0 is fully transparent. Clearing the background only once frames render
                // reveals the video.
                activity.videoView.setBackgroundColor(0);
            }
            
            // Returning true marks this event as handled. All other codes return false.
            return true;
        }
        return false;
    }
}
