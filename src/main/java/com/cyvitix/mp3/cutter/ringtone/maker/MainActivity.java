/*
 * Home screen of the ringtone maker. It binds its views with ButterKnife, sets up the navigation
 * drawer, back stack tracking and an optional promo banner, and opens one of two picker screens
 * from the cut and merge buttons. Before a picker opens, and again in finish, a confirmed back
 * exit and onDestroy, it clears parts of the shared AudioSession singleton. It registers with
 * EventBus in onCreate and shows an interstitial on InterstitialAdMessage unless a purchase is
 * owned. Storage permissions go through Nammu, which also receives the results in
 * onRequestPermissionsResult.
 */
package com.cyvitix.mp3.cutter.ringtone.maker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.fragment.ads.AdFragment;
import app.ads.util.InterstitialAdManager;
import app.ads.util.InterstitialAdMessage;
import app.ads.util.MediaUtils;
import app.ads.util.RemoteConfigLoader;
import app.drawer.BackStackController;
import app.drawer.BackStackListener;
import app.drawer.NavigationDrawer;

import app.audio.AudioSession;

import com.cyvitix.billing.controllers.AppPurchaseController;
import com.cyvitix.billing.ui.ExampleActivity;
import com.cyvitix.mp3.cutter.ringtone.maker.ui.PickerActivity2;
import com.cyvitix.mp3.cutter.ringtone.maker.ui.PickerCutterActivity2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class MainActivity extends AppCompatActivity implements AdFragment.AdHost {

    /**
     * Both buttons share this value. Starting at -5000 makes the first tap pass the 1500 ms check,
     * and a tap on either button blocks the other for 1500 ms.
     */
    public long lastClickTime = -5000l;
    @BindView(R.id.drawer_layout)
    public DrawerLayout mDrawerLayout;

    @BindView(R.id.recyler_view_navigation_drawer)
    public RecyclerView navigationDrawerRecyclerView;

    @BindView(R.id.shop_showcase)
    public RelativeLayout promotionLayout;

    @BindView(R.id.layout_try_premium)
    public RelativeLayout tryPremiumTextLayout;

    @BindView(R.id.image_drawer_header)
    public ImageView drawerHeaderImageView;

    @BindView(R.id.nav_drawer_layout)
    public View nav_drawer_layout;

    @BindView(R.id.text_terms)
    public TextView termsTextView;

    @BindView(R.id.text_privacy)
    public TextView privacyTextView;

    @BindView(R.id.cut_audio)
    public RelativeLayout audioCreateButton;

    @BindView(R.id.merge_audio)
    public RelativeLayout mergeButton;

    @BindView(R.id.menu)
    public ImageView navigationIcon;

    @BindView(R.id.dummyview)
    public View dummyview;
    /**
     * The singleton is fetched when the activity is constructed; onShowInterstitialAd still
     * null-checks it.
     */
    public InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance();
    public AdFragment bannerFragment;
    /**
     * Starts far in the past, so the first back press always gives a gap of at least 3 seconds and
     * shows the toast instead of exiting.
     */
    public long lastBackPressTime= -(Integer.MAX_VALUE);
    /**
     * Set to true once the fragment reports adLoaded after a loadAd() call in onResume; nothing
     * sets it back to false.
     */
    public boolean bannerLoaded = false;

    /**
     * Clears the shared audio session, then opens the cutter picker when forCutter is true and
     * the other picker otherwise. Permissions are requested first if either check is denied.
     */
    public void openPicker(boolean forCutter) {
        AudioSession.INSTANCE.reset();
        AudioSession.INSTANCE.currentName = null;
        // clips is moved into clipList before it is cleared, and reset() runs both before
        // and after this move.
        AudioSession.INSTANCE.clipList.addAll(AudioSession.INSTANCE.clips);
        AudioSession.INSTANCE.clips.clear();
        AudioSession.INSTANCE.reset();
        AudioSession.INSTANCE.checkedContacts.clear();
        AudioSession.INSTANCE.selectedClipsOrdered.clear();
        AudioSession.INSTANCE.active = false;
        // Used only for the request below; the checks name their permissions directly.
        String[] requiredPermission = MediaUtils.getStoragePermissions();

        int resultRead = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Up to API 29 (Q) this checks the write permission; above it, it checks the read
        // permission a second time, so only read matters there.
        int resultWrite = ContextCompat.checkSelfPermission(this, (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) ? android.Manifest.permission.WRITE_EXTERNAL_STORAGE : android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Any result other than PERMISSION_DENIED passes, and both checks must pass for the
        // request to be skipped.
        if ((resultRead != PackageManager.PERMISSION_DENIED)  && (resultWrite != PackageManager.PERMISSION_DENIED)) {
            if (forCutter) {
                Intent intent = new Intent(MainActivity.this, PickerCutterActivity2.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MainActivity.this, PickerActivity2.class);
                startActivity(intent);
            }

        } else {
            // The picker opens only from permissionGranted, using the same choice as the branch
            // above.
            Nammu.askForPermission(this, requiredPermission, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    if (forCutter) {
                        Intent intent = new Intent(MainActivity.this, PickerCutterActivity2.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainActivity.this, PickerActivity2.class);
                        startActivity(intent);
                    }
                }
            });
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(). It repeats openPicker's move of clips into clipList but
        // leaves checkedContacts and selectedClipsOrdered as they are.
        AudioSession.INSTANCE.reset();
        AudioSession.INSTANCE.currentName = null;
        AudioSession.INSTANCE.clipList.addAll(AudioSession.INSTANCE.clips);
        AudioSession.INSTANCE.clips.clear();
        AudioSession.INSTANCE.reset();
        Log.d("DrimCatcher", "yes");
    }

    @Override
    public void onBackPressed() {
        long currorbackresstime = System.currentTimeMillis();
        // Integer division gives whole seconds: a gap of 2999 ms gives 2 and exits, while 3000 ms
        // gives 3 and shows the toast again.
        long subtract = ((currorbackresstime-lastBackPressTime)/(1000));
        if(subtract<3){
            // On the second press the default back handling runs first. Then the player is
            // released, the index is set to -1, the lists are emptied and the activity leaves
            // EventBus.
            super.onBackPressed();
            AudioSession.INSTANCE.releasePlayer();
            AudioSession.INSTANCE.currentIndex = -1;
            AudioSession.INSTANCE.clipList.clear();
            AudioSession.INSTANCE.clips.clear();
            AudioSession.INSTANCE.selectedClips.clear();
            AudioSession.INSTANCE.reset();
            AudioSession.INSTANCE.currentName = null;
            AudioSession.INSTANCE.clipList.addAll(AudioSession.INSTANCE.clips);
            AudioSession.INSTANCE.clips.clear();
            AudioSession.INSTANCE.reset();
            EventBus.getDefault().unregister(this);
        }else{
            // Only the first press of a pair stores its time; the exit branch leaves the value
            // unchanged.
            lastBackPressTime = currorbackresstime;
            Toast.makeText(this,"Press again to Exit the app!",Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Nammu is initialised again, this time with the activity, after the application-level
        // init.
        Nammu.init( MainActivity.this );

        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform dimension is missing, which leaves the height
        // at 0 and the spacer hidden.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        int min24Px = MediaUtils.dpToPx(24.0F);
        // The spacer view is shown only for status bars taller than 24 dp converted to pixels.
        if(statusBarHeight > min24Px){
            dummyview.setVisibility(View.VISIBLE);
            Log.d("statusBarHeight", "->"+statusBarHeight);
        }
        // Pairs with the unregister calls in onDestroy and in a confirmed back press.
        EventBus.getDefault().register(this);
        AppPurchaseController.isPurchased(this);

        Log.d("PromoCheck", " "+ RemoteConfigLoader.isPromoBannerEnabled());
        // The banner fragment is attached only when remote config enables it. Otherwise
        // bannerFragment stays null and onResume loads nothing.
        if( RemoteConfigLoader.isPromoBannerEnabled() ){
            bannerFragment = new AdFragment();
            bannerFragment.host = this;
            Log.d("SubscribeCheck", " setBanner isSubscribedOrUnlockAll  " + AppPurchaseController.isPurchased(this) + "    " + RemoteConfigLoader.isPromoBannerEnabled());
            // replace puts the fragment into the shop_showcase container, which is also bound as
            // promotionLayout.
            getSupportFragmentManager().beginTransaction().replace( R.id.shop_showcase, bannerFragment ).commit();
        }
        BackStackController backStackController = BackStackController.instance;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The shared back-stack controller is pointed at this activity's fragment manager, and a
        // listener built from both is added to track back stack changes.
        backStackController.fragmentManager = supportFragmentManager;
        supportFragmentManager.addOnBackStackChangedListener(new BackStackListener(backStackController,supportFragmentManager));

        // bind navigation recycler view with corresponding views/objects
        NavigationDrawer navigationDrawer = new NavigationDrawer( this, mDrawerLayout, navigationDrawerRecyclerView, tryPremiumTextLayout, drawerHeaderImageView, termsTextView, privacyTextView );
        // the "try premium" header is this screen's pro button
        navigationDrawer.callback = () -> onProButtonClicked(tryPremiumTextLayout);

        RecyclerView recyclerView = navigationDrawerRecyclerView;
        new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(recyclerView));
        navigationIcon.setOnClickListener(new MenuClickListener(this));
        audioCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap closer than 1500 ms to the last accepted tap on either button is ignored;
                // the time is read again before it is stored.
                long currentClicked = System.currentTimeMillis();
                if(currentClicked - lastClickTime < 1500){
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                openPicker(true);
            }
        });

        mergeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClicked = System.currentTimeMillis();
                if(currentClicked - lastClickTime < 1500){
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Passing false selects PickerActivity2 instead of the cutter picker.
                openPicker(false);
                return;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DrimCatcher", "yes");
        // This is the same teardown as a confirmed back press, so after such an exit it runs a
        // second time.
        AudioSession.INSTANCE.releasePlayer();
        AudioSession.INSTANCE.currentIndex = -1;
        AudioSession.INSTANCE.clipList.clear();
        AudioSession.INSTANCE.clips.clear();
        AudioSession.INSTANCE.selectedClips.clear();
        AudioSession.INSTANCE.reset();
        AudioSession.INSTANCE.currentName = null;
        AudioSession.INSTANCE.clipList.addAll(AudioSession.INSTANCE.clips);
        AudioSession.INSTANCE.clips.clear();
        AudioSession.INSTANCE.reset();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nammu handles the result first. If it throws a RuntimeException, its static preferences
        // and context are set again from this activity and the call is retried once; a second
        // failure is only printed.
        try {
            Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                Nammu.sharedPreferences = MainActivity.this.getSharedPreferences("pl.tajchert.runtimepermissionhelper", MODE_PRIVATE);
                Nammu.context = MainActivity.this;
                Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (RuntimeException re2) {
                re2.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the banner at most until it reports loaded. bannerLoaded copies the fragment's
        // flag right after loadAd(), so a load that is not yet marked loaded is retried on the next
        // resume.
        if(bannerFragment!=null && !this.bannerLoaded){
            bannerFragment.loadAd();
            this.bannerLoaded = this.bannerFragment.adLoaded;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowInterstitialAd(InterstitialAdMessage e) {
        Log.d("dev_debug", "onShowInterstitialAd: " + e.toString());
        // The ad shows only if the manager exists, isPurchased reports nothing owned, and an
        // interstitial ad is already held.
        if(interstitialAdManager!=null && !AppPurchaseController.isPurchased(this) && interstitialAdManager.interstitialAd!=null){
            interstitialAdManager.showAd();
        }
    }

    @Override
    public void onProButtonClicked(View v) {
        // Serves as the AdHost callback for the banner and as the drawer's callback, and in both
        // cases opens the purchase screen.
        startActivity(new Intent(this, ExampleActivity.class));
    }
}
