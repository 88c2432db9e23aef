/*
 * Lists device audio grouped by album in SongPagerAdapter tabs and lets the user pick one track,
 * which opens AuidoCutterActivity2. Rows report actions through onEvent using numeric codes: 404
 * stops polling, 505 starts it if the player is playing, 100 opens SearchListActivity for a path,
 * 5 opens the cutter and finishes, and any other code carries a row index as text. onCreate binds
 * an empty pager. Each onResume starts PickerCutterLoadTask, which fills AudioSession.INSTANCE
 * lists that onPostExecute installs, and onPause cancels the task and saves the page. While a
 * track plays, progressUpdater refreshes the fragments every 500 ms on handler until
 * stopProgressUpdates ends the loop.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.playlist.ui.SongAdapter2;
import app.playlist.ui.SongPagerAdapter;
import app.media.info.SongInfo;
import app.audio.AudioSession;
import app.ads.util.MediaUtils;

import com.google.android.material.tabs.TabLayout;
import com.cyvitix.mp3.cutter.ringtone.maker.R;
import com.cyvitix.mp3.cutter.ringtone.maker.callData.SearchListActivity;

import java.util.ArrayList;

/**
 * Implements SongCallback so that every page's rows report their actions to onEvent.
 */
public class PickerCutterActivity2 extends AppCompatActivity implements SongAdapter2.SongCallback {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public SongPagerAdapter adapter;
    /**
     * Page index saved from the adapter in onPause and restored after a successful load.
     */
    public int savedPage = 0;
    public PickerCutterLoadTask loadTask;
    public ProgressBar progressBar;
    /**
     * Starts far in the past so the first cutter open always passes the five-second check.
     */
    public long lastClickTime = -50000;
    /**
     * False while loading; touches, back presses and the back button are all ignored until
     * onPostExecute sets it.
     */
    public boolean ready = false;
    public String allAudioTitle = "All Audio";

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Consumes every touch while tracks load, so rows cannot send events before their lists
        // are installed.
        if (ready)
            return super.dispatchTouchEvent(event);
        else
            return true;
    }


    @Override
    public void onEvent(int event, String path, int index) {
        // Code 404 only ends polling. Code 505 starts it only when polling is off and the player
        // is actually playing.
        if (event == 404) {
            if (playbackState == 1) {
                stopProgressUpdates();
            }
        }
        else if(event == 505){
            if (playbackState == 0) {
                if (AudioSession.INSTANCE.mediaPlayer != null && AudioSession.INSTANCE.mediaPlayer.isPlaying()) {
                    if(playbackState!=1) {
                        playbackState = 1;
                        handler.postDelayed(progressUpdater, 0);
                    }
                }
            }
        }
        else if (event == 100) {
            // Code 100 releases the player first so the search screen opens with nothing playing
            // from this picker.
            AudioSession.INSTANCE.releasePlayer();
            stopProgressUpdates();
            Intent intent = new Intent(PickerCutterActivity2.this,
                    SearchListActivity.class);
            intent.putExtra("Path", path);
            startActivity(intent);
        }
        else if(event == 5){
            // Code 5 needs at least one composed clip, and it then applies the same five-second
            // integer check as a click: 4999 ms is rejected and 5000 ms is accepted.
            if (AudioSession.INSTANCE.getClipCount() == 0) {
                Toast.makeText(PickerCutterActivity2.this, "Unknown Error", Toast.LENGTH_LONG).show();
                return;
            }
            long curtime = System.currentTimeMillis();
            long diffinsec = (curtime - lastClickTime) / 1000;
            if (diffinsec < 5)
                return;
            lastClickTime = System.currentTimeMillis();


            AudioSession.INSTANCE.releasePlayer();
            stopProgressUpdates();
            Intent intent = new Intent(PickerCutterActivity2.this,
                    AuidoCutterActivity2.class);
            intent.putExtra("path", path);
            // The cutter starts at the first entry and at time 0.
            intent.putExtra("audio_trim_index_to_edit", 0);
            intent.putExtra("audio_trim_player_time", 0);
            startActivity(intent);
            // Finishes through resetAndFinish, which also clears the current name and path.
            resetAndFinish();
        }
        else {
            // Any other code must carry a decimal row index in path; anything else makes parseInt
            // throw NumberFormatException.
            int songIndex = Integer.parseInt(path);
            AudioSession.INSTANCE.currentIndex = songIndex;
            // Unlike progressUpdater, a player paused before its end stops polling here rather
            // than being polled further.
            if (AudioSession.INSTANCE.mediaPlayer != null && AudioSession.INSTANCE.mediaPlayer.isPlaying()) {
                if(playbackState!=1) {
                    playbackState = 1;
                    handler.postDelayed(progressUpdater, 0);
                }

            } else if (AudioSession.INSTANCE.mediaPlayer == null) {
                stopProgressUpdates();
            } else if ((AudioSession.INSTANCE.mediaPlayer.getDuration() - AudioSession.INSTANCE.mediaPlayer.getCurrentPosition()) < 300) {
                AudioSession.INSTANCE.releasePlayer();
                AudioSession.INSTANCE.currentName = null;
                AudioSession.INSTANCE.currentIndex = -1;
                stopProgressUpdates();
            } else {

                stopProgressUpdates();
            }

            // Every page's list is redrawn so the playing marker moves to the new row.
            refreshAdapterItems();
        }
    }


    /**
     * Clears currentIndex and the album groupings as well as the player; onPreExecute, onStop and
     * early exits call it.
     */
    public void stopPlaybackAndReset() {
        AudioSession.INSTANCE.releasePlayer();
        AudioSession.INSTANCE.currentIndex = -1;
        AudioSession.INSTANCE.resetCompositions();


        stopProgressUpdates();
    }

    /**
     * 1 while progressUpdater is scheduled on handler, 0 otherwise.
     */
    public int playbackState = 0;
    /**
     * Bound to the main looper, so progressUpdater can refresh fragments directly.
     */
    public Handler handler = new Handler();

    public void stopProgressUpdates() {
        // Returns early when polling is already off, so the many callers can call it freely.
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
            // When the player is gone, only currentIndex is cleared. A player within 300 ms of its
            // end, for example 200 ms left, counts as finished and is released before the pages
            // are redrawn.
            if (AudioSession.INSTANCE.mediaPlayer != null && AudioSession.INSTANCE.mediaPlayer.isPlaying()) {
                adapter.refreshFragments();
            } else if (AudioSession.INSTANCE.mediaPlayer == null) {
                AudioSession.INSTANCE.currentIndex = -1;
                stopProgressUpdates();
            } else if ((AudioSession.INSTANCE.mediaPlayer.getDuration() - AudioSession.INSTANCE.mediaPlayer.getCurrentPosition()) < 300) {
                AudioSession.INSTANCE.releasePlayer();
                AudioSession.INSTANCE.currentName = null;
                AudioSession.INSTANCE.currentIndex = -1;
                adapter.refreshFragments();
                stopProgressUpdates();
            }
            // Reposts only while the state is still 1, so a branch that stopped polling makes this
            // run the last.
            if (playbackState == 1)
                handler.postDelayed(this, 500);
        }
    };

    /**
     * Clears the current name and path along with the player so the next screen starts without a
     * leftover selection.
     */
    public void resetAndFinish() {
        AudioSession.INSTANCE.releasePlayer();
        AudioSession.INSTANCE.currentName = null;
        AudioSession.INSTANCE.currentPath = null;
        stopProgressUpdates();
        finish();
    }

    /**
     * Does nothing before the pager exists. It walks the fragments of the adapter the pager
     * currently holds, and each page's exception is swallowed so one failing page does not stop
     * the others from redrawing.
     */
    public void refreshAdapterItems() {
        if (viewPager == null)
            return;
        int currentPage = adapter.titles.size();
        SongPagerAdapter adapter = (SongPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < (adapter).fragments2.size(); i++) {
            try {
                if (adapter.fragments2.get(i).adapter != null) {
                    Log.d("sdkfsdf", adapter.fragments2.get(i).title + " " + adapter.currentPosition);
                    (adapter.fragments2.get(i).adapter).notifyDataSetChanged();

                }
            } catch (Exception e) {

            }
        }
    }


    @Override
    public void onBackPressed() {
        // Ignored while loading. After super.onBackPressed it releases the player and clears
        // currentPath.
        if (!ready)
            return;
        super.onBackPressed();
        try {
            AudioSession.INSTANCE.releasePlayer();
        } catch (Exception e) {

        }
        Log.d("mycuraudioprop", "backpressed picker");
        AudioSession.INSTANCE.currentPath = null;
        stopProgressUpdates();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_cutter2);
        // A recreated instance, or one still needing storage permission, resets playback and
        // finishes instead of restoring.
        if (savedInstanceState != null || MediaUtils.needsStoragePermission(this)) {
            stopPlaybackAndReset();
            finish();
            return;
        }
        Log.d("mycuraudioprop", "create picker");
        // Each visit starts with no clips and no current path.
        AudioSession.INSTANCE.removeAllClips();

        AudioSession.INSTANCE.currentPath = null;

        AudioSession.INSTANCE.releasePlayer();
        TextView selectedCountText = (TextView) findViewById(R.id.itemselected);
        TextView rnext = (TextView) findViewById(R.id.next);
        progressBar = (ProgressBar) findViewById(R.id.simpleProgressBar);
        // Next is hidden here because picking a row leads straight to the cutter through event 5;
        // the label becomes a prompt instead.
        rnext.setVisibility(View.INVISIBLE);
        selectedCountText.setText("Select Audio");
        TextView bbtn = (TextView) findViewById(R.id.backbutton);
        bbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses resetAndFinish rather than onBackPressed, so the current name is cleared as
                // well.
                if (ready)
                    resetAndFinish();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.pager);

        adapter = new SongPagerAdapter(getSupportFragmentManager(), this);
        // The pager does not save its own state with the activity hierarchy, which fits finishing
        // on recreation.
        viewPager.setSaveFromParentEnabled(false);
        viewPager.removeAllViews();
        viewPager.setAdapter(adapter);

        tabLayout.removeAllTabs();
        tabLayout.setupWithViewPager(viewPager);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Without storage permission, playback is reset and the activity finishes.
        if (MediaUtils.needsStoragePermission(PickerCutterActivity2.this)) {
            stopPlaybackAndReset();
            resetAndFinish();
            return;
        }

        ArrayList<ArrayList<SongInfo>> pageSongs = adapter.songLists;
        // Every resume reloads the library with a new task, since an AsyncTask runs only once.
        ready = false;
        loadTask = new PickerCutterLoadTask();
        loadTask.execute();

    }


    @Override
    public void onPause() {
        super.onPause();

        // Saves the page for the reload started in onResume. A cancelled task skips onPostExecute,
        // so ready stays false until the next load.
        if (adapter != null)
            savedPage = adapter.currentPosition;

        if (loadTask != null && !loadTask.isCancelled())
            loadTask.cancel(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player and polling are released again when the activity is destroyed, and
        // currentPath is cleared.
        AudioSession.INSTANCE.releasePlayer();
        stopProgressUpdates();
        Log.d("mycuraudioprop", "destroy picker");
        AudioSession.INSTANCE.currentPath = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops any preview and clears the groupings; onResume rebuilds them.
        stopPlaybackAndReset();
        AudioSession.INSTANCE.currentIndex = -1;
        AudioSession.INSTANCE.currentName = null;
        stopProgressUpdates();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // On request 125 a grant opens search with the stored contactPath. A denial or cancel
            // does nothing.
            case 125: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Playback stops before the search screen opens with the stored path.
                    AudioSession.INSTANCE.releasePlayer();
                    stopProgressUpdates();
                    Intent intent = new Intent(PickerCutterActivity2.this,
                            SearchListActivity.class);
                    intent.putExtra("Path", AudioSession.INSTANCE.contactPath);
                    startActivity(intent);

                }
            }

        }

    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * all sharing AudioSession.INSTANCE.
     */
    public class PickerCutterLoadTask extends AsyncTask<Void, Void, Integer> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ready = false;
            progressBar.setVisibility(View.VISIBLE);
            // Playback stops here on the UI thread, which reads the player while the load runs.
            stopPlaybackAndReset();
        }

        @Override
        public Integer doInBackground(Void... voids) {
            // Without read permission, playback is reset, the activity finishes and the task
            // reports 0.
            if (ContextCompat.checkSelfPermission(PickerCutterActivity2.this,
                    READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                stopPlaybackAndReset();
                resetAndFinish();
                return 0;
            }


            ContentResolver cr = getContentResolver();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
            // A null projection returns every column, sorted by title in ascending order.
            Cursor songCursor = cr.query(uri, null, null, null, sortOrder);
            int count = 0;
            if (songCursor != null) {
                count = songCursor.getCount();
                Log.d("mytotalCount", "" + count);
                // An empty library returns 0, and onPostExecute then only redraws the existing
                // pages instead of replacing their lists.
                if (count <= 0) {
                    Log.d("Mammxxa", " " + count + " " + 0);
                    songCursor.close();
                    return 0;
                }
                // Clears the old groups before the new ones are built; onPreExecute stopped playback.
                AudioSession.INSTANCE.resetCompositions();
                // "All Audio" is added first so that it holds position 0, which every song is also
                // added to below.
                AudioSession.INSTANCE.albumNames.add(allAudioTitle);
                AudioSession.INSTANCE.albumIndex.put(allAudioTitle, AudioSession.INSTANCE.getAlbumCount());
                AudioSession.INSTANCE.albumSongs.add(new ArrayList<SongInfo>());
                Log.d("DAADA", count + "");
                while (songCursor.moveToNext()) {
                    String path = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // Rows are skipped for unsupported formats, a missing duration or a missing
                    // album; a missing size becomes "0".
                    if (!MediaUtils.isSupportedAudioFormat(path)) {
                        continue;
                    }
                    Log.d("MYANANN", path + "");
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

                    if (!AudioSession.INSTANCE.albumIndex.containsKey(album)) {
                        AudioSession.INSTANCE.albumIndex.put(album, AudioSession.INSTANCE.getAlbumCount());
                        AudioSession.INSTANCE.albumNames.add(album);
                        AudioSession.INSTANCE.albumSongs.add(new ArrayList<SongInfo>());
                    }

                    // each song goes into its album page and into the "All Audio" page, keyed by page title + "#*" + song title
                    int pos = AudioSession.INSTANCE.albumIndex.get(album);

                    // For example, "Intro" on album "Live" becomes "Live#*Intro" here and "All
                    // Audio#*Intro" in the combined page.
                    AudioSession.INSTANCE.albumSongs.get(pos).add(new SongInfo(title, size, duration,
                            path, album + "#*" + title));


                    AudioSession.INSTANCE.albumSongs.get(0).add(new SongInfo(title, size, duration,
                            path, allAudioTitle + "#*" + title));

                }
                songCursor.close();
                return 1;
            }
            return 0;
        }


        @Override
        public void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            loadTask = null;
            // Only a successful load installs the singleton lists, re-sets the adapter so the
            // pages rebuild, and returns to the saved page. Either way the spinner is hidden and
            // ready is set last.
            if (integer == 1) {
                adapter.songLists = AudioSession.INSTANCE.albumSongs;
                adapter.titles = AudioSession.INSTANCE.albumNames;
                adapter.notifyDataSetChanged();
                viewPager.setAdapter(adapter);
                if (adapter != null && adapter.titles.size() > 0) {
                    viewPager.setCurrentItem(savedPage);
                }
            } else {
                refreshAdapterItems();
            }
            progressBar.setVisibility(View.INVISIBLE);
            ready = true;
        }
    }


}
