/*
 * Dismisses the AlertDialog given at construction whenever the view it is attached to is clicked,
 * keeping a reference to the save activity alongside it.
 */
package app.save.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.cyvitix.mp3.cutter.ringtone.maker.save.SaveMp3Activity;

public class DialogDismissClickListener implements View.OnClickListener {
    public final SaveMp3Activity activity;
    public final AlertDialog dialog;

    public DialogDismissClickListener(SaveMp3Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
