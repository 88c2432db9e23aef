/*
 * Plays or pauses a song preview from its row's button, using the single MediaPlayer held by
 * AudioSession. Tapping the current song toggles between pause and resume; tapping another song
 * releases the old player and starts a new one for that file. The button icon is then set from the
 * outcome, and the adapter's callback receives the row position and the adapter's source id.
 */
package app.playlist.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.ads.util.MediaUtils;
import app.media.info.SongInfo;
import app.audio.AudioSession;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

import java.io.File;

public class PlayClickListener
        implements View.OnClickListener {
    public final SongAdapter adapter;

    public final SongInfo song;

    public final SongAdapter.SongViewHolder holder;

    /**
     * Adapter position at bind time, passed on unchanged to the selection callback.
     */
    public final int position;

    public PlayClickListener(SongAdapter songAdapter, SongInfo songInfo, SongAdapter.SongViewHolder songViewHolder, int n) {
        this.adapter = songAdapter;
        this.song = songInfo;
        this.holder = songViewHolder;
        this.position = n;
    }

    @Override
    public void onClick(View view) {
        // An invalid file stops here, before the player, the icon or the callback is touched.
        boolean valid = MediaUtils.isValidAudioFile(this.song.path, this.adapter.context);
        if (!valid) {
            Toast.makeText(this.adapter.context, "Corrupted File", Toast.LENGTH_LONG).show();
            return;
        }
        String path = this.song.path;
        AudioSession session = AudioSession.INSTANCE;
        // 0 = paused, 2 = started a new track, 3 = resumed
        int state;
        // Reference comparison: it only matches when currentPath holds the very String stored by
        // the branch below for this song.
        if (session.currentPath == path) {
            state = 0;
            // A null or failing player is caught here, which leaves state 0 and shows the play
            // icon.
            try {
                if (!session.mediaPlayer.isPlaying()) {
                    int currentPosition = AudioSession.INSTANCE.mediaPlayer.getCurrentPosition();
                    AudioSession.INSTANCE.mediaPlayer.seekTo(currentPosition);
                    AudioSession.INSTANCE.mediaPlayer.start();
                    state = 3;
                } else {
                    AudioSession.INSTANCE.mediaPlayer.pause();
                }
            } catch (Exception e) {
            }
        } else {
            // currentPath is set before the player is created, so the next tap on this row takes
            // the toggle branch even if creation failed.
            session.currentPath = path;
            // Stays 0 when creating or starting the player threw, so the play icon is shown.
            state = 0;
            try {
                if (session.mediaPlayer != null) {
                    session.mediaPlayer.release();
                }
                // MediaPlayer.create returns null when it cannot prepare the file; start then
                // throws, and the catch leaves state at 0.
                AudioSession.INSTANCE.mediaPlayer = MediaPlayer.create(this.adapter.context, Uri.fromFile(new File(path)));
                AudioSession.INSTANCE.mediaPlayer.start();
                state = 2;
            } catch (Exception e) {
            }
        }
        if (state > 0) {
            this.holder.playPauseButton.setImageResource(R.drawable.album_paused);
        } else {
            this.holder.playPauseButton.setImageResource(R.drawable.album_play);
        }
        // state is only 0, 2 or 3 here, so the callback runs on every tap that gets past the
        // validity check.
        if (state != 4) {
                this.adapter.callback.onSelectionChanged(
                        this.position, this.adapter.sourceId);

        }
    }
}
