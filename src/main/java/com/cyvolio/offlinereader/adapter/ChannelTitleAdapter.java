/*
 * List adapter that shows each string item in a single centred TextView row.
 */
package com.cyvolio.offlinereader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.offlinereader.R;

public class ChannelTitleAdapter extends SynchronizedListAdapter<String> 
{
    private LayoutInflater inflater;
    
    public ChannelTitleAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TitleViewHolder holder;
        // Without a recycled row, listitem_text_center is inflated, its TextView looked up once
        // and kept in a TitleViewHolder tag. Recycled rows reuse that tag, so findViewById is not
        // repeated on every scroll.
        if(convertView == null){
            view = inflater.inflate(R.layout.listitem_text_center, parent, false);
            holder = new TitleViewHolder();
            holder.title = (TextView) view.findViewById(R.id.text_title);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (TitleViewHolder) convertView.getTag();
        }
        // items comes from SynchronizedListAdapter, and position indexes into it.
        String title = items.get(position);
        holder.title.setText(title);
        return view;
    }
}
