/*
 * Snaps a horizontally scrolling RecyclerView one item at a time, shifting each snapped item so it
 * sits centred within a given total width, and reports each fling's chosen target position to an
 * optional listener. The snap framework calls findTargetSnapPosition when a fling ends and
 * calculateDistanceToFinalSnap to get the scroll needed to settle on a view. The orientation
 * helper, the two widths and the listener are all supplied at construction and kept in public
 * fields.
 */
package kgs.com.promobannerlibrary;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CustomPagerSnapHelper extends PagerSnapHelper {

    public OrientationHelper orientationHelper;
    public int totalWidth;
    public int itemWidth;
    public SnapListener snapListener;

    public CustomPagerSnapHelper(OrientationHelper orientationHelper, int totalWidth, int itemWidth, SnapListener snapListener){
        this.orientationHelper = orientationHelper;
        this.totalWidth = totalWidth;
        this.itemWidth = itemWidth;
        this.snapListener = snapListener;
    }

    // Snaps the target so that it sits centred within the total width.
    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {

        timber.log.Timber.d("target view: " + targetView.getVerticalScrollbarPosition());
        int[] out = new int[2];
        // Only the x distance is set, so y stays 0 and no vertical scroll happens. Example:
        // totalWidth 1080 and itemWidth 900 leave 180 spare, halved to 90, so a target starting at
        // 300 gives 300 - 90 = 210 and lands with its start at 90. Odd spare widths lose a pixel
        // to integer division.
        out[0] = orientationHelper.getDecoratedStart(targetView) - ((totalWidth - itemWidth) / 2);
        return out;


    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // The superclass can return RecyclerView.NO_POSITION (-1) when it finds no target; that
        // value is passed to the listener and returned as is.
        int position =  super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        Log.d("SnapDebug", position + " ");
        if(snapListener != null) snapListener.onSnapped(position);
        return position;
    }

    public void setSnapListener(SnapListener listener){
        snapListener = listener;
    }

    /**
     * Receives the adapter position picked on each fling, before the scroll has settled.
     */
    public interface SnapListener{
        void onSnapped(int position);
    }


}
