/*
 * Watches the splash video's player for the first rendered frame. Only that event is consumed by
 * returning true, which clears the video view's background. Every other info code returns false,
 * so it is not marked as handled here.
 */
package app.cutter.listeners;

import android.graphics.Color;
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
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (activity.videoView != null) {
                // Clearing the background only once frames render reveals the video.
                activity.videoView.setBackgroundColor(Color.TRANSPARENT);
            }
            
            return true;
        }
        return false;
    }
}
