package app.audio;

import app.clip.ClipInfo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class ArrayListEmitter 
implements ObservableOnSubscribe<ClipInfo> {

    public final ArrayList items;

    public ArrayListEmitter(SelectionHelper selectionHelper, ArrayList arrayList) {
        this.items = arrayList;
    }

    /**
     * Every item is gated by isDisposed(). A null item ends the stream with a NullPointerException
     * (ObservableEmitter.onNext), after which the remaining items are skipped.
     */
    public void subscribe(ObservableEmitter<ClipInfo> emitter) {
        for (ClipInfo item : (ArrayList<ClipInfo>) this.items) {
            if (!emitter.isDisposed()) {
                emitter.onNext(item);
            }
        }
        emitter.onComplete();
    }
}
