/*
 * Main screen: a SlidingPaneLayout with a MainMenuFragment in the menu panel and a
 * VideoListFragment in the video panel. onCreate stops early if the Vitamio library check fails.
 * Otherwise it builds both fragments, passes a notification video id to the list as an argument
 * and may show the questionnaire prompt. While the pane slides, onPanelSlide insets the list
 * vertically and scales the menu, and opening the pane fully pauses playback through the shared
 * VideoStateManager. The back key closes an open pane or needs a second press within the interval
 * to finish, and the menu key toggles the pane.
 */
package com.cyvolio.offlinereader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.umeng.update.UmengUpdateAgent;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.VideoStateManager;
import com.cyvolio.offlinereader.prefs.AppPreferences;
import com.cyvolio.offlinereader.fragment.MainMenuFragment;
import com.cyvolio.offlinereader.fragment.VideoListFragment;
import com.cyvolio.offlinereader.util.AnalyticsUtils;
import com.cyvolio.offlinereader.util.DensityUtil;
import com.cyvolio.offlinereader.util.Logger;
import com.cyvolio.offlinereader.util.ToastUtil;
import com.cyvolio.offlinereader.view.CustomDialogBuilder;
import com.cyvolio.offlinereader.view.XLVideoViewWithController;

import io.vov.vitamio.LibsChecker;

public class VideoListActivity extends BaseActivity implements SlidingPaneLayout.PanelSlideListener {

    private final static String TAG = "VideoListActivity";

    private SlidingPaneLayout slidingPane;
    
    private MainMenuFragment menuFragment;
    private VideoListFragment videoListFragment;

    private String videoId;
    /**
     * 双击返回键退出时，上一次按下返回键的时间
     */
    private long lastBackPressTime;
    /**
     * Longest gap, in milliseconds, for a second back press to finish the activity. For example,
     * presses 1500 ms apart exit, while presses 2500 ms apart only show the toast again.
     */
    private static final float DOUBLE_BACK_INTERVAL_MS = 2000;

    /**
     * 记录PlayVideo界面上下偏移量
     */
    private int offsetPx;
    /**
     * Set in onCreate; onPanelSlide divides by its heightPixels and uses half of it as the pivot.
     */
    private DisplayMetrics displayMetrics = null;
    private final int MODE_NORMAL = 0;
    private final int MODE_EDIT = 1;
    private final int MODE_SELECT = 2;

    public SlidingPaneLayout getSlidingPane() {
        return slidingPane;
    }

    /**
     * 切换侧滑面板的展开/关闭状态
     */

    public void toggleSlidingPane() {
        if (slidingPane.isOpen()) {
            Logger.debug("VideoListActivity", "changeSlidingPanelState_closePane");
            slidingPane.closePane();
        } else {
            slidingPane.openPane();
        }
    }

