package app.fragment.ads;

import com.google.android.gms.ads.VideoController;

/**
 * The video events of the main screen's native ad, which needs none of them.
 */
public class VideoCallback extends VideoController.VideoLifecycleCallbacks {
}
