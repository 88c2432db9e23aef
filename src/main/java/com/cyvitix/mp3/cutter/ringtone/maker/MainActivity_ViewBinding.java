/*
 * Binds MainActivity's annotated view fields to views found under a source view and clears them on
 * unbind. The constructor looks up each id and assigns the view to the target. unbind releases the
 * target once and nulls the same twelve fields.
 */
package com.cyvitix.mp3.cutter.ringtone.maker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  public MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field in its message, if the id is missing or the
    // view has another type. A layout that drops one of these ids therefore fails at bind time in
    // onCreate.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.navigationDrawerRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyler_view_navigation_drawer, "field 'navigationDrawerRecyclerView'", RecyclerView.class);
    target.promotionLayout = Utils.findRequiredViewAsType(source, R.id.shop_showcase, "field 'promotionLayout'", RelativeLayout.class);
    target.tryPremiumTextLayout = Utils.findRequiredViewAsType(source, R.id.layout_try_premium, "field 'tryPremiumTextLayout'", RelativeLayout.class);
    target.drawerHeaderImageView = Utils.findRequiredViewAsType(source, R.id.image_drawer_header, "field 'drawerHeaderImageView'", ImageView.class);
    // Plain View fields need no cast, so the untyped findRequiredView is used here and for
    // dummyview.
    target.nav_drawer_layout = Utils.findRequiredView(source, R.id.nav_drawer_layout, "field 'nav_drawer_layout'");
    target.termsTextView = Utils.findRequiredViewAsType(source, R.id.text_terms, "field 'termsTextView'", TextView.class);
    target.privacyTextView = Utils.findRequiredViewAsType(source, R.id.text_privacy, "field 'privacyTextView'", TextView.class);
    target.audioCreateButton = Utils.findRequiredViewAsType(source, R.id.cut_audio, "field 'audioCreateButton'", RelativeLayout.class);
    target.mergeButton = Utils.findRequiredViewAsType(source, R.id.merge_audio, "field 'mergeButton'", RelativeLayout.class);
    target.navigationIcon = Utils.findRequiredViewAsType(source, R.id.menu, "field 'navigationIcon'", ImageView.class);
    target.dummyview = Utils.findRequiredView(source, R.id.dummyview, "field 'dummyview'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the order they were bound. Any field added to the constructor also
    // needs a line here.
    target.mDrawerLayout = null;
    target.navigationDrawerRecyclerView = null;
    target.promotionLayout = null;
    target.tryPremiumTextLayout = null;
    target.drawerHeaderImageView = null;
    target.nav_drawer_layout = null;
    target.termsTextView = null;
    target.privacyTextView = null;
    target.audioCreateButton = null;
    target.mergeButton = null;
    target.navigationIcon = null;
    target.dummyview = null;
  }
}
