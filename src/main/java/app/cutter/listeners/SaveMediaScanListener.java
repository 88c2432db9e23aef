/*
 * Passed as the completion callback of a media scan; onScanCompleted receives the scanned path and
 * content uri and returns without acting on them.
 */
package app.cutter.listeners;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class SaveMediaScanListener 
implements MediaScannerConnection.OnScanCompletedListener {

    public final Activity activity;

    public SaveMediaScanListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String s, Uri uri) {
    }
}
