/*
 * Runs a horizontal, snapping banner carousel in a RecyclerView. init builds the layout manager,
 * snap helper, adapter and tablet-only divider, and seeds the adapter with banners saved as JSON
 * in shared preferences. Later lists reach the adapter through update, and a native ad through
 * addAd; each reports the adapter's item count to the count listener. Only the first update
 * scrolls to position 0 and then, 50 ms later, shifts, reveals and sizes the list. Lifecycle
 * resume and pause start and pause the auto scroller, and each snap is forwarded to the snap
 * listener.
 */
package kgs.com.promobannerlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PromotionRecyclerViewManager implements LifecycleObserver, CustomPagerSnapHelper.SnapListener {
    public static final String TAG = PromotionRecyclerViewManager.class.getName();
    public PromotionAdapter promotionAdapter;
    public LinearLayoutManager layoutManager;
    public OrientationHelper orientationHelper;
    public CustomPagerSnapHelper snapHelper;
    /**
     * isPurchased and shouldShownativeAd go to the adapter when it is built and again with every
     * addAd call.
     */
    public boolean shouldShownativeAd;
    public AutoRecyclerScroller autoRecyclerScroller;
    public RecyclerView recyclerView;
    public static final int TARGET_POSITION = 0;
    public float itemWidth;
    public float deviderWidth;
    public String deviderDrawableName;
    public Activity activity;
    public int currentPosition;
    public boolean isFirstUpdate = true;
    public boolean isPurchased;
    public int deviceWidth;
    /**
     * Starts empty. If a list is saved in preferences, initRecyclerView replaces it with the
     * parsed list, and the adapter is built with that list object.
     */
    public ArrayList<PromotionBanner> promotionBannerArrayList = new ArrayList<PromotionBanner>();
    public PromoBannerCountListener promoBannerCountListener;
    public SnapSelectListener snapSelectListener;
    public interface SnapSelectListener {
        void setSnapPosition(int pos);
    }

    public interface PromoBannerCountListener{
        void promobannercount(int count);
    }


    public PromotionRecyclerViewManager(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Call this once, after setPromoBannerCountListener, because initRecyclerView reports the
     * first item count to that listener. The RecyclerView's context must be a FragmentActivity for
     * the device-width lookup. itemWidth is truncated to int for the snap helper and adapter,
     * while the float is kept for the centring offset.
     */
    public void init(float itemWidth, float deviderWidth, int totalWidth, @Nullable String deviderDrawableName, Activity activity, boolean isPurchased, boolean shouldShownativeAd, boolean isLayoutSquare) {
        autoRecyclerScroller = new AutoRecyclerScroller(recyclerView);
        this.deviderDrawableName = deviderDrawableName;
        this.itemWidth = itemWidth;
        this.deviderWidth = deviderWidth;
        this.activity = activity;
        this.isPurchased = isPurchased;
        this.shouldShownativeAd=shouldShownativeAd;
        deviceWidth = ViewUtils.getDeviceWidth((FragmentActivity) recyclerView.getContext());
        initRecyclerView((int) itemWidth, totalWidth, deviderDrawableName,isLayoutSquare);
    }


    /**
     * Add a divider between the items of the horizontal recycler view, on tablets only.
     */
    private void addDeviderItemDecoration(@Nullable String deviderDrawableName) {
        Timber.d("addDivider");
        GradientDrawable groove = new GradientDrawable();
        groove.setShape(GradientDrawable.RECTANGLE);
        groove.setSize((int) deviderWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.HORIZONTAL);
        decoration.setDrawable(groove);
        // The decoration is built on every device but added only on tablets, so phones show the
        // items without a divider.
        if (ViewUtils.isDeviceisTablet(activity)) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    private void startAutoScrolling() {
        autoRecyclerScroller.startAutoScroll();
    }

    private void pauseAutoScrolling() {
        autoRecyclerScroller.pauseAutoScrolling();
    }

    /**
     * Set up layout manager, snap helper, adapter and divider of the recycler view.
     * Banners saved in the preferences are shown first.
     *
     * @param itemWidth                 the item width of each promotional banner
     */
    private void initRecyclerView(int itemWidth, int totalWidth, @Nullable String deviderDrawableName, boolean isLayoutSquare) {
        layoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        // The snap helper pages using the total and item widths and reports settled positions back
        // to this object.
        snapHelper = new CustomPagerSnapHelper(orientationHelper, totalWidth, itemWidth, this);
        snapHelper.setSnapListener(this);
        snapHelper.attachToRecyclerView(recyclerView);
        // Saved banners come from the PROMOTIONS key of the BANNER_PREF file. When the key is
        // absent, the empty default skips parsing and the empty list stays.
        SharedPreferences preferences = recyclerView.getContext().getSharedPreferences("BANNER_PREF", Context.MODE_PRIVATE);
        String promotionsJson = preferences.getString("PROMOTIONS", "");

        if (!promotionsJson.equals("")) {
            Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the generic List<PromotionBanner> type, so
            // Gson builds PromotionBanner elements.
            Type arrayListType = new TypeToken<List<PromotionBanner>>() {
            }.getType();
            promotionBannerArrayList = gson.fromJson(promotionsJson,
                    arrayListType);
        }
        promotionAdapter = new PromotionAdapter(recyclerView.getContext(),
                promotionBannerArrayList, totalWidth, itemWidth, (int) deviderWidth, isPurchased,shouldShownativeAd,isLayoutSquare);
        promoBannerCountListener.promobannercount(promotionAdapter.getItemCount());
        recyclerView.setAdapter(promotionAdapter);
        addDeviderItemDecoration(deviderDrawableName);
    }

    @Override
    public void onSnapped(int position) {
        Log.d(TAG, "onSnapped: ");
        currentPosition = position;
        // snapSelectListener must be set before the first snap.
        snapSelectListener.setSnapPosition(currentPosition);
    }

    /**
     * These handlers run only after this object is added as an observer of a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumeManager() {
        Log.d(TAG, "onResumeManager: ");
        startAutoScrolling();
    }

    /**
     * Scrolling with offset 0 puts the item at the start edge, and the auto scroller is given the
     * same position so it counts on from there. The rest is posted 50 ms later on a Handler of the
     * calling thread, so that thread needs a Looper.
     */
    private void setInitialPositionAndStartAutoScroll(int listSize, int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
        autoRecyclerScroller.setCurrentPosition(position);
        new Handler().postDelayed(() -> startAutoScrolling(listSize), 50L);
    }

    private void startAutoScrolling(int listSize) {

            // Scrolls back by half the space beside one item: with deviceWidth 1080 and itemWidth
            // 800, dx is -(280 / 2) = -140 pixels.
            int dx =  (int) -((deviceWidth - itemWidth) / 2);
            recyclerView.scrollBy(dx, 0);
            recyclerView.setAlpha(1);
            // Two or more banners fill the parent's width.
            if (listSize > 1) {
                recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                recyclerView.requestLayout();
            } else {
                //a single banner only wraps its content
                recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.requestLayout();
            }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPauseManager() {
        Log.d(TAG, "onPauseManager: ");
        pauseAutoScrolling();
    }

    /**
     * Every call passes the new list to the adapter and the new count to the listener.
     * promotionList must be non-null, because its size is read on the first call.
     */
    public void update(List<PromotionBanner> promotionList) {

        promotionAdapter.setPromotionBannerList(promotionList);
        promoBannerCountListener.promobannercount(promotionAdapter.getItemCount());

        Log.d(TAG, "update: ");
        // Only the first call flips the flag, and it never goes back to true. It also sets the
        // list to its first item and centres and shows it.
        if (isFirstUpdate) {
            isFirstUpdate = false;
            setInitialPositionAndStartAutoScroll(promotionList.size(), TARGET_POSITION);
        }
    }

    /**
     * getIdentifier returns 0 when the app package has no drawable of that name, so this is true
     * only for a name that resolves.
     */
    public boolean isDeviderDrawableIdValid() {
        return getDrawableId(recyclerView.getContext(), deviderDrawableName) != 0;
    }

    /**
     * Get drawable ID.
     *
     * @param context context whose resources are searched
     * @param name    ID name of drawable in string.
     * @return drawable ID.
     */
    private int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
    public void addAd(UnifiedNativeAd ad) {

        // The size is taken before setNativeAd, and the same list object is measured again after
        // it, so the checks see any change made to that object.
        List<PromotionBanner> list= promotionAdapter.getPromotionBannerList();
        int preAddListSize = list.size();
        promotionAdapter.setNativeAd(ad,isPurchased,shouldShownativeAd);
        promoBannerCountListener.promobannercount(promotionAdapter.getItemCount());
        // update runs when the list ends with one item or grows from one item: 0 to 1 matches the
        // first branch, 1 to 2 the second, and 2 to 3 neither.
        if (list.size() == 1) {
            update(list);
        } else if (preAddListSize == 1 && list.size() > 1) {
            update(list);
        }

    }
    public boolean hasAd() {
        return promotionAdapter.doesAdObjectExist();
    }
    public int getCurrentShowingItemCount()
    {
        return promotionAdapter.getPromotionBannerList().size();
    }

    public List<PromotionBanner> getPromotionList(){
        return promotionAdapter.getPromotionBannerList();
    }

    public void setPromoBannerCountListener(PromoBannerCountListener promoBannerCountListener) {

        this.promoBannerCountListener = promoBannerCountListener;
    }

    public void setSnapSelectListener(SnapSelectListener snapSelectListener) {
        this.snapSelectListener = snapSelectListener;
    }
}
