/*
 * Handles header clicks by calling the drawer's completion callback first, which must already be
 * set, and then closing every drawer.
 */
package app.drawer;

import android.view.View;

public class CloseDrawerClickListener implements View.OnClickListener {
    public final NavigationDrawer drawer;

    public CloseDrawerClickListener(NavigationDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        drawer.callback.onComplete();

        drawer.drawerLayout.closeDrawers();
    }
}
