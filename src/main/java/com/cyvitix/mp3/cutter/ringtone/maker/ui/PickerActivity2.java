/*
 * Loads the device's audio from MediaStore and groups it into an "All Audio" page plus one page
 * per album. The pages are shown as tabs through TrackPagerAdapter, and the user picks clips
 * before moving on to MergeAudioDragableActivity. Track lists, clips and the player all live in
 * the shared AudioSession.INSTANCE. onCreate clears the clips and binds an empty pager; each
 * onResume drops clips whose files no longer validate and starts PickerLoadTask, whose
 * onPostExecute installs the lists through showLoadedTracks. While a row plays, progressUpdater
 * reposts itself on handler every 500 ms, and stopProgressUpdates ends that loop.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.playlist.ui.SongAdapter;
import app.playlist.ui.TrackPagerAdapter;
import app.media.info.SongInfo;
import app.audio.AudioSession;
import app.ads.util.InterstitialAdManager;
import app.ads.util.MediaUtils;

import com.google.android.material.tabs.TabLayout;
import com.cyvitix.billing.controllers.AppPurchaseController;
import com.cyvitix.mp3.cutter.ringtone.maker.R;

import java.util.ArrayList;

/**
 * Receives row selection events through SongSelectionCallback and drives the shared playback
 * polling loop for all pages.
 */
public class PickerActivity2 extends AppCompatActivity implements SongAdapter.SongSelectionCallback {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TrackPagerAdapter pagerAdapter;
    public PickerLoadTask loadTask;
    public ProgressBar progressBar;
    public TextView selectedCountText;
    /**
     * Page index saved from the adapter in onPause and restored by showLoadedTracks once the next
     * load finishes.
     */
    public int currentPage = 0;
    /**
     * Starts far in the past so the first Next click always passes the five-second check, because
     * any current wall-clock time minus -50000 ms is well over 5000 ms.
     */
    public long lastClickTime = -50000;
    /**
     * False until showLoadedTracks runs; touches, back presses and the Next button are all ignored
     * while it is false.
     */
    public boolean ready = false;
    /**
     * Set to 0 before leaving or finishing early, 2 on back and -1 on resume; in this class it is
     * only read by the log line in onPause.
     */
    public int navigationState = -1;

    @Override
    public void onSelectionChanged(int pos, int state) {
        // The second argument, not pos, becomes currentIndex. The polling loop starts only if it
        // is not already running, so a second selection does not post a second copy of
        // progressUpdater.
        Log.d("Hehhehhh", " yes");
        AudioSession.INSTANCE.currentIndex = state;
        if (this.pagerAdapter != null) {
            this.pagerAdapter.notifyPages();
        }
        if (this.playbackState != 1) {
            this.playbackState = 1;
            handler.postDelayed(progressUpdater, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true without passing the event on consumes every touch while tracks load, so
        // no page can be tapped before its list is installed.
        if (ready)
            return super.dispatchTouchEvent(event);
        else
            return true;
    }


    @Override
    public void onStop() {
        Log.d("sizecalculate", "stop " + AudioSession.INSTANCE.clips.size());
        super.onStop();
        // Any exception from releasing the player is swallowed so that polling is still stopped
        // while the activity is hidden.
        try {
            AudioSession.INSTANCE.releasePlayer();
        } catch (Exception e) {

        }
        Log.d("sizecalculate", "stop " + AudioSession.INSTANCE.clips.size());

        stopProgressUpdates();

    }


    /**
     * Clears the selected clips and the album groupings as well as the player; it is used when the
     * activity leaves before it is set up.
     */
    public void stopAllPlayback() {
        AudioSession.INSTANCE.removeAllClips();
        AudioSession.INSTANCE.releasePlayer();
        AudioSession.INSTANCE.resetCompositions();
        AudioSession.INSTANCE.releasePlayer();
        stopProgressUpdates();
    }


    /**
     * 1 while progressUpdater is scheduled on handler, 0 otherwise; only stopProgressUpdates and
     * the code that posts the runnable change it.
     */
    public int playbackState = 0;
    /**
     * A Handler built with no Looper binds to the creating thread's looper, here the main thread,
     * so progressUpdater can touch the pager directly.
     */
    public Handler handler = new Handler();

    public void stopProgressUpdates() {
        // Returns early when polling is already off, so repeated calls from several lifecycle
        // methods are harmless.
        if (playbackState == 0) {
            return;
        }
        playbackState = 0;
        handler.removeCallbacks(progressUpdater);
    }


    // Refreshes the pages every 500 ms while a track plays and stops once it has ended
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // A player that is paused or stopped within 300 ms of its end counts as finished, for
            // example duration 30000 and position 29800 give 200. currentIndex is then cleared so
            // no row shows as playing. A player paused earlier matches no branch and keeps being
            // polled.
            if (AudioSession.INSTANCE.mediaPlayer != null && AudioSession.INSTANCE.mediaPlayer.isPlaying()) {
                pagerAdapter.notifyPages();
            } else if (AudioSession.INSTANCE.mediaPlayer == null) {


                AudioSession.INSTANCE.releasePlayer();
                stopProgressUpdates();
            } else if ((AudioSession.INSTANCE.mediaPlayer.getDuration() - AudioSession.INSTANCE.mediaPlayer.getCurrentPosition()) < 300) {
                AudioSession.INSTANCE.releasePlayer();
                pagerAdapter.notifyPages();
                AudioSession.INSTANCE.currentIndex = -1;
                stopProgressUpdates();
            }
            // Reposts only while the state is still 1; any branch above that called
            // stopProgressUpdates makes this the last run.
            if (playbackState == 1)
                handler.postDelayed(this, 500);
        }
    };

