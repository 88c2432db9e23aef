/*
 * Construction registers this model's listener on the PromotionsFetcher singleton and starts a
 * fetch, and every list the fetcher delivers is set on promotionList for observers.
 */
package kgs.com.promobannerlibrary;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

public class PromotionViewModel extends AndroidViewModel {

    public MutableLiveData<List<PromotionBanner>> promotionList = new MutableLiveData<>();
    /**
     * Kept as one field, so onCleared compares the exact listener object that the constructor
     * registered.
     */
    public PromotionsFetcher.PromotionFetchListener fetchListener = this::onPromotionFetched;
    public PromotionViewModel(@NonNull Application application) {
        super(application);
        PromotionsFetcher.getInstance().setPromotionFetchedListener(fetchListener);
        fetchPromotions();
    }

    @Override
    protected void onCleared() {
        // Detached from the fetcher, unless a newer ViewModel's listener has replaced this one.
        if (PromotionsFetcher.getInstance().promotionFetchListener == fetchListener) {
            PromotionsFetcher.getInstance().setPromotionFetchedListener(null);
        }
    }

    private void onPromotionFetched(List<PromotionBanner> promotionList) {
        // setValue must run on the main thread, so delivery is expected there.
        this.promotionList.setValue(promotionList);
    }


    public void fetchPromotions(){
        PromotionsFetcher.getInstance().fetchPromotions();
    }

    public MutableLiveData<List<PromotionBanner>> getPromotionList() {
        return promotionList;
    }
}
