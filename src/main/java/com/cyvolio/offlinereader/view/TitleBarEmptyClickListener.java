/*
 * Click handler that does nothing; it keeps its TitleBar reference but never reads it.
 */
package com.cyvolio.offlinereader.view;

import android.view.View;

class TitleBarEmptyClickListener implements View.OnClickListener {

    final TitleBar titleBar;

    TitleBarEmptyClickListener(TitleBar titleBar) {

        this.titleBar = titleBar;
    }


    @Override
    public void onClick(View v) {
    }

}
