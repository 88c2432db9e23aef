/*
 * Turns a parent's next layout pass into a one-time capture. A worker thread waits, writes the
 * view out, posts the view's removal to the UI thread and then reports through the callback. The
 * listener unregisters itself as soon as it has started that thread.
 */
package app.layout;

import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.ads.util.MediaUtils;

/**
 * After the first layout pass, it saves the laid-out view as the JPEG at imagePath. It
 * then removes the view and signals the callback.
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DeviceInfoReporter holder;
    public final RelativeLayout view;
    public final String imagePath;
    public final ViewGroup parent;
    public final DeviceInfoReporter.ReportCallback callback;

    public LayoutListener(DeviceInfoReporter holder, RelativeLayout view, String imagePath, ViewGroup parent, DeviceInfoReporter.ReportCallback callback) {
        this.holder = holder;
        this.view = view;
        this.imagePath = imagePath;
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {

        RelativeLayout view = this.view;
        String imagePath = this.imagePath;
        ViewGroup parent = this.parent;
        DeviceInfoReporter.ReportCallback callback = this.callback;
        (new Thread(() -> {
            try {
                // This gives the view two seconds past its first layout before its pixels are
                // saved.
                Thread.sleep(2000);
                MediaUtils.saveViewAsJpeg(view, imagePath);

                // Views may only be detached on the UI thread, so the removal is posted through
                // the activity.
                holder.activity.runOnUiThread(new RemoveViewTask(this, parent, view));

                if (callback != null) {
                    // This runs on the worker thread, not on the UI thread.
                    callback.onFinished();
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        })).start();

        Log.d("c.g.b.a.a.a.m.d", "onCreate: device info: " + this.imagePath);
        // Unregistering here keeps the capture to one run, even though later layouts of parent
        // fire the observer again, including the one caused by removing the view.
        parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
