/*
 * Supplies the rows of the choice list in a ThemedDialog. Each row is inflated from the dialog's
 * own layout inflater and shows the string at its position in the items list, which the
 * SynchronizedListAdapter base class holds.
 */
package com.cyvolio.offlinereader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.adapter.SynchronizedListAdapter;

public class ChoiceListAdapter extends SynchronizedListAdapter<String> {

    final ThemedDialog dialog;

    public ChoiceListAdapter(ThemedDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is overwritten rather than reused, so each call builds a new row. The null
        // parent means the root layout params from XML are not applied.
        convertView = dialog.getLayoutInflater().inflate(R.layout.item_dialog_choice, null);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_item_title);
        textView.setText(items.get(position));
        return convertView;
    }

}
