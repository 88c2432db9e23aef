/*
 * Drives long-press drag reordering of a RecyclerView through ItemTouchHelper. Each step of a drag
 * swaps one entry in the adapter's songs and players lists and in the shared AudioSession clip
 * list, then notifies the adapter of the move. The held row is told of drag start and end through
 * ItemDragListener. On drop, the activity adapter reached through DragCallback is refreshed and
 * the session's lockState is set back to 0.
 */
package app.reorder;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.cutter.listeners.DragCallback;
import app.playlist.ui.Marker;
import app.playlist.ui.MergeListAdapter;
import app.audio.AudioSession;

import java.util.Collections;

public  abstract class ReorderTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Typed as Marker but cast to MergeListAdapter in onMove and onSwiped, so it must be one;
     * otherwise onMove returns false.
     */
    public final Marker adapter;

    public ReorderTouchCallback(Marker adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
            // Swipe directions are declared, but because isItemViewSwipeEnabled returns false, a
            // user gesture never starts a swipe.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    ItemTouchHelper.START | ItemTouchHelper.END);
    }



    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        try {
            // ItemTouchHelper calls onMove each time the dragged row passes a neighbour, so the
            // positions are normally adjacent: dragging row 2 down one slot swaps index 2 with 3
            // in all three lists.
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            MergeListAdapter mergeAdapter = (MergeListAdapter) adapter;
            // keep the adapter's lists and the session list in the same order
            Collections.swap(mergeAdapter.songs, fromPosition, toPosition);
            Collections.swap(mergeAdapter.players, fromPosition, toPosition);
            Collections.swap(AudioSession.INSTANCE.clipList, fromPosition, toPosition);
            mergeAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        viewHolder.getAdapterPosition();
        MergeListAdapter mergeAdapter = (MergeListAdapter) adapter;
        Log.d("kikhbrtouched", "yes");
        mergeAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearView(RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Each holder passed here must implement ItemDragListener, or the cast below throws.
        super.clearView(recyclerView, viewHolder);
        ((ItemDragListener) viewHolder).onDragEnd();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // On drop ItemTouchHelper reports ACTION_STATE_IDLE with a null holder, so the listener
        // cast runs only while a drag is active.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((ItemDragListener) viewHolder).onDragStart();
        }
        else {
            // The concrete callback must be a DragCallback; the activity adapter is reached
            // through it.
            DragCallback dragCallback = (DragCallback) this;
            Log.d("australian","yes");

            try {
                dragCallback.activity.adapter.notifyDataSetChanged();
            }
            catch (Exception e){

            }

            AudioSession.INSTANCE.lockState = 0;
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
