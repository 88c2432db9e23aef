/*
 * Shows a horizontal promotion banner list with up to ten indicator dots, and adds a native ad to
 * the list. onCreate copies the arguments into fields and into static flags that AdManager reads.
 * onCreateView picks a layout from isLayoutsquare and the static GLOBAL_HEIGHT. It runs initAll at
 * once when the height is known; otherwise a layout listener in onViewCreated measures the list
 * first. initAll builds the PromotionRecyclerViewManager, observes PromotionViewModel, registers
 * receivers, and adds or fetches an ad. Fetched promotions go through onPromotionFetched,
 * processUpdatedPromotions and updatePromotionList to the manager. Ad events reach onAdreceived
 * only between onResume and onPause.
 */
package kgs.com.promobannerlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BannerFragment extends Fragment implements PromotionRecyclerViewManager.PromoBannerCountListener, PromotionRecyclerViewManager.SnapSelectListener {

    /**
     * Argument keys read in onCreate: PARAM1 holds the purchased flag, PARAM2 the reload string,
     * and PARAM3 the native-ad remote-config flag.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static String ARG_PARAM3 = "param3";
    /**
     * Static, so it is shared by every instance. It is 0 until measured. A value of 1 selects the
     * square layout. Once it is set, onCreateView calls initAll directly.
     */
    public static int GLOBAL_HEIGHT;
    public static String ARG_IS_SQUARE = "isQuare";
    /**
     * Number of dots shown, set in updateUIforsnapper to at most ten. The dot loops in
     * setSnapPosition and resetSnapPosition stop at this bound.
     */
    public int count;

    public LoadNativeADD loadNativeADD;




    /**
     * Ten indicator dots, indexed by banner position. Banners past the tenth get no dot.
     */
    public View snapper_view1,snapper_view2,snapper_view3,snapper_view4,snapper_view5,snapper_view6,snapper_view7,snapper_view8,snapper_view9,snapper_view10;


    /**
     * Counts ad events received; it is only logged.
     */
    public int adEventCount = 0;
    public boolean isPurchased = false;
    public boolean isLayoutsquare = false;
    /**
     * Defaults to true and is replaced by ARG_PARAM3 when arguments exist.
     */
    public boolean shouldShowNativeAdRemoteConfiig = true;

    public PromotionViewModel promotionViewModel;
    public RecyclerView recycler_banner;
    public LinearLayout snap_view_ll;


    public PromotionRecyclerViewManager promotionRecyclerViewManager;
    public NetworkChangeReceiver        networkChangeReceiver;
    public InternalNetworkChangeReceiver internalNetworkChangeReceiver = new InternalNetworkChangeReceiver();
    /**
     * Filled in onCreateView in dot order, so entry i is the dot for banner i.
     */
    public ArrayList<View>snapperList =new ArrayList<>();


    public boolean mParam1;
    /**
     * Taken from ARG_PARAM2. The value "reload_banner" makes updatePromotionList pass every
     * fetched list to the manager.
     */
    public String reload_banner;

    public BannerFragment() {
        // Required empty public constructor
    }

    private void intializeSnapper(View view)
    {
        snapper_view1 =view.findViewById(R.id.snapper_view1);
        snapper_view2 =view.findViewById(R.id.snapper_view2);
        snapper_view3 =view.findViewById(R.id.snapper_view3);
        snapper_view4 =view.findViewById(R.id.snapper_view4);
        snapper_view5 =view.findViewById(R.id.snapper_view5);
        snapper_view6 =view.findViewById(R.id.snapper_view6);
        snapper_view7 =view.findViewById(R.id.snapper_view7);
        snapper_view8 =view.findViewById(R.id.snapper_view8);
        snapper_view9 =view.findViewById(R.id.snapper_view9);
        snapper_view10 =view.findViewById(R.id.snapper_view10);
        // Cleared first so that repeated calls do not add the ten dots again.
        snapperList.clear();
        snapperList.add(snapper_view1);
        snapperList.add(snapper_view2);
        snapperList.add(snapper_view3);
        snapperList.add(snapper_view4);
        snapperList.add(snapper_view5);
        snapperList.add(snapper_view6);
        snapperList.add(snapper_view7);
        snapperList.add(snapper_view8);
        snapperList.add(snapper_view9);
        snapperList.add(snapper_view10);
    }

    /**
     * param1 becomes isPurchased, param2 becomes reload_banner, param3 becomes the remote-config
     * flag, and isSquare selects the square layout.
     */
    public static BannerFragment newInstance(boolean param1, String param2, boolean param3, boolean isSquare) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM3, param3);
        args.putString(ARG_PARAM2, param2);
        args.putBoolean(ARG_IS_SQUARE, isSquare);
        fragment.setArguments(args);
        return fragment;
    }

    private void onPromotionFetched(List<PromotionBanner> promotionBanners) {
        // Needs an attached activity, because getActivity() is dereferenced directly.
        SharedPreferences preferences = getActivity().getSharedPreferences("BANNER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String promotionJson = preferences.getString("PROMOTIONS", "");
        // The list starts with the stored promotions; a fetch that differs from them updates it.
        if (!promotionJson.equals(new Gson().toJson(promotionBanners))) {
            processUpdatedPromotions(promotionBanners);
        }
        // Written after the check, so the next fetch is compared with this one.
        promotionJson = new Gson().toJson(promotionBanners);
        editor.putString("PROMOTIONS", promotionJson).apply();

    }

    private void processUpdatedPromotions(List<PromotionBanner> promotionBanners) {
        // The list is stored before updatePromotionList, so hasPromotionsUpdate compares it with
        // the list stored on the previous call.
        AppDataController.getInstance().setPromotionBanners(promotionBanners);
        List<PromotionBanner> activePromoBannerList = new ArrayList<>();
        if (promotionBanners.size() > 0)
            activePromoBannerList.add(promotionBanners.get(0));


        // Skipped while the fragment is not attached. AppDataController is still updated above.
        if (isAdded()) {
            updatePromotionList(promotionBanners);
        }
    }

    private void registerBroadcastReceiverForNougat() {

        // On API 23 and up, the same receiver is registered for connectivity changes in both
        // branches; below API 23 it is not registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getActivity().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.example.colorsplash.promobanner.NetworkChangeReceiver");
            // Receives only broadcasts with the custom action above; a failure to register is
            // printed and ignored.
            getActivity().registerReceiver(internalNetworkChangeReceiver, filter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void updatePromotionList(List<PromotionBanner> promotionBanners) {
        // Nothing happens without a list or an activity.
        if (promotionBanners == null || getActivity() == null)
            return;

        if(reload_banner.equals("reload_banner")) {
            promotionRecyclerViewManager.update(promotionBanners);
        }
        // Either condition leads to an update; when both hold, update is called twice.
        if (AppDataController.getInstance().hasPromotionsUpdate()) {
            promotionRecyclerViewManager.update(promotionBanners);
        }
    }

    /**
     * count is kept so the dot code only touches dots that were made visible. Rows past
     * snapperList's ten entries get no dot.
     */
    private void updateUIforsnapper(int countx)
    {
        if (!ViewUtils.isDeviceisTablet(getActivity())) {
            // Example: with 12 banners, count becomes 10. With 3 banners, dots 0 to 2 are shown.
            count = Math.min(countx, snapperList.size());

            for (int i = 0; i < count; i++) {
                if (snapperList.size() > 0)
                    snapperList.get(i).setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Scans the manager's current list for an item of the ad action type. onAdreceived uses this
     * to avoid adding a second ad.
     */
    public boolean doesAdObjectExist() {
        List<PromotionBanner> bannerPojoList = promotionRecyclerViewManager.getPromotionList();
        for (PromotionBanner promotionBanner : bannerPojoList) {
            if (promotionBanner.getActionType() == PromotionBanner.ActionTypeAd) {
                return true;
            }
        }
        return false;
    }

    public void fetchpromobanner() {
        // The observer follows the lifecycle of this fragment's view, so it goes with the view.
        // Each emission goes to onPromotionFetched.
        promotionViewModel = ViewModelProviders.of(this).get(PromotionViewModel.class);
        promotionViewModel.getPromotionList().observe(
                getViewLifecycleOwner(),
                promotionBanners -> onPromotionFetched(promotionBanners));
    }


    /**
     * Called from onCreateView or from the layout listener, after recycler_banner is bound. Items
     * take 92 percent of the width, with a divider of 1 percent on tablets and 2 percent
     * otherwise. Both listeners are set before init, so any count or snap callback made during
     * init reaches this fragment.
     */
    public void initAll() {
        networkChangeReceiver = new NetworkChangeReceiver();
        fetchpromobanner();
        int itemWidth = (int) ViewUtils.getPixelForPercentage(92, getActivity());
        int divider;
        if(ViewUtils.isDeviceisTablet(getActivity())) {
            divider = (int) ViewUtils.getPixelForPercentage(1, getActivity());
        }
        else {
            divider = (int) ViewUtils.getPixelForPercentage(2, getActivity());
        }
        int screen_size = ViewUtils.getDeviceWidth(getActivity()) - ViewUtils.dpToPx(0);
        Log.d("screen_size",": "+screen_size+"itemwidth: "+itemWidth+"devider: "+divider);
        promotionRecyclerViewManager = new PromotionRecyclerViewManager(recycler_banner);
        promotionRecyclerViewManager.setPromoBannerCountListener(this);
        promotionRecyclerViewManager.setSnapSelectListener(this);
        promotionRecyclerViewManager.init(itemWidth, divider, screen_size, "promo_divider", getActivity(), isPurchased, shouldShowNativeAdRemoteConfiig, isLayoutsquare);

        // Tied to the view's lifecycle, so the manager follows this view and not the fragment.
        getViewLifecycleOwner().getLifecycle().addObserver(promotionRecyclerViewManager);
        registerReceiver();
        registerBroadcastReceiverForNougat();

        new BannerItemEvent(0);
        // Runs last, because adding an ad needs promotionRecyclerViewManager.
        setOrFetchAdToPromotionBanner(getActivity());


    }



    /**
     * Delivered on the main thread, and only while registered between onResume and onPause. The ad
     * is taken from AdManager, not from the event, and is added only when the list has no ad item
     * yet. The list then scrolls back to the first item after one second.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdreceived(AdManager.AdLoadedMessageEvent event) {

        adEventCount++;
        Timber.d("nativeAd in Eventbus" + event + " " + doesAdObjectExist() + " " + adEventCount);
        if (!doesAdObjectExist()) {
            promotionRecyclerViewManager.addAd(AdManager.getInstance().getNativeAd());
            new Handler().postDelayed(() -> recycler_banner.smoothScrollToPosition(0), 1000);
        }
    }






    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags also go into ConstantVariables, where AdManager.fetchNativeAd and
        // setOrFetchAdToPromotionBanner read them.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isPurchased = getArguments().getBoolean(ARG_PARAM1);
            reload_banner = getArguments().getString(ARG_PARAM2);

            shouldShowNativeAdRemoteConfiig =getArguments().getBoolean(ARG_PARAM3);
            isLayoutsquare =getArguments().getBoolean(ARG_IS_SQUARE);
            ConstantVariables.isPurchasedUser = isPurchased;
            ConstantVariables.shouldShowNativeAdRemoteConfig = shouldShowNativeAdRemoteConfiig;

        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view ;
        // Square instances use fragment_banner and set GLOBAL_HEIGHT to 1. A non-square instance
        // also uses fragment_banner when GLOBAL_HEIGHT is 1 and uses fragment_banner_rect
        // otherwise. Example: the first non-square instance sees 0, inflates the rect layout and
        // waits for measurement.
        if (!isLayoutsquare) {
            if (GLOBAL_HEIGHT == 1) {
                view = inflater.inflate(R.layout.fragment_banner, container, false);
            } else {
                view = inflater.inflate(R.layout.fragment_banner_rect, container, false);
            }
        }
        else {
            view = inflater.inflate(R.layout.fragment_banner, container, false);
            GLOBAL_HEIGHT =1;
        }

        Timber.d("banner_fragment");
        ButterKnife.bind(this, view);
        recycler_banner = view.findViewById(R.id.recycler_banner);
        snap_view_ll = view.findViewById(R.id.snap_view_ll);
        // Tablets hide the dot row; the dot methods also return early there.
        if (ViewUtils.isDeviceisTablet(getActivity())) {
            snap_view_ll.setVisibility(View.GONE);
        }

        snapper_view1 =view.findViewById(R.id.snapper_view1);
        snapper_view2 =view.findViewById(R.id.snapper_view2);
        snapper_view3 =view.findViewById(R.id.snapper_view3);
        snapper_view4 =view.findViewById(R.id.snapper_view4);
        snapper_view5 =view.findViewById(R.id.snapper_view5);
        snapper_view6 =view.findViewById(R.id.snapper_view6);
        snapper_view7 =view.findViewById(R.id.snapper_view7);
        snapper_view8 =view.findViewById(R.id.snapper_view8);
        snapper_view9 =view.findViewById(R.id.snapper_view9);
        snapper_view10 =view.findViewById(R.id.snapper_view10);
        // Cleared so that a recreated view replaces the dots from the old view instead of adding
        // after them.
        snapperList.clear();
        snapperList.add(snapper_view1);
        snapperList.add(snapper_view2);
        snapperList.add(snapper_view3);
        snapperList.add(snapper_view4);
        snapperList.add(snapper_view5);
        snapperList.add(snapper_view6);
        snapperList.add(snapper_view7);
        snapperList.add(snapper_view8);
        snapperList.add(snapper_view9);
        snapperList.add(snapper_view10);
        // initAll runs here when GLOBAL_HEIGHT is already set. Otherwise it waits for the layout
        // listener in onViewCreated.
        if (isLayoutsquare || GLOBAL_HEIGHT > 0) {
            initAll();
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // An exception from any step is printed and skips the steps after it in this block.
        try {
            EventBus.getDefault().unregister(this);
            getActivity().unregisterReceiver(internalNetworkChangeReceiver);
            getActivity().unregisterReceiver(networkChangeReceiver);
            promotionRecyclerViewManager.onPauseManager();

        }
        catch (Exception e)
        {e.printStackTrace();}
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPuchasedEventFire(PurchaseEvents purchaseEvents) {
        // Static flag; once set, setOrFetchAdToPromotionBanner no longer fetches an ad.
        ConstantVariables.isPurchasedUser = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so ad and purchase events arrive only while resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {



        super.onViewCreated(view, savedInstanceState);
        // Square layouts already ran initAll in onCreateView and need no measurement.
        if(!isLayoutsquare) {

            // initialise once the banner list has been measured
            recycler_banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // GLOBAL_HEIGHT is static, so once any instance has stored a height, later
                    // layout passes return here without running initAll.
                    if (GLOBAL_HEIGHT > 0) {
                        return;
                    }
                    GLOBAL_HEIGHT = recycler_banner.getHeight();
                    initAll();
                    if( recycler_banner.getHeight() > 0){
                        // The listener is removed only once the height is positive. A zero height
                        // leaves GLOBAL_HEIGHT at 0, so the next layout pass runs initAll again.
                        recycler_banner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }




    }




    @Override
    public void promobannercount(int count) {

        Log.d("nativeban",count +" ");
        Log.d("dev_debug","promobannercount: "+count);
        if(!ViewUtils.isDeviceisTablet(getActivity())) {
            updateUIforsnapper(count);
            resetSnapPosition();
        }
    }

    public interface LoadNativeADD
    {
        void shownativeadAnimation();

    }



    public void setLoadNativeADD(LoadNativeADD loadNativeADD)
    {
        this.loadNativeADD =loadNativeADD;
    }

    /**
     * Adds AdManager's loaded ad; without one, a user who has not purchased gets one fetched, and
     * onAdreceived adds it.
     */
    public void setOrFetchAdToPromotionBanner(@NonNull Context context) {

        Timber.d("nativeAd in fragment 1");
        if (AdManager.getInstance().getNativeAd() != null) {
            Log.d("dev_native",""+AdManager.getInstance().getNativeAd());
            promotionRecyclerViewManager.addAd(AdManager.getInstance().getNativeAd());
            new Handler().postDelayed(() -> recycler_banner.smoothScrollToPosition(0), 1000);
        }
        if (AdManager.getInstance().getNativeAd() == null && !ConstantVariables.isPurchasedUser) {
            AdManager.getInstance().fetchNativeAd(context, AdManager.NATIVE_AD_ID);
        }
    }

    @Override
    public void setSnapPosition(int position) {
        if (!ViewUtils.isDeviceisTablet(getActivity())) {
            int getpostionx = position;
            getpostionx = getpostionx + 1;
            if (getpostionx <= count && snapperList.size() != 0) {
                for (int i = 0; i < count; i++) {
                    if (i == position) {
                        snapperList.get(i).setBackground(getActivity().getResources().getDrawable(R.drawable.dot_active));
                    } else {
                        snapperList.get(i).setBackground(getActivity().getResources().getDrawable(R.drawable.dot_inactive));

                    }
                }

            }

        }
    }

    public void onButtonPressed(Uri uri) {

    }

    public class InternalNetworkChangeReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("network123: "+intent.getStringExtra("status"));
        }
    }

    public void resetSnapPosition() {
        // Makes dot 0 active and dots 1 to count-1 inactive. With count 0, nothing changes.
        if (!ViewUtils.isDeviceisTablet(getActivity())) {

                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        snapperList.get(i).setBackground(getActivity().getResources().getDrawable(R.drawable.dot_active));
                    } else {
                        snapperList.get(i).setBackground(getActivity().getResources().getDrawable(R.drawable.dot_inactive));

                    }

            }

        }
    }
}
