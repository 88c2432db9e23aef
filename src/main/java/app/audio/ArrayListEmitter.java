package app.audio;

import app.clip.ClipInfo;

import java.util.ArrayList;

public class ArrayListEmitter 
implements e.b.d_2<ClipInfo> {

    public final ArrayList items;

    public ArrayListEmitter(SelectionHelper selectionHelper, ArrayList arrayList) {
        this.items = arrayList;
    }

    /**
     * Every item is gated by emitterWrapper.a(). A null item sends a NullPointerException to b
     * instead of the item, and the loop still goes on to the remaining items.
     */
    public void a(e.b.c_2<ClipInfo> emitter) {
        for (ClipInfo item : (ArrayList<ClipInfo>) this.items) {
            e.b.k.e.a.b_2.a_2 emitterWrapper = (e.b.k.e.a.b_2.a_2) emitter;
            if (!emitterWrapper.a()) {
                if (item == null) {
                    emitterWrapper.b(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
                } else {
                    if (!emitterWrapper.a()) {
                        emitterWrapper.b.d(item);
                    }
                }
            }
        }
        e.b.k.e.a.b_2.a_2 emitterWrapper2 = (e.b.k.e.a.b_2.a_2) emitter;
        // The finally block ensures e.b.k.a.b_2.i runs even if b.a() throws.
        if (!emitterWrapper2.a() && !emitterWrapper2.a()) {
            try {
                emitterWrapper2.b.a();
            } finally {
                e.b.k.a.b_2.i(emitterWrapper2);
            }
        }
    }
}
