package app.drawer;

import android.os.Bundle;
import android.view.View;

import app.ads.util.MediaUtils;

public class TermsClickListener implements View.OnClickListener {
    public final NavigationDrawer drawer;

    public TermsClickListener(NavigationDrawer drawer) {
        this.drawer = drawer;
    }

    /**
     * Bound to termsText. Opens the terms page through MediaUtils and then closes every drawer.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("screen name", "navigation drawer");
        bundle.putString("button name", "terms and condition");

        MediaUtils.openTermsPage(drawer.activity);
        drawer.drawerLayout.closeDrawers();
    }
}
