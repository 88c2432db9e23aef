/*
 * Starts dragging a merge-list row from its handle. On a touch-down it sets AudioSession's
 * lockState to 1 and asks the host's touchHelper to drag this holder; the host must be a
 * MergeAudioDragableActivity, or the cast throws.
 */
package app.playlist.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import app.audio.AudioSession;

import com.cyvitix.mp3.cutter.ringtone.maker.ui.MergeAudioDragableActivity;

public class DragTouchListener implements View.OnTouchListener {

    // Fields
    public final MergeListAdapter adapter;
    public final MergeListAdapter.MergeViewHolder holder;

    // Constructor
    public DragTouchListener(
            MergeListAdapter adapter,
            MergeListAdapter.MergeViewHolder holder
    ) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (MotionEventCompat.getActionMasked(event) ==
                MotionEvent.ACTION_DOWN) {
            AudioSession.INSTANCE.lockState = 1;
            Log.d("kikhbrtouched", "" + AudioSession.INSTANCE.lockState);
            ((MergeAudioDragableActivity) this.adapter.host).touchHelper.startDrag(this.holder);
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
