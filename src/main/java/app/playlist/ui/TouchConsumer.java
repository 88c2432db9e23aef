/*
 * Consumes every touch on its view; SongAdapter puts it on each row's seek bar, so the bar only
 * shows progress.
 */
package app.playlist.ui;

import android.view.MotionEvent;
import android.view.View;

public class TouchConsumer implements View.OnTouchListener {
    public TouchConsumer(SongAdapter adapter) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return true;
    }

}
