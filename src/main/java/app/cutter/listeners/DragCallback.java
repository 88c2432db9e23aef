/*
 * Binds the merge screen to the shared reorder touch behaviour by passing the Marker to
 * ReorderTouchCallback and keeping the activity reference.
 */
package app.cutter.listeners;

import app.playlist.ui.Marker;
import app.reorder.ReorderTouchCallback;

import com.cyvitix.mp3.cutter.ringtone.maker.ui.MergeAudioDragableActivity;

public class DragCallback  
extends ReorderTouchCallback {

    public final MergeAudioDragableActivity activity;

    public DragCallback(MergeAudioDragableActivity activity, Marker marker) {
        super(marker);
        this.activity = activity;
    }
}
