/*
 * Implements every TitleBarListener callback as a no-op, so a subclass overrides only the events
 * it handles.
 */
package com.cyvolio.offlinereader.view;

import android.view.View;

public class EmptyTitleBarListener implements TitleBarListener {

    @Override
    public void onBackClick() {
    }

    @Override
    public void onRightClick(View rightView) {
    }

    @Override
    public void onSelectChanged(boolean selectStatus) {
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {

    }

    @Override
    public void onSearchVisibilityChanged(boolean visible) {

    }

}
