// Stand-in for the FullscreenVideoView library's bg.devlabs.fullscreenvideoview.FullscreenVideoView:
// a frame holding an android.widget.VideoView that plays the given video.
package bg.devlabs.fullscreenvideoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Only a bare VideoView is added here; this stub provides none of the library's own playback
 * controls or fullscreen switching.
 */
public class FullscreenVideoView extends FrameLayout {

    private final VideoView videoView;

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public FullscreenVideoView videoUrl(String url) {
        videoView.setVideoURI(Uri.parse(url));
        return this;
    }

    public FullscreenVideoView enableAutoStart() {
        videoView.start();
        return this;
    }
}
