package app.cutter.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.cyvitix.mp3.cutter.ringtone.maker.ui.SaveForAAC;

//SaveForAAC
public class SaveMediaScanListener 
implements MediaScannerConnection.OnScanCompletedListener {

    public final SaveForAAC activity;

    public SaveMediaScanListener(SaveForAAC activity) {
        this.activity = activity;
    }

    /**
     * The scan result is ignored, and nothing in the activity is notified.
     */
    @Override
    public void onScanCompleted(String s, Uri uri) {
    }
}
