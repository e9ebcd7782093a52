// Stand-in for the Vitamio player's io.vov.vitamio.MediaPlayer, which no registry serves here. It
// is the platform's android.media.MediaPlayer, which does the playing for the widget stand-ins.
package io.vov.vitamio;

public class MediaPlayer extends android.media.MediaPlayer {

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }
}
