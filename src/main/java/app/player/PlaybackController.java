package app.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import app.media.info.FadingProperty;
import app.cutter.listeners.ProgressUpdater;

import com.cyvitix.mp3.cutter.ringtone.maker.ui.AuidoCutterActivity2;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Plays one source through a FadingMediaPlayer and reports its progress to the host. The host is always
 * cast to AuidoCutterActivity2, so it must be that activity.
 */
public class PlaybackController {
    public String tag = PlaybackController.class.getName();
    public PlayerHost host;
    public String source = "";
    public FadingMediaPlayer player;
    public boolean playing = false;
    public boolean prepared = false;
    public boolean preparing = false;
    public boolean usePercent = false;
    public boolean keepPlayer = false;

    public Thread progressThread;

    public PlaybackController() {
        player = new FadingMediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new CompletionListener(this));
    }

    /**
     * Runs when prepareAsync finishes. Playback starts before the progress thread because that
     * thread only loops while the player runs and playing is true. A pause made while preparing
     * leaves the player prepared but not started, and the next play starts it.
     */
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        if (playing) mp.start();
        mp.getDuration();

        ((AuidoCutterActivity2) host).seekToStart();
        startProgressThread();
        if (playing) ((AuidoCutterActivity2) host).showPauseIcon();
    }

    public final void startProgressThread() {
        Log.d(tag, "will publish player progress using background thread...");
        progressThread = new ProgressThread(this);
        progressThread.start();
    }

    /**
     * Seeks are dropped unless prepared is set, and errors from the player are only printed.
     */
    public void seek(int newPosition) {
        try {
            if (prepared) {
                player.seekTo(newPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In percent mode the value is rounded up. For example, 1500 of 6000 ms gives 25, and 1501
     * gives 26. Otherwise the value is in milliseconds.
     */
    public void publishProgress(boolean ended) {
        int progress;

        if (usePercent) {
            if (ended) {
                progress = 100;
            } else {
                int position = player.getCurrentPosition();
                int duration = 100;

                try {
                    duration = player.getDuration();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A zero duration, or one left at 100 because getDuration threw, avoids dividing
                // by zero.
                if (duration == 0) {
                    duration = 100;
                }

                progress = (int) Math.ceil(position * 100.0 / duration);
            }
        } else {
            if (ended) {
                progress = player.getDuration();
            } else {
                progress = player.getCurrentPosition();
            }
        }

        // progress is delivered to the activity on its main thread
        AuidoCutterActivity2 activity = (AuidoCutterActivity2) host;
        // This is called from ProgressThread, so the update is posted to the activity's main
        // looper.
        new Handler(activity.getMainLooper()).post(new ProgressUpdater(activity, progress));
    }

    /**
     * Resumes when already prepared. Otherwise it loads the source and prepares asynchronously,
     * unless a preparation is already running, and onPrepared starts playback.
     */
    public void play(FadingProperty settings) {
        playing = true;

        // With keepPlayer set, every play builds a fresh player, so the completion listener has to
        // be attached again, and the old player is released. The fresh one is prepared again.
        if (keepPlayer) {
            player.release();
            player = new FadingMediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(new CompletionListener(this));
            prepared = false;
            preparing = false;
        }

        player.settings = settings;

        Log.d(tag, "startPlaying: called");
        if (prepared) {
            player.start();
            startProgressThread();
            ((AuidoCutterActivity2) host).showPauseIcon();
        } else if (!preparing) {
            Log.d(tag, "startPlaying:  played before " + source);
            if (!prepared) {
                try {
                    Log.d(tag, "setSource: " + source);
                    player.setDataSource(source);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The listener is set before prepareAsync so the prepared callback cannot be missed.
            player.setOnPreparedListener(this::onPrepared);
            try {
                player.prepareAsync();
                preparing = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless playing. Clearing playing also ends the ProgressThread loop.
     */
    public void pause() {
        try {
            if (!playing) {
                return;
            }

            playing = false;
            player.pause();
        } catch (Exception e) {

        }
    }

    public interface PlayerHost {
    }

    /**
     * Holds the controller weakly so the player does not keep it alive. Once the controller is
     * collected, completion is ignored.
     */
    public static class CompletionListener implements MediaPlayer.OnCompletionListener {
        public WeakReference<PlaybackController> owner;

        public CompletionListener(PlaybackController owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            PlaybackController owner = this.owner.get();

            if (owner == null) {
                return;
            }

            // The final progress reports 100 or the full duration.
            owner.publishProgress(true);
            owner.player.stop();
            // Without keepPlayer, the player is reset to idle, so the next play must set the
            // source again.
            if (!owner.keepPlayer) {
                owner.player.reset();
                owner.playing = false;
                owner.prepared = false;
            }
            ((AuidoCutterActivity2) owner.host).showPlayIcon();
            owner.prepared = false;
        }
    }
}
