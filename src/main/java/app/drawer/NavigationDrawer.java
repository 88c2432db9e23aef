/*
 * Builds the navigation drawer from views the caller supplies. It fills a fixed list of five rows
 * and gives the RecyclerView a vertical layout, a custom divider and the adapter. It also binds
 * click listeners to the header, terms and privacy texts. The handler, the listeners and the
 * adapter all reach back into this object's public fields for the activity, drawer layout,
 * callback and device info helper. dismissDialog ends the contact flow once the helper reports
 * back.
 */
package app.drawer;

import android.app.ProgressDialog;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.util.MediaUtils;
import app.layout.DeviceInfoReporter;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

import java.util.ArrayList;

public class NavigationDrawer {

    public FragmentActivity activity;

    public DrawerLayout drawerLayout;

    public RecyclerView recyclerView;

    public RelativeLayout headerLayout;
    public ImageView headerImage;

    public TextView termsText;
    public TextView policyText;


    /**
     * The constructor does not set this; it must be assigned before the header is clicked.
     */
    public DrawerCallback callback;

    public ArrayList<NavigationItem> items;

    public NavigationAdapter adapter;

    public DeviceInfoReporter helper;

    public NavigationDrawer(FragmentActivity activity, DrawerLayout drawerLayout, RecyclerView recyclerView, RelativeLayout headerLayout, ImageView headerImage, TextView termsText, TextView policyText)
    {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.recyclerView = recyclerView;
        this.headerLayout = headerLayout;
        this.headerImage = headerImage;
        this.termsText = termsText;
        this.policyText = policyText;

        this.headerLayout.setOnClickListener(new CloseDrawerClickListener(this));

        // Ids run from 1 to 5, while list positions run from 0 to 4. The adapter tests id 4 to
        // draw the divider, but NavigationItemHandler branches on position, so position 3 is the
        // divider and position 4 is contact.
        NavigationItem item0 = new NavigationItem(1, R.drawable.instagram_nav, R.string.string_instagram);
        NavigationItem item1 = new NavigationItem(2, R.drawable.more_apps, R.string.string_more_apps);
        NavigationItem item2 = new NavigationItem(3, R.drawable.review, R.string.string_review);
        NavigationItem item3 = new NavigationItem(4, R.drawable.contact, R.string.string_blank);
        NavigationItem item4 = new NavigationItem(5, R.drawable.contact, R.string.string_contact);

        items = new ArrayList<>();
        items.add(item0);

        items.add(item1);
        items.add(item2);

        items.add(item3);
        items.add(item4);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with the app's own.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this.recyclerView.getContext(), R.drawable.drawer_item_divider));
        this.recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new NavigationAdapter(activity, items);
        // Clicks cast this listener to NavigationItemHandler, so it must be that type.
        adapter.itemListener = new NavigationItemHandler(this);
        this.recyclerView.setAdapter(adapter);

        this.drawerLayout.addDrawerListener(new DrawerStateListener(this));

        this.termsText.setOnClickListener(new TermsClickListener(this));
        this.policyText.setOnClickListener(new PrivacyClickListener(this));

        // The activity is cast here, so it must be an AppCompatActivity or construction throws
        // ClassCastException.
        helper = new DeviceInfoReporter((AppCompatActivity)activity, MediaUtils.getDeviceInfoImagePath(), "");

    }

    /**
     * Runs when the device info report finishes: it removes the progress dialog and then sends the
     * feedback email with the captured image.
     */
    public void dismissDialog(ProgressDialog progressDialog)
    {
        progressDialog.dismiss();

        MediaUtils.sendFeedbackEmail(activity, MediaUtils.getDeviceInfoImagePath(), true);
    }

    public interface DrawerCallback {
        void onComplete();
    }
}
