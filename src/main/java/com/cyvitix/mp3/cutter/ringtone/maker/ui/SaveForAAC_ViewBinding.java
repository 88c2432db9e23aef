/*
 * Connects a SaveForAAC instance to its layout. The constructor looks up each view by id under the
 * source view, stores the typed views in the activity's fields and attaches click listeners that
 * forward to the matching handler methods. unbind undoes this by nulling the activity's fields and
 * clearing the listeners, and may run only once. Views that only carry a click handler are kept in
 * this object's own fields so unbind can detach them.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.ui;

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

public class SaveForAAC_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a second unbind then throws IllegalStateException.
     */
    public SaveForAAC target;

    /**
     * Kept only so unbind can remove the listener set on it.
     */
    public View btnBackView;

    public View btnHomeView;

    public View finishButtonView;
    public View btnCancelSavingView;
    public View btnAlarmView;
    public View btnRingtoneView;
    public View btnNotificationView;
    public View btnContactsView;
    public View btnShareView;

    /**
     * findRequiredView and findRequiredViewAsType fail when an id is missing under source, and the
     * quoted text names the field or method in that error. Each click goes through a
     * DebouncingOnClickListener, so a second tap, on this or another bound button, is ignored
     * until the main thread has run its pending re-enable.
     */
    @UiThread
    public SaveForAAC_ViewBinding(final SaveForAAC target, View source) {
        this.target = target;

        target.saved_icon = Utils.findRequiredViewAsType(source, R.id.saved, "field 'saved_icon'", ImageView.class);
        // btn_back is both an activity field and a click target, so the same view is cast into the
        // field and kept here for unbind.
        View view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onBackButtonPressed'");
        target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", ImageView.class);
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackButtonPressed(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_home, "field 'btn_home' and method 'onHomeButtonClicked'");
        target.btn_home = Utils.castView(view, R.id.btn_home, "field 'btn_home'", ImageView.class);
        btnHomeView = view;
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
        // These views get no click handlers and are only stored in the activity's fields.
        target.circularProgress = Utils.findRequiredViewAsType(source, R.id.circularProgress, "field 'circularProgress'", CircularProgressView.class);
        target.progress_showing_layout = Utils.findRequiredView(source, R.id.progress_showing_layout, "field 'progress_showing_layout'");
        target.textView_progress = Utils.findRequiredViewAsType(source, R.id.textView_progress, "field 'textView_progress'", TextView.class);
        target.progress_root_layout = Utils.findRequiredViewAsType(source, R.id.progress_root_layout, "field 'progress_root_layout'", ConstraintLayout.class);
        target.saved_to_gallery = Utils.findRequiredViewAsType(source, R.id.saved_to_gallery, "field 'saved_to_gallery'", TextView.class);
        // From here on the views only forward clicks; the activity keeps no field for them.
        view = Utils.findRequiredView(source, R.id.btn_cancel_saving, "method 'onCancelButtonClicked'");
        btnCancelSavingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelButtonClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ringtone, "method 'onRingtoneButtonClicked'");
        btnRingtoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRingtoneButtonClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_alarm, "method 'onAlarmButtonClicked'");
        btnAlarmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAlarmButtonClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_notification, "method 'onNotificationButtonClicked'");
        btnNotificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNotificationButtonClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_contacts, "method 'onContactsButtonClicked'");
        btnContactsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContactsButtonClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'onShareButtonClicked'");
        btnShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareButtonClicked(v);
            }
        });
    }

    /**
     * Clears target first so a repeated call fails fast, then nulls every view field set in the
     * constructor.
     */
    @Override
    @CallSuper
    public void unbind() {
        SaveForAAC target = this.target;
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

        // Detaching the listeners stops further clicks from reaching a target whose views are now
        // null.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnHomeView.setOnClickListener(null);
        btnHomeView = null;
        finishButtonView.setOnClickListener(null);
        finishButtonView = null;
        btnCancelSavingView.setOnClickListener(null);
        btnCancelSavingView = null;
        btnRingtoneView.setOnClickListener(null);
        btnRingtoneView = null;
        btnAlarmView.setOnClickListener(null);
        btnAlarmView = null;
        btnNotificationView.setOnClickListener(null);
        btnNotificationView = null;
        btnContactsView.setOnClickListener(null);
        btnContactsView = null;
        btnShareView.setOnClickListener(null);
        btnShareView = null;
    }
}
