/*
 * Click handler that dismisses the AlertDialog it was constructed with and makes no other change
 * to the save screen.
 */
package app.cutter.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.cyvitix.mp3.cutter.ringtone.maker.ui.SaveForAAC;

public class DialogDismissClickListener implements View.OnClickListener{
    public final SaveForAAC activity;
    public final AlertDialog dialog;

    public DialogDismissClickListener(SaveForAAC activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
