/*
 * Opens the drawer by reaching into MainActivity's drawer layout and drawer view fields, so both
 * must be set before the first click.
 */
package com.cyvitix.mp3.cutter.ringtone.maker;

import android.view.View;

/**
 * The main screen's menu icon: opens the navigation drawer.
 */
public class MenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDrawerLayout.openDrawer(activity.nav_drawer_layout);
    }
}
