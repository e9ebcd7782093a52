/*
 * Collects dialog settings through chained setters, then create inflates one layout into the
 * ThemedDialog built in the constructor. Create shows or hides the title, message, buttons, choice
 * list and custom container according to what was set. Button and row clicks go to
 * DialogButtonListener and DialogItemClickListener. Those read the dialog and the listeners back
 * from this builder's package-visible fields. A second create call adds another layout to the same
 * dialog and appends the items again to the existing adapter.
 */
package com.cyvolio.offlinereader.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.util.DensityUtil;

import java.util.Objects;

/**
 * 自定义样式的对话框构建器
 */
public class CustomDialogBuilder {

    // 对话框标题
    private CharSequence title;

    // 自定义View作为标题
    private View customTitleView;

    // 对话框信息
    private CharSequence message;

    // 确定按钮的标题
    private CharSequence positiveButtonText;

    // 取消按钮的标题
    private CharSequence negativeButtonText;

    // 确定按钮对应的事件
    DialogInterface.OnClickListener positiveListener;

    // 取消按钮对应的事件
    DialogInterface.OnClickListener negativeListener;

    // 列表的正文
    private String[] items;

    private boolean[] checkedItems;

    // 列表的事件监听
    DialogInterface.OnMultiChoiceClickListener itemsListener;

    /**
     * Used to inflate layouts, to resolve string resources in the int setters and to read the
     * screen width in create.
     */
    private Context context;

    /**
     * When set, create places this view in the custom container and hides the message area.
     */
    private View customView;

    /**
     * Built once per builder and shared with both click listeners. Create returns it without
     * showing it.
     */
    ThemedDialog dialog;

    /**
     * Created on the first create call that has items, then kept, so later calls append to the
     * same adapter.
     */
    ChoiceListAdapter adapter;

    /**
     * One instance serves both buttons and tells them apart by view id.
     */
    View.OnClickListener buttonClickListener = new DialogButtonListener(this);
    /**
     * Installed on the list only when itemsListener is non-null.
     */
    private AdapterView.OnItemClickListener itemClickListener = new DialogItemClickListener(this);

    public CustomDialogBuilder(Context context) {
        this.context = context;
        // 使用指定的style构造
        dialog = new ThemedDialog(context, R.style.myDialog);
    }

    @SuppressLint("InflateParams")
    public Dialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载对话框布局
        View layout = inflater.inflate(R.layout.dialog_webview, null);
        // 标题
        TextView titleTextView = (TextView) layout.findViewById(R.id.tv_title);
        // 信息布局
        RelativeLayout messageLayout = (RelativeLayout) layout.findViewById(R.id.rl_message);
        // 信息
        TextView messageTextView = (TextView) layout.findViewById(R.id.tv_message);
        // 确定按钮
        TextView positiveButton = (TextView) layout.findViewById(R.id.btn_positive);
        // 取消按钮
        TextView negativeButton = (TextView) layout.findViewById(R.id.btn_negative);

        // Shown only in list mode, where it repeats the dialog title.
        TextView listTitle = (TextView) layout.findViewById(R.id.tv_listtitle);
        // 按钮事件
        negativeButton.setOnClickListener(buttonClickListener);
        positiveButton.setOnClickListener(buttonClickListener);

        View horizontalLine = layout.findViewById(R.id.button_divider);
        View listVerticalLine = layout.findViewById(R.id.vertical_line);

        ListView listview = (ListView) layout.findViewById(R.id.lv_webview_list);
        LinearLayout customContainer = (LinearLayout) layout.findViewById(R.id.custom_view);
        // Scales a 620-unit width as if the screen were 800 wide. A 1080-wide screen gives 620 *
        // 1080 / 800 = 837, and 720 gives 558. Multiplying before dividing keeps integer
        // precision.
        int width = 620;
        int displayWidth = DensityUtil.getScreenWidth(context);
        width = width * displayWidth / 800;
        // The height wraps the content; only the width is fixed.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置自定义布局
        dialog.addContentView(layout, lp);
        // TextUtils.isEmpty is true for both null and zero length, so an unset title hides the
        // title view.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            messageTextView.setText(message);
        } else {
            messageTextView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
        }

        // 若未指定按钮的监听器，则不显示按钮
        if (positiveListener == null) {
            positiveButton.setVisibility(View.GONE);
            // The divider is hidden as soon as either button is absent, so it shows only when both
            // listeners are set.
            horizontalLine.setVisibility(View.GONE);
        }

        if (negativeListener == null) {
            negativeButton.setVisibility(View.GONE);
            horizontalLine.setVisibility(View.GONE);
        }

        // Without custom text a button keeps the label from the layout.
        if (!TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setText(negativeButtonText);
        }

        if (!TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setText(positiveButtonText);
        }

        // In list mode the message area, the negative button and the divider are hidden whatever
        // listeners were set. The positive button stays only if its listener is set.
        if (items != null && items.length > 0) {
            listTitle.setText(title);
            listTitle.setVisibility(View.VISIBLE);
            listVerticalLine.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            if (adapter == null)
                adapter = new ChoiceListAdapter(Objects.requireNonNull(dialog), context);
            // addItems runs on every create call, so a reused adapter receives the items again.
            adapter.addItems(items);
            listview.setAdapter(adapter);
            // Without itemsListener, rows get no click handler at all.
            if (itemsListener != null)
                listview.setOnItemClickListener(itemClickListener);
            negativeButton.setVisibility(View.GONE);
            horizontalLine.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.GONE);
        }

        // The custom view replaces the message area; the list, if present, still shows alongside
        // it.
        if (this.customView != null) {
            customContainer.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            // customView must not already have a parent, or addView throws IllegalStateException.
            customContainer.addView(this.customView);
        } else {
            customContainer.setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * getText returns a CharSequence, which keeps any styling of the resource. The same applies to
     * the other int setters.
     */
    public CustomDialogBuilder setTitle(int title) {
        this.title = context.getText(title);
        return this;
    }

    public CustomDialogBuilder setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
        return this;
    }

    public CustomDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CustomDialogBuilder setMessage(int message) {
        this.message = context.getText(message);
        return this;
    }

    /**
     * A null listener hides this button in create even when text was given; the same holds for the
     * other button setters.
     */
    public CustomDialogBuilder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
        this.positiveButtonText = context.getText(positiveButtonText);
        this.positiveListener = listener;
        return this;
    }

    public CustomDialogBuilder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
        this.negativeButtonText = context.getText(negativeButtonText);
        this.negativeListener = listener;
        return this;
    }

    public CustomDialogBuilder setPositiveButton(CharSequence positiveButtonText, DialogInterface.OnClickListener listener) {
        this.positiveButtonText = positiveButtonText;
        this.positiveListener = listener;
        return this;
    }

    public CustomDialogBuilder setNegativeButton(CharSequence negativeButtonText, DialogInterface.OnClickListener listener) {
        this.negativeButtonText = negativeButtonText;
        this.negativeListener = listener;
        return this;
    }

    public CustomDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * A tapped row reaches the listener with its position and a checked flag of true, through
     * DialogItemClickListener.
     */
    public CustomDialogBuilder setItems(String[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        this.items = items;
        this.checkedItems = checkedItems;
        this.itemsListener = listener;
        return this;
    }

    public View getCustomView() {
        return customView;
    }

    public CustomDialogBuilder setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    /**
     * Inflated with no parent, so the root's XML layout params are dropped.
     */
    public CustomDialogBuilder setCustomView(int layoutId) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.customView = inflater.inflate(layoutId, null);
        return this;
    }
}
