package com.cyvolio.offlinereader.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog drawn with the given theme; CustomDialogBuilder fills in its content.
 */
public class ThemedDialog extends Dialog {

    public ThemedDialog(Context context, int theme) {
        super(context, theme);
    }
}
