/*
 * Binds DeviceInfoView's eight view fields by id from a source view and clears them again on
 * unbind. The constructor must run first, and unbind succeeds only once per binding instance.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.deviceInfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

public class DeviceInfoView_ViewBinding implements Unbinder {
  public DeviceInfoView target;

  @UiThread
  public DeviceInfoView_ViewBinding(DeviceInfoView target, View source) {
    this.target = target;

    target.appVersionTextView = Utils.findRequiredViewAsType(source, R.id.text_app_version, "field 'appVersionTextView'", TextView.class);
    target.deviceNameTextView = Utils.findRequiredViewAsType(source, R.id.text_device_name, "field 'deviceNameTextView'", TextView.class);
    target.osVersionTextView = Utils.findRequiredViewAsType(source, R.id.text_os_version, "field 'osVersionTextView'", TextView.class);
    target.languageTextView = Utils.findRequiredViewAsType(source, R.id.text_language, "field 'languageTextView'", TextView.class);
    target.countryTextView = Utils.findRequiredViewAsType(source, R.id.text_country, "field 'countryTextView'", TextView.class);
    target.purchaseTextView = Utils.findRequiredViewAsType(source, R.id.text_purchase, "field 'purchaseTextView'", TextView.class);
    target.purchaseMargkerImageView = Utils.findRequiredViewAsType(source, R.id.image_purchase_marker, "field 'purchaseMargkerImageView'", ImageView.class);
    target.ratingMarkerImageview = Utils.findRequiredViewAsType(source, R.id.image_rating_marker, "field 'ratingMarkerImageview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInfoView target = this.target;
    // A repeated unbind ends here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every view field of the target is null, so later code that reads them gets a
    // NullPointerException.
    target.appVersionTextView = null;
    target.deviceNameTextView = null;
    target.osVersionTextView = null;
    target.languageTextView = null;
    target.countryTextView = null;
    target.purchaseTextView = null;
    target.purchaseMargkerImageView = null;
    target.ratingMarkerImageview = null;
  }
}
