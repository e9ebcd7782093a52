/*
 * Tests the image cache against a local video service that each test starts in setUp and stops in
 * tearDown, with cover URLs built on the base it returns. The first test builds a Video from a
 * one-row cursor and lets a row view load its cover, then checks the decoded size and that a
 * second view gets the same Bitmap object. The second test holds all AsyncTask work in a list,
 * overfills the cache's request queue and checks which requests are answered with null. It then
 * cancels the listener and runs the held work so nothing stays queued.
 */
package com.cyvolio.offlinereader.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.cyvolio.offlinereader.Host;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.service.video.Video;
import com.cyvolio.offlinereader.view.XLVideoViewWithController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The covers of the video list's rows, loaded by the image cache as the rows ask for them. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    /**
     * The limit handed to Host.waitFor while the first cover loads; the second test never waits.
     */
    private static final long TIMEOUT = 15000;

    /**
     * Prefix returned by Host.startVideoService, so every media/... URL below points at the
     * service started for this test.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = Host.startVideoService();
    }

    @After
    public void tearDown() {
        Host.stopVideoService();
    }

    @Test
    public void aRowsCoverComesThroughTheThumbServiceThenFromMemory() throws Exception {
        MatrixCursor row = new MatrixCursor(new String[] { "video_id", "cover_url", "title" });
        row.addRow(new Object[] { "c101v1", base + "media/c101v1.png", "c101v1" });
        // A fresh cursor sits before its first row, so moving to it is what lets the Video
        // constructor read this row; the cursor is closed once the Video exists.
        row.moveToFirst();
        Video video = new Video(row);
        row.close();

        XLVideoViewWithController first = new XLVideoViewWithController(RuntimeEnvironment.getApplication());
        // Setting the idle state with this video is what starts the cover request; the test then
        // polls the ImageView until a BitmapDrawable shows up.
        first.setState(XLVideoViewWithController.STATE_IDLE, video, 0);
        ImageView firstCover = (ImageView) first.findViewById(R.id.video_cover);
        Host.waitFor("the cover", TIMEOUT, () -> bitmapOf(firstCover) != null);
        Bitmap cover = bitmapOf(firstCover);
        // c101v1.png is 320 x 180, within the 400 x 300 the row asks for: decoded at full size.
        assertEquals(320, cover.getWidth());
        assertEquals(180, cover.getHeight());

        // Another row with the same video gets the cached bitmap at once, with no looper turn.
        XLVideoViewWithController second = new XLVideoViewWithController(RuntimeEnvironment.getApplication());
        second.setState(XLVideoViewWithController.STATE_IDLE, video, 0);
        assertSame(cover, bitmapOf((ImageView) second.findViewById(R.id.video_cover)));
    }

    @Test
    public void aRequestCutFromAFullQueueIsAnsweredWithNull() {
        // The background loads are held, so every request stays queued.
        List<Runnable> held = Collections.synchronizedList(new ArrayList<Runnable>());
        // Each AsyncTask execution hands its Runnable to this list instead of a thread, so no load
        // runs until the loop at the end of the test; the list is synchronized because add may be
        // called off this thread.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ImageCache cache = (ImageCache) RuntimeEnvironment.getApplication().getSystemService(ImageCache.SERVICE_TAG);
        List<Uri> answered = new ArrayList<Uri>();
        // A null bitmap records the URI, while any real bitmap would add a null entry, so the
        // equality check below also proves that no load completed.
        ImageLoadListener<Uri, Bitmap> listener = (uri, bitmap) -> answered.add(bitmap == null ? uri : null);
        // i runs from 0 to 100 inclusive: 101 requests, cover0.png through cover100.png.
        for (int i = 0; i <= 100; i++) {
            cache.requestBitmap(Uri.parse(base + "media/cover" + i + ".png"), 400, 300,
                    ImageView.ScaleType.CENTER_CROP, listener);
        }
        // Runs whatever the cache posted to the main looper, which is where the null answer for
        // the cut request reaches the listener.
        shadowOf(Looper.getMainLooper()).idle();
        // 101 requests for a queue of 100: the oldest is cut and answered with null.
        assertEquals(Arrays.asList(Uri.parse(base + "media/cover0.png")), answered);

        // With the listener cancelled, the held runnables are run one by one on this thread until
        // the list is empty, so no queued load is left behind.
        cache.cancelRequests(listener);
        while (!held.isEmpty()) {
            held.remove(0).run();
        }
    }

    /**
     * Null until the view holds a BitmapDrawable, which is the condition the first test waits on.
     */
    private static Bitmap bitmapOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
