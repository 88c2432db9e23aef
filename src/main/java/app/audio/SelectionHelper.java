package app.audio;

import app.reorder.Selectable;

import io.reactivex.disposables.CompositeDisposable;

/**
 * listView must be set to a ContactAdapter before ListInsertSubscriber receives items.
 */
public class SelectionHelper {

    public CompositeDisposable handler;

    public Selectable listView;



    public SelectionHelper(CompositeDisposable handler) {
        this.handler = handler;
    }

}
