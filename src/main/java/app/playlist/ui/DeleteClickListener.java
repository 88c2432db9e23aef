/*
 * Deletes one row of the merge list. It releases that row's MediaPlayer, then removes the entry at
 * the same position from the adapter's players, the AudioSession clips and the adapter's songs,
 * because the three lists are kept index-aligned. It then rewinds and pauses every remaining
 * player and redraws all rows.
 */
package app.playlist.ui;

import android.view.View;

import app.audio.AudioSession;

public class DeleteClickListener implements View.OnClickListener {

    // Fields
    public final MergeListAdapter adapter;
    public final int position;

    // Constructor
    public DeleteClickListener(
            MergeListAdapter adapter,
            int position
    ) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.players.get(this.position).release();
        this.adapter.players.set(this.position, null);
        this.adapter.players.remove(this.position);
        AudioSession.INSTANCE.removeClip(this.position);
        this.adapter.songs.remove(this.position);
        this.adapter.pauseOthers(-1);
        this.adapter.notifyDataSetChanged();
    }
}
