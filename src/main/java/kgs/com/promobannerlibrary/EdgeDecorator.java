/*
 * Sets per-item offsets for a horizontal banner list so each item is pulled left over its
 * neighbour by edgePadding, with its own rules for the first item, the last item and tablets.
 */
package kgs.com.promobannerlibrary;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeDecorator extends RecyclerView.ItemDecoration {
    public int edgePadding;
    public final boolean isTablet;

    public EdgeDecorator(int edgePadding, boolean isTablet) {
        this.edgePadding = edgePadding;
        this.isTablet=isTablet;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemCount = state.getItemCount();
        int itemPosition = parent.getChildAdapterPosition(view);
        // Views being removed or not yet bound have no adapter position; returning keeps the zero
        // offsets that super set.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // On phones the first item uses its own padding as offsets; on tablets its left and right
        // offsets are dropped.
        if (itemPosition == 0) {
            if (isTablet)
                outRect.set(0, view.getPaddingTop(), 0, view.getPaddingBottom());
            else
                outRect.set(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        } else if (itemCount > 0 && itemPosition == itemCount - 1) {
            if (isTablet)
                outRect.set(-edgePadding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        } else {
            // A negative left offset pulls the item back over the previous one, e.g. edgePadding
            // 24 overlaps them by 24px.
            outRect.set(-edgePadding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
