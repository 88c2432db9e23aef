/*
 * Shows songs in a RecyclerView and keeps each row's checkbox, highlight, play icon and progress
 * in line with the shared AudioSession. Selection is stored outside the adapter: a row counts as
 * selected when the session's clips list holds a clip whose label matches the song's tag. addTrack
 * and removeTrack change that list, and onBindViewHolder reads it back. Each bind attaches new
 * checkbox, play and row listeners that use this adapter's context, count label and callback. The
 * hosting Context is expected to implement SongSelectionCallback.
 */
package app.playlist.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.util.MediaUtils;
import app.media.info.AudioTrackInfo;
import app.media.info.MediaClip;
import app.media.info.MetadataExtractor;
import app.media.info.SongInfo;
import app.audio.AudioComposition;
import app.audio.AudioSession;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;

public class SongAdapter
        extends RecyclerView.Adapter {
    /**
     * Used for toasts, file checks, metadata extraction and creating the player.
     */
    public Context context;

    /**
     * Rewritten by the click listeners with the combined count of both session lists.
     */
    public TextView selectedCountView;

    /**
     * Taken from the context in the constructor; it stays null if that cast fails.
     */
    public SongSelectionCallback callback;

    public ArrayList<SongInfo> songs;

    private static final String ERROR_CORRUPT = "Corrupted File";

    /**
     * Passed back unchanged with each onSelectionChanged call.
     */
    public int sourceId;

    public SongAdapter(ArrayList<SongInfo> songs, Context context, TextView selectedCountView, int sourceId) {
        this.songs = songs;
        this.context = context;
        this.selectedCountView = selectedCountView;
        this.sourceId = sourceId;
        try {

            // A failed cast is only logged; the adapter is still built and can bind rows.
            callback = (SongSelectionCallback) context;
        } catch (ClassCastException e) {
            Log.e("MyAdapter", "Must implement the CallbackInterface in the Activity", e);
        }
    }

    /**
     * Imports one file into session.clips. It checks the file, trims the title at '#kgs$', renames
     * recordings, reads cached metadata, and appends a clip from 0 to the track's duration with
     * offset stored in its duration field. Nothing is added for uncached info, a -1 duration or
     * more than two channels. The callers then rebind the rows, so a row whose add failed shows as
     * unselected again.
     */
    public static void addTrack(SongAdapter adapter, String path, long offset, String metaTag) {
        // recorded files are removed once they have been imported
        boolean isDeleted = false;
        if (!MediaUtils.isValidAudioFile(path, adapter.context)) {
            Toast.makeText(adapter.context, ERROR_CORRUPT, Toast.LENGTH_LONG).show();
        } else {
            Log.d("HASHSHAS", "" + path);
            String fileName = FilenameUtils.getBaseName(path);
            if (fileName != null) {
                int index = fileName.indexOf("#kgs$");
                if (fileName.contains("#kgs$")) {
                    fileName = fileName.substring(0, index);
                }
            } else {
                fileName = "Unknown";
            }
            Log.d("Title321", "" + fileName);
            // The counter is incremented for each recording, even when no clip is added
            // afterwards.
            if (fileName.startsWith("kgs_recorded_")) {
                StringBuilder sb = new StringBuilder();
                sb.append("recorded_");
                sb.append(AudioSession.INSTANCE.recordingCount++);
                fileName = sb.toString();
                isDeleted = true;
            }
            File file1 = new File(path);
            StringBuilder sb1 = new StringBuilder();
            sb1.append("MMMM ");
            sb1.append(file1.getAbsolutePath());
            Log.d("Checkerr", sb1.toString());
            Log.d("Checkerr", "MMMM2");
            // Only a recording is marked for deletion when the VM exits; the user's own files stay.
            if (isDeleted) file1.deleteOnExit();
            String absolutePath = file1.getAbsolutePath();


                MetadataExtractor.INSTANCE.extractInfo(adapter.context, absolutePath);

                AudioSession instance = AudioSession.INSTANCE;
                Context context = adapter.context;
                // A file uri keeps a '#' in the name as part of the path, not as a fragment.
                Uri uri = Uri.fromFile(file1);

                MediaClip addedClip = null;
                Log.v("DataController", "ABOUT TO ADD NEW AUDIO AT: " + offset);
                // uri.getPath() is the file's absolute path, the same key that was handed to
                // extractInfo above.
                AudioTrackInfo newAudio = MetadataExtractor.INSTANCE.getCached(uri.getPath());
                if (newAudio != null) {
                    MediaClip track = new MediaClip();
                    track.uri = uri;
                    long trackDuration = newAudio.durationUs;
                    if (trackDuration != -1L) {
                        if (newAudio.channelCount > 2) {
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append("Cannot process audio with more than 2 input channel, no channel: ");
                            sb3.append(newAudio.channelCount);
                            Log.e("DataController", sb3.toString());
                        } else {
                            track.startTime = 0L;
                            track.endTime = trackDuration;
                            track.duration = offset;
                            track.fadeIn = false;
                            track.fadeOut = false;
                            track.volume = 1.0F;
                            track.title = fileName;
                            instance.clips.add(track);
                            AudioComposition composition = instance.currentComposition;
                            if (composition != null) {
                                instance.addClipToComposition(context, composition, track, 16000);
                            }
                            addedClip = track;
                        }
                    }
                }
                if (addedClip != null) {
                    // path keeps the caller's original string rather than the absolute one. label
                    // is the tag that removeTrack and onBindViewHolder match on.
                    addedClip.path = path;
                    addedClip.label = metaTag;
                    // A recording is deleted at once only after its clip was added; otherwise it
                    // waits for deleteOnExit.
                    if (isDeleted == true) {
                        new File(path).delete();
                    }
                }
            }
        }


    /**
     * Removes the first clip whose label matches metaTag, using MediaUtils.isSameString, and does
     * nothing when none matches. Stopping right after the removal keeps the loop from reading past
     * the element that shifted into slot i.
     */
    public void removeTrack(String metaTag) {
        for (int i = 0; i < AudioSession.INSTANCE.clips.size(); i++) {
            if (MediaUtils.isSameString((AudioSession.INSTANCE.clips.get(i)).label, metaTag)) {
                AudioSession.INSTANCE.clips.remove(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.songs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        SongViewHolder viewHolder = (SongViewHolder) holder;
        SongInfo song = this.songs.get(index);
        viewHolder.albumView.setText(song.displayName);
        viewHolder.titleView.setText(song.durationText + " | " + song.sizeText);
        // The seek bar consumes every touch, so it only shows progress and cannot be dragged.
        viewHolder.progressBar.setOnTouchListener(new TouchConsumer(this));
        String metaTag = song.tag;

        // Linear scan of session.clips for this song's tag. The checkbox and highlight follow the
        // result, which is how a rebind after a failed addTrack clears the selection.
        boolean exist = false;
        int i = 0;
        while (true) {
            if (i >= AudioSession.INSTANCE.clips.size()) {
                break;
            } else if (MediaUtils.isSameString((AudioSession.INSTANCE.clips.get(i)).label, metaTag)) {
                exist = true;
                break;
            } else {
                i++;
            }
        }

        if (exist == true) {
            viewHolder.checkBox.setChecked(true);
            viewHolder.background.setBackgroundColor(Color.parseColor("#262626"));
        } else {
            viewHolder.checkBox.setChecked(false);
            viewHolder.background.setBackgroundColor(Color.BLACK);
        }
        // Listeners are created on every bind, so each one holds the current holder, song and
        // position.
        viewHolder.checkBox.setOnClickListener(new CheckBoxClickListener(this, viewHolder, song));
        try {
            // Percent played, e.g. 30000 ms of 120000 ms gives 25. A zero duration throws after the
            // icon is set; the catch then skips only the progress, and the listeners below are
            // still set.
            if (MediaUtils.isSameString(song.path, AudioSession.INSTANCE.currentPath) && AudioSession.INSTANCE.mediaPlayer != null && AudioSession.INSTANCE.mediaPlayer.isPlaying()) {
                viewHolder.playPauseButton.setImageResource(R.drawable.album_paused);
                viewHolder.progressBar.setProgress((AudioSession.INSTANCE.mediaPlayer.getCurrentPosition() * 100) / AudioSession.INSTANCE.mediaPlayer.getDuration());
            } else {
                viewHolder.playPauseButton.setImageResource(R.drawable.album_play);
                // A song other than the current one resets to 0. The current song, while paused,
                // keeps showing its played percentage.
                if (!MediaUtils.isSameString(song.path, AudioSession.INSTANCE.currentPath)) {
                    viewHolder.progressBar.setProgress(0);
                } else if (AudioSession.INSTANCE.mediaPlayer != null) {
                    viewHolder.progressBar.setProgress((AudioSession.INSTANCE.mediaPlayer.getCurrentPosition() * 100) / AudioSession.INSTANCE.mediaPlayer.getDuration());
                }
            }
        } catch (Exception e) {
        }
        // index is the position at bind time and goes to the selection callback.
        viewHolder.playPauseButton.setOnClickListener(new PlayClickListener(this, song, viewHolder, index));
        viewHolder.container.setOnClickListener(new RowClickListener(this, viewHolder, song));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_info, parent, false);
        return new SongViewHolder(view);
    }

    public interface SongSelectionCallback {
        /**
         * Called with the tapped row's position and the adapter's sourceId after each play or
         * pause tap that passes the validity check.
         */
        void onSelectionChanged(int position, int sourceId);
    }

    /**
     * Holds the row's views, looked up once for each inflated row.
     */
    public static class SongViewHolder
            extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public ImageView playPauseButton;

        public TextView titleView;

        public RelativeLayout container;

        public TextView albumView;

        public SeekBar progressBar;

        public LinearLayout background;

        public SongViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.seekBar3);
            container = (RelativeLayout)this.itemView.findViewById(R.id.linear_layout_customer_name);
            background = (LinearLayout)itemView.findViewById(R.id.superbackground);
            titleView = (TextView)itemView.findViewById(R.id.track_name_tv);
            albumView = (TextView)itemView.findViewById(R.id.album_name_tv);
            checkBox = itemView.findViewById(com.karumi.dexter.R.id.checkbox);
            playPauseButton = (ImageView) itemView.findViewById(R.id.play_pause_iv);
        }
    }

}
