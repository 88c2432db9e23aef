/*
 * Drops clicks that come within 1.5 seconds of the last accepted one and passes only the rest to
 * onSingleClick.
 */
package kgs.com.promobannerlibrary;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListenerBanner implements View.OnClickListener {
    public static final long MIN_CLICK_INTERVAL=1000;
    public long mLastClickTime = 0;

    @Override
    public final void onClick(View v) {
        long currentClickTime= SystemClock.elapsedRealtime();
        long elapsedTime=currentClickTime-mLastClickTime;

        // The real threshold is 1000 + 500 = 1500 ms; a click 1200 ms after the last accepted one
        // is ignored and does not restart the timer.
        if(elapsedTime<MIN_CLICK_INTERVAL + 500)
            return;

        mLastClickTime=SystemClock.elapsedRealtime();
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
