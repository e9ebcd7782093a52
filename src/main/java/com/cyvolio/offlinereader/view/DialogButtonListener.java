/*
 * Handles clicks on both buttons of a CustomDialogBuilder dialog, telling them apart by view id.
 * It calls the matching listener with the dialog and a fixed code, then dismisses the dialog.
 */
package com.cyvolio.offlinereader.view;

import android.view.View;

import com.cyvolio.offlinereader.R;

class DialogButtonListener implements View.OnClickListener {

    final CustomDialogBuilder dialogBuilder;

    DialogButtonListener(CustomDialogBuilder dialogBuilder) {

        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                if (dialogBuilder.positiveListener != null) {
                    // Listeners receive 1 for the positive button and 2 for the negative one.
                    dialogBuilder.positiveListener.onClick(dialogBuilder.dialog, 1);
                }
                // The dialog is dismissed after the listener runs, and also when no listener is
                // set. Other view ids are ignored.
                dialogBuilder.dialog.dismiss();
                break;
            case R.id.btn_negative:
                if (dialogBuilder.negativeListener != null) {
                    dialogBuilder.negativeListener.onClick(dialogBuilder.dialog, 2);
                }
                dialogBuilder.dialog.dismiss();
                break;
        }

    }

}
