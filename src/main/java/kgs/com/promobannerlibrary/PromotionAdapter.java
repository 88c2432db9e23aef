/*
 * Feeds a RecyclerView with promotion banners and, optionally, a native ad carried by a
 * placeholder banner inserted at the front of the list. getItemViewType tells the two apart by
 * action type, onCreateViewHolder inflates a square or rectangular layout for each kind, and
 * onBindViewHolder sizes the item and fills it from the banner or from the stored ad. setNativeAd
 * stores the ad and, depending on purchase state, the show flag, network and how many placeholders
 * exist, adds one. Clicks on promotion items are debounced and dispatched by action type to open a
 * link, an app or a store or social page.
 */
package kgs.com.promobannerlibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter inserts the ad placeholder into this list in place, so the list object handed to
     * the constructor or setter is changed for its owner as well.
     */
    public List<PromotionBanner> promotionBannerList = new ArrayList<>();
    public Context context;
    public int totalwidth;
    public  Activity activity;
    public final int itemWidth;
    public final int deviderWidth;
    public boolean isPurchased;

    public  boolean shouldShowNativead;
    public UnifiedNativeAd ad;
    public static final int FADE_DURATION = 2000;
    public  boolean isLayoutSqaure;




    public PromotionAdapter(Context context, List<PromotionBanner> promotionBannerList, int totalwidth, int itemWidth, int deviderWidth, boolean isPurchased, boolean shouldShowNativead, boolean isLayoutSqaure) {
        this.promotionBannerList = promotionBannerList;
        this.context = context;
        this.totalwidth = totalwidth;
        // The context is cast to Activity here, so a non-Activity context throws
        // ClassCastException at construction.
        activity = (Activity) context;
        this.itemWidth = itemWidth;
        this.deviderWidth = deviderWidth;
        this.isPurchased=isPurchased;
        this.shouldShowNativead=shouldShowNativead;
        this.isLayoutSqaure = isLayoutSqaure;
    }

    // 1 for native ad items, 0 for promotion items
    @Override
    public int getItemViewType(int position) {

            // The position is wrapped by the list size, e.g. 7 in a 5-item list reads item 2;
            // RecyclerView only asks for positions below getItemCount, which is that same size.
            position = position % promotionBannerList.size();
            // Only the placeholder code 101 maps to view type 1; every other action type,
            // including unknown ones, is drawn as a promotion.
            if (promotionBannerList.get(position).getActionType() ==PromotionBanner.ActionTypeAd) {
                return 1;
            }
            return 0;


    }

    public List<PromotionBanner> getPromotionBannerList() {
        return promotionBannerList;
    }

    /**
     * Redraws everything from the new list; any placeholder in the old list is not carried over,
     * so a new ad item appears only if setNativeAd adds one later.
     */
    public void setPromotionBannerList(List<PromotionBanner> promotionBannerList) {
        this.promotionBannerList = promotionBannerList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // View type 0 gets a promotion holder and any other type an ad holder; isLayoutSqaure
        // picks the square or rectangular layout for both.
        if(viewType==0) {
            timber.log.Timber.d("viewtype0");
            View view;
            if(isLayoutSqaure) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion, parent, false);
            }else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_rectangle, parent, false);
            }
            return new ViewHolder(view);

        }else {
            timber.log.Timber.d("viewtype1");
            View view;

            if(isLayoutSqaure) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_native_ad_layout, parent, false);
            }else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_native_ad_layout_rectangle, parent, false);
            }

            return new AdViewHolder(view);
        }


    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Tablet example: itemWidth 800 and deviderWidth 40 give 400 + 20 + 20 = 440 wide and 400
        // high. Phones keep the inflated width and set only the height: the shared fixed height
        // for rectangles or itemWidth for squares. Sizing runs before the guards below, so it
        // applies even when nothing gets bound.
        if(ViewUtils.isDeviceisTablet(activity)){
            holder.itemView.getLayoutParams().width = (itemWidth/2) + (deviderWidth/2) + (deviderWidth/2) ;
            holder.itemView.getLayoutParams().height= itemWidth/2 ;
        }
        else {
            if(!isLayoutSqaure) {
                holder.itemView.getLayoutParams().height = BannerFragment.GLOBAL_HEIGHT;
            }else {
                holder.itemView.getLayoutParams().height = itemWidth;
            }
        }

        if(promotionBannerList.isEmpty())
            return;


        // Skips binding for a position outside the current list.
        if(position > promotionBannerList.size() -1)
            return;

        final Context context = holder.itemView.getContext();
        final PromotionBanner promotionBanner = promotionBannerList.get(position);
        Log.d("===>","Position: " + position  + " onBindViewHolder: " + promotionBannerList.size() + " viewtype: " + holder.getItemViewType());

        // The cast matches onCreateViewHolder, which builds the holder class from this same view
        // type.
        if(holder.getItemViewType()==0) {
            bindPromotionToViewHolder((ViewHolder) holder,context,promotionBanner,position);

        }else {
            bindAdToViewHolder((AdViewHolder) holder);
        }

    }

    private void bindAdToViewHolder(@NonNull AdViewHolder holder) {
        // With no ad stored the ad item keeps whatever its inflated or recycled views already
        // show.
        if(ad==null){
            return;
        }


        Log.d("native_ad",new StringBuilder().append("adapter").append(ad.toString()).toString());
        holder.titleAdText.setText(ad.getHeadline());
        holder.actionAdText.setText(ad.getCallToAction());
        holder.subTitleAdText.setText(ad.getBody());
        // All asset views are registered with the ad view before setNativeAd is called on it at
        // the end; headline and call-to-action views were registered once in the holder
        // constructor.
        holder.unifiedNativeAdView.setMediaView(holder.media_shop_ad);
        NativeAd.Image myicon = ad.getIcon();
        //Set the icon
        if(myicon!=null) {
            holder.icon.setImageDrawable(myicon.getDrawable());
        }


        ad.getImages().size();

        holder.unifiedNativeAdView.setNativeAd(ad);
    }

    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }
    private void bindPromotionToViewHolder(final @NonNull ViewHolder holder, final Context context, final PromotionBanner promotionBanner, int position) {

        // Glide loads the background image asynchronously into the image view.
        Glide.with(context).load(promotionBanner.getBgContentLink()).into(holder.shopImageview);
        // Each field is set in its own try block, so a bad value, such as a colour string
        // Color.parseColor rejects, only skips that one field and leaves the rest bound.
        try {
            holder.titleTextView.setTextColor(Color.parseColor(promotionBanner.getTitleColor()));
        } catch (Exception e) {
        e.printStackTrace();
        }

        try {
            holder.titleTextView.setText(promotionBanner.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.subTitleTextView.setText(promotionBanner.getSubtitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.buyTextView.setText(promotionBanner.getActionTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Drawable shape = context.getResources().getDrawable(R.drawable.rounded_default_background);
            // MULTIPLY tints the rounded shape with the banner's colour, so white parts of the
            // shape take that colour exactly.
            shape.setColorFilter(new PorterDuffColorFilter(Color.parseColor(promotionBanner.getActionBgColor()), PorterDuff.Mode.MULTIPLY));
            holder.buyTextView.setBackground(shape);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.buyTextView.setTextColor(Color.parseColor(promotionBanner.getActionTitleColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The listener captures this banner and applies the 1.5 second debounce; rebinding the
            // holder replaces it with a listener for the new banner.
            holder.itemView.setOnClickListener(new OnSingleClickListenerBanner(){
                @Override
                public void onSingleClick(View v){
                    handlePromotionClick(promotionBanner,context, holder);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Counts every list entry, including any ad placeholder.
        return promotionBannerList.size();
    }

    /**
     * The flags and the ad are stored even when ad is null; only a non-null ad can lead to a
     * placeholder being added.
     */
    public void setNativeAd(UnifiedNativeAd ad, boolean isPurchased,boolean shouldShowNativead) {
        Log.d("===>","setNativeAd: " + promotionBannerList.size());
        this.isPurchased = isPurchased;
        this.shouldShowNativead = shouldShowNativead;
        this.ad = ad;
        if(ad==null)
            return;
        addAdToList();
    }

    private void addAdToList() {
        // On phones a placeholder is added only when none exists and the network is up; on tablets
        // up to two are allowed and the network is not checked.
        if (!isEligbileToAddAd())
            return;
        if (!isPurchased) {
            if (shouldShowNativead) {
                PromotionBanner promotionBanner = new PromotionBanner();
                promotionBanner.setActionType(PromotionBanner.ActionTypeAd);
                // The empty banner is inserted at index 0 and announced with
                // notifyItemInserted(0), so existing items shift one place right and the ad shows
                // first.
                promotionBannerList.add(0, promotionBanner);
                Log.d("AdDebug", promotionBannerList.size() + " size");
                notifyItemInserted(0);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1000);
            }
        }
    }

    private boolean isEligbileToAddAd() {
        if (!ViewUtils.isDeviceisTablet(activity)){
          return !doesAdObjectExist() && Utils.haveNetworkConnection(context.getApplicationContext());
        }else {
            return !doestwoAdObjectExist();
        }
    }

    private void removeAllExceptAd() {
        List<PromotionBanner> nonAdBanners = new ArrayList<>();
        for(PromotionBanner promotionBanner:promotionBannerList){
            if(promotionBanner.getActionType()!=PromotionBanner.ActionTypeAd){
                nonAdBanners.add(promotionBanner);
            }
        }
        promotionBannerList.removeAll(nonAdBanners);
    }

    /**
     * True as soon as any list entry carries the ad action type.
     */
    public boolean doesAdObjectExist() {
        for(PromotionBanner promotionBanner:promotionBannerList){
            if(promotionBanner.getActionType()==PromotionBanner.ActionTypeAd){
                return  true;
            }
        }
        return false;
    }
    /**
     * Counts the whole list; two or more placeholders block tablets from adding another.
     */
    private boolean doestwoAdObjectExist() {
        int adCount = 0;
        for(PromotionBanner promotionBanner:promotionBannerList){
            if(promotionBanner.getActionType()==PromotionBanner.ActionTypeAd){
                adCount++;
            }
        }
        return adCount >= 2;
    }
    /**
     * Holds the views of a promotion item, found by id in the inflated layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView shopImageview;
        public TextView titleTextView;
        public TextView subTitleTextView;
        public TextView buyTextView;
        public ConstraintLayout containerLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            shopImageview = (RoundedImageView) itemView.findViewById(R.id.img_shop);
            titleTextView = (TextView) itemView.findViewById(R.id.txt_title);
            subTitleTextView = (TextView) itemView.findViewById(R.id.txt_sub_title);
            buyTextView = (TextView) itemView.findViewById(R.id.txt_buy);
            containerLayout=itemView.findViewById(R.id.layout_shop_container);
        }
    }

    /**
     * Registers headline and call-to-action views with the ad view once per holder, so each bind
     * only needs to set text and the ad.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public MediaView media_shop_ad;
        public TextView titleAdText;
        public TextView subTitleAdText;
        public Button actionAdText;
        public ImageView icon;
        public UnifiedNativeAdView unifiedNativeAdView;

        public AdViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            media_shop_ad = (MediaView) view.findViewById(R.id.media_shop_ad);
            titleAdText = (TextView) view.findViewById(R.id.txt_title_ad);
            subTitleAdText = (TextView) view.findViewById(R.id.txt_sub_title_ad);
            actionAdText = (Button) view.findViewById(R.id.txt_buy_ad);
            icon = (ImageView) view.findViewById(R.id.icon);
            unifiedNativeAdView = (UnifiedNativeAdView) view.findViewById(R.id.unifiedNativeAdView);

            unifiedNativeAdView.setHeadlineView(titleAdText);
            unifiedNativeAdView.setCallToActionView(actionAdText);
        }
    }
    /**
     * Dispatches on action type: 1 opens the action link when the banner names this app's own
     * package and otherwise launches the banner's app, 2 opens the store page, 6 opens the social
     * page from appStoreLink, and any other type does nothing. Exceptions inside each case are
     * printed, not rethrown.
     */
    private void handlePromotionClick(final PromotionBanner promotionBanner, Context context, @NonNull ViewHolder holder) {

        int actionType = promotionBanner.getActionType();
        Boolean samePackage = false;


        // samePackage is true only when the banner names this app's package; the comparison needs
        // a non-null package name.
        if(context.getPackageName().contentEquals(promotionBanner.getPackageName())){
            samePackage=true;
        }

        switch (actionType){
            case 1:
                try {
                    if(samePackage){
                        Uri uri = Uri.parse(promotionBanner.getActionLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }else {
                        ViewUtils.launchAnApp(holder.itemView.getContext(), promotionBanner.getPackageName());
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    ViewUtils.launchAnApp(holder.itemView.getContext(), promotionBanner.getPackageName());
                } catch (Exception e) {
                e.printStackTrace();
                }
                break;


            case 2:
                try {
                    ViewUtils.openAppInPlaystore(holder.itemView.getContext(), promotionBanner.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 6:
                try {
                    // Type 6 uses appStoreLink, not actionLink, as its target.
                    ViewUtils.openFacebook(holder.itemView.getContext(), promotionBanner.getAppStoreLink());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

}
