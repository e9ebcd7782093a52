/*
 * Robolectric tests that drive the menu, subscription, favourites, settings and questionnaire
 * screens through their views, then check what those screens show, start, toast and store. Each
 * test begins from Screens.start in setUp, usually logs in or subscribes channels through Screens,
 * and builds the activity. It then polls with Screens.waitFor, which moves the main looper on 100
 * ms a turn, until the asynchronously filled lists have their rows. tearDown stops the video
 * service that setUp started, so each test binds its own. Private helpers find a visible row by
 * its shown text, read which resource a cell's icon came from, and pop the next started activity
 * from the Robolectric shadow.
 */
package com.cyvolio.offlinereader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvolio.offlinereader.Host;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.adapter.ChannelListAdapter;
import com.cyvolio.offlinereader.prefs.AppPreferences;
import com.cyvolio.offlinereader.service.aidl.IVideoService;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.service.video.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.ApiServer;

/** The menu (issue 9 job 5), subscription (6), favorites (7), settings (8) and questionnaire (9). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MenuScreensTest {

    /**
     * Screens.start marks the guide and questionnaire as finished in AppPreferences and clears the
     * VideoStateManager instance, so no test inherits the previous one's play state.
     */
    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    /**
     * Pairs with the service start inside Screens.start.
     */
    @After
    public void tearDown() {
        Host.stopVideoService();
    }

    /**
     * Three subscriptions give three grid cells and the count label "已订阅频道 3". The count label, a
     * grid cell and each menu entry each start one screen.
     */
    @Test
    public void menuShowsTheChannelsAndOpensEachScreen() throws Exception {
        Screens.subscribe("c101", "c102", "c201");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        TextView count = (TextView) activity.findViewById(R.id.subscription_count);
        GridView grid = (GridView) activity.findViewById(R.id.channel_grid);
        // The grid is filled after setup, so reading its children straight away would find none;
        // the wait lets the looper run until all three cells exist.
        Screens.waitFor("the channels", () -> grid.getChildCount() == 3);
        assertEquals("已订阅频道 3", count.getText().toString());
        assertEquals("今日新闻", ((TextView) grid.getChildAt(0).findViewById(R.id.channel_name)).getText());

        assertOpens(activity, count, SubscriptionActivity.class);
        // A channel cell opens the subscription screen too. Passing the adapter's id for position
        // 1 sends the click through the grid's item click listener, as a real tap would.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        // next() consumes the started intent, so each assertion reads exactly the start caused by
        // the click just before it.
        assertEquals(SubscriptionActivity.class.getName(), next(activity));
        assertOpens(activity, activity.findViewById(R.id.favorites), FavoritesListActivity.class);
        assertOpens(activity, activity.findViewById(R.id.settings), SettingActivity.class);
        assertOpens(activity, activity.findViewById(R.id.question), QuestionActivity.class);
        // Feedback opens the Umeng SDK's screen (its stand-in only logs it).
        activity.findViewById(R.id.feedback).performClick();
    }

    /**
     * Checks that a cell whose channel loses its icon switches back to R.drawable.default_img,
     * instead of keeping the image it loaded earlier.
     */
    @Test
    public void menuChannelWithoutAnIconShowsThePlaceholder() throws Exception {
        Screens.subscribe("c101", "c102", "c201");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.channel_grid);
        // -1 means the bitmap was not decoded from a resource, so it was loaded from the channel's
        // address. Waiting for that first proves the placeholder below replaces a loaded image,
        // not the initial one.
        Screens.waitFor("the icons", () -> grid.getChildCount() == 3 && iconResource(grid.getChildAt(0)) == -1);
        // The catalogue drops 今日新闻's icon: its cell shows the placeholder again.
        ContentValues values = new ContentValues();
        // An empty string is the icon value the grid must treat as "no icon".
        values.put("icon", "");
        // The update goes through the content provider while the activity stays alive. The wait
        // below relies on the grid rebinding cell 0 from the changed row.
        activity.getContentResolver().update(Channel.getContentUri(), values, "channel_id='c101'", null);
        Screens.waitFor("the placeholder", () -> iconResource(grid.getChildAt(0)) == R.drawable.default_img);
    }

    /**
     * Three channels is the minimum, so a toggle that would go below three is refused until a
     * fourth is ticked.
     */
    @Test
    public void subscriptionTogglesWithinLimitsAndSavesOnBack() throws Exception {
        Screens.subscribe("c101", "c102", "c201");
        // The user opens the subscription from the video list and comes back to it.
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        ListView rows = (ListView) videos.findViewById(R.id.lv_video_list);
        Screens.waitFor("the videos", () -> VideoListScreenTest.row(rows, "城市早高峰的新变化") != null);
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_channel_list_view);
        // Six rows are two category headers plus the four channels fetched at login. 资讯 sits at
        // row 0 with two channels, and 娱乐 at row 3 with two more.
        Screens.waitFor("the channels", () -> list.getChildCount() == 6);
        assertEquals("资讯", ((TextView) list.getChildAt(0).findViewById(R.id.header_title)).getText());
        assertEquals("娱乐", ((TextView) list.getChildAt(3).findViewById(R.id.header_title)).getText());
        // The asserts below read this same list object after each toggle.
        List<String> selected = ((ChannelListAdapter) list.getAdapter()).getSelectedIds();

        // At three subscriptions, unticking 今日新闻 is refused with the minimum toast, and c101 stays
        // selected.
        toggle(list, "今日新闻");
        assertEquals("至少要订阅3个频道", ShadowToast.getTextOfLatestToast());
        assertTrue(selected.contains("c101"));
        // Ticking 音乐现场 first raises the count to four, so the second unticking of 今日新闻 succeeds
        // and leaves three selected.
        toggle(list, "音乐现场");
        toggle(list, "今日新闻");
        assertFalse(selected.contains("c101"));
        assertEquals(3, selected.size());

        // Back saves; the list then has the new channel's video, under that channel's name.
        activity.findViewById(R.id.left_icon_container).performClick();
        // The back icon both saves and finishes the screen.
        assertTrue(activity.isFinishing());
        // The music channel's video reaches the list only after the save and its download. row()
        // matches only rows whose status text starts with the title and whose controls are
        // visible.
        Screens.waitFor("the music video", () -> VideoListScreenTest.row(rows, "街头吉他弹唱") != null);
        // In the video list the title field holds the channel name, so the new row shows "音乐现场".
        assertEquals("音乐现场", VideoListScreenTest.text(VideoListScreenTest.row(rows, "街头吉他弹唱"), R.id.video_title));
    }

    /**
     * Checks that a subscription screen rebuilt by recreate still saves its toggles when back is
     * pressed.
     */
    @Test
    public void subscriptionRebuiltFromSavedStateSavesOnBack() throws Exception {
        Screens.subscribe("c101", "c102", "c201");
        ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        // The phone turns: the screen is built again from its saved state.
        controller.recreate();
        SubscriptionActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.lv_channel_list_view);
        // The rebuilt activity has new views, so the wait for its six rows starts again.
        Screens.waitFor("the channels", () -> list.getChildCount() == 6);
        toggle(list, "音乐现场");
        // Here onBackPressed is called directly, while the other test clicks the back icon, so
        // both back paths are covered.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // A favor_position above -1 marks a subscribed channel. The inserts in the next test use
        // -1 for channels not subscribed.
        Screens.waitFor("the music channel", () -> Host.count(Channel.getContentUri(),
                "channel_id='c202' and favor_position > -1") == 1);
    }

    /**
     * The 480dp height lets only a few rows fit, so scrolling makes the list reuse row views for
     * other channels.
     */
    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void subscriptionRowsReusedForChannelsWithoutIconsShowThePlaceholder() throws Exception {
        // Only logging in is needed: the four catalogue channels must exist, but no videos are.
        Screens.login();
        // Nine channels without icons, as a later catalogue may bring, listed after 科技前沿.
        for (int i = 1; i <= 9; i++) {
            ContentValues values = new ContentValues();
            values.put("channel_id", "x" + i);
            values.put("channel_name", "频道" + i);
            values.put("category_id", "t1");
            values.put("favor_position", -1);
            // The channels are inserted through the application's resolver, the same provider the
            // subscription list reads.
            RuntimeEnvironment.getApplication().getContentResolver().insert(Channel.getContentUri(), values);
        }
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_channel_list_view);
        // Rows 1 and 2, under the header at row 0, must first hold bitmaps loaded from addresses.
        // A reused view would then carry an old image if the adapter did not reset it.
        Screens.waitFor("the icons", () -> list.getChildCount() > 3 && iconResource(list.getChildAt(1)) == -1
                && iconResource(list.getChildAt(2)) == -1);
        // Scrolled down three rows: the rows of 今日新闻 and 科技前沿 come back for 频道 rows.
        list.scrollListBy(list.getChildAt(3).getTop());
        // The check passes only when every visible 频道 row shows default_img and the first visible
        // position is 3. Header rows have no channel_name view, so their null name is skipped.
        Screens.waitFor("the placeholders", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = (TextView) list.getChildAt(i).findViewById(R.id.channel_name);
                if (name != null && name.getText().toString().startsWith("频道")
                        && iconResource(list.getChildAt(i)) != R.drawable.default_img) {
                    return false;
                }
            }
            return list.getFirstVisiblePosition() == 3;
        });
    }

    /**
     * Covers a favourites row's labels, playing on Wi-Fi and on a mobile network, sharing, and
     * deleting in edit mode.
     */
    @Test
    public void favoritesPlayShareAndDeleteInEditMode() throws Exception {
        Screens.subscribe("c101", "c102", "c201");
        // Favourites are added through the bound service, and the wait polls the video table until
        // both are stored before the screen is built.
        IVideoService videos = Host.service(IVideoService.class);
        videos.addFavor("c101v1");
        videos.addFavor("c201v1");
        Screens.waitFor("the favourites", () -> Host.count(Video.getContentUri(), "favorite=1") == 2);
        FavoritesListActivity activity = Robolectric.buildActivity(FavoritesListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.video_list);
        Screens.waitFor("the rows", () -> list.getChildCount() == 2);
        View news = favourite(list, "城市早高峰的新变化");
        // The source label is "来源：" followed by the channel name. Duration shows as
        // minutes:seconds, so 95 seconds reads "1:35".
        assertEquals("来源：今日新闻", ((TextView) news.findViewById(R.id.video_source)).getText());
        assertEquals("1:35", ((TextView) news.findViewById(R.id.video_duration)).getText());

        // On Wi-Fi play goes straight to full screen; on a mobile network after the dialog.
        news.findViewById(R.id.video_play).performClick();
        // With the network Robolectric reports by default, play starts full screen with no dialog.
        assertEquals(FullScreenActivity.class.getName(), next(activity));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network to TYPE_MOBILE makes the next play ask first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        news.findViewById(R.id.video_play).performClick();
        // Nothing starts until the dialog is answered.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals("当前是移动网络，继续播放会消耗流量", message.getText().toString());
        // btn_negative is the button that goes on playing, so full screen starts after it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertEquals(FullScreenActivity.class.getName(), next(activity));

        news.findViewById(R.id.video_share).performClick();
        // Share starts a chooser, not a specific app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // Edit mode shows delete buttons; deleting leaves the other favourite.
        View edit = activity.findViewById(R.id.right_text_container);
        // The same header container toggles edit mode, and its text turns to "取消" while editing.
        edit.performClick();
        assertEquals("取消", ((TextView) activity.findViewById(R.id.right_text)).getText());
        // The delete buttons show only after the list rebinds its rows, so this waits rather than
        // asserting at once.
        Screens.waitFor("edit mode", () -> favourite(list, "城市早高峰的新变化").findViewById(R.id.video_delete).isShown());
        favourite(list, "城市早高峰的新变化").findViewById(R.id.video_delete).performClick();
        // After the delete, only the 猫和纸箱 favourite (c201v1) is left.
        Screens.waitFor("the delete", () -> list.getChildCount() == 1 && favourite(list, "猫和纸箱") != null);
        // Deleting clears the favourite flag of c101v1 in the video table.
        assertEquals(0, Host.count(Video.getContentUri(), "video_id='c101v1' and favorite=1"));
    }

    /**
     * Checks that the favourites screen still enters edit mode after recreate rebuilds it from
     * saved state.
     */
    @Test
    public void favoritesRebuiltFromSavedStateEnterEditMode() throws Exception {
        Screens.subscribe("c101", "c102", "c201");
        Host.service(IVideoService.class).addFavor("c101v1");
        Screens.waitFor("the favourite", () -> Host.count(Video.getContentUri(), "favorite=1") == 1);
        ActivityController<FavoritesListActivity> controller = Robolectric.buildActivity(FavoritesListActivity.class).setup();
        controller.recreate();
        FavoritesListActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.video_list);
        // The rebuilt activity's list must load its single row again before the edit button is
        // used.
        Screens.waitFor("the row", () -> list.getChildCount() == 1);
        activity.findViewById(R.id.right_text_container).performClick();
        assertEquals("取消", ((TextView) activity.findViewById(R.id.right_text)).getText());
        Screens.waitFor("edit mode", () -> favourite(list, "城市早高峰的新变化").findViewById(R.id.video_delete).isShown());
    }

    /**
     * The preference is set before the screen is built, so the toggle starts checked from stored
     * state.
     */
    @Test
    public void autoPlaySettingPersists() throws Exception {
        AppPreferences.setAutoPlay(true);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.auto_play_toggle);
        assertTrue(toggle.isChecked());
        // One click flips the toggle and writes the preference at once, as the next assert reads
        // AppPreferences directly.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(AppPreferences.isAutoPlay());
        // A new activity reads the stored false, showing the value persisted rather than only the
        // old view's state.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((ToggleButton) again.findViewById(R.id.auto_play_toggle)).isChecked());
    }

    /**
     * Fields are checked in a fixed order, one toast per missing field: channel types, then QQ
     * number, then profession.
     */
    @Test
    public void questionnaireChecksItsFieldsAndReachesTheServer() throws Exception {
        // Only a login is needed; the submission is checked on ApiServer.
        Screens.login();
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        View commit = activity.findViewById(R.id.commit_btn);
        commit.performClick();
        assertEquals("请选择您喜欢的频道类型", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.checkbox1)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.checkbox3)).setChecked(true);
        commit.performClick();
        assertEquals("请输入您的qq号，以便中奖联系您", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.qq_edit)).setText("12345678");
        commit.performClick();
        assertEquals("请输入您的职业", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.profession_edit)).setText("教师");
        ((RadioButton) activity.findViewById(R.id.radio_female)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.age_spiner)).setSelection(9);
        // The count is taken first so the new questionnaire is found at index before, even if
        // earlier tests in the same run sent some.
        int before = ApiServer.questionnaires().size();
        commit.performClick();
        // The success toast and finish come right away; the server request arrives later, hence
        // the wait below.
        assertEquals("问卷已经提交，感谢您参与我们的调查。", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        Screens.waitFor("the questionnaire", () -> ApiServer.questionnaires().size() == before + 1);
        Map<String, String> sent = ApiServer.questionnaires().get(before);
        // Traced from the inputs: radio_female arrives as gender "1", and spinner position 9 as
        // age "27".
        assertEquals("1", sent.get("gender"));
        assertEquals("27", sent.get("age"));
        assertEquals("教师", sent.get("job"));
        assertEquals("12345678", sent.get("qq"));
        // checkbox1 and checkbox3 arrive as one comma-joined string, "搞笑,娱乐".
        assertEquals("搞笑,娱乐", sent.get("channels"));
    }

    /** The resource the cell's or row's icon was decoded from: -1 if loaded from its address, 0 if none. */
    private static int iconResource(View cell) {
        Drawable icon = ((ImageView) cell.findViewById(R.id.channel_icon)).getDrawable();
        // A null drawable, or one that is not a BitmapDrawable, counts as no icon and yields 0.
        Bitmap bitmap = icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : null;
        // The Robolectric bitmap shadow records the resource id the bitmap was decoded from, which
        // is how default_img is told apart from a loaded image.
        return bitmap == null ? 0 : shadowOf(bitmap).getCreatedFromResId();
    }

    /**
     * Clicks the entry and checks that the next started activity is the given screen, consuming
     * that start.
     */
    private static void assertOpens(Activity activity, View entry, Class<?> screen) {
        entry.performClick();
        assertEquals(screen.getName(), next(activity));
    }

    private static String next(Activity activity) {
        // If nothing was started, getNextStartedActivity returns null and this throws a
        // NullPointerException, failing the test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Searches only the rows on screen, so the channel must be visible. Header rows have no
     * channel_name and are skipped. No match throws an AssertionError naming the channel.
     */
    private static void toggle(ListView list, String channel) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.channel_name);
            if (name != null && channel.equals(name.getText().toString())) {
                row.findViewById(R.id.channel_toggle).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + channel);
    }

    /** The favourites row with that title, or null. */
    private static View favourite(ListView list, String title) {
        // Only child views are searched, so a favourite scrolled off screen is reported as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.video_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
