/*
 * Toggles a song's selection when its checkbox is tapped, keeping the session's clips list and the
 * row's look in line with the box. Unchecking removes the clip labelled with the song's tag.
 * Checking adds one through SongAdapter.addTrack, unless the combined count has reached six or the
 * file is invalid; in those cases the box is unchecked again. In every case the selected-count
 * label is refreshed afterwards.
 */
package app.playlist.ui;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.ads.util.MediaUtils;
import app.media.info.SongInfo;
import app.audio.AudioSession;

public class CheckBoxClickListener implements View.OnClickListener {
    public final SongAdapter adapter;

    public final SongAdapter.SongViewHolder holder;

    public final SongInfo song;


    public CheckBoxClickListener(SongAdapter adapter, SongAdapter.SongViewHolder holder, SongInfo song) {
        this.adapter = adapter;
        this.holder = holder;
        this.song = song;
    }

    @Override
    public void onClick(View v) {

        Log.d("Trump" , "yes");

        // The row turns black first and gets the highlight colour only when an add goes ahead.
        holder.background.setBackgroundColor(Color.BLACK);
        if (!holder.checkBox.isChecked()) {
            adapter.removeTrack(song.tag);
        } else {
            // Both session lists count toward the limit; for example, 4 in clipList and 2 in clips
            // gives 6 and blocks the add.
            int count = AudioSession.INSTANCE.getClipCount() + AudioSession.INSTANCE.clips.size();

            if (count == 6) {
                holder.checkBox.setChecked(false);
                holder.background.setBackgroundColor(Color.BLACK);
                Toast.makeText(adapter.context, "Maximum Six Files", Toast.LENGTH_LONG).show();
            } else {
                boolean flag = MediaUtils.isValidAudioFile(song.path, adapter.context);
                if (!flag) {
                    holder.checkBox.setChecked(false);
                    holder.background.setBackgroundColor(Color.BLACK);
                    Toast.makeText(adapter.context, "Corrupted File", Toast.LENGTH_LONG).show();
                } else {
                    holder.background.setBackgroundColor(Color.parseColor("#262626"));
                    SongAdapter.addTrack(adapter, song.path, 0, song.tag);
                    // A rebind shows the box unchecked again when addTrack added no clip.
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Recounted after the change, so the label shows the new total.
        int count = AudioSession.INSTANCE.getClipCount() + AudioSession.INSTANCE.clips.size();
        adapter.selectedCountView.setText(Integer.toString(count) + " Item Selected");
    }

}
