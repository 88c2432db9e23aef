/*
 * Receives open, close, slide and state events from the DrawerLayout it is registered on. Every
 * handler is empty, so registering it only holds a drawer reference.
 */
package app.drawer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerStateListener implements DrawerLayout.DrawerListener {
    public final NavigationDrawer drawer;

    public DrawerStateListener(NavigationDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }
}
