/*
 * Media controller that drives an externally supplied SeekBar instead of building its own
 * controller view. The constructor binds the bar, then shows the controller.
 */
package com.cyvolio.offlinereader.view;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import io.vov.vitamio.widget.MediaController;

public class SeekBarMediaController extends MediaController {
    public SeekBarMediaController(Context context, SeekBar seekBar) {
        super(context);
        this.mFromXml = true;
        bindProgressBar(seekBar);
        show();
    }

    public void bindProgressBar(SeekBar seekBar) {
        mProgress = seekBar;
        if (mProgress != null) {
            mProgress.setOnSeekBarChangeListener(mSeekListener);
            // A null bar leaves mProgress null and skips the listener. Otherwise the bar's range
            // is 0 to 1000.
            mProgress.setMax(1000);
        }
    }

    @Override
    protected void initControllerView(View v) {
    }
}
