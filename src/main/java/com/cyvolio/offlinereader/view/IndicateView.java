/*
 * Draws a horizontal row of dot images, one per page, with one dot shown as selected. setCount
 * discards any existing dots, adds count ImageViews with equal side margins and selects the first;
 * setSelectedIndex then repaints every dot. setImageResources only takes effect on the next
 * setSelectedIndex call, and setSelectedIndex needs setCount to have run so that count children
 * exist.
 */
package com.cyvolio.offlinereader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.util.DensityUtil;

public class IndicateView extends LinearLayout {

    private Context context;
    private int normalImageRes;
    private int selectedImageRes;
    private int count = 3;
    private int margin = 0;

    public IndicateView(Context context) {
        super(context);
        init(context);
    }

    public IndicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setOrientation(HORIZONTAL);
        // 5dp converted to pixels for the current screen; it is applied on both sides of each dot,
        // so neighbouring dots sit 10dp apart.
        margin = DensityUtil.dipToPx(context, 5.0F);

        normalImageRes = R.drawable.dot_normal;
        selectedImageRes = R.drawable.dot_selected;
    }

    public void setCount(int count) {
        this.count = count;

        if (getChildCount() > 0) {
            removeAllViews();
        }

        for (int i = 0; i < this.count; i++) {
            ImageView img = new ImageView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(img, params);
        }

        setSelectedIndex(0);
    }

    public void setImageResources(int selectedRes, int normalRes) {
        this.selectedImageRes = selectedRes;
        this.normalImageRes = normalRes;
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < this.count; i++) {
            // An index outside 0..count-1 leaves every dot showing the normal image.
            if (i == index) {
                ((ImageView) getChildAt(i)).setImageResource(selectedImageRes);
            } else {
                ((ImageView) getChildAt(i)).setImageResource(normalImageRes);
            }
        }
    }

}
