/*
 * Adds a clip to both adapter lists and reports it inserted at the last index of contacts. It is a
 * Runnable, so it can be posted to the thread that owns the adapter.
 */
package app.clip;

import android.util.Log;

import com.cyvitix.mp3.cutter.ringtone.maker.callData.SearchListActivity;

public class AddClipTask implements Runnable {
    public final SearchListActivity activity;
    public final ClipInfo clip;

    public AddClipTask(SearchListActivity activity, ClipInfo clip) {
        this.activity = activity;
        this.clip = clip;
    }

    @Override
    public void run() {
        Log.d("sasdfdfsdf", "3");
        activity.adapter.allContacts.add(clip);
        activity.adapter.contacts.add(clip);
        activity.adapter.notifyItemInserted(activity.adapter.contacts.size() - 1);
    }
}
