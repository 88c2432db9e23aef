/*
 * Builds a DeviceInfoView from info and the appRated flag in the default shared preferences. It
 * adds the view to a parent and leaves capture and cleanup to a LayoutListener registered on that
 * parent's view tree observer.
 */
package app.layout;

import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitix.mp3.cutter.ringtone.maker.deviceInfo.DeviceInfoView;

public class DeviceInfoReporter {
    public AppCompatActivity activity;
    public String info;
    public final String imagePath;

    public DeviceInfoReporter(AppCompatActivity activity, String imagePath, String info) {
        this.activity = activity;
        this.info = info;
        this.imagePath = imagePath;
    }

    /**
     * Lays a DeviceInfoView out over parent; LayoutListener then saves it as the JPEG at imagePath,
     * removes it and calls callback.
     */
    public void requestDeviceInfo(ViewGroup parent, ReportCallback callback) {
        DeviceInfoView view = new DeviceInfoView(activity, info, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("appRated", false));
        parent.addView(view);
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, view, imagePath, parent, callback));
    }

    /**
     * The caller of requestDeviceInfo implements this. onFinished runs after the JPEG is written,
     * on the worker thread that LayoutListener starts.
     */
    public interface ReportCallback {

        void onFinished();
    }
}
