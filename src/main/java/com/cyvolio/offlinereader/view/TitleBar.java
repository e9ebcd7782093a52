/*
 * Builds a title bar by inflating a fixed layout into itself and configuring it from XML
 * attributes or later setter calls: a title with an optional trailing icon, a left icon, a right
 * text or image button, a pair of center toggle buttons, an optional transparent background and a
 * divider line. The center shows either the title or the two buttons, and the right side shows
 * either text or an image; setCenterButtonState and setRightButtonState hide the other option
 * whenever one is chosen. The right text, right image and center buttons come from ViewStubs that
 * are inflated on first use and then reached through cached fields. Each clickable part gets its
 * own listener object constructed with this bar, and the TitleBarListener set by setListener is
 * available through getListener.
 */
package com.cyvolio.offlinereader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.offlinereader.R;

public class TitleBar extends RelativeLayout {
    /**
     * Marks a resource attribute that was not set; getResourceId returns it as the default, and
     * init and setTitleWithIcon compare against it.
     */
    private static final int NO_RESOURCE = -1;

    // 事件 & 功能
    TitleBarListener     listener;
    private TextView     titleView;

    private String       rightLabel;
    private String       centerLeftText;
    private String       centerRightText;

    private String       titleText;
    private int          rightIconResId;
    private int          leftIconResId;
    private int          titleIconResId;

    // 左侧图标
    private RelativeLayout leftIconContainer;
    private ImageView    leftIcon;

    // 右侧图标 & 文字
    private ViewStub     rightImageStub;
    private ViewStub     rightTextStub;
    private LinearLayout rightTextContainer;
    private LinearLayout rightImageContainer;

    private ImageView    rightImage;
    private TextView     rightTextView;

    // 中间按钮
    private ViewStub     centerButtonStub;
    private View         centerButtonView;
    LinearLayout   centerLeftContainer;
    RelativeLayout centerRightContainer;
    private TextView     centerLeftView;
    private TextView     centerRightView;

    //线
    private View dividerView;
    // 透明之前的背景, 不透明时恢复
    private Drawable     opaqueBackground;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Every attribute is copied into a field before the recycle call below, because the
        // TypedArray cannot be read after it is recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Attr);

        this.titleText = a.getString(R.styleable.Attr_TitleText);
        this.titleIconResId = a.getResourceId(R.styleable.Attr_TitleRightImageSrc, NO_RESOURCE);

        this.leftIconResId = a.getResourceId(R.styleable.Attr_LeftBtnImageSrc, NO_RESOURCE);
        this.rightIconResId = a.getResourceId(R.styleable.Attr_RightBtnImageSrc, NO_RESOURCE);
        this.rightLabel = a.getString(R.styleable.Attr_RightBtnText);

        this.centerLeftText = a.getString(R.styleable.Attr_LeftCenterBtnText);
        this.centerRightText = a.getString(R.styleable.Attr_RightCenterBtnText);

        // A true HasBackground attribute is what makes the bar transparent, at the end of init; by
        // default the bar keeps its background and shows the divider.
        boolean transparent = a.getBoolean(R.styleable.Attr_HasBackground, false);
        boolean dividerVisible = a.getBoolean(R.styleable.Attr_HasDivider, true);

        a.recycle();

        // attachToRoot is true, so the layout's views become children of this bar and the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.offlinereader_title_bar, this, true);
        titleView = (TextView) findViewById(R.id.center_label);

        leftIconContainer = (RelativeLayout) findViewById(R.id.left_icon_container);
        leftIcon = (ImageView) findViewById(R.id.left_icon);

        rightImageStub = (ViewStub) findViewById(R.id.right_img_stub);
        rightTextStub = (ViewStub) findViewById(R.id.right_text_stub);
        centerButtonStub = (ViewStub) findViewById(R.id.center_button_stub);

        dividerView = findViewById(R.id.titleBar_divider);

        // 绑定右侧按钮状态
        if (!TextUtils.isEmpty(this.rightLabel)) {
            setRightText(this.rightLabel);
        }

        // Runs after the right text, so when both attributes are set the image wins: setRightImage
        // switches to IMAGEBUTTON and hides the text container.
        if (this.rightIconResId != NO_RESOURCE) {
            setRightImage(this.rightIconResId);
        }

