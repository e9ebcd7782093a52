package com.cyvolio.offlinereader.view;

import android.view.View;

/**
 * Handles clicks on the right centre container of a TitleBar. If it is not yet selected,
 * setCenterSelection(false) selects it. The listener then gets onSelectAllChanged with the prior
 * state, so a repeat tap passes true.
 */
class TitleBarToggleClickListener implements View.OnClickListener {

    final TitleBar titleBar;

    TitleBarToggleClickListener(TitleBar titleBar) {

        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        boolean alreadySelected = false;
        if (titleBar.centerRightContainer.isSelected()) {
            alreadySelected = true;
        } else {
            titleBar.setCenterSelection(false);
        }
        if (titleBar.listener != null) {
            titleBar.listener.onSelectAllChanged(alreadySelected);
        }
    }
}
