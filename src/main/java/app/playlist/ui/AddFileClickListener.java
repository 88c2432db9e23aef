/*
 * Handles a tap on a song row by importing that file into the shared AudioSession as a full-length
 * clip and then telling the owning adapter's callback. It calls releasePlayer, checks the file,
 * derives a title from the file name, reads cached metadata for the file, and appends a MediaClip
 * to the session's clipList when the track has a usable duration and at most two channels. Files
 * whose names mark them as recordings get a numbered title and are deleted once imported. Event 5
 * is sent only when the session reports at least one clip afterwards.
 */
package app.playlist.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.ads.util.MediaUtils;
import app.media.info.AudioTrackInfo;
import app.media.info.MediaClip;
import app.media.info.MetadataExtractor;
import app.media.info.SongInfo;
import app.audio.AudioComposition;
import app.audio.AudioSession;

import org.apache.commons.io.FilenameUtils;

import java.io.File;

public class AddFileClickListener implements View.OnClickListener {
    /**
     * Supplies the context used for checks and toasts, and the callback that receives the import
     * event.
     */
    public final SongAdapter2 owner;
    public final SongInfo song;

    public AddFileClickListener(SongAdapter2 adapter2, SongInfo song) {
        this.owner = adapter2;
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        StringBuilder sb;
        // The composition is cleared first, so the attach step below is skipped and the clip is
        // only listed.
        AudioSession.INSTANCE.currentComposition = null;
        AudioSession.INSTANCE.releasePlayer();
        String songPath = this.song.path;
        // An invalid file only shows a toast; control still falls through to the clip-count check
        // at the end, so event 5 can still fire for clips imported earlier.
        boolean flag = MediaUtils.isValidAudioFile(songPath, this.owner.context);
        if (!flag) {
            Toast.makeText(this.owner.context, "Corrupted File", Toast.LENGTH_LONG).show();
        } else {
            AudioSession.INSTANCE.releasePlayer();
            Log.d("HASHSHAS", "" + songPath);
            // recorded files are removed once they have been imported
            boolean del = false;
            // For example, '/x/song#kgs$12.mp3' gives base name 'song#kgs$12' and title 'song':
            // everything from the first '#kgs$' on is dropped. The base name is null only for a
            // null path.
            String title = FilenameUtils.getBaseName(songPath);
            if (title != null) {
                int pos = title.indexOf("#kgs$");
                if (title.contains("#kgs$")) {
                    title = title.substring(0, pos);
                }
            } else {
                title = "Unknown";
            }

            Log.d("Title321", "" + title);
            // The session counter is incremented for each recording, even when no clip is created
            // from it afterwards.
            if (title.startsWith("kgs_recorded_")) {
                title = "recorded_" + AudioSession.INSTANCE.recordingCount++;
                del = true;
            }
            File file = new File(songPath);
            sb = new StringBuilder();
            sb.append("MMMM ");
            sb.append(file.getAbsolutePath());
            Log.d("Checkerr", sb.toString());
            Log.d("Checkerr", "MMMM2");
            // Only a recording is marked for deletion when the VM exits; the user's own files stay.
            if (del) file.deleteOnExit();
            String path = file.getAbsolutePath();
            MetadataExtractor.INSTANCE.extractInfo(this.owner.context, path);
            AudioSession session = AudioSession.INSTANCE;
            Context context = this.owner.context;
            // A file uri keeps a '#' in the name as part of the path, not as a fragment.
            Uri uri = Uri.fromFile(file);
            Log.v("DataController", "ABOUT TO ADD NEW AUDIO AT: 0");
            // uri.getPath() is the file's absolute path, the same string passed to extractInfo
            // just above.
            AudioTrackInfo info = MetadataExtractor.INSTANCE.getCached(uri.getPath());
            MediaClip clip;
            if (info != null) {
                clip = new MediaClip();
                clip.uri = uri;
                // A duration of -1, more than two channels or no cached info all leave clip null,
                // so nothing is added to the session.
                long duration = info.durationUs;
                if (duration != -1L) {
                    if (info.channelCount <= 2) {
                        // The clip covers the whole track, from 0 to durationUs, at full volume
                        // with no fades; its duration field gets 0, the same offset the row
                        // listeners pass to SongAdapter.addTrack.
                        clip.startTime = 0L;
                        clip.endTime = duration;
                        clip.duration = 0L;
                        clip.fadeIn = false;
                        clip.fadeOut = false;
                        clip.volume = 1.0F;
                        clip.title = title;
                        // Goes into clipList, not clips, and so counts toward getClipCount and
                        // the six-item limit.
                        session.clipList.add(clip);
                        AudioComposition composition = session.currentComposition;
                        if (composition != null) {
                            session.addClipToComposition(context, composition, clip, 16000);
                        }
                    } else {
                        Log.e("DataController",
                                "Cannot process audio with more than 2 input channel, no channel: " + info.channelCount);
                        clip = null;
                    }
                } else {
                    clip = null;
                }
            } else {
                clip = null;
            }
            // Only a recording that became a clip is deleted at once; a recording that was skipped
            // stays until deleteOnExit runs when the VM exits.
            if (clip != null) {
                clip.path = songPath;
                if (del) {
                    new File(songPath).delete();
                }
            }
        }
        // Runs for valid and invalid files alike. With clips present, any remaining player is
        // released and its path cleared before the owner is told; if release throws, the error is
        // ignored and both fields keep their values.
        if (AudioSession.INSTANCE.getClipCount() != 0) {
            MediaPlayer player = AudioSession.INSTANCE.mediaPlayer;
            if (player != null) {
                try {
                    player.release();
                    AudioSession.INSTANCE.mediaPlayer = null;
                    AudioSession.INSTANCE.currentPath = null;
                } catch (Exception e) {
                }
            }


            // The callback receives event 5, the song's original path and -1.
            this.owner.callback.onEvent(5, this.song.path, -1);

        }
    }
}
