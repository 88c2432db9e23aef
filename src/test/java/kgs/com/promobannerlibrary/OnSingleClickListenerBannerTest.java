package kgs.com.promobannerlibrary;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnSingleClickListenerBannerTest {

    @Test
    public void aSecondClickWithinTheDebounceIsIgnored() {
        int[] clicks = {0};
        OnSingleClickListenerBanner listener = new OnSingleClickListenerBanner() {
            @Override
            public void onSingleClick(View v) {
                clicks[0]++;
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        SystemClock.setCurrentTimeMillis(10_000);
        listener.onClick(view);
        SystemClock.setCurrentTimeMillis(11_400);
        listener.onClick(view);
        assertEquals(1, clicks[0]);
        SystemClock.setCurrentTimeMillis(11_600);
        listener.onClick(view);
        assertEquals(2, clicks[0]);
    }
}
