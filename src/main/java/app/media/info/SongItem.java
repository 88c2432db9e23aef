package app.media.info;

// Song item to be shown as recycler-view item.
public class SongItem {

  // Fields
  public String trackName;
  /**
   * trackName and albumName are shown as they are in the merge list row.
   */
  public String albumName;
}
