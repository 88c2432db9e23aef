/*
 * Shows the ordered list of clips to merge, one SongItem row per clip in AudioSession, while the
 * MergeListAdapter keeps a player per row. Picks from MergPickerActivity arrive in
 * AudioSession.clips, and onCreate and onResume move them into the clip list, add rows and then
 * clear clips so no pick is added twice. Rows are reordered through DragCallback and
 * ItemTouchHelper. The merge button opens SaveAudioFragment, while back asks to discard, which
 * clears the session and finishes. AudioSession.lockState 1 blocks add, back and merge, and each
 * resume resets it to 0.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.mp3.cutter.ringtone.maker.R;
import app.playlist.ui.MergeListAdapter;
import app.save.fragment.SaveAudioFragment;
import app.cutter.listeners.DragCallback;
import app.reorder.Sortable;
import app.reorder.Swipeable;
import app.media.info.MediaClip;
import app.media.info.SongItem;
import app.audio.AudioSession;
import app.ads.util.InterstitialAdMessage;
import app.ads.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.EventBus;

public class MergeAudioDragableActivity extends AppCompatActivity implements Sortable, Swipeable
{
    public List<SongItem> items;
    public MergeListAdapter adapter;
    public ItemTouchHelper touchHelper;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    public Context context;
    public boolean fromMain;
    public ImageView addMoreView;
    public TextView backView;
    public LinearLayout margeLayout;
    /**
     * Starts far in the past so the first merge click passes the 5-second throttle.
     */
    public long lastMergeClick = -50000;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_merge_audio_dragable);
        // Only a first creation with storage permission builds the screen; otherwise
        // resetAndFinish runs.
        if (bundle == null && !MediaUtils.needsStoragePermission(this)) {
            AudioSession.INSTANCE.lockState = 0;
            this.context = this;
            this.addMoreView = findViewById(R.id.add_more_iv);
            this.addMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (AudioSession.INSTANCE.lockState != 1) {

                        // Adding stops at six clips in the merge list.
                        if(AudioSession.INSTANCE.getClipCount()==6)
                        {
                            Toast.makeText(MergeAudioDragableActivity.this.context, "Maximum Six Files", Toast.LENGTH_LONG).show();
                            return;
                        }

                            MergeAudioDragableActivity mergeAudioDragableActivity = MergeAudioDragableActivity.this;
                            MergeListAdapter mergeListAdapter = mergeAudioDragableActivity.adapter;
                            // Pauses every playing row before the picker opens.
                            for (int i = 0; i < mergeListAdapter.players.size(); i++) {
                                if (mergeListAdapter.players.get(i).isPlaying()) {
                                    mergeListAdapter.players.get(i).pause();
                                }
                            }
                            Intent intent = new Intent(mergeAudioDragableActivity, MergPickerActivity.class);
                            mergeAudioDragableActivity.startActivityForResult(intent, mergeAudioDragableActivity.requestCode);
                        }

                }
            });
            this.backView = findViewById(R.id.back_tv);
            this.backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (AudioSession.INSTANCE.lockState != 1) {
                        MergeAudioDragableActivity.confirmDiscard(MergeAudioDragableActivity.this);
                    }
                }
            });
            this.margeLayout = findViewById(R.id.marge_ll);
            this.margeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Log.d("", "");
                    // Proceeds only when at least 5 whole seconds have passed since the last
                    // accepted click, and the assignment inside the condition records that time.
                    // With the last click at 10 000 ms, a click at 14 999 gives 4 and is ignored,
                    // while one at 15 000 gives 5 and proceeds. The time is recorded even if the
                    // lock or the two-clip check then stops it.
                    if ((System.currentTimeMillis() - MergeAudioDragableActivity.this.lastMergeClick) / 1000 >= (long) 5 && (MergeAudioDragableActivity.this.lastMergeClick = System.currentTimeMillis()) != -1) {
                        if (AudioSession.INSTANCE.lockState != 1) {
                            if (MergeAudioDragableActivity.this.items.size() < 2) {
                                Toast.makeText(MergeAudioDragableActivity.this.context, "Please select at least 2 audio", Toast.LENGTH_LONG).show();
                                return;
                            }
                            try {
                                // Calls pauseOthers with -1 and refreshes the rows; a failure is
                                // only logged, so the save screen still opens.
                                MergeAudioDragableActivity.this.adapter.pauseOthers(-1);
                                MergeAudioDragableActivity.this.adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MergeAudioDragableActivity.this.btnSavePressed(view);
                        }
                    }
                }
            });
            this.items = new ArrayList();
            this.recyclerView = findViewById(R.id.note_recycler_view);
            this.recyclerView.setHasFixedSize(true);
            this.layoutManager = new LinearLayoutManager(this);
            this.recyclerView.setLayoutManager(this.layoutManager);
            // Moves picks into clipList and clears clips so the onResume that follows does not add
            // them again.
            for(int i=0;i<AudioSession.INSTANCE.clips.size();i++)
            {
                AudioSession.INSTANCE.clipList.add(AudioSession.INSTANCE.clips.get(i));
            }
            AudioSession.INSTANCE.clips.clear();
                this.adapter = new MergeListAdapter(this.items, this, this, this);
                for (int i = 0; i < AudioSession.INSTANCE.getClipCount(); i++) {
                    MediaClip audioFootprint1 = AudioSession.INSTANCE.getClip(i);
                    SongItem noteItem = new SongItem();
                    String title=audioFootprint1.path;
                    // The row title is the file's base name, e.g. "/music/song.mp3" gives "song",
                    // and trackName holds the duration and size text.
                    noteItem.albumName = FilenameUtils.getBaseName(audioFootprint1.path);
                    noteItem.trackName = getTrackInfo(title);
                    this.items.add(noteItem);
                    this.adapter.createPlayers();
                }

            final DragCallback dragCallback = new DragCallback(this, this.adapter);
            this.touchHelper = new ItemTouchHelper(dragCallback);
            this.touchHelper.attachToRecyclerView(this.recyclerView);
            this.recyclerView.setAdapter(this.adapter);
            try {
                // Missing extras throw, which is logged and leaves fromMain false.
                this.fromMain = getIntent().getExtras().getBoolean("IS_FROM_MAIN");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            resetAndFinish();
        }
    }

    /*
    1 kb=1000 b
    1mb=1000kb
    */

    public String getTrackInfo(String dataSource)
    {
        // Builds "mm:ss | x.xx MB" from the file's duration metadata and its length on disk; e.g.
        // 215 000 ms and 3 456 789 bytes give "03:35 | 3.45 MB". Without duration only the size is
        // returned, and any exception, including an unreadable source, gives "Unknown album".
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        try {
            String duration="";
            String size="";


            mediaMetadataRetriever.setDataSource(dataSource);
            String album = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String durationMs = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            size=formatSize(String.valueOf(new File(dataSource).length()));



            if(size==null && durationMs==null)
                return "Unknown album";
            if(durationMs==null)
                return size;
            else
                duration=formatDuration(Integer.parseInt(durationMs));

            if(size==null)
                return duration+" | Unknown Size";
            return duration +" | "+ size;

        } catch (Exception e) {
            return "Unknown album";
        } finally {
            try {
                // Released in finally so the retriever is freed on every return path.
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Uses decimal units and truncates to two decimals: 1 999 999 bytes give kb 1999, mb 1 and 999
     * / 10 = 99, so "1.99 MB". Sizes above Integer.MAX_VALUE make parseInt throw, which
     * getTrackInfo turns into "Unknown album".
     */
    public String formatSize(String bytesStr)
    {
        long bytes=Integer.parseInt(bytesStr);
        long kb=bytes/1000;
        long mb=kb/1000;

        kb=kb%1000/10;

        return String.valueOf(mb)+"."+twoDigits((int) kb)+" MB";
    }

    /**
     * Rounds any partial second up, e.g. 61 001 ms becomes 62 s and "01:02"; minutes never wrap
     * into hours, so 3 700 000 ms gives "61:40".
     */
    public String formatDuration(int duration)
    {
        boolean half = duration % 1000 > 0;
        duration /= 1000;
        if(half)
            duration+=1;

        int minutes=duration/60;
        int seconds=duration%60;
        String timerString=twoDigits(minutes)+":";
        timerString+=twoDigits(seconds);

        return timerString;
    }

    /**
     * Pads 0 to 9 with a leading zero, e.g. 5 gives "05".
     */
    public String twoDigits(int val)
    {
        if(val>9)
            return ""+val;
        return "0"+val;
    }

    public int requestCode = 107;
    public int selectedIndex=-1;

    /**
     * Only request code 15 with RESULT_OK and is_home_button_pressed true acts: it clears the
     * session, releases players, posts an InterstitialAdMessage on EventBus and finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("KINGOKKING","yes "+requestCode);
        if(requestCode == this.requestCode)
        {
            Log.d("KINGOKKING","yes");
        }

        if (requestCode == 15)
        {
            Log.d("KINGOKKING","yes");
            if (resultCode == -1 && data.getBooleanExtra("is_home_button_pressed", false))
            {

                AudioSession.INSTANCE.removeAllClips();
                AudioSession.INSTANCE.mergeTask = null;
                AudioSession.INSTANCE.clips.clear();
                if (this.adapter != null) {
                    this.adapter.releasePlayers();
                }
                this.selectedIndex = 0;
                Intent intent = new Intent();
                intent.putExtra("is_home_button_pressed", true);
                EventBus.getDefault().post(new InterstitialAdMessage("From " + MergeAudioDragableActivity.class.getName()));
                finish();
            }

        }
    }

    /**
     * Static entry point used by the back view's listener.
     */
    public static void confirmDiscard(MergeAudioDragableActivity mergeAudioDragableActivity)
    {
        mergeAudioDragableActivity.showDiscardDialog();
    }

    /**
     * Pauses every player before asking; any exception while building the dialog is swallowed, so
     * no dialog appears.
     */
    public final void showDiscardDialog() {
        try {
            for (int i = 0; i < this.adapter.players.size(); i++) {
                this.adapter.players.get(i).pause();

            }
            adapter.notifyDataSetChanged();
            AlertDialog create = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogTheme)).create();
            StringBuilder sb = new StringBuilder();
            sb.append("Do you want to discard this project ?");
            sb.append("");
            create.setMessage(sb.toString());
            create.setButton(AlertDialog.BUTTON_POSITIVE, "Discard", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    MergeAudioDragableActivity.this.onDiscardConfirmed(dialogInterface, i);
                }
            });
            create.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            create.show();
        } catch (Exception unused) {
        }
    }

    /**
     * Clears every clip, drops mergeTask, releases players, posts the InterstitialAdMessage and
     * finishes without setting a result.
     */
    public void onDiscardConfirmed(DialogInterface dialogInterface, int i) {
        AudioSession.getInstance().removeAllClips();
        AudioSession.getInstance().mergeTask = null;
        if (this.adapter != null) {
            this.adapter.releasePlayers();
        }
        this.selectedIndex = 0;
        Intent intent = new Intent();
        intent.putExtra("is_home_button_pressed", true);
        EventBus.getDefault().post(new InterstitialAdMessage("From " + MergeAudioDragableActivity.class.getName()));
        finish();
    }

    /**
     * Puts SaveAudioFragment into R.id.frame with empty arguments and adds the transaction to the
     * back stack.
     */
    public void btnSavePressed(View view)
    {
        this.selectedIndex = 0;
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        Fragment saveAudioFragment = new SaveAudioFragment();
        Bundle bundle = new Bundle();
        saveAudioFragment.setArguments(bundle);
        beginTransaction.replace(R.id.frame, saveAudioFragment).addToBackStack(null).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        AudioSession.INSTANCE.lockState = 0;
        if (MediaUtils.needsStoragePermission(this)) {
            resetAndFinish();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(AudioSession.INSTANCE.clips.size());
            Log.d("HHHHHHHHCHIN", sb.toString());
            StringBuilder sb2 = new StringBuilder();
            sb2.append("");
            sb2.append(AudioSession.INSTANCE.getClipCount());
            Log.d("HHHHHHHHCHIN", sb2.toString());
            this.selectedIndex = -1;

            // Each pick returned from the picker becomes a clip in clipList and a new row.
            for(int i=0;i<AudioSession.INSTANCE.clips.size();i++)
            {
                MediaClip audioFootprint1 = AudioSession.INSTANCE.clips.get(i);
                AudioSession.INSTANCE.clipList.add(audioFootprint1);
                SongItem noteItem = new SongItem();
                String title=audioFootprint1.path;
                noteItem.albumName = FilenameUtils.getBaseName(audioFootprint1.path);
                noteItem.trackName = getTrackInfo(title);
                this.items.add(noteItem);
                this.adapter.createPlayers();
                this.adapter.notifyDataSetChanged();
            }
            AudioSession.INSTANCE.clips.clear();

             if (this.adapter != null) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("");
                sb3.append(this.adapter.players.size());
                Log.d("kotolomba", sb3.toString());
                MergeListAdapter adapter2 = this.adapter;
                if (adapter2 != null) {
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("");
                    sb4.append(adapter2.players.size());
                    sb4.append(" ");
                    sb4.append(AudioSession.INSTANCE.getClipCount());
                    Log.d("HHHHHHHHCHIN", sb4.toString());
                    // The loop bound is the player count and getClip(i) is read at the same index,
                    // so it relies on one player per clip in the same order.
                    int size = adapter2.players.size();
                    int i = 0;
                    // Clips whose files are no longer valid are removed from songs, players (released)
                    // and the selection at the same index, keeping them aligned. i only advances when
                    // nothing was removed, because the next clip shifts into slot i.
                    while (i < size) {
                        if (MediaUtils.isValidAudioFile(AudioSession.INSTANCE.getClip(i).path, adapter2.context)) {
                            i++;
                        } else {
                            size--;
                            adapter2.songs.remove(i);
                            adapter2.players.remove(i).release();
                            AudioSession.INSTANCE.removeClip(i);
                            adapter2.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Used when the screen cannot be built; it clears the session, then returns RESULT_OK with
     * is_home_button_pressed true before finishing.
     */
    public void resetAndFinish() {
        AudioSession.INSTANCE.removeAllClips();
        AudioSession.INSTANCE.clips.clear();
        AudioSession.INSTANCE.mergeTask = null;
        if (this.adapter != null) {
            this.adapter.releasePlayers();
        }
        Intent intent = new Intent();
        intent.putExtra("is_home_button_pressed", true);
        setResult(-1, intent);
        this.selectedIndex = 0;
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();


        StringBuilder sb = new StringBuilder();
        sb.append("merger ");
        sb.append(this.selectedIndex);
        Log.d("PauseCallhoise", sb.toString());

        try {

            // Pausing is skipped while suppressPause is true, and any failure is only logged.
            if (!this.suppressPause) {
                this.adapter.pauseOthers(-1);
                this.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the players and drops mergeTask, while the clip list itself is left in
     * AudioSession.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.selectedIndex = 0;
        AudioSession.INSTANCE.mergeTask = null;
        if (this.adapter != null) {
            this.adapter.releasePlayers();
        }
    }

    @Override
    public void onBackPressed()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(AudioSession.INSTANCE.lockState);
        Log.d("kikhbrtouched2", sb.toString());
        // Back never closes the screen directly: it only shows the discard dialog, and does
        // nothing while locked.
        if (AudioSession.INSTANCE.lockState != 1) {
            showDiscardDialog();
        }

    }

    /**
     * When true, onPause leaves the players as they are.
     */
    public boolean suppressPause = false;

}
