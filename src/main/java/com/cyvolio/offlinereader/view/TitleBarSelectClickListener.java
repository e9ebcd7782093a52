/*
 * Handles clicks on the left centre container of a TitleBar. If it is not yet selected,
 * setCenterSelection(true) selects it. The listener then gets onSelectChanged with the prior
 * state, so a repeat tap passes true.
 */
package com.cyvolio.offlinereader.view;

import android.view.View;

class TitleBarSelectClickListener implements View.OnClickListener {

    /**
     * Read for centerLeftContainer and listener, and used to change the selection.
     */
    final TitleBar titleBar;

    TitleBarSelectClickListener(TitleBar titleBar) {

        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        boolean alreadySelected = false;
        if (titleBar.centerLeftContainer.isSelected()) {
            alreadySelected = true;
        } else {
            titleBar.setCenterSelection(true);
        }
        if (titleBar.listener != null) {
            titleBar.listener.onSelectChanged(alreadySelected);
        }
    }

}
