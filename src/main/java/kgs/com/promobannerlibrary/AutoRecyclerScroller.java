/*
 * Moves a RecyclerView forward one position every three seconds on a java.util.Timer thread, and
 * posts each scroll to the view's thread. A touch listener records the time of the last touch, and
 * timer ticks within two seconds of it are skipped. startAutoScroll replaces the timer on each
 * call, so it can restart after pauseAutoScrolling cancels it. currentPosition is shared between
 * the timer thread and callers of setCurrentPosition.
 */
package kgs.com.promobannerlibrary;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Timer;
import java.util.TimerTask;

public class AutoRecyclerScroller {
    public static String TAG = AutoRecyclerScroller.class.getCanonicalName();
    /**
     * Index of the last position requested; each tick raises it by one before scrolling.
     */
    public int currentPosition;
    /**
     * Starts at 0, so the first tick is never skipped.
     */
    public long lastTouchTime;
    public RecyclerView recyclerView;
    public Timer timer;

    public AutoRecyclerScroller(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        timer = new Timer();
        try {
            // Returning false leaves the touch unconsumed, so the list still scrolls by hand.
            this.recyclerView.setOnTouchListener((view, motionEvent) -> {
                lastTouchTime = System.currentTimeMillis();
                return false;
            });
        }
        catch (Exception e)
        {e.printStackTrace();}

    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * A cancelled Timer cannot schedule again; startAutoScroll makes a new one.
     */
    public void pauseAutoScrolling() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void startAutoScroll() {
        // Cancels any running schedule first, so repeated calls do not stack timers.
        timer.cancel();
        timer.purge();

        timer = new Timer();
        // Runs on the Timer's own thread: first after 3 s, then every 3 s. The scroll itself is
        // posted to the list's (main) thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // skip while the user has touched the list recently
                if (System.currentTimeMillis() - lastTouchTime < 2000) {
                    // Example: a touch at 4.5 s and a tick at 6 s differ by 1.5 s, so this tick is
                    // skipped; the tick at 9 s scrolls.
                    return;
                }

                currentPosition = currentPosition + 1;
                // The lambda reads currentPosition when it runs on the main thread, not when it is
                // posted.
                recyclerView.post(() -> recyclerView.smoothScrollToPosition(currentPosition));
            }
        }, 3 * 1000, 3 * 1000);
    }
}
