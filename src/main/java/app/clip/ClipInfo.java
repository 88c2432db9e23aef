package app.clip;

import android.net.Uri;

/**
 * Holds one clip's URIs and labels. The artist argument is stored in album.
 */
public class ClipInfo {
    public Uri uri;
    public Uri albumArtUri;
    public String title;
    public String phoneNumber;
    public String album;


    public ClipInfo(String name, String number, Uri thumbUri, Uri audio,String artist,String phoneNumber) {
        title = name;
        uri = audio;
        albumArtUri = thumbUri;
        album = artist;
        this.phoneNumber = phoneNumber;
    }
}
