/*
 * Binds each cursor row of videos to a recycled card view. newView inflates the layout and caches
 * its child views in a VideoItemHolder; bindView then builds a Video from the cursor and picks
 * what the card shows from its destination status, its download status and the shared
 * VideoStateManager play state. The adapter also listens for the card buttons and for play, pause,
 * full-screen, status and play-finished callbacks from the video views, and most of these end in
 * notifyDataSetChanged so visible rows rebind. Deletes run through the service manager once it is
 * ready, and a finished play is passed to the handler as UPDATE_MESSAGE.
 */
package com.cyvolio.offlinereader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.VideoStateManager;
import com.cyvolio.offlinereader.VideoStateManager.PLAY_STATUS;
import com.cyvolio.offlinereader.prefs.AppPreferences;
import com.cyvolio.offlinereader.listener.PlayListener;
import com.cyvolio.offlinereader.listener.VisibilityListener;
import com.cyvolio.offlinereader.listener.FavoriteListener;
import com.cyvolio.offlinereader.listener.StatusListener;
import com.cyvolio.offlinereader.listener.PlayFinishedListener;
import com.cyvolio.offlinereader.listener.FullScreenListener;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.service.video.IVideoDefines;
import com.cyvolio.offlinereader.service.video.Video;
import com.cyvolio.offlinereader.util.DensityUtil;
import com.cyvolio.offlinereader.util.FullScreenLauncher;
import com.cyvolio.offlinereader.util.Logger;
import com.cyvolio.offlinereader.util.TimeFormatter;
import com.cyvolio.offlinereader.util.ToastUtil;
import com.cyvolio.offlinereader.util.cache.ImageCache;
import com.cyvolio.offlinereader.view.CustomDialogBuilder;
import com.cyvolio.offlinereader.view.XLVideoViewWithController;
import com.cyvolio.offlinereader.wxapi.ShareHelper;

import java.io.File;
import java.util.HashMap;

public class VideoListAdapter2 extends CursorAdapter implements View.OnClickListener, PlayListener, FullScreenListener, StatusListener, PlayFinishedListener, IVideoDefines {
    private static final String LOG_TAG = "VideoListAdapter";
    private LayoutInflater inflater;
    private ImageCache imageCache;
    /**
     * Width and height passed to the image cache for channel icons in bindChannel.
     */
    private static final int THUMB_SIZE = 60;
    /**
     * Equals CARD_HEIGHT / CARD_WIDTH (224 / 400 = 0.56); initHolder multiplies the screen width
     * by it to size each card.
     */
    private static final float ASPECT_RATIO = 0.56f;// CardView宽高比
    // 视频卡片宽高
    private static final int CARD_WIDTH = 400;
    private static final int CARD_HEIGHT = 224;
    // 更新界面的消息
    static final int UPDATE_MESSAGE = 1;
    /**
     * Read once in the constructor, so card heights set in initHolder do not follow later width
     * changes.
     */
    private int screenWidth;
    /**
     * Used for its layout margins when sizing cards and for switching the divider drawable.
     */
    private ListView listView;
    private VisibilityListener visibilityListener;
    private FavoriteListener favoriteListener;
    private ShareHelper shareHelper;
    /**
     * Set only when the constructor's context is a FragmentActivity; it is also handed to the
     * channel icon callback and used for network checks and toasts in onStatusChanged.
     */
    FragmentActivity activity;

    boolean playPending;
    /**
     * An AutoDeleteHandler holding this adapter; onPlayFinished sends UPDATE_MESSAGE to it.
     */
    public Handler handler = new AutoDeleteHandler(this);

