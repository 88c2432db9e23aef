package app.audio;

import app.reorder.Selectable;

import io.reactivex.disposables.CompositeDisposable;

/**
 * adapter must be set to a ContactAdapter before ListInsertSubscriber receives items.
 */
public class SelectionHelper {

    public CompositeDisposable disposables;

    public Selectable adapter;



    public SelectionHelper(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

}
