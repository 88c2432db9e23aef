/*
 * Plain holder for one clip: its source as a uri or path, its time span and duration, its labels,
 * its fade flags and its volume.
 */
package app.media.info;

import android.net.Uri;

public class MediaClip {
    public long startTime;
    public long endTime;
    public long duration;
    public Uri uri;
    public String path;
    public String label;
    public String title;
    public boolean fadeIn;
    public boolean fadeOut;
    public float volume;
}
