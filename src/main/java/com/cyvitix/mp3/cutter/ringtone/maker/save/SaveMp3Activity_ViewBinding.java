/*
 * Connects SaveMp3Activity to the views of a layout and to its click handlers, then disconnects
 * them again. The constructor looks up each view by id under the source view and stores it in the
 * activity's field, casting it where the field has a narrower type. For clickable views it
 * installs a listener that calls the matching activity method. The nine View fields keep those
 * clickable views so unbind can remove their listeners. unbind clears the target first, so only
 * one call succeeds and a second one throws.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.save;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.guilhe.circularprogressview.CircularProgressView;
import com.cyvitix.mp3.cutter.ringtone.maker.R;

public class SaveMp3Activity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; it is null after unbind, which is how a repeated unbind is
   * detected.
   */
  public SaveMp3Activity target;

  /**
   * Each of the nine *ButtonView fields holds a clickable view only so unbind can detach its
   * listener. For the cancel, ringtone, alarm, notification, contacts and share buttons, this
   * binding sets no activity field at all.
   */
  public View backButtonView;

  public View homeButtonView;

  public View finishButtonView;

  public View cancelSavingButtonView;

  public View ringtoneButtonView;

  public View alarmButtonView;

  public View notificationButtonView;

  public View contactsButtonView;

  public View shareButtonView;

  @UiThread
  public SaveMp3Activity_ViewBinding(final SaveMp3Activity target, View source) {
    this.target = target;

    View view;
    target.saved_icon = Utils.findRequiredViewAsType(source, R.id.saved, "field 'saved_icon'", ImageView.class);
    // A view that is both a field and a click target is looked up once and then cast, so the
    // activity field and the listener refer to the same View instance.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onBackButtonPressed'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", ImageView.class);
    backButtonView = view;
    // Clicks reach the target through DebouncingOnClickListener.doClick, not through a plain onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonPressed(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_home, "field 'btn_home' and method 'onHomeButtonClicked'");
    target.btn_home = Utils.castView(view, R.id.btn_home, "field 'btn_home'", ImageView.class);
    homeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_button, "field 'btn_finish' and method 'onFinishButtonClicked'");
    target.btn_finish = Utils.castView(view, R.id.finish_button, "field 'btn_finish'", Button.class);
    finishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinishButtonClicked(v);
      }
    });
    target.circularProgress = Utils.findRequiredViewAsType(source, R.id.circularProgress, "field 'circularProgress'", CircularProgressView.class);
    // Bound as a plain View, so any view type under this id is accepted.
    target.progress_showing_layout = Utils.findRequiredView(source, R.id.progress_showing_layout, "field 'progress_showing_layout'");
    target.textView_progress = Utils.findRequiredViewAsType(source, R.id.textView_progress, "field 'textView_progress'", TextView.class);
    target.progress_root_layout = Utils.findRequiredViewAsType(source, R.id.progress_root_layout, "field 'progress_root_layout'", ConstraintLayout.class);
    target.saved_to_gallery = Utils.findRequiredViewAsType(source, R.id.saved_to_gallery, "field 'saved_to_gallery'", TextView.class);
    // From here on the buttons get handlers but no activity field; the holder field below is the
    // only reference this binding keeps.
    view = Utils.findRequiredView(source, R.id.btn_cancel_saving, "method 'onCancelButtonClicked'");
    cancelSavingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ringtone, "method 'onRingtoneButtonClicked'");
    ringtoneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRingtoneButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_alarm, "method 'onAlarmButtonClicked'");
    alarmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlarmButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_notification, "method 'onNotificationButtonClicked'");
    notificationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotificationButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_contacts, "method 'onContactsButtonClicked'");
    contactsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactsButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onShareButtonClicked'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareButtonClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveMp3Activity target = this.target;
    // Reading and clearing target before any other step makes a second call fail here, instead of
    // calling setOnClickListener on holder fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saved_icon = null;
    target.btn_back = null;
    target.btn_home = null;
    target.btn_finish = null;
    target.circularProgress = null;
    target.progress_showing_layout = null;
    target.textView_progress = null;
    target.progress_root_layout = null;
    target.saved_to_gallery = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
    homeButtonView.setOnClickListener(null);
    homeButtonView = null;
    finishButtonView.setOnClickListener(null);
    finishButtonView = null;
    cancelSavingButtonView.setOnClickListener(null);
    cancelSavingButtonView = null;
    ringtoneButtonView.setOnClickListener(null);
    ringtoneButtonView = null;
    alarmButtonView.setOnClickListener(null);
    alarmButtonView = null;
    notificationButtonView.setOnClickListener(null);
    notificationButtonView = null;
    contactsButtonView.setOnClickListener(null);
    contactsButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
