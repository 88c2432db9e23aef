/*
 * Lists the device's audio from MediaStore as tabbed pages, one per album plus a leading "All
 * Audio" page, for MergeAudioDragableActivity to pick clips from. onResume clears playback state,
 * drops clips whose files are no longer valid and starts an AudioLoadTask. That task rebuilds the
 * album lists in the shared AudioSession singleton, and populateAdapter then hands them to the
 * TrackPagerAdapter and sets ready. While ready is false, touches are swallowed and back is
 * ignored. Selecting a song starts playbackTicker on the main Handler, and the caller reads
 * AudioSession.clips after this screen closes.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyvitix.mp3.cutter.ringtone.maker.R;
import app.playlist.ui.SongAdapter;
import app.playlist.ui.TrackPagerAdapter;
import app.media.info.SongInfo;
import app.audio.AudioSession;
import app.ads.util.MediaUtils;

import java.util.ArrayList;

public class MergPickerActivity extends AppCompatActivity implements SongAdapter.SongSelectionCallback
{
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView selectedText;
    public TrackPagerAdapter adapter;
    /**
     * Page index saved in onPause and restored by populateAdapter after each reload.
     */
    public int savedPage = 0;

    public ProgressBar progressBar;

    /**
     * False while a load runs; it gates touches, the next button and back.
     */
    public boolean ready = false;

    public Handler handler = new Handler();
    public int tickerState = 0; //0 for not ticking, 1 for ticking

    /**
     * Queries MediaStore off the main thread, then onPostExecute calls populateAdapter on the main
     * thread.
     */
    public class AudioLoadTask extends AsyncTask<Void, Void, Integer>
    {
        protected void onPreExecute()
        {
            super.onPreExecute();
            ready = false;
            progressBar.setVisibility(View.VISIBLE);

        }

        protected Integer doInBackground(Void... params)
        {
            // Without storage permission the task resets playback and returns 0 without querying.
            if (MediaUtils.needsStoragePermission(MergPickerActivity.this))
            {
                MergPickerActivity.this.resetPlayback();
                onBackPressed();
                return 0;
            }

            ContentResolver cr = getContentResolver();
            Cursor cursor;

            // Tracks are appended in cursor order, so sorting by title leaves every page in
            // ascending title order.
            String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
            cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            // On a null or empty cursor the lists are not rebuilt, and onPostExecute still shows
            // whatever AudioSession already holds.
            if(cursor==null)
                return 0;

            if (cursor.getCount() <= 0)
            {
                cursor.close();
                return 0;
            }
            AudioSession.INSTANCE.resetCompositions();

            String data;
            String album;
            String title;
            String duration;
            String size;

            AudioSession.INSTANCE.releasePlayer();

            AudioSession.INSTANCE.currentName = null;
            AudioSession.INSTANCE.currentIndex = -1;

            // All Audio is registered before any album so it owns the first page, which the get(0)
            // below relies on.
            AudioSession.INSTANCE.resetCompositions();
            AudioSession.INSTANCE.albumNames.add(allAudioLabel);
            AudioSession.INSTANCE.albumIndex.put(allAudioLabel, AudioSession.INSTANCE.getAlbumCount());
            AudioSession.INSTANCE.albumSongs.add(new ArrayList<SongInfo>());


            while (cursor.moveToNext())
            {
                data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // Rows with an unsupported format, no duration or no album are skipped, and a
                // missing size becomes "0".
                if(!MediaUtils.isSupportedAudioFormat(data))
                    continue;

                album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                size = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                if(duration==null)
                    continue;
                if(size==null)
                    size="0";

                if(album==null)
                    continue;
                // The first time an album appears it gets the next index, and its name and empty
                // list are appended together, keeping albumIndex, albumNames and albumSongs
                // aligned.
                if (!AudioSession.INSTANCE.albumIndex.containsKey(album))
                {
                    AudioSession.INSTANCE.albumIndex.put(album, AudioSession.INSTANCE.getAlbumCount());
                    AudioSession.INSTANCE.albumNames.add(album);
                    AudioSession.INSTANCE.albumSongs.add(new ArrayList<SongInfo>());
                }
                int pos = AudioSession.INSTANCE.albumIndex.get(album);
                // Each track is added twice, once to its album page and once to All Audio; the
                // last argument joins the page label and title with "#*", e.g. "Hits#*Song" and
                // "All Audio#*Song".
                AudioSession.INSTANCE.albumSongs.get(pos).add(new SongInfo(title, size, duration, data,album+"#*"+title));
                AudioSession.INSTANCE.albumSongs.get(0).add(new SongInfo(title, size, duration, data,allAudioLabel+"#*"+title));

            }
            cursor.close();
            return 1;
        }

        /**
         * The status is ignored, so the adapter is repopulated even after a failed or empty load.
         */
        protected void onPostExecute(Integer status)
        {
            super.onPostExecute(status);

            populateAdapter();
        }
    }

    public AudioLoadTask loadTask;

    public String allAudioLabel = "All Audio";

    /**
     * Hands the AudioSession lists to the adapter, re-sets it on the pager, restores savedPage
     * only when at least one page exists, then sets ready.
     */
    public void populateAdapter()
    {
        // Cleared so onPause does not try to cancel a finished task.
        loadTask = null;
        adapter.pageSongs = AudioSession.INSTANCE.albumSongs;
        adapter.titles = AudioSession.INSTANCE.albumNames;
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);

        progressBar.setVisibility(View.INVISIBLE);
        if (adapter != null && adapter.titles.size() > 0)
            viewPager.setCurrentItem(savedPage);
        ready = true;
    }

    /**
     * tickerState 1 means the ticker is scheduled. The guard makes repeated calls no-ops.
     */
    public void stopTicker()
    {
        if (tickerState == 0)
            return;
        tickerState = 0;
        handler.removeCallbacks(playbackTicker);
    }

    /**
     * Polls playback every 500 ms to refresh the pages. If less than 300 ms is left, the track
     * counts as finished: playback stops, currentIndex resets to -1 and the ticker is stopped.
     */
    public Runnable playbackTicker = new Runnable()
    {
        // While playing, each tick refreshes the pages; when paused with more than 300 ms left,
        // the ticker keeps polling without changing anything.
        public void run()
        {

            if (AudioSession.INSTANCE.mediaPlayer != null && AudioSession.INSTANCE.mediaPlayer.isPlaying())
            {
                int position;
                position = AudioSession.INSTANCE.currentIndex;

                adapter.notifyPages();
            } else
            {
                // A null player means playback was released elsewhere, so the ticker ends.
                if (AudioSession.INSTANCE.mediaPlayer == null)
                {

                    AudioSession.INSTANCE.releasePlayer();
                    stopTicker();
                } else
                {
                    if ((AudioSession.INSTANCE.mediaPlayer.getDuration() - AudioSession.INSTANCE.mediaPlayer.getCurrentPosition()) < 300)
                    {

                        int position;

                        position = AudioSession.INSTANCE.currentIndex;


                        AudioSession.INSTANCE.releasePlayer();
                        if (AudioSession.INSTANCE.currentIndex >= 0) {
                            if (adapter != null)
                                adapter.notifyPages();
                        }	else
                            {
                            if (adapter != null)
                                adapter.notifyPages();
                        }
                        AudioSession.INSTANCE.currentIndex = -1;
                        stopTicker();
                    }
                }
            }

            // stopTicker sets tickerState to 0, so a stop during this run prevents the repost.
            if (tickerState == 1)
                handler.postDelayed(this, 500);
        }
    };

    /**
     * Stores the selected item as currentIndex (pager is not used) and refreshes the pages.
     */
    @Override
    public void onSelectionChanged(int pager, int item)
    {
        AudioSession.INSTANCE.currentIndex = item;

        if (adapter != null)
        {
            adapter.titles.size();
            adapter.notifyPages();
        }

        // Starts the ticker only if it is not running, so at most one ticker chain is ever posted.
        if (tickerState != 1)
        {
            tickerState = 1;
            handler.postDelayed(playbackTicker, 0);
        }
    }
    /**
     * Set only by the next button; onBackPressed keeps AudioSession.clips when it is true.
     */
    public boolean submitted=false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_cutter2);
        overridePendingTransition(R.anim.bottom_up, R.anim.nothing);

        // A recreated instance or missing permission resets playback and closes at once.
        if (savedInstanceState != null || MediaUtils.needsStoragePermission(MergPickerActivity.this))
        {
            resetPlayback();
            finish();
            return;
        }

        selectedText = findViewById(R.id.itemselected);

        TextView next=(TextView)findViewById(R.id.next);

        // The picker starts with AudioSession.clips empty.
        AudioSession.INSTANCE.clips.clear();



        progressBar=(ProgressBar)findViewById(R.id.simpleProgressBar);


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the load has finished.
                if(!ready)
                    return;
                try
                {
                    AudioSession.INSTANCE.releasePlayer();
                }
                catch(Exception e)
                {

                }
                stopTicker();
                // Marks the picks as submitted before onBackPressed, so it returns with clips
                // kept.
                submitted=true;
                onBackPressed();
            }
        });

        TextView backView=(TextView)findViewById(R.id.backbutton);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.pager);


        adapter = new TrackPagerAdapter(this.getSupportFragmentManager(), this, selectedText);
        viewPager.removeAllViews();
        tabLayout.removeAllTabs();

        // Set Adapter to ViewPager
        viewPager.setAdapter(adapter);
        // Set ViewPager to TabLayout
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Consumes every touch while a load is in progress, so the pages cannot be used before they
     * are filled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ready)
            return super.dispatchTouchEvent(ev);

        return true;
    }

    /**
     * Clears the session's album lists and player and stops the ticker.
     */
    public void resetPlayback()
    {
        AudioSession.INSTANCE.resetCompositions();
        AudioSession.INSTANCE.releasePlayer();

        stopTicker();
    }


    /**
     * Saves the current page and cancels any load still running.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if (adapter != null) {
            savedPage = adapter.currentPage;
        }

        if (loadTask != null && !loadTask.isCancelled())
        {
            loadTask.cancel(true);

        }
    }

    /**
     * Runs each time the screen returns: it checks permission, shows the selection count, clears
     * the player and starts a fresh load.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (MediaUtils.needsStoragePermission(MergPickerActivity.this))
        {
            resetPlayback();
            onBackPressed();
            return;
        }

        // The count adds clips already in the merge list to picks not yet taken, e.g. 2 + 1 shows
        // "3 Items Selected".
        Integer selectedCount= AudioSession.INSTANCE.getClipCount()+AudioSession.INSTANCE.clips.size();
        if(selectedCount==0)
            selectedText.setText( "0 Item Selected");
        else
            selectedText.setText(Integer.toString(selectedCount)+" Items Selected");

        try
        {
            AudioSession.INSTANCE.releasePlayer();
        }
        catch(Exception e)
        {

        }
        AudioSession.INSTANCE.currentName = null;
        AudioSession.INSTANCE.currentIndex = -1;

        ready = false;

        // Removes picks whose file fails isValidAudioFile; s and j step back so the clip that
        // shifts into slot j is also checked.
        int s = AudioSession.INSTANCE.clips.size();
        for (int j = 0; j < s; j++) {

            if(!MediaUtils.isValidAudioFile(AudioSession.INSTANCE.clips.get(j).path, MergPickerActivity.this))
            {
                AudioSession.INSTANCE.clips.remove(j);
                s--;
                j--;
            }
        }

        stopTicker();
        android.util.Log.d("funnnnnnc","hi");
        // A new task each resume, because an AsyncTask can execute only once.
        loadTask = new AudioLoadTask();
        loadTask.execute();
    }

    /**
     * Releases the player and stops the ticker whenever the screen leaves view.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        try
        {
            AudioSession.INSTANCE.releasePlayer();
        }
        catch(Exception e)
        {

        }
        stopTicker();

    }

    /**
     * Ignored while loading; otherwise it always returns RESULT_OK, and whether the picks survive
     * depends only on submitted.
     */
    @Override
    public void onBackPressed()
    {
        if (!ready)
            return;


        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();


        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);


        stopTicker();
        // Backing out without the next button discards the picks.
        if(!submitted)
            AudioSession.INSTANCE.clips.clear();
        try
        {
            AudioSession.INSTANCE.releasePlayer();
        }
        catch(Exception e)
        {

        }
    }


}
