/*
 * Cursor adapter for the favourite-video list. Each row shows a cover, title, source and formatted
 * duration, and its buttons route to a VideoViewHolder that plays, shares or deletes. Covers are
 * requested from the application's image cache with this adapter as the listener. A placeholder
 * shows until a bitmap arrives, and onLoaded then finds visible rows by cover URL. newView must
 * run before onLoaded, since it records the list view that onLoaded walks. The editMode flag picks
 * whether rows show the delete button or the share button.
 */
package com.cyvolio.offlinereader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.activity.FullScreenActivity;
import com.cyvolio.offlinereader.service.video.Video;
import com.cyvolio.offlinereader.util.TimeFormatter;
import com.cyvolio.offlinereader.util.cache.ImageCache;
import com.cyvolio.offlinereader.util.cache.ImageLoadListener;
import com.cyvolio.offlinereader.wxapi.ShareHelper;

import java.text.SimpleDateFormat;

public class VideoListAdapter extends CursorAdapter implements ImageLoadListener<Uri, Bitmap> {
    private final static int COVER_HEIGHT = 75;
    private final static int COVER_WIDTH = 100;
    private final static float SCALE_RATIO = 0.75f;
    /**
     * True by default, so rows show share and hide delete; false flips that. It is changed through
     * setEditMode, which rebinds the rows.
     */
    private boolean editMode = true;
    /**
     * Looked up by name as an application system service and shared as the cache for cover
     * bitmaps.
     */
    private ImageCache imageCache = (ImageCache) ReaderApplication.getInstance().getSystemService(
            "ImageCacheService");
    /**
     * Decoded once in the constructor and used whenever a cover is missing or failed to load.
     */
    private Bitmap placeholderBitmap;
    private ViewGroup listView;
    private ShareHelper shareHelper;
    
    public VideoListAdapter(Context context, Cursor c) {
        super(context, c, false);
        placeholderBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.bg_video_default);
        shareHelper = new ShareHelper(context);
    }

    /**
     * Exposes CursorAdapter's mContext to the row holders in this package.
     */
    Context getContext() {
        return mContext;
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Video video = new Video(cursor);
        String videoId = video.getString("video_id");
        String title = video.getString("title");
        String coverUrl = video.getString("cover_url");
        String videoSource = video.getString("source");
        String videoUrl = video.getString("video_url");
        String period = video.getString("period");
        VideoViewHolder holder = (VideoViewHolder) view.getTag();
        // The holder is reused across rows, so these fields are overwritten on every bind.
        // onLoaded matches rows on imageUrl.
        holder.videoUrl = videoUrl;
        holder.channelId = video.getString("channel_id");
        holder.imageUrl = coverUrl;
        // A null result means the cover is not ready. The placeholder shows meanwhile, and this
        // adapter, passed as listener, may replace it in onLoaded.
        Bitmap cover = imageCache.requestBitmap(Uri.parse(coverUrl), COVER_WIDTH, COVER_HEIGHT, ImageView.ScaleType.CENTER_INSIDE, this);
        if(cover == null){
            cover = placeholderBitmap;
        }
        // The delete button carries the video id and the share button the whole Video;
        // VideoViewHolder.onClick reads each back by type.
        holder.deleteButton.setTag(videoId);
        holder.cover.setImageBitmap(cover);
        holder.titleView.setText(title);
        String sourceStr = mContext.getString(R.string.video_source, videoSource);
        holder.sourceView.setText(sourceStr);
        holder.playButton.setOnClickListener(holder);
        holder.deleteButton.setOnClickListener(holder);
        holder.shareButton.setOnClickListener(holder);
        holder.shareButton.setTag(video);
        // period must be a decimal integer string of seconds, such as "125" for 125 seconds;
        // anything else makes Integer.valueOf throw NumberFormatException.
        int durationSec = Integer.valueOf(period);
        String duration = TimeFormatter.formatDuration(durationSec);
        holder.durationView.setText(duration);
        // When editMode is false, delete is shown, share is hidden, and a favorite_edit event is
        // logged on each bind.
        if (!editMode) 
        {
            MobclickAgent.onEvent(mContext, "favorite_edit");
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.shareButton.setVisibility(View.GONE);
        }
        else 
        {
            holder.deleteButton.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Kept so onLoaded can walk the rows currently in the list.
        listView = parent;
        View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_video_favorite, null);
        VideoViewHolder viewHolder = new VideoViewHolder(this);
        viewHolder.cover = (ImageView) view.findViewById(R.id.video_cover);
        viewHolder.playButton = (ImageButton) view.findViewById(R.id.video_play);
        viewHolder.deleteButton = (ImageButton) view.findViewById(R.id.video_delete);
        viewHolder.shareButton = (ImageButton) view.findViewById(R.id.video_share);
        viewHolder.titleView = (TextView) view.findViewById(R.id.video_title);
        viewHolder.sourceView = (TextView) view.findViewById(R.id.video_source);
        viewHolder.durationView = (TextView) view.findViewById(R.id.video_duration);
        view.setTag(viewHolder);
        return view;
    }
    
    /**
     * A null or empty path does nothing; otherwise FullScreenActivity starts with the path under
     * the video_local_path extra.
     */
    void playLocalVideo(String path){
        if(TextUtils.isEmpty(path)){
            return;
        }else{
            Intent intent = new Intent(mContext, FullScreenActivity.class);
            intent.putExtra("video_local_path", path);
            mContext.startActivity(intent);    
        }
    }
    
    /**
     * Treats val as seconds, multiplies it by 1000 to get milliseconds and formats the result with
     * the pattern mm:ss.
     */
    @SuppressLint("SimpleDateFormat")
    public String formatDuration(long val)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        return sdf.format(val * 1000);
    }
    
    @Override
    public void onLoaded(Uri imageUri, Bitmap bitmap) {
        // listView is the parent recorded by newView, so only rows currently attached to it are
        // scanned.
        int childCount = listView.getChildCount();
        // A failed load still replaces the row's image, using the placeholder.
        if(bitmap == null){
            bitmap = placeholderBitmap;
        }
        for(int i = 0; i < childCount; i++){
            String imageUrl = imageUri.toString();
            View child = listView.getChildAt(i);
            if(child.getTag() != null) {
                VideoViewHolder tag = (VideoViewHolder) child.getTag();
                // Rows are matched on the cover URL stored by bindView. A row recycled for another
                // video since the request is left alone, and rows that share one URL all update.
                if(TextUtils.equals(imageUrl, tag.imageUrl)){
                    tag.cover.setImageBitmap(bitmap);
                }
            }
        }
    }
    
    public void shareVideo(Video video) {
        String videoId = video.getString("video_id");
        String channelId = video.getString("channel_id");
        String coverUrl = video.getString("cover_url");
        String description = video.getString("description");
        String title = video.getString("title");
        // A small cover is fetched from the image cache and handed to ShareHelper together with
        // the id, title and description.
        Bitmap cover = imageCache.getBitmap(Uri.parse(coverUrl), 14, 10, ImageView.ScaleType.CENTER_INSIDE);
        shareHelper.share(cover, videoId, title, description);
        MobclickAgent.onEvent(mContext, "share_click");
    }
    
    public void setEditMode(boolean editMode) {
        // notifyDataSetChanged rebinds the visible rows, so button visibility follows the new
        // mode.
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
