/*
 * Toggles a song's selection when the body of its row is tapped. It does the same work as the
 * checkbox listener but sets the box itself, because this tap does not reach the box. An unchecked
 * row is checked and added unless six clips are already selected or the file is invalid. A checked
 * row is unchecked, turned black and has its clip removed by tag. The selected-count label is then
 * refreshed.
 */
package app.playlist.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.ads.util.MediaUtils;
import app.media.info.SongInfo;
import app.audio.AudioSession;

public class RowClickListener
        implements View.OnClickListener {
    public final SongAdapter adapter;
    public final SongAdapter.SongViewHolder holder;
    public final SongInfo song;

    public RowClickListener(SongAdapter adapter, SongAdapter.SongViewHolder holder, SongInfo song) {
        this.adapter = adapter;
        this.holder = holder;
        this.song = song;
    }

    @Override
    public void onClick(@NonNull View v) {
        if (!this.holder.checkBox.isChecked()) {
            // Counts both session lists, as the checkbox listener does, so the six-item limit is
            // the same for both ways of selecting a row.
            int count = AudioSession.INSTANCE.getClipCount() + AudioSession.INSTANCE.clips.size();
            if (count == 6) {
                Toast.makeText(this.adapter.context, "Maximum Six Files", Toast.LENGTH_LONG).show();
            } else if (!MediaUtils.isValidAudioFile(this.song.path, this.adapter.context)) {
                Toast.makeText(this.adapter.context, "Corrupted File", Toast.LENGTH_LONG).show();
            } else {
                this.holder.checkBox.setChecked(true);
                this.holder.background.setBackgroundColor(Color.parseColor("#262626"));
                SongAdapter.addTrack(this.adapter, this.song.path, 0, this.song.tag);
                // A rebind shows the row unchecked again when addTrack added no clip.
                this.adapter.notifyDataSetChanged();
            }
        } else {
            this.holder.checkBox.setChecked(false);
            this.holder.background.setBackgroundColor(Color.BLACK);
            this.adapter.removeTrack(this.song.tag);
        }
        int count = AudioSession.INSTANCE.getClipCount() + AudioSession.INSTANCE.clips.size();
        this.adapter.selectedCountView.setText(Integer.toString(count) + " Item Selected");
    }
}
