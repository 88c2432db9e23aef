/*
 * Builds a full-screen panel of device and app details: app version, a formatted device name, OS
 * release, the default locale's language and country, a purchase status and a rating marker. The
 * constructor inflates the layout and sizes both itself and the inflated content to the screen. It
 * then fills each text view through appendText, which adds the value after whatever text the view
 * already holds. The two marker images are only ever switched to visible here.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.deviceInfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ads.util.MediaUtils;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

import java.util.Locale;

public class DeviceInfoView extends RelativeLayout {

    @BindView(R.id.text_app_version)
    public TextView appVersionTextView;
    @BindView(R.id.text_device_name)
    public TextView deviceNameTextView;
    @BindView(R.id.text_os_version)
    public TextView osVersionTextView;
    @BindView(R.id.text_language)
    public TextView languageTextView;
    @BindView(R.id.text_country)
    public TextView countryTextView;
    @BindView(R.id.text_purchase)
    public TextView purchaseTextView;
    @BindView(R.id.image_purchase_marker)
    public ImageView purchaseMargkerImageView;
    @BindView(R.id.image_rating_marker)
    public ImageView ratingMarkerImageview;

    public final View contentView;

    public DeviceInfoView(Context context, String purchaseStatus, boolean isRated) {
        super(context);
        // The context is cast to FragmentActivity for the screen-size helpers, so passing any
        // other Context throws ClassCastException.
        this.setLayoutParams(new LayoutParams(MediaUtils.getScreenWidth((FragmentActivity) context), MediaUtils.getScreenHeight((FragmentActivity) context)));
        contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.device_info_layout, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(MediaUtils.getScreenWidth((FragmentActivity) context), MediaUtils.getScreenHeight((FragmentActivity) context)));
        addView(contentView);
        ButterKnife.bind(contentView, contentView);
        appVersionTextView = contentView.findViewById(R.id.text_app_version);
        // Stays empty when the package lookup throws, so the version label then gets nothing
        // appended.
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.cyvitix.mp3.cutter.ringtone.maker", 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appendText(appVersionTextView, versionName);

        deviceNameTextView = contentView.findViewById(R.id.text_device_name);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String word = "";
        if (TextUtils.isEmpty(model)) {
            word = model;
        } else {
            // Uppercases the first letter of each whitespace-separated word and copies all other
            // characters unchanged. A non-letter leaves the flag set, so the model "5x pro"
            // becomes "5X Pro".
            char[] arr = model.toCharArray();
            boolean capitaliseNext = true;
            for (char c : arr) {
                if (capitaliseNext && Character.isLetter(c)) {
                    word += (Character.toUpperCase(c));
                    capitaliseNext = false;
                    continue;
                }
                if (Character.isWhitespace(c)) {
                    capitaliseNext = true;
                }
                word += (c);
            }
        }
        // The manufacturer is prefixed only when the raw model does not already start with it
        // (case-sensitive): manufacturer "Google" with model "pixel 7" gives "Google Pixel 7".
        appendText(deviceNameTextView, model.startsWith(manufacturer) ? word : manufacturer + " " + word);

        osVersionTextView = contentView.findViewById(R.id.text_os_version);
        appendText(osVersionTextView, "" + android.os.Build.VERSION.RELEASE);

        languageTextView = contentView.findViewById(R.id.text_language);
        appendText(languageTextView, "" + Locale.getDefault().getDisplayLanguage());

        countryTextView = contentView.findViewById(R.id.text_country);
        appendText(countryTextView, "" + Locale.getDefault().getDisplayCountry());

        purchaseTextView = contentView.findViewById(R.id.text_purchase);
        // The leading newline puts the status on its own line under the view's existing text.
        appendText(purchaseTextView, "\n" + purchaseStatus);

        purchaseMargkerImageView = contentView.findViewById(R.id.image_purchase_marker);
        // Any non-empty status shows the marker, including one made only of spaces.
        if (!purchaseStatus.isEmpty())
            purchaseMargkerImageView.setVisibility(VISIBLE);

        ratingMarkerImageview = contentView.findViewById(R.id.image_rating_marker);
        if (isRated)
            ratingMarkerImageview.setVisibility(VISIBLE);
    }


    /**
     * Concatenates instead of replacing, so two calls on one view show both values back to back.
     */
    public final void appendText(TextView textView, String str) {
        textView.setText(textView.getText().toString() + str);
    }
}
