/*
 * Dismisses the dialog, then forwards the tapped row's position to the builder's multi-choice
 * listener.
 */
package com.cyvolio.offlinereader.view;

import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {

    final CustomDialogBuilder dialogBuilder;

    DialogItemClickListener(CustomDialogBuilder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialogBuilder.dialog.dismiss();
        // The builder installs this handler only when itemsListener is non-null. The checked flag
        // is always true.
        dialogBuilder.itemsListener.onClick(dialogBuilder.dialog, position, true);
    }

}