        // 绑定中间按钮事件
        if (!TextUtils.isEmpty(this.centerLeftText)
                && !TextUtils.isEmpty(this.centerRightText)) {
            // Reached only when both texts are non-empty, otherwise the center stub stays
            // uninflated; once shown, the left button starts selected.
            setCenterButtons(this.centerLeftText, this.centerRightText);
            setCenterSelection(true);
        }

        // 绑定title 设置title状态
        if (!TextUtils.isEmpty(titleText)) {
            // Applied after the center buttons, so a title attribute overrides them:
            // setTitleWithIcon switches to TITLE, which hides the just-inflated buttons.
            setTitleWithIcon(titleText, this.titleIconResId);
        }
        if (leftIconResId != NO_RESOURCE) {
            setLeftIcon(this.leftIconResId);
        }
        if (transparent) {
            setTransparentBackground(true);
        }

        // 是否显示分割线
        setDividerVisible(dividerVisible);

        // Clicks on the bar's own background go to a separate listener object, and setting it
        // makes the bar itself clickable.
        setOnClickListener(new TitleBarEmptyClickListener(this));
    }

    public TitleBarListener getListener() {
        return listener;
    }

    /**
     * Installs a fresh listener object each time an icon is set, replacing any earlier one.
     */
    private void bindLeftIconClick() {
        leftIconContainer.setOnClickListener(new TitleBarBackClickListener(this));
    }

    private void bindRightImageClick() {
        rightImageContainer
                .setOnClickListener(new TitleBarShowClickListener(this));
    }

    private void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A ViewStub can be inflated only once, since inflating removes it from its parent, so the
     * null check on centerButtonView keeps later calls from inflating again; the child views are
     * looked up afterwards because they exist only from then on.
     */
    private void ensureCenterButtonInflated() {
        if (centerButtonView == null) {
            centerButtonView = centerButtonStub.inflate();
            centerLeftContainer = (LinearLayout) findViewById(R.id.center_button_left_container);
            centerRightContainer = (RelativeLayout) findViewById(R.id.center_button_right_container);
            centerLeftView = (TextView) findViewById(R.id.center_button_left);
            centerRightView = (TextView) findViewById(R.id.center_button_right);
        }
    }

    /**
     * Hiding never forces inflation; if the stub was never inflated there is nothing to hide.
     */
    private void setCenterButtonVisible(boolean visible) {
        if (!visible) {
            if (centerButtonView != null) {
                centerButtonView.setVisibility(View.GONE);
            }
        } else {
            ensureCenterButtonInflated();
            centerButtonView.setVisibility(View.VISIBLE);
        }
    }

    private void ensureRightTextInflated() {
        // The container field doubles as the already-inflated flag, as rightImageContainer does in
        // ensureRightImageInflated.
        if (rightTextContainer == null) {
            rightTextStub.inflate();
            rightTextContainer = (LinearLayout) findViewById(R.id.right_text_container);
            rightTextView = (TextView) findViewById(R.id.right_text);
        }
    }

    private void setRightTextVisible(boolean visible) {
        if (!visible) {
            if (rightTextContainer != null) {
                rightTextContainer.setVisibility(View.GONE);
            }
        } else {
            ensureRightTextInflated();
            rightTextContainer.setVisibility(View.VISIBLE);
        }
    }

    private void ensureRightImageInflated() {
        if (rightImageContainer == null) {
            rightImageStub.inflate();
            rightImageContainer = (LinearLayout) findViewById(R.id.right_img_container);
            rightImage = (ImageView) findViewById(R.id.right_btn_img);
        }
    }

    private void setRightImageVisible(boolean visible) {
        if (!visible) {
            if (rightImageContainer != null) {
                rightImageContainer.setVisibility(View.GONE);
            }
        } else {
            ensureRightImageInflated();
            rightImageContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(CharSequence text) {
        setTitleWithIcon(text, NO_RESOURCE);
    }

    public void setTitleWithIcon(int textId, int resId) {
        setTitleWithIcon(getResources().getString(textId), resId);
    }

    /**
     * Every title call lands here and first switches the center to TITLE mode. A resId of -1 or 0
     * skips the icon call, so the compound drawables stay as they were.
     */
    public void setTitleWithIcon(CharSequence text, int resId) {
        setCenterButtonState(CenterButtonState.TITLE);
        titleView.setText(text);
        titleView.setTextColor(getResources().getColor(R.color.black_3f3f3f));
        if (resId != NO_RESOURCE && resId != 0) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
        titleView.setOnClickListener(new TitleBarTitleClickListener(this));
    }

    public void setLeftIcon(int resId) {
        bindLeftIconClick();
        leftIcon.setImageResource(resId);
    }

    public void setLeftIcon(Bitmap bitmap) {
        bindLeftIconClick();
        leftIcon.setImageBitmap(bitmap);
    }

    public void setLeftIcon(Drawable d) {
        bindLeftIconClick();
        leftIcon.setImageDrawable(d);
    }

    public void setCenterButtonsFromRes(int leftId, int rightId) {
        setCenterButtons(getResources().getText(leftId),
                getResources().getText(rightId));
    }

    /**
     * Forces BUTTON mode first, which inflates the stub, so the center views are non-null before
     * they are written. setCenterSelection relies on the same inflation, so it must follow at
     * least one call of this method.
     */
    public void setCenterButtons(CharSequence left, CharSequence right) {
        setCenterButtonState(CenterButtonState.BUTTON);
        centerLeftView.setText(left);
        centerRightView.setText(right);
        centerLeftContainer
                .setOnClickListener(new TitleBarSelectClickListener(this));
        centerRightContainer
                .setOnClickListener(new TitleBarToggleClickListener(this));
    }

    /**
     * Keeps exactly one side selected: true selects left and clears right, false does the
     * opposite.
     */
    public void setCenterSelection(boolean left) {
        centerLeftContainer.setSelected(left);
        centerRightContainer.setSelected(!left);
    }

    public void setRightText(int resId) {
        setRightText(getResources().getString(resId));
    }

    /**
     * Switching to TEXTBUTTON inflates the text stub first and hides the image container if it
     * exists.
     */
    public void setRightText(CharSequence text) {
        setRightButtonState(RightButtonState.TEXTBUTTON);
        rightTextView.setText(text);
        rightTextContainer
                .setOnClickListener(new TitleBarHideClickListener(this));
    }

    /**
     * Only touches containers already inflated; one inflated later starts in its default enabled
     * state.
     */
    public void setRightEnabled(boolean enableEvent) {
        if (rightImageContainer != null) {
            rightImageContainer.setEnabled(enableEvent);
        }

        if (rightTextContainer != null) {
            rightTextContainer.setEnabled(enableEvent);
        }
    }

    public void setRightImage(int resId) {
        setRightButtonState(RightButtonState.IMAGEBUTTON);
        rightImage.setImageResource(resId);
        bindRightImageClick();
    }

    public void setRightImage(Bitmap bitmap) {
        setRightButtonState(RightButtonState.IMAGEBUTTON);
        rightImage.setImageBitmap(bitmap);
        bindRightImageClick();
    }

    public void setRightImage(Drawable d) {
        setRightButtonState(RightButtonState.IMAGEBUTTON);
        rightImage.setImageDrawable(d);
        bindRightImageClick();
    }

    /**
     * HIDE and any other value take the default branch and hide both the title and the buttons.
     */
    public void setCenterButtonState(CenterButtonState state) {
        switch (state) {
            case TITLE:
                setTitleVisible(true);
                setCenterButtonVisible(false);
                break;
            case BUTTON:
                setTitleVisible(false);
                setCenterButtonVisible(true);
                break;
            default:
                setTitleVisible(false);
                setCenterButtonVisible(false);
                break;
        }
    }

    public void setRightButtonState(RightButtonState state) {
        switch (state) {
            case TEXTBUTTON:
                setRightImageVisible(false);
                setRightTextVisible(true);
                break;
            case IMAGEBUTTON:
                setRightImageVisible(true);
                setRightTextVisible(false);
                break;
            default:
                setRightImageVisible(false);
                setRightTextVisible(false);
                break;
        }
    }

    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * The saved drawable is replaced only by a non-null background, so a second call with true,
     * made while the background is already cleared, keeps the first saved one. Calling with false
     * before any background was saved does nothing.
     */
    public void setTransparentBackground(boolean transparent) {
        if (transparent) {
            opaqueBackground = getBackground() != null ? getBackground() : opaqueBackground;
            setBackgroundResource(0);
        } else if (opaqueBackground != null) {
            setBackground(opaqueBackground);
        }
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 中间按钮显示状态枚举
     *
     */
    public enum CenterButtonState {
        HIDE, TITLE, BUTTON
    }

    /**
     * 右侧按钮状态：隐藏；文字；图标
     *
     */
    public enum RightButtonState {
        HIDE, TEXTBUTTON, IMAGEBUTTON
    }

}
