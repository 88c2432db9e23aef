package app.audio;

import app.clip.ClipInfo;
import app.playlist.ui.ContactAdapter;

import io.reactivex.observers.DisposableObserver;

public class ListInsertSubscriber 
extends DisposableObserver {

    public final SelectionHelper owner;

    public ListInsertSubscriber(SelectionHelper helper) {
        super();
        this.owner = helper;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable th) {
    }

    /**
     * Appends each clip and reports the insertion at the last index. owner.adapter must be a
     * ContactAdapter, or the cast throws.
     */
    @Override
    public void onNext(Object obj) {
        ClipInfo clip = (ClipInfo) obj;
        ContactAdapter adapter = (ContactAdapter) owner.adapter;
        adapter.contacts.add(clip);
        adapter.notifyItemInserted(adapter.contacts.size() - 1);
    }
}
