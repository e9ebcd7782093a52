package com.cyvolio.offlinereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cyvolio.offlinereader.service.video.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user sees it on a first start (not part of the test run; see README, "Start"):
 * the API stand-in on loopback, the real application from the manifest, the host's part by
 * {@link Host}, and WelcomeActivity launched as the launcher does. Each screen's visible texts
 * are printed and its picture saved as target/start-N-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private static final long TIMEOUT = 60000;
    private static final File PICTURES = new File("target");

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS =
            new HashMap<Activity, ActivityController<? extends Activity>>();

    private int screens;

    @Test
    public void start() throws Exception {
        Host.startVideoService();

        Activity welcome = launch();
        show("welcome", welcome, false);

        // The splash waits 800 ms, then opens the guide on a first start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Activity guide = launchNext(welcome);
        ViewPager pager = guide.findViewById(R.id.guide_channel_pager);
        waitFor("the guide's channels", () -> {
            AbsListView grid = first(pager, AbsListView.class);
            return grid != null && grid.getChildCount() > 0;
        });
        show("guide", guide, true);
        // The user swipes to the channel page and confirms the preselected channels.
        pager.setCurrentItem(1, false);
        show("guide-channels", guide, true);
        View confirm = guide.findViewById(R.id.confirm_button);
        confirm.performClick();
        waitFor("the video list to open",
                () -> shadowOf(guide).peekNextStartedActivity() != null);
        Activity list = launchNext(guide);
        waitFor("the videos to download", () -> downloaded());
        show("video-list", list, true);
        Host.stopVideoService();
    }

    /**
     * Runs the host ({@link Host#waitFor}) until done, the main looper's clock going on with the
     * time, as the app's delayed work (loader throttles, timers) needs.
     */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        Host.waitFor(what, TIMEOUT, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** Starts the app's launcher activity, found through the package manager as a launcher does. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CONTROLLERS.clear();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity the app asked for last (from is finished if it asked for that). */
    public static Activity launchNext(Activity from) throws Exception {
        Activity next = start(shadowOf(from).getNextStartedActivity());
        if (from.isFinishing()) {
            CONTROLLERS.remove(from).pause().stop().destroy();
        }
        return next;
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        CONTROLLERS.put(activity, controller);
        Host.pump();
        return activity;
    }

    /** The texts a user sees on screen: a line per text, a line per row of a list. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out, new StringBuilder(), false);
        return out;
    }

    private static void collect(View view, List<String> out, StringBuilder row, boolean inRow) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                if (inRow) {
                    row.append(row.length() > 0 ? " | " : "").append(text);
                } else {
                    out.add(text.toString());
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean list = view instanceof AbsListView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (list) {
                    StringBuilder line = new StringBuilder();
                    collect(group.getChildAt(i), out, line, true);
                    if (line.length() > 0) {
                        out.add("  row " + (((AbsListView) view).getFirstVisiblePosition() + i) + ": " + line);
                    }
                } else {
                    collect(group.getChildAt(i), out, row, inRow);
                }
            }
        }
    }

    /** Prints the screen's texts and saves its picture, after letting it settle if asked. */
    private void show(String name, Activity activity, boolean settle) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = settle ? settle(decor) : draw(decor);
        File png = new File(PICTURES, "start-" + (++screens) + "-" + name + ".png");
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        List<String> texts = texts(decor);
        if (texts.isEmpty()) {
            System.out.println("  (no text)");
        }
        for (String line : texts) {
            System.out.println("  " + line);
        }
        PICTURES.mkdirs();
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /**
     * Lets the app run until the screen looks the same for a second (icons and covers arrive
     * later than the rows), at most 15 s, and returns its picture.
     */
    private static Bitmap settle(View decor) throws InterruptedException {
        Bitmap[] last = { draw(decor) };
        int[] same = { 0 };
        long end = System.currentTimeMillis() + 15000;
        waitFor("the screen to settle", () -> {
            Bitmap now = draw(decor);
            same[0] = now.sameAs(last[0]) ? same[0] + 1 : 0;
            last[0] = now;
            return same[0] >= 50 || System.currentTimeMillis() > end;
        });
        return last[0];
    }

    private static Bitmap draw(View decor) {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean downloaded() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Video.getContentUri(),
                new String[] { "download_status" }, null, null, null);
        try {
            boolean any = false;
            while (c.moveToNext()) {
                any = true;
                if (c.getInt(0) != 0) {
                    return false;
                }
            }
            return any;
        } finally {
            c.close();
        }
    }

    /** The first view of class cls in root's tree, root included. */
    private static <T extends View> T first(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
