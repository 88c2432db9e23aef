/*
 * Consumes every touch on the view it is attached to, so that view never reacts to touch; the
 * adapter argument is ignored.
 */
package app.playlist.ui;

import android.view.MotionEvent;
import android.view.View;

public class TouchBlocker implements View.OnTouchListener {
    public TouchBlocker(SongAdapter2 adapter2) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return true;
    }

}
