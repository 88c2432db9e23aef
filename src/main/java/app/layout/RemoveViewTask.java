/*
 * Detaches one view from its parent when run. LayoutListener posts it to the UI thread after the
 * view's JPEG has been written.
 */
package app.layout;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RemoveViewTask implements Runnable {
    public final LayoutListener owner;

    public final ViewGroup parent;
    public final RelativeLayout view;

    public RemoveViewTask(LayoutListener owner, ViewGroup parent, RelativeLayout view) {
        this.owner = owner;
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void run() {
        parent.removeView(view);
    }
}
