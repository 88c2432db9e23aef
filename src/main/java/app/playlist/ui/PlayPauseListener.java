/*
 * Handles a tap on a song row's play/pause icon using the single MediaPlayer kept in
 * AudioSession.INSTANCE. A tap on the track in AudioSession.currentPath pauses or resumes it. A
 * tap on any other track releases the old player and starts a new one for that file. The row's
 * icon is then set from whether playback was started, and the adapter's callback gets event 3 with
 * the pager page index as a string and the row position.
 */
package app.playlist.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.ads.util.MediaUtils;
import app.audio.AudioSession;
import app.media.info.SongInfo;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

import java.io.File;

public class PlayPauseListener implements View.OnClickListener{

    public final SongAdapter2 adapter;
    public final SongInfo song;
    public final SongAdapter2.SongViewHolder holder;
    public final int position;

    public PlayPauseListener(SongAdapter2 adapter, SongInfo song,SongAdapter2.SongViewHolder holder,int position){
        this.adapter = adapter;
        this.song = song;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Files that MediaUtils rejects get a toast and leave the player and icon untouched.
        if (!MediaUtils.isValidAudioFile(song.path, adapter.context)){
            Toast.makeText(adapter.context, "Corrupted File", Toast.LENGTH_LONG).show();
            return;
        }

        String path = song.path;
        Log.d("robin_debug", "handlePlayPause: " + path);
        int stateset;
        if (MediaUtils.isSameString(AudioSession.INSTANCE.currentPath, path)) {
            // same track: toggle between pause and resume
            MediaPlayer player = AudioSession.INSTANCE.mediaPlayer;
            stateset = 0;
            // Resume only when a player exists and is stopped; otherwise pause. A failing call is
            // swallowed with stateset left at 0, so the play icon is shown.
            if (player != null && !player.isPlaying()) {
                try {
                    Log.d("robin_debug", "handlePlayPause: ajob toh");
                    int currentPosition = AudioSession.INSTANCE.mediaPlayer.getCurrentPosition();
                    AudioSession.INSTANCE.mediaPlayer.seekTo(currentPosition);
                    AudioSession.INSTANCE.mediaPlayer.start();
                    stateset = 3;
                } catch (Exception e) {}
            } else {
                try {
                    AudioSession.INSTANCE.mediaPlayer.pause();
                } catch (Exception e) {}
            }
        } else {
            // another track: release the old player and start the new one
            AudioSession session = AudioSession.INSTANCE;
            // currentPath is updated before the player is created, so it names the new file even
            // if creation fails.
            session.currentPath = path;
            // stays 0 when creating or starting the player threw
            stateset = 0;
            try {
                if (session.mediaPlayer != null) {
                    session.mediaPlayer.release();
                }
                AudioSession.INSTANCE.mediaPlayer = MediaPlayer.create(adapter.context, Uri.fromFile(new File(path)));
                AudioSession.INSTANCE.mediaPlayer.start();
                stateset = 2;
            } catch (Exception e) {}
        }

        // Only whether stateset is above zero is read: 2 and 3 both show the paused icon, meaning
        // the track is playing.
        if (stateset > 0){
            holder.playPauseView.setImageResource(R.drawable.album_paused);
        }
        else{
            holder.playPauseView.setImageResource(R.drawable.album_play);
        }

        adapter.callback.onEvent(3,Integer.toString(adapter.position), position);
    }
}
