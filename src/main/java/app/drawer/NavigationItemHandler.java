/*
 * Turns a clicked row position into an action: opening an external page or store listing, or
 * sending feedback. Positions are list indexes, not item ids. The contact branch either mails an
 * existing device info image right away or first shows a blocking progress dialog. It then asks
 * the drawer's helper to capture the image, and NavigationDrawer.dismissDialog sends the mail when
 * the helper calls back.
 */
package app.drawer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.support.StringUtils;

import app.ads.util.MediaUtils;
import app.layout.DeviceInfoReporter;

import java.io.File;

public class NavigationItemHandler implements NavigationAdapter.NavigationItemListener {
    public final NavigationDrawer drawer;

    public NavigationItemHandler(NavigationDrawer drawer) {
        this.drawer = drawer;
    }

    /**
     * Any position without a branch, such as -1 from an unbound holder, only closes the drawers.
     */
    public void onItemSelected(int position) {
        Log.d("j", StringUtils.format("navigationDrawerAdapterView : ", position));

            // Position 3 is the divider row, so clicking it leaves the drawer open.
            if (position != 3) {
                drawer.drawerLayout.closeDrawers();
            }
            if (position == 0) {
                Activity activity = drawer.activity;
                Uri uri = Uri.parse("http://social.example/sampleapps/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // Pinning the package sends the link to that app. If it is not installed, the
                // catch below opens the same link with any handler.
                intent.setPackage("com.instagram.android");

                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://social.example/sampleapps/")));
                }

            } else if (position == 1) {
                drawer.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/developer?id=SAMPLE+DEVELOPER")));
            } else if (position == 2) {
                Activity activity = drawer.activity;
                String appPackageName = activity.getPackageName();

                try {
                    // Tries the store app's scheme first and falls back to the web listing if
                    // nothing handles it.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            } else if (position == 4) {


                File deviceInfoImage = new File(MediaUtils.getDeviceInfoImagePath());
                // A saved image from an earlier capture is reused, so the report runs only when
                // the file is missing.
                boolean alreadyCaptured = deviceInfoImage.exists();
                if (alreadyCaptured) {
                    MediaUtils.sendFeedbackEmail(drawer.activity, MediaUtils.getDeviceInfoImagePath(), true);
                } else {
                    Activity contextMain = drawer.activity;
                    ProgressDialog progressDialog;

                    progressDialog = new ProgressDialog(contextMain);
                    progressDialog.setTitle(null);
                    // The dialog cannot be cancelled, so it stays up until the report's callback
                    // dismisses it.
                    progressDialog.setCancelable(false);

                    String message = "Processing...";
                    progressDialog.setMessage(message);
                    progressDialog.show();

                    final ProgressDialog finalProgressDialog = progressDialog;
                    drawer.helper.requestDeviceInfo(drawer.drawerLayout, new DeviceInfoReporter.ReportCallback() {
                        @Override
                        public void onFinished() {
                            drawer.dismissDialog(finalProgressDialog);
                        }
                    });
                }
            } else if (position == 5) {
                MediaUtils.openTermsPage(drawer.activity);
            }
        }


}
