/*
 * Pairs a Context with a media Uri; the constructor accepts a MediaType but keeps only the context
 * and the uri.
 */
package app.media.info;

import android.content.Context;
import android.net.Uri;

public class MediaSource {
    public Context context;
    public Uri uri;
    
    public enum MediaType {
        MEDIA_TYPE_AUDIO,
        MEDIA_TYPE_VIDEO
    }
    
    public MediaSource(Context context, Uri uri, MediaType mediaType) {
        this.context = context;
        this.uri = uri;
    }
}
