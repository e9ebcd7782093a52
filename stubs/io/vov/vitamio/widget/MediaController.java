// Stand-in for the customised Vitamio player's io.vov.vitamio.widget.MediaController, which no
// registry serves here. Inflated from XML, it takes the SeekBar with id mediacontroller_seekbar
// inside it as its progress bar (0 to 1000 of the video); letting go of the bar seeks the
// VideoView and tells the ISeekBarChangeNotifier.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class MediaController extends FrameLayout {

    public interface ISeekBarChangeNotifier {
        void notifySeekBarChange();
    }

    protected boolean mFromXml;
    protected SeekBar mProgress;
    private VideoView videoView;
    private ISeekBarChangeNotifier seekBarChangeNotifier;

    protected SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            long duration = videoView == null ? -1 : videoView.getDuration();
            if (duration > 0) {
                videoView.seekTo(duration * bar.getProgress() / 1000);
            }
            if (seekBarChangeNotifier != null) {
                seekBarChangeNotifier.notifySeekBarChange();
            }
        }
    };

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFromXml = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mFromXml) {
            initControllerView(this);
        }
    }

    protected void initControllerView(View v) {
        View bar = v.findViewById(getResources().getIdentifier("mediacontroller_seekbar", "id",
                getContext().getPackageName()));
        if (bar instanceof SeekBar) {
            mProgress = (SeekBar) bar;
            mProgress.setMax(1000);
            mProgress.setOnSeekBarChangeListener(mSeekListener);
        }
    }

    /**
     * The bar is made visible and its progress set once, with no hide timeout, unlike stock
     * Vitamio, whose show() hides the controller again after a default timeout of a few seconds.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        updateProgress();
    }

    public void setSeekBarChangeNotifier(ISeekBarChangeNotifier notifier) {
        seekBarChangeNotifier = notifier;
    }

    void setVideoView(VideoView view) {
        videoView = view;
    }

    void updateProgress() {
        long duration = videoView == null ? -1 : videoView.getDuration();
        if (mProgress != null && duration > 0) {
            mProgress.setProgress((int) (1000 * videoView.getCurrentPosition() / duration));
        }
    }
}
