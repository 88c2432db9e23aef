/*
 * Shows one page of songs in a RecyclerView and wires each row to its actions. The handle opens
 * RingtoneMenuListener, the play icon goes to PlayPauseListener and the row body to
 * AddFileClickListener. Rows read the shared AudioSession.INSTANCE player and currentPath to
 * choose their play or paused icon and their seek-bar progress. The static helpers check and
 * request the system write-settings permission for the ringtone actions, and selectSong resets the
 * session and hands the chosen path to the hosting activity through SongCallback.
 */
package app.playlist.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.util.MediaUtils;
import app.audio.AudioSession;
import app.media.info.SongInfo;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

import java.util.ArrayList;

public class SongAdapter2 extends RecyclerView.Adapter implements ActivityCompat.OnRequestPermissionsResultCallback {

    public Context context;
    /**
     * Index of the pager page this adapter belongs to; PlayPauseListener sends it as a string with
     * event 3.
     */
    public int position;

    public ArrayList<SongInfo> songs;

    /**
     * Set from the context in the constructor; stays null when the context does not implement
     * SongCallback.
     */
    public SongCallback callback;
    /**
     * Path of the song picked through the contact menu item; selectSong passes it on with event
     * 100.
     */
    public String selectedPath;

    public SongAdapter2(ArrayList<SongInfo> songs,Context context, int position){

        this.songs = songs;
        this.context = context;
        this.position = position;
        try {
            // The context is expected to be the hosting activity; the cast also makes that
            // activity the callback target.
            callback = (SongCallback) context;
        } catch (ClassCastException e) {
            Log.e("MyAdapter", "Must implement the CallbackInterface in the Activity", e);
        }
    }

    public static class SongViewHolder extends  RecyclerView.ViewHolder{

        public ImageView handleView;
        public TextView albumNameView;
        public TextView trackNameView;

        public ImageView playPauseView;
        public SeekBar seekBar;

        public LinearLayout clickerLayout;

        public SongViewHolder(View itemView){
            super(itemView);

            seekBar = (SeekBar) itemView.findViewById(R.id.seekBar2);
            trackNameView = (TextView) itemView.findViewById(R.id.track_name_tv);
            albumNameView = (TextView) itemView.findViewById(R.id.album_name_tv);
            handleView = (ImageView) itemView.findViewById(R.id.handle);
            clickerLayout = (LinearLayout) itemView.findViewById(R.id.audio_cutter_clicker);
            playPauseView = (ImageView) itemView.findViewById(R.id.play_pause_iv);
        }

    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                      int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_info_cuuter,parent,false);
        SongViewHolder holder = new SongViewHolder(view);
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        SongViewHolder viewHolder = (SongViewHolder)holder;

        final SongInfo value = songs.get(position);

        viewHolder.albumNameView.setText(value.displayName);
        viewHolder.trackNameView.setText(value.durationText+" | "+value.sizeText);

        viewHolder.seekBar.setOnTouchListener(new TouchBlocker(this));
        final int pos = position;
        // The icon is set before the progress, so an exception there, such as a zero duration, is
        // swallowed with the row's icon already right; only its progress is then left as it was.
        try {
            // Progress is a percentage: at 30000 ms of a 120000 ms track, 30000*100/120000 gives
            // 25. The paused icon is shown only for the row whose path is current while the player
            // is playing.
            if(MediaUtils.isSameString(value.path,AudioSession.INSTANCE.currentPath)==true&&AudioSession.INSTANCE.mediaPlayer!=null&&AudioSession.INSTANCE.mediaPlayer.isPlaying() == true){
                viewHolder.playPauseView.setImageResource(R.drawable.album_paused);
                viewHolder.seekBar.setProgress(AudioSession.INSTANCE.mediaPlayer.getCurrentPosition()*100/ AudioSession.INSTANCE.mediaPlayer.getDuration());
            }else{
                viewHolder.playPauseView.setImageResource(R.drawable.album_play);
                // Other rows are reset to 0, so a recycled view doesn't show another song's
                // progress; the current but paused row keeps its position.
                if(MediaUtils.isSameString(value.path,AudioSession.INSTANCE.currentPath)==false){
                    viewHolder.seekBar.setProgress(0);
                }else{
                    if(AudioSession.INSTANCE.mediaPlayer!=null)
                        viewHolder.seekBar.setProgress(AudioSession.INSTANCE.mediaPlayer.getCurrentPosition() * 100 / AudioSession.INSTANCE.mediaPlayer.getDuration());
                }

            }

        }catch(Exception e){

        }

        viewHolder.clickerLayout.setOnClickListener(new AddFileClickListener(this,value));

        viewHolder.handleView.setOnClickListener(new RingtoneMenuListener(this,viewHolder,value));


        // pos is the adapter position at bind time, passed on so the callback can tell which row
        // was tapped.
        viewHolder.playPauseView.setOnClickListener(new PlayPauseListener(this,value,viewHolder,pos));

    }

    /**
     * Shows a dialog only when the permission is missing and returns at once without waiting for
     * an answer. OK leads to requestWriteSettings, and Cancel uses DismissListener.instance. part
     * names the target, such as "ringtone", in the message.
     */
    public static void showWriteSettingsPrompt(final SongAdapter2 adapter,String part) {
        if (!adapter.canWriteSettings()) {
            String str = "This app needs write settings permission to set a "+part;
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                    adapter.context, R.style.AlertDialogTheme));
            builder.setMessage(str);
            builder.setPositiveButton("OK", (dialogInterface, i) -> {
                requestWriteSettings((Activity) adapter.context);
            });
            builder.setNegativeButton("Cancel", DismissListener.instance);
            builder.create().show();
        }
    }

    public static void requestWriteSettings(Activity activity) {
        // From API 23, WRITE_SETTINGS is granted through the system settings screen and checked
        // with Settings.System.canWrite; earlier versions use an ordinary permission check.
        boolean writePermissionNotGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? !Settings.System.canWrite(activity) : ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED;
        if (writePermissionNotGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                StringBuilder sb = new StringBuilder();
                sb.append("package:");
                sb.append(activity.getPackageName());
                // The package: URI opens the settings page for this app; the result returns to the
                // activity with request code 101.
                intent.setData(Uri.parse(sb.toString()));
                activity.startActivityForResult(intent, 101);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS}, 101);
            }
        }
    }

    /**
     * Same test as in requestWriteSettings, returned as granted or not; RingtoneMenuListener reads
     * it after each prompt.
     */
    public boolean canWriteSettings() {
        boolean granted = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
            return granted;
        } else if (!Settings.System.canWrite(this.context)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears the session first and then sends event 100 with selectedPath and -1, so the callback
     * sees a reset session.
     */
    public final void selectSong(){
        AudioSession.INSTANCE.reset();
        callback.onEvent(100,selectedPath,-1);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }


    /**
     * Event sink for the hosting activity; codes sent here include 3 on play/pause, 100 on
     * selectSong, 404 on opening the ringtone menu and 505 on its items and dismissal.
     */
    public interface SongCallback{
        public void onEvent(int value,String path,int pos);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 125 :
                // Only the first result is read; the contacts request lists READ_CONTACTS first,
                // so that is read access. Other request codes are ignored.
                boolean granted = (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED);
                if(granted){
                    selectSong();
                }else{
                    Toast.makeText(context, "You have disabled a contacts permission", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }
}
