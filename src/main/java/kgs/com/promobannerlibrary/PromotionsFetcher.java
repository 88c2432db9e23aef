/*
 * Reads banners from the Realtime Database path Promotion/Promotions through one shared instance
 * and hands each list to a single registered listener. fetchPromotions attaches a value listener
 * to that path after removing the one the previous call added. Each snapshot's children are
 * converted to PromotionBanner objects, and the resulting list goes to whichever listener is set
 * at that moment; when none is set, the list is dropped. Setting a listener replaces the previous
 * one.
 */
package kgs.com.promobannerlibrary;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PromotionsFetcher {
    public static final String TAG = PromotionsFetcher.class.getName();
    public DatabaseReference mDatabase;
    /**
     * Created when the class loads.
     */
    public static PromotionsFetcher instance = new PromotionsFetcher();
    public PromotionFetchListener promotionFetchListener;
    /** The database listener that the last fetchPromotions call added. */
    public ValueEventListener currentListener;

    /**
     * FirebaseDatabase.getInstance uses the default Firebase app, which must already be
     * initialized when this class loads, since the static instance is created then.
     */
    public PromotionsFetcher() {
        mDatabase=getDatabaseInstance().getReference();
    }

    private FirebaseDatabase getDatabaseInstance()
    {
        return FirebaseDatabase.getInstance();
    }

    public static PromotionsFetcher getInstance() {
        return instance;
    }

    /**
     * Each call replaces the previous call's listener. The listener fires once with the current
     * data and again on each change.
     */
    public void fetchPromotions() {
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Log.d("promotionAD 2", snapshot.getValue()+"");

                Log.d(TAG, "onDataChange: " + snapshot.toString());
                ArrayList<PromotionBanner> promotionBannerArrayList = new ArrayList<>();
                // walk through the child snapshots
                // The value is walked child by child. Each child is one banner.
                Iterator<DataSnapshot> childIterator = snapshot.getChildren().iterator();
                while (childIterator.hasNext()) {
                    DataSnapshot promoSnapshot = childIterator.next();

                    try {
                        // getValue maps the child's fields onto a PromotionBanner. A child that
                        // throws during conversion is left out, so the list can hold fewer banners
                        // than there are children.
                        promotionBannerArrayList.add(promoSnapshot.getValue(PromotionBanner.class));
                    } catch (Exception e) {
                    }
                }

                if(promotionFetchListener!=null)
                {
                    promotionFetchListener.onPromotionsFetched(promotionBannerArrayList);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read is only logged; no list is delivered.
                Log.d(TAG, "onCancelled: ");
            }


        };
        Query query = mDatabase.child("Promotion").child("Promotions");
        // Removing the previous call's listener from the same path keeps repeated calls from
        // delivering each change more than once.
        if (currentListener != null) query.removeEventListener(currentListener);
        // addValueEventListener returns the listener it was given, which is kept for the next
        // call's removal.
        currentListener = query.addValueEventListener(valueEventListener);
    }

    public interface PromotionFetchListener {
        void onPromotionsFetched(List<PromotionBanner> promotionList);
    }

    public void setPromotionFetchedListener(PromotionFetchListener promotionFetchListener) {
        this.promotionFetchListener = promotionFetchListener;
    }
}
