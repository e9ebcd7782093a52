package com.cyvolio.offlinereader.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Shares a video through the platform's share sheet (ACTION_SEND), as text: the title, then the
 * description. The cover is not attached: the receiving app could not read a file of this app
 * without a content provider to grant access.
 */
public class ShareHelper {

    private final Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public void share(Bitmap cover, String videoId, String title, String description) {
        String text = TextUtils.isEmpty(description) ? title : title + "\n" + description;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
