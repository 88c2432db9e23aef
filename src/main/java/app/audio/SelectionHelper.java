package app.audio;

import app.reorder.Selectable;

/**
 * listView must be set to a ContactAdapter before ListInsertSubscriber receives items.
 */
public class SelectionHelper {

    public e.b.h.a_2 handler;

    public Selectable listView;



    public SelectionHelper(e.b.h.a_2 handler) {
        this.handler = handler;
    }

}
