/*
 * Callbacks that the title bar click handlers in this package call for back, right view, select,
 * select-all and search events.
 */
package com.cyvolio.offlinereader.view;

import android.view.View;

// 回调接口
public interface TitleBarListener {
    public void onBackClick();

    public void onRightClick(View rightView);

    public void onSelectChanged(boolean selectStatus);

    public void onSelectAllChanged(boolean selectAll);

    public void onSearchVisibilityChanged(boolean visible);
}