    private void pausePlayback() {
        VideoStateManager videoStateManager = VideoStateManager.getInstance();
        XLVideoViewWithController playedView = videoStateManager.getPlayedView();
        // Only acts when the shared state says a video is playing. It flags the video paused, and
        // if a view is registered it saves that view's progress before pausing the player.
        if (videoStateManager.isPlaying()) {
            videoStateManager.setPlaying(false);
            videoStateManager.setPaused(true);
            if (playedView != null) {
                playedView.saveProgress();
                playedView.getVideoView().pause();
                Logger.debug(TAG, "pauseVideo");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the list fragment only when the fragment exists and an Intent came
        // back; a result with null data is not forwarded.
        if (videoListFragment != null && data != null) {
            videoListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * 非首次启动且尚未完成调查时，弹出问卷对话框。
     */
    private void showPermissionDialog() {
        boolean isFirstStart = AppPreferences.isFirstStart();
    	boolean isFinish = AppPreferences.isFinishInvestigation();
    	if(!isFirstStart && !isFinish) {
    		// The negative button opens the questionnaire and the positive button records it as
    		// finished, so only the positive choice stops later prompts.
    		new CustomDialogBuilder(this)
            .setTitle(R.string.permission_title)
            .setMessage(R.string.permission_explain)
            .setNegativeButton(R.string.write_question, new QuestionDialogClickListener(this))
            .setPositiveButton(R.string.permission_finish,new PermissionDialogClickListener(this))
            .create().show();
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check fails, onCreate returns before any view or field is set up, so
        // slidingPane and both fragments stay null.
        if (!LibsChecker.checkVitamioLibs(this)) {
            return;
        }
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_play_list);

        // 初始化界面。
        slidingPane = (SlidingPaneLayout) findViewById(R.id.sliding_layout);
        menuFragment = new MainMenuFragment();
        videoListFragment = new VideoListFragment();
        // When the launch intent carries this extra, it becomes the list fragment's argument and
        // the open is reported to analytics.
        videoId = getIntent().getStringExtra("notification_video_id");
        if (!TextUtils.isEmpty(videoId)) {
            Bundle data = new Bundle();
            data.putString("notification_video_id", videoId);
            videoListFragment.setArguments(data);

            //通过推送打开程序计数
            AnalyticsUtils.reportAppOpen(VideoListActivity.this);
        }

        // 将主菜单和播放界面填充到sliding panel中
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment a container already holds, so each panel ends up with
        // exactly these new instances.
        ft.replace(R.id.menu_panel, menuFragment);
        ft.replace(R.id.video_panel, videoListFragment);
        ft.commit();

        // 获取屏幕尺寸和偏移量
        displayMetrics = DensityUtil.getDisplayMetrics(this);
        // 66 dp in pixels: the top and bottom inset of the list and the basis of the menu scale
        // when the pane is fully open.
        offsetPx = DensityUtil.dipToPx(this, 66.0f);

        // 添加拉动监听器
        slidingPane.setPanelSlideListener(this);

        // 自动更新
        UmengUpdateAgent.update(this);
        
        //未完成调查时对用户弹出调查问卷
        showPermissionDialog();
    }


    // Called when the panel is sliding with the panel's slide offset (position)
    // between [0.0, 1.0] where 0 means that the panel is at the initial offset
    // defined in XML, and 1 means that the panel is extended as much as
    // permitted by the sliding mode.
    @SuppressLint("NewApi")
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // The inset grows linearly with the slide; with offsetPx 198 (66 dp at 3x density), a
        // half-open pane gives 99 px at top and bottom.
        int offset = (int) (offsetPx * slideOffset);
        // 设置视频列表的上下边距
        FrameLayout.LayoutParams params = videoListFragment.getLayoutParams();
        params.setMargins(0, offset, 0, offset);
        videoListFragment.applyLayoutParams(params);
        // 设置面板间的压缩效果
        float compressRatio = (1.0f - (1.0f - slideOffset) * offsetPx * 2.0f / displayMetrics.heightPixels);
        menuFragment.getRootView().setScaleX(compressRatio);
        menuFragment.getRootView().setScaleY(compressRatio);
        // 以左侧中点为缩放中心
        menuFragment.getRootView().setPivotX(0f);
        // Pivot on the left edge at mid-height, so the menu shrinks toward its left side and stays
        // vertically centred.
        menuFragment.getRootView().setPivotY(displayMetrics.heightPixels / 2);
    }

    // Called when the panel becomes completely open.
    @Override
    public void onPanelOpened(View panel) {
        // Any playing video is paused once the menu pane is fully open.
        pausePlayback();
        Logger.debug(TAG, "onPanelOpened");
    }

    // Called when the panel becomes completely closed.
    @Override
    public void onPanelClosed(View panel) {
        Logger.debug(TAG, "onPanelClosed");
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:// 后退键
            // The list fragment is marked not visible on every back press, before the pane or exit
            // branch is chosen.
            VideoListFragment.setFragmentVisible(false);
            if (slidingPane.isOpen()) {
                slidingPane.closePane();
            } else {
                // lastBackPressTime starts at 0, so the first press always takes the toast branch
                // and records its time. A press no more than the interval after that one finishes
                // the activity.
                if (System.currentTimeMillis() - lastBackPressTime > DOUBLE_BACK_INTERVAL_MS) {
                    // 提示再按一次退出
                    ToastUtil.show(this, getResources().getString(R.string.double_exit_tojs));
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // 退出应用
                    ToastUtil.cancel();
                    finish();
                }
            }
            // Returning true consumes the key, so the default back handling does not also finish
            // the activity.
            return true;
        case KeyEvent.KEYCODE_MENU:
            toggleSlidingPane();
            return true;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // videoId is replaced by the new intent's extra. When it is non-empty and the list exists,
        // the list scrolls to that video; onCreate does not run for this intent.
        videoId = data.getStringExtra("notification_video_id");
        if (!TextUtils.isEmpty(videoId) && videoListFragment != null) {
            videoListFragment.scrollToVideo(videoId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
    }
}
