/*
 * Robolectric tests of the app's launch. Start.launch opens the welcome screen, the main looper is
 * advanced past its delay, and Start.launchNext follows the started intent to the guide or the
 * video list. On a first start, the tests tick channels in the guide grid, check the limits of 3
 * and 12 subscriptions, confirm, and check the login dialog and the saved subscriptions. On a
 * later start, the launch goes straight to the list. AppPreferences.setFirstStart chooses the
 * path, and the video service is started before and stopped after each test.
 */
package com.cyvolio.offlinereader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvolio.offlinereader.Host;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.Start;
import com.cyvolio.offlinereader.prefs.AppPreferences;
import com.cyvolio.offlinereader.service.aidl.IAccountService;
import com.cyvolio.offlinereader.service.channel.Channel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiServer;

/** Issue 9, jobs 1 and 2: the first start through the guide, and later starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StartFlowTest {

    /**
     * Only the service is started here; each test sets the first-start flag itself.
     */
    @Before
    public void setUp() throws Exception {
        Host.startVideoService();
    }

    @After
    public void tearDown() {
        Host.stopVideoService();
    }

    @Test
    public void firstStartGuidesThroughTheChannelsToTheList() throws Exception {
        // AppPreferences keeps the preferences of the first application of this JVM: start afresh.
        AppPreferences.setFirstStart(true);
        // created is read before the launch so the idle below lands 799 ms after it. If drawing
        // took 30 ms, the idle is 769 ms. Nothing has started yet, and one more millisecond starts
        // the guide, which pins the delay at 800 ms.
        long created = SystemClock.uptimeMillis();
        Activity welcome = Start.launch();
        // Drawing the splash took some of the clock already.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 799 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Activity guide = Start.launchNext(welcome);
        assertTrue(guide instanceof GuideActivity);

        ((ViewPager) guide.findViewById(R.id.guide_channel_pager)).setCurrentItem(1, false);
        GridView grid = guide.findViewById(R.id.channel_grid);
        Start.waitFor("the recommended channels", () -> grid.getChildCount() == 4);
        // The three recommended channels come pre-ticked, in grid order.
        assertEquals(Arrays.asList("今日新闻", "科技前沿", "搞笑短片"), checked(grid));
        // With only three ticked, unticking one is refused.
        tap(grid, "今日新闻");
        assertEquals("至少要订阅3个频道", ShadowToast.getTextOfLatestToast());
        assertEquals(3, checked(grid).size());

        // Nine more recommended channels, as a later catalogue may bring.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Nine recommended inserts plus the four catalogue channels make the 13 tiles waited for
        // below.
        for (int i = 1; i <= 9; i++) {
            ContentValues values = new ContentValues();
            values.put("channel_id", "x" + i);
            values.put("channel_name", "频道" + i);
            values.put("category_id", "t1");
            values.put("is_recommend", 1);
            values.put("favor_position", -1);
            resolver.insert(Channel.getContentUri(), values);
        }
        Start.waitFor("13 channels", () -> grid.getChildCount() == 13);
        // 音乐现场 brings the count to 4 and 频道1 to 频道8 bring it to 12, so the tap on 频道9 is refused
        // with the maximum toast.
        tap(grid, "音乐现场");
        for (int i = 1; i <= 9; i++) {
            tap(grid, "频道" + i);
        }
        assertEquals("最多只能订阅12个频道", ShadowToast.getTextOfLatestToast());
        assertEquals(12, checked(grid).size());
        assertFalse(checked(grid).contains("频道9"));
        // Unticking 频道1 to 频道8 goes back to 4, so unticking 今日新闻 then leaves 3, which is allowed.
        for (int i = 1; i <= 8; i++) {
            tap(grid, "频道" + i);
        }
        tap(grid, "今日新闻");
        assertEquals(Arrays.asList("科技前沿", "搞笑短片", "音乐现场"), checked(grid));

        // Confirm: the start has logged in, so the video list opens with no login dialog, and the
        // chosen and the default channels (今日新闻 is one) are subscribed.
        waitForTheLoginAtStart();
        guide.findViewById(R.id.confirm_button).performClick();
        Start.waitFor("the video list", () -> shadowOf(guide).peekNextStartedActivity() != null);
        // No dialog was shown at all, so confirming went to the list with no login step.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Start.launchNext(guide) instanceof VideoListActivity);
        assertTrue(guide.isFinishing());
        // subscribed() sorts by channel_id, so this list does not depend on the order of the
        // ticks.
        Start.waitFor("the subscriptions",
                () -> subscribed().equals(Arrays.asList("c101", "c102", "c201", "c202")));
    }

    @Test
    public void aRefusedGuideLoginClosesTheDialogAndStays() throws Exception {
        AppPreferences.setFirstStart(true);
        Activity welcome = Start.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Activity guide = Start.launchNext(welcome);
        ((ViewPager) guide.findViewById(R.id.guide_channel_pager)).setCurrentItem(1, false);
        GridView grid = guide.findViewById(R.id.channel_grid);
        Start.waitFor("the recommended channels", () -> grid.getChildCount() == 4);

        // The session has run out and the server turns the login away: the dialog closes with a
        // message, the guide stays.
        waitForTheLoginAtStart();
        // Clearing the AccountService preferences drops the stored session, so confirming must log
        // in again.
        RuntimeEnvironment.getApplication().getSharedPreferences("AccountService",
                Context.MODE_PRIVATE).edit().clear().commit();
        // The finally block turns refusal off even if the wait fails, since later tests need
        // logins to pass.
        ApiServer.refuseLogins(true);
        try {
            guide.findViewById(R.id.confirm_button).performClick();
            // Read right after the click, the latest dialog is the login dialog that confirm
            // opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            Start.waitFor("the dialog to close", () -> !dialog.isShowing());
        } finally {
            ApiServer.refuseLogins(false);
        }
        assertEquals("获取失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).peekNextStartedActivity());
        assertFalse(guide.isFinishing());
    }

    /**
     * Polls isLogined through the bound service. A RemoteException becomes an AssertionError
     * because the polled BooleanSupplier cannot throw checked exceptions.
     */
    private static void waitForTheLoginAtStart() throws Exception {
        IAccountService account = Host.service(IAccountService.class);
        Start.waitFor("the login at start", () -> {
            try {
                return account.isLogined();
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void laterStartsOpenTheVideoList() throws Exception {
        // With first start off, the welcome screen hands over to the video list after the same 800
        // ms.
        AppPreferences.setFirstStart(false);
        Activity welcome = Start.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(Start.launchNext(welcome) instanceof VideoListActivity);
    }

    /** The names of the ticked channels, in grid order. */
    private static List<String> checked(GridView grid) {
        // Idling 100 ms first lets pending taps redraw the tiles before their tick icons are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (tile.findViewById(R.id.channel_check_icon).getVisibility() == View.VISIBLE) {
                names.add(((TextView) tile.findViewById(R.id.channel_name)).getText().toString());
            }
        }
        return names;
    }

    private static void tap(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.channel_name)).getText().toString())) {
                // Child index i counts from the first visible tile, so the adapter position adds
                // getFirstVisiblePosition.
                int position = grid.getFirstVisiblePosition() + i;
                grid.performItemClick(tile, position, grid.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("No channel " + name);
    }

    private static List<String> subscribed() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Channel.getContentUri(),
                new String[] { "channel_id" }, "favor_position > -1", null, "channel_id");
        List<String> ids = new ArrayList<String>();
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        c.close();
        return ids;
    }
}
