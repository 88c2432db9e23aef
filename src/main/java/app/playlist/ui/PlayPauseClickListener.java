/*
 * Toggles preview playback for one merge-list row. It starts the row's player if it is not playing
 * and pauses it otherwise. It then rewinds and pauses every other player, so at most one plays,
 * and redraws all rows to update their icons.
 */
package app.playlist.ui;

import android.view.View;

public class PlayPauseClickListener implements View.OnClickListener {

    // Fields
    public final MergeListAdapter adapter;
    public final int position;

    // Constructor
    public PlayPauseClickListener(
            MergeListAdapter adapter,
            int position
    ) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        if (!this.adapter.players.get(position).isPlaying()) {
            this.adapter.players.get(position).start();
        } else {
            this.adapter.players.get(position).pause();
        }

        this.adapter.pauseOthers(position);

        this.adapter.notifyDataSetChanged();
    }
}