    public VideoListAdapter2(Context context, Cursor c, ListView listView) {
        // The false flag means the adapter does not requery the cursor by itself when the cursor's
        // content changes.
        super(context, c, false);
        // activity stays null for other contexts, and onFullScreen then does nothing.
        if (context != null && context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
        inflater = LayoutInflater.from(mContext);
        imageCache = (ImageCache) ReaderApplication.getInstance().getSystemService("ImageCacheService");
        screenWidth = DensityUtil.getScreenWidth(mContext);
        this.listView = listView;
        shareHelper = new ShareHelper(context);
        // Loads the subscribed channel map before any row is bound, since bindChannel looks
        // channels up in it by id.
        ReaderApplication.getInstance().initSubChannels();
    }

    /**
     * Gives the dialog listeners in this package access to the adapter's context.
     */
    Context getContext() {
        return mContext;
    }

    /**
     * Called once per inflated row from newView; it stores the child views in the holder and sets
     * the holder as the view's tag, which bindView reads back on every rebind.
     */
    private void initHolder(View view, VideoItemHolder holder) {
        holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        holder.title = (TextView) view.findViewById(R.id.video_title);
        holder.subtitle = (TextView) view.findViewById(R.id.video_subtitle);
        holder.controlsLayout = (RelativeLayout) view.findViewById(R.id.controls_layout);
        holder.statusText = (TextView) view.findViewById(R.id.status_text);
        holder.favoriteButton = (ImageButton) view.findViewById(R.id.pause_button);// 是否收藏按钮
        holder.shareButton = (ImageButton) view.findViewById(R.id.resume_button);// 分享按钮
        holder.deleteButton = (ImageButton) view.findViewById(R.id.more_button);// 删除按钮
        holder.sizeText = (TextView) view.findViewById(R.id.size_text);
        holder.badge = (ImageView) view.findViewById(R.id.badge);
        holder.checkIcon = (ImageView) view.findViewById(R.id.check_img);
        holder.videoView = (XLVideoViewWithController) view.findViewById(R.id.cardView);
        // The adapter handles full-screen requests from every card.
        holder.videoView.setFullScreenListener(this);
        // 根据手机屏幕宽度设置CardView高度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // The margins are subtracted after scaling. Example: a 1080-wide screen with margins 16
        // and 16 gives (int)(1080 * 0.56 - 32) = (int)572.8 = 572.
        int cardHeight = (int) (screenWidth * ASPECT_RATIO- lp.leftMargin - lp.rightMargin);
        // 设置视频卡片的大小
        ViewGroup.LayoutParams layoutParams = holder.videoView.getLayoutParams();
        // Only the height changes; the width stays as the layout declares it.
        layoutParams.height = cardHeight;
        view.setTag(holder);
    }

    /**
     * Shows or hides the badge and check icon together and tells the visibility listener. It picks
     * the group divider colour when they are visible and the normal one otherwise; since bindView
     * calls it for rows it binds, the divider follows the last such row.
     */
    private void setControlsVisibility(VideoItemHolder holder, int visibility) {
        holder.badge.setVisibility(visibility);
        holder.checkIcon.setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
        if (visibility == View.VISIBLE) {
            listView.setDivider(mContext.getResources().getDrawable(R.color.video_list_divider_group));
        } else {
            listView.setDivider(mContext.getResources().getDrawable(R.color.video_list_divider));
        }
    }

    /**
     * When the channel is missing, the title and thumbnail keep whatever the recycled row last
     * showed; a channel without a name keeps the title, one without an icon shows the default image.
     */
    private void bindChannel(String videoID, String channelID, VideoItemHolder holder) {
        Channel channel = ReaderApplication.getInstance().getSubChannels().get(channelID);
        if (channel != null) {
            String channelName = channel.getString("channel_name");
            if (!TextUtils.isEmpty(channelName)) {
                holder.title.setText(channelName);
            } else {
                Logger.debug(LOG_TAG, "ChannelName==null_NameVideoID:" + videoID + "||ChannelID:" + channelID);
            }
            String iconUrl = channel.getString("icon");
            if (!TextUtils.isEmpty(iconUrl)) {
                // Whatever drawable the cache returns now is shown at once, while
                // ChannelIconCallback gets the activity and this holder for the later result.
                Drawable iconDrawable = imageCache.getDrawableWithCallback(Uri.parse(iconUrl), THUMB_SIZE, THUMB_SIZE, ImageView.ScaleType.CENTER_CROP, new ChannelIconCallback(this, activity, holder));
                holder.thumbnail.setImageDrawable(iconDrawable);
            } else {
                holder.thumbnail.setImageResource(R.drawable.default_img);
            }
        }
    }

    /**
     * 根据下载状态设置视频卡片的显示状态
     * @param video
     * @param currentStatus
     * @return 始终为false
     */
    private boolean updateDownloadState(Video video, int currentStatus, VideoItemHolder holder) {
        boolean isNeedUpdate = false;
        String videoID = video.getString("video_id");
        // Any status other than the three handled cases leaves the card in the state the recycled
        // view already had.
        switch(currentStatus) {
        case STATUS_FINISH:
        	Logger.debug(LOG_TAG,"dealDownloadState_STATUS_FINISH");
            // 更新中
            if (VideoStateManager.getInstance().isUpdating(videoID)) {
                holder.videoView.setState(XLVideoViewWithController.STATE_COUNTDOWN, video, 0);
            } else {
                holder.videoView.setState(XLVideoViewWithController.STATE_READY, video, 0);
            }
            break;
        case STATUS_DOWNLOADING:
        	Logger.debug(LOG_TAG, "dealDownloadState_STATUS_DOWNLOADING");
            long size = video.getLong("size");
            long currentSize = video.getLong("current_size");
            // A zero size skips the update, which avoids dividing by zero and keeps the previous
            // state. Example: current_size 30 and size 120 give (int)(30f / 120 * 100) = 25.
            if(size != 0){
                // 更新下载进度
                    holder.videoView.setState(XLVideoViewWithController.STATE_LOADING,
                        video, (int) ((float) currentSize / size * 100));
            }
            break;
        case STATUS_WAITING:
        	Logger.debug(LOG_TAG, "dealDownloadState_STATUS_WAITING");
            // A waiting download shows idle when the network is up and failed when it is not.
            if(cn.sybedor.android.utils.NetworkUtils.isConnected(mContext)){
                holder.videoView.setState(XLVideoViewWithController.STATE_IDLE,
                        video, 0);
            }else{
                holder.videoView.setState(XLVideoViewWithController.STATE_FAILED,
                        video, 0);
            }
            break;
        default:
            break;
        }
        return isNeedUpdate;
    }

    /**
     * Playing rebinds every visible row so each card picks up the new VideoStateManager state.
     */
    @Override
    public void onPlayClicked() {
        notifyDataSetChanged();
    }

    @Override
    public void onPaused() {
        notifyDataSetChanged();
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setFavoriteListener(FavoriteListener listener) {
        favoriteListener = listener;
    }

    /**
     * Fetches the cover from the image cache at 57 by 32, center-inside, and passes it to
     * ShareHelper with the video's id, title and description. It then logs a share_click event
     * carrying the channel and video ids.
     */
    public void share(Video video) {
        Bitmap bitmap = imageCache.getBitmap(Uri.parse(video.getString("cover_url")), 57, 32, ImageView.ScaleType.CENTER_INSIDE);
        shareHelper.share(bitmap, video.getString("video_id"), video.getString("title"), video.getString("description"));
        // 统计
        String videoID = video.getString("video_id");
        String channelId = video.getString("channel_id");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cid", channelId);
        map.put("vid", videoID);
        MobclickAgent.onEvent(mContext, "share_click", map);
    }

    @Override
    public void onFullScreen(Video video, boolean isLocalFile) {
        // Local files open full screen from the file; other videos open from their URL.
        if (activity != null) {
            if (isLocalFile) {
                FullScreenLauncher.startFullScreen(activity, video);
            } else {
                FullScreenLauncher.startFullScreenWithUrl(activity, video);
            }
        }
    }

    /**
     * Removing the id ends the countdown state that updateDownloadState shows for finished videos,
     * and the rebind makes that visible.
     */
    public void clearUpdatingState(String videoID) {
        VideoStateManager.getInstance().getUpdatingVideos().remove(videoID);
        notifyDataSetChanged();
    }

    /**
     * Only manual deletes drop the id from the updating map, while automatic ones keep it. The
     * event name records which kind it was. The actual change runs in VideoChangeCallback once the
     * service manager is ready, so it may happen after this method returns.
     */
    public void deleteVideo(String videoID, boolean isAuto) {
        if (!isAuto) {
            VideoStateManager.getInstance().getUpdatingVideos().remove(videoID);
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("vid", videoID);
        MobclickAgent.onEvent(mContext, isAuto ? "delete_auto" : "delete_manual", map);
        ReaderApplication.getInstance().getServiceManager().callAfterReady(new VideoChangeCallback(this, videoID));
    }

    @Override
    public void onStatusChanged(boolean delete, boolean playFinished, String videoID) {
        if (delete) {
            if (!cn.sybedor.android.utils.NetworkUtils.isConnected(activity)) {
                // 无网络
                FullScreenLauncher.viewVideoWhenReady(videoID, 100);
                ToastUtil.show(activity, R.string.no_network_warning_for_waiting);
                return;
            } else {
                if (playFinished) {
                    onPlayFinished(videoID);
                } else {
                    deleteVideo(videoID, false);
                }
            }
        } else {
            clearUpdatingState(videoID);
        }

    }

    @Override
    public void onPlayFinished(String videoID) {
        handler.removeMessages(UPDATE_MESSAGE);
        VideoStateManager.getInstance().getUpdatingVideos().put(videoID, System.currentTimeMillis());
        handler.obtainMessage(UPDATE_MESSAGE).sendToTarget();
    }

    @SuppressLint("NewApi")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cursor position serves as the list position; it is compared with VideoStateManager's
        // current index and goes into the play icon tag.
        int position = cursor.getPosition();
        Video video = new Video(cursor);
        String videoID = video.getString("video_id");
        String title = video.getString("title");
        Logger.debug(LOG_TAG, "bindView_title:"+title);
        String source = video.getString("source");
        String channelId = video.getString("channel_id");
        
        boolean isFavourite = video.getBoolean("favorite");
        int currentStatus = video.getInt("download_status");
        int destStatus = video.getInt("dest_status");
        long period = video.getLong("period");

        VideoItemHolder holder = (VideoItemHolder) view.getTag();
        holder.videoView.setStatusListener(this);
        holder.video = video;

        // Rows being replaced or deleted show only the completed state with no video and hide the
        // controls; channel binding and everything after it are skipped.
        if (destStatus == DEST_STATUS_REPLACE || destStatus == DEST_STATUS_DELETE) {
            holder.videoView.setState(XLVideoViewWithController.STATE_COMPLETED, null, 0);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.controlsLayout.setVisibility(View.INVISIBLE);
        } else if (destStatus == DEST_STATUS_REPLACE_FAILED) {
            // A failed replace shows the unavailable state, and sizeText keeps whatever visibility
            // the recycled view had.
            holder.videoView.setState(XLVideoViewWithController.STATE_UNAVAILABLE, video, 0);
            holder.controlsLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.controlsLayout.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.INVISIBLE);
            // 绑定频道信息
            bindChannel(videoID, channelId, holder);

            String sourceStr = mContext.getString(R.string.video_source, source);
            holder.subtitle.setText(sourceStr);
            
            String timeStr = TimeFormatter.formatDuration((int) period);  
            // If formatDuration returned "1:35", the shown text would become "1’35’’".
            timeStr = timeStr.replace(":", "’");
            timeStr += "’’";
            StringBuilder titleTime = new StringBuilder(TimeFormatter.formatText(TimeFormatter.normalizeText(title)));        
            titleTime.append("  ").append(timeStr);
            // The span covers the two spaces and the duration after the formatted title.
            int start = titleTime.length() - timeStr.length() - 2;
            int end = titleTime.length();
            Resources resources = mContext.getResources();
            SpannableStringBuilder builder = new SpannableStringBuilder(titleTime.toString());
            // Example: a formatted title "News" (4 chars) and timeStr "1’35’’" (6 chars) give
            // length 12, start 4 and end 12. EXCLUSIVE_INCLUSIVE lets text appended at the end
            // take the same style.
            builder.setSpan(new ForegroundColorSpan(resources.getColor(R.color.video_period_text)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Size 44 is in pixels, because the span is built without the dip flag.
            builder.setSpan(new AbsoluteSizeSpan(44) , start , end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.statusText.setText(builder);
            // Each button gets what its onClick case needs: the Video for favorite and share, and
            // the whole holder for delete, so the confirm listener reads the holder's video when
            // tapped.
            holder.favoriteButton.setTag(video);// 收藏
            holder.favoriteButton.setOnClickListener(this);
            holder.favoriteButton.setImageResource(isFavourite ? R.drawable.btn_favorite_h : R.drawable.btn_favorite_normal);
            holder.shareButton.setOnClickListener(this);
            holder.shareButton.setTag(video);// 分享
            holder.deleteButton.setTag(holder);// 删除
            holder.deleteButton.setOnClickListener(this);
            // 播放按钮的tag为“视频ID/位置”
            holder.videoView.findViewById(R.id.play_icon).setTag(videoID + File.separator + position);
            holder.videoView.setPlayListener(this);
            holder.videoView.getVideoView().setTag(videoID);// 为视频View设置tag
            // 更新View
            VideoStateManager vm = VideoStateManager.getInstance();
            // Only the row at VideoStateManager's current index reflects play state; every other
            // row shows its download state.
            if (vm.getCurrentIndex() == position) {
                if (vm.isPlaying()) {
                    // 该视频正在播放时不做任何操作
                    if (TextUtils.equals(vm.getPlayingVideoID(),videoID) && vm.getTargetStatus() == PLAY_STATUS.PLAY) {
                        return;
                    } else if(vm.getPlayedView() != null){
                        vm.getPlayedView().stopVideo();
                    }
                }

                // The card bound while the target is PLAY becomes the played view that the delete
                // listener later stops. Any other target status leaves the video view in its
                // recycled state.
                if (vm.getTargetStatus() == PLAY_STATUS.PLAY) {
                    holder.videoView.setState(XLVideoViewWithController.STATE_PLAYING, video, 0);
                    vm.setPlayedView(holder.videoView);
                } else if (vm.getTargetStatus() == PLAY_STATUS.PAUSE) {
                    holder.videoView.setState(XLVideoViewWithController.STATE_PAUSED, video, 0);
                }
            } else {
                updateDownloadState(video, currentStatus, holder);
            }

            // On first start row 0 shows the badge and check icon and schedules
            // FirstStartResetRunnable 5 seconds later; each rebind of row 0 posts another one.
            if (AppPreferences.isFirstStart()) {
                if (position == 0) {
                    setControlsVisibility(holder, View.VISIBLE);
                    holder.videoView.postDelayed(new FirstStartResetRunnable(this), 5000);
                    return;
                } else {
                    holder.badge.setVisibility(View.GONE);
                    holder.checkIcon.setVisibility(View.GONE);
                    // Other rows hide the badge and the check icon here. Returning skips the
                    // setControlsVisibility call below.
                    return;
                }
            }
            // In the normal case the badge and check icon are hidden, which also notifies the
            // visibility listener and resets the divider.
            setControlsVisibility(holder, View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates without attaching to the parent; bindView fills the row afterwards.
        View v = inflater.inflate(R.layout.video_list2_item, parent, false);
        VideoItemHolder holder = new VideoItemHolder();
        initHolder(v, holder);
        return v;
    }

    @Override
    public void onClick(View v) {
        // The three card buttons share this handler and are told apart by view id; their tags were
        // set in bindView.
        switch (v.getId()) {
        case R.id.more_button:// 删除
            Object temp = v.getTag();
            if (temp != null && temp instanceof VideoItemHolder) {
                VideoItemHolder holder = (VideoItemHolder)temp;
                // The confirm label sits on the negative button and runs DeleteConfirmListener;
                // the cancel label, on the positive button, only dismisses.
                new CustomDialogBuilder(mContext).setMessage(R.string.delete_confirm)
                        .setNegativeButton(R.string.confirm, new DeleteConfirmListener(this, holder))
                        .setPositiveButton(R.string.cancel, new CancelClickListener(this)).create().show();
            }
            break;
        case R.id.pause_button:// 是否收藏
            temp = v.getTag();
            // Without a favorite listener the tap does nothing; otherwise it requests the inverse
            // of the bound video's current favorite flag.
            if (temp != null && temp instanceof Video && favoriteListener != null) {
                Video favoriteVideo = (Video) temp;
                boolean isFavourite = favoriteVideo.getBoolean("favorite");
                favoriteListener.onFavoriteChanged(!isFavourite, favoriteVideo.getString("video_id"));
            }
            break;
        case R.id.resume_button: // 分享
            // The tag set by bindView is the Video to share.
            Video video = (Video)v.getTag();
            share(video);
            break;
        default:
            break;
        }
    }

}