    /**
     * Runs on the main thread from onPostExecute whatever the load returned. The adapter is
     * pointed at the singleton's own lists, and setting the adapter again rebuilds the pages.
     * ready is set only at the end, after the saved page is restored.
     */
    public void showLoadedTracks() {

        loadTask = null;

        pagerAdapter.pageSongs = AudioSession.INSTANCE.albumSongs;
        pagerAdapter.titles = AudioSession.INSTANCE.albumNames;
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        progressBar.setVisibility(View.INVISIBLE);
        // With no titles, for example when the load returned early on an empty library, there is
        // no page to select.
        if (pagerAdapter != null && pagerAdapter.titles.size() > 0) {
            viewPager.setCurrentItem(currentPage);
        }
        ready = true;
        Log.d("sizecalculate", "" + AudioSession.INSTANCE.clips.size());
    }


    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either result code for request 103 refreshes the label the same way: two composed clips
        // plus one pending clip show "3 Item Selected".
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                int validcount = AudioSession.INSTANCE.getClipCount() + AudioSession.INSTANCE.clips.size();
                selectedCountText.setText(validcount + " Item Selected");
            } else {
                int validcount = AudioSession.INSTANCE.getClipCount() + AudioSession.INSTANCE.clips.size();
                selectedCountText.setText(validcount + " Item Selected");
            }
        }
    }

    /**
     * Title of the combined page and the key prefix for every song in that page.
     */
    public String allAudioTitle = "All Audio";

    @Override
    public void onBackPressed() {
        // Ignored while loading. After super.onBackPressed the player is released and polling
        // stopped, so nothing keeps refreshing pages of a closing activity.
        if (!ready)
            return;
        super.onBackPressed();

        try {
            AudioSession.INSTANCE.releasePlayer();
        } catch (Exception e) {

        }
        AudioSession.INSTANCE.releasePlayer();
        navigationState = 2;
        stopProgressUpdates();
    }

    /**
     * Obtained once when the activity is constructed; onCreate uses it to show an interstitial.
     */
    public InterstitialAdManager adManager = InterstitialAdManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_cutter2);

        // A non-null saved state means the system recreated the activity. It finishes instead of
        // restoring, as it also does when the storage permission is still needed.
        if (savedInstanceState != null || MediaUtils.needsStoragePermission(this)) {

            navigationState = 0;
            stopAllPlayback();
            finish();
            return;
        }
        selectedCountText = (TextView) findViewById(R.id.itemselected);
        TextView selectbtn = (TextView) findViewById(R.id.next);

        // Each visit starts with no current path and an empty clip list.
        AudioSession.INSTANCE.currentPath = null;
        AudioSession.INSTANCE.removeAllClips();

        AudioSession.INSTANCE.releasePlayer();

        progressBar = (ProgressBar) findViewById(R.id.simpleProgressBar);


        selectbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whole seconds are compared after integer division: 4999 ms gives 4 and is
                // rejected, 5000 ms gives 5 and is accepted.
                if (!ready)
                    return;
                long curtime = System.currentTimeMillis();
                long diffinsec = (curtime - lastClickTime) / 1000;
                if (diffinsec < 5)
                    return;

                lastClickTime = System.currentTimeMillis();


                try {
                    AudioSession.INSTANCE.releasePlayer();
                } catch (Exception e) {

                }
                stopProgressUpdates();
                // The player is released and polling stopped before handing over; this activity
                // finishes so it is not returned to.
                AudioSession.INSTANCE.active = true;
                navigationState = 0;
                Intent intent = new Intent(PickerActivity2.this, MergeAudioDragableActivity.class);
                startActivity(intent);
                finish();


            }

        });

        TextView backbtn = (TextView) findViewById(R.id.backbutton);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.pager);

        pagerAdapter = new TrackPagerAdapter(
                getSupportFragmentManager(), this, selectedCountText);


        // The pager and tabs are bound to the still-empty adapter now, and showLoadedTracks fills
        // them later.
        viewPager.removeAllViews();
        tabLayout.removeAllTabs();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The interstitial appears only for users without a purchase, and only when an ad object
        // is already loaded.
        if(adManager!=null&&!AppPurchaseController.isPurchased(this))
        {
            if(adManager.interstitialAd!=null)
                adManager.showAd();
        }

    }


    @Override
    public void onPause() {
        Log.d("PauseCallhoise", "picke2 " + navigationState);
        Log.d("sizecalculate", "pause " + AudioSession.INSTANCE.clips.size());
        super.onPause();
        // Saves the page so the reload started by onResume returns to it. A cancelled AsyncTask
        // does not run onPostExecute, so ready stays false until the next load completes.
        if (pagerAdapter != null)
            currentPage = pagerAdapter.currentPage;

        if (loadTask != null && !loadTask.isCancelled())
            loadTask.cancel(true);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
     * all three share AudioSession.INSTANCE.
     */
    public class PickerLoadTask extends AsyncTask<Void, Void, Integer> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ready = false;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Integer doInBackground(Void... voids) {

            if (MediaUtils.needsStoragePermission(PickerActivity2.this)) {
                stopAllPlayback();
                onBackPressed();
                return 0;
            }


            ContentResolver cr = getContentResolver();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
            // A null projection returns every column, and the ASC sort order lists each page's
            // titles alphabetically.
            Cursor songCursor = cr.query(uri, null, null, null, sortOrder);
            int count = 0;
            Log.d("sizecalculate", "asystart " + AudioSession.INSTANCE.clips.size());
            if (songCursor != null) {
                count = songCursor.getCount();
                // An empty library returns before anything is reset, so the previous groupings
                // stay in place.
                if (count <= 0) {
                    Log.d("Mammxxa", " " + count + " " + 0);
                    songCursor.close();
                    return 0;
                }

                AudioSession.INSTANCE.resetCompositions();
                AudioSession.INSTANCE.releasePlayer();
                AudioSession.INSTANCE.currentName = null;
                AudioSession.INSTANCE.currentIndex = -1;
                AudioSession.INSTANCE.resetCompositions();

                // "All Audio" is registered first, and every song is also added to
                // albumSongs.get(0), so this page must take position 0.
                AudioSession.INSTANCE.albumNames.add(allAudioTitle);
                AudioSession.INSTANCE.albumIndex.put(allAudioTitle, AudioSession.INSTANCE.getAlbumCount());
                AudioSession.INSTANCE.albumSongs.add(new ArrayList<SongInfo>());


                while (songCursor.moveToNext()) {
                    String path = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // Rows are skipped for unsupported formats, a missing duration or a missing
                    // album; a missing size becomes "0".
                    if (!MediaUtils.isSupportedAudioFormat(path)) {
                        continue;
                    }

                    String album = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String title = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String duration = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String size = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    if (duration == null)
                        continue;

                    if (size == null) {
                        size = "0";
                    }

                    if (album == null)
                        continue;

                    // A new album gets its index, title and list together, so albumNames and
                    // albumSongs stay in step.
                    if (!AudioSession.INSTANCE.albumIndex.containsKey(album)) {
                        AudioSession.INSTANCE.albumIndex.put(album,  AudioSession.INSTANCE.getAlbumCount());
                        AudioSession.INSTANCE.albumNames.add(album);
                        AudioSession.INSTANCE.albumSongs.add(new ArrayList<SongInfo>());
                    }

                    // each song goes into its album page and into the "All Audio" page, keyed by page title + "#*" + song title
                    int pos = AudioSession.INSTANCE.albumIndex.get(album);
                    // For example, a song "Intro" on album "Live" becomes "Live#*Intro" in the
                    // Live page and "All Audio#*Intro" in the combined page.
                    AudioSession.INSTANCE.albumSongs.get(pos).add(new SongInfo(title, size, duration,
                            path, album + "#*" + title));
                    AudioSession.INSTANCE.albumSongs.get(0).add(new SongInfo(title, size, duration,
                            path, allAudioTitle + "#*" + title));

                }
                songCursor.close();
                Log.d("sizecalculate", "aysend " + AudioSession.INSTANCE.clips.size());
                return 1;
            }
            // A null cursor also returns 0, and onPostExecute still installs whatever lists the
            // singleton holds.
            return 0;
        }


        @Override
        public void onPostExecute(Integer count) {
            super.onPostExecute(count);
            // The result is ignored; showLoadedTracks runs in every case.
            showLoadedTracks();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without storage permission, all playback and clips are cleared before going back.
        if (MediaUtils.needsStoragePermission(PickerActivity2.this)) {
            stopAllPlayback();
            navigationState = 0;
            onBackPressed();
            return;
        }
        navigationState = -1;
        try {
            AudioSession.INSTANCE.releasePlayer();
        } catch (Exception e) {

        }
        AudioSession.INSTANCE.currentName = null;
        AudioSession.INSTANCE.currentIndex = -1;
        ready = false;
        // In-place removal advances i only when a clip is kept, because remove shifts the next
        // clip into slot i; size shrinks along with the list. For example, [bad, ok, bad] becomes
        // [ok].
        int i = 0;
        int size = AudioSession.INSTANCE.clips.size();
        while (i < size) {
            if (!MediaUtils.isValidAudioFile(AudioSession.INSTANCE.clips.get(i).path, this)) {
                AudioSession.INSTANCE.clips.remove(i);
                size--;
            } else
                i++;
        }

        stopProgressUpdates();
        Log.d("funnnnnnc", "hi");
        // A new task is created on every resume because an AsyncTask instance can run only once.
        loadTask = new PickerLoadTask();
        loadTask.execute();

    }


}
