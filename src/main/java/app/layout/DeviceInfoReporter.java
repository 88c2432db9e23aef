package app.layout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Supplies the activity whose UI thread removes the captured view. ReportCallback signals that the
 * capture finished.
 */
public class DeviceInfoReporter {
    public AppCompatActivity activity;
    public String info;
    public final String name;

    public DeviceInfoReporter(AppCompatActivity activity, String name, String info) {
        this.activity = activity;
        this.info = info;
        this.name = name;
    }

    public interface ReportCallback {

        void onFinished();
    }
}
