/*
 * Binds the merge song list to a RecyclerView and keeps one MediaPlayer per song for preview
 * playback. songs, players and the AudioSession clips are parallel lists indexed by row position.
 * Players are built from AudioSession.INSTANCE.getClip(index), and the play/pause, delete and drag
 * listeners all act on the row's index. createPlayers only fills positions past the end of
 * players, so a caller can append a song and call it again; releasePlayers frees them all. Each
 * bind picks the play or paused icon from that player's current state.
 */
package app.playlist.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioSession;
import app.media.info.SongItem;
import app.reorder.ItemDragListener;
import app.reorder.Sortable;
import app.reorder.Swipeable;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

import java.util.ArrayList;
import java.util.List;

// Adapter to bind the merge song list to the recycler-view
public class MergeListAdapter
        extends RecyclerView.Adapter implements Marker {

  /**
   * Kept in the same order as players and the AudioSession clips, so one index means the same song
   * in all three.
   */
  public List<SongItem> songs;
  public Context context;
  public Swipeable host;
  /**
   * Filled by createPlayers and emptied by releasePlayers; it can be shorter than songs.
   */
  public List<MediaPlayer> players;

  // Constructor
  public MergeListAdapter(
          List<SongItem> items,
          Context context,
          Swipeable host,
          Sortable slave) {

    // Setup
    this.songs = items;
    this.context = context;
    this.host = host;

    // Players
    this.players = new ArrayList<MediaPlayer>();

    // AudioSession must already hold a clip for each song, because each player is created from
    // that clip's uri.
    this.createPlayers();
  }

  public void releasePlayers() {

    // Releases each native player before the list is cleared; rows bound afterwards show no icon
    // change until createPlayers runs again.
    for (int i = 0; i < this.players.size(); i++) {
      this.players.get(i).release();
      this.players.set(i, null);
    }

    this.players.clear();
  }

  public void createPlayers() {

    // Setup.
    int total = this.songs.size();
    int index = 0;

    // Iterate over songs
    while (index < songs.size()) {

      int next = index + 1;

      try {
        // Assign media-player.
        if (index >= this.players.size()) {
          // Reached for each song that has no player yet: every song when the adapter is made
          // with a list, only the song just appended when a caller adds one. MediaPlayer.create
          // returns null on failure, and the exception that follows is caught below.
          MediaPlayer player = MediaPlayer.create(
                  this.context,
                  Uri.parse(AudioSession.INSTANCE.getClip(index).uri.toString()));

          // Check if is playing
          if (player.isPlaying()) {
            player.pause();
          }

          this.players.add(player);
        }

        // Completion events
        this.players.get(index).setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {

                  @Override
                  public void onCompletion(MediaPlayer mp) {
                    Log.d("", "");
                    MergeListAdapter.this.notifyDataSetChanged();
                  }
                }
        );

      } catch (Exception e) {
        // A failure for one song is logged, and the loop moves on to the next song.
        e.printStackTrace();
      }

      // Move
      index = next;
    }
  }

  /**
   * Rewinds every player except the one at position and pauses it if it is playing.
   * DeleteClickListener passes -1, which matches no index, so all players are reset.
   */
  public void pauseOthers(int position) {

    // Setup
    int index = 0;

    // Iterations
    while (index < this.players.size()) {

      if (position != index) {
        this.players.get(index).seekTo(0);
        if (this.players.get(index).isPlaying()) this.players.get(index).pause();
      }

      index++;
    }
  }

  @Override
  public int getItemCount() {
    // The row count comes from songs, not players, so a row can exist before its player does.
    return this.songs.size();
  }

  @Override
  public void onBindViewHolder(
          @NonNull RecyclerView.ViewHolder holder, int position) {

    // Setup
    MergeViewHolder localHolder = (MergeViewHolder) holder;
    SongItem song = this.songs.get(position);

    localHolder.albumName.setText(song.albumName);
    localHolder.trackName.setText(song.trackName);
    // These listeners capture the position at bind time. They stay correct because delete and
    // play/pause call notifyDataSetChanged, which rebinds every row.
    localHolder.playButton.setOnClickListener(
            new PlayPauseClickListener(this, position)
    );
    localHolder.deleteButton.setOnClickListener(
            new DeleteClickListener(this, position)
    );

    try {
      // Skips the icon update when players is shorter than songs, for example while a newly added
      // song has no player yet.
      if (this.players != null &&
              this.players.size() > 0 &&
              position < this.players.size()) {

        if (!players.get(position).isPlaying()) {
          localHolder.playButton.setImageResource(R.drawable.album_play);
        }
        else {
          localHolder.playButton.setImageResource(R.drawable.album_paused);
        }
      }
    } catch (Exception e) {}

    if (this.players != null &&
            this.players.size() > 0 &&
            position < this.players.size()) {

      if (!players.get(position).isPlaying()) {
        localHolder.playButton.setImageResource(R.drawable.album_play);
      }
      else {
        localHolder.playButton.setImageResource(R.drawable.album_paused);
      }
    }
    // Dragging starts only from the handle, through DragTouchListener.
    localHolder.handle.setOnTouchListener(
            new DragTouchListener(this, localHolder)
    );
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
          @NonNull ViewGroup parent, int viewType) {

    // Setup
    View mView = LayoutInflater
            .from(parent.getContext())
            .inflate(
                    R.layout.music_list_marge_item,
                    parent,
                    false);

    return new MergeViewHolder(mView);
  }


  // ViewHolder, crucial component of RecyclerView.Adapter
  public static class MergeViewHolder extends RecyclerView.ViewHolder
          implements ItemDragListener {

    public final TextView albumName;
    public final TextView trackName;
    public final ImageView handle;
    public final ImageView deleteButton;
    public final ImageView playButton;

    // Constructor
    public MergeViewHolder(@NonNull View itemView) {

      // Super
      super(itemView);

      // Setup
      this.albumName = itemView.findViewById(R.id.album_name_tv);
      this.trackName = itemView.findViewById(R.id.track_name_tv);
      this.handle = itemView.findViewById(R.id.handle);
      this.deleteButton = itemView.findViewById(R.id.deleve_iv);
      this.playButton = itemView.findViewById(R.id.play_pause_iv);
    }

    @Override
    public void onDragStart() {
      // Highlights the row while it is dragged; onDragEnd sets the background back to 0, which is
      // fully transparent.
      itemView.setBackgroundColor(-3355444);
    }

    @Override
    public void onDragEnd() {
      itemView.setBackgroundColor(0x00000000);
    }
  }
}
