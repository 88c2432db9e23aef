package app.audio;

import app.clip.ClipInfo;
import app.playlist.ui.ContactAdapter;

public class ListInsertSubscriber 
extends e.b.l.a_2 {

    public final SelectionHelper owner;

    public ListInsertSubscriber(SelectionHelper helper) {
        super();
        this.owner = helper;
    }

    @Override
    public void a() {
    }

    @Override
    public void c(Throwable th) {
    }

    /**
     * Appends each clip and reports the insertion at the last index. owner.listView must be a
     * ContactAdapter, or the cast throws.
     */
    @Override
    public void d(Object obj) {
        ClipInfo clip = (ClipInfo) obj;
        ContactAdapter adapter = (ContactAdapter) owner.listView;
        adapter.contacts.add(clip);
        adapter.notifyItemInserted(adapter.contacts.size() - 1);
    }
}
