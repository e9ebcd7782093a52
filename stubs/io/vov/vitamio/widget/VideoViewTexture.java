// Stand-in for the customised Vitamio player's io.vov.vitamio.widget.VideoViewTexture, which no
// registry serves here: the VideoView stand-in (a TextureView) that also tells its
// INotifySurfaceState each time the picture starts running.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VideoViewTexture extends VideoView {

    public interface INotifySurfaceState {
        void notifySurfaceAvailable();
    }

    private INotifySurfaceState surfaceState;

    public VideoViewTexture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Vitamio's network buffer size; the platform's player sizes its buffer itself, so this is
     * not used.
     */
    public void setBufferSize(int bufferSize) {
    }

    public void setINotifySurfaceState(INotifySurfaceState state) {
        surfaceState = state;
    }

    @Override
    protected void onPlaybackStarted() {
        if (surfaceState != null) {
            surfaceState.notifySurfaceAvailable();
        }
    }
}
