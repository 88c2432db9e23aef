/*
 * Binds two views of a layout into an AuidoCutterActivity2 and later clears them. The constructor
 * fills rangeSeekBar and dummyview through Butter Knife's required-view lookups, and unbind nulls
 * both fields again.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jaygoo.widget.RangeSeekBar;
import com.cyvitix.mp3.cutter.ringtone.maker.R;

public class AuidoCutterActivity2_ViewBinding implements Unbinder {
  public AuidoCutterActivity2 target;

  @UiThread
  public AuidoCutterActivity2_ViewBinding(AuidoCutterActivity2 target, View source) {
    this.target = target;

    // The lookup throws if the id is absent or, for range_seekbar, if the view is not a
    // RangeSeekBar.
    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.range_seekbar, "field 'rangeSeekBar'", RangeSeekBar.class);
    target.dummyview = Utils.findRequiredView(source, R.id.dummyview, "field 'dummyview'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AuidoCutterActivity2 target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rangeSeekBar = null;
    target.dummyview = null;
  }
}
