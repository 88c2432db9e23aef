/*
 * Opens the privacy policy link in whatever app handles it. If none can, it starts a second link
 * instead, whose failure is not caught. In both cases the drawers close afterwards.
 */
package app.drawer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class PrivacyClickListener implements View.OnClickListener {
    public final NavigationDrawer drawer;

    public PrivacyClickListener(NavigationDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        Activity activity = drawer.activity;
        Uri uri = Uri.parse("https://policy.example/privacy-policy");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://social.example/sampleapps/")));
        }

        // Runs only if one of the launches succeeded, since an exception from the fallback skips
        // it.
        drawer.drawerLayout.closeDrawers();
    }
}
