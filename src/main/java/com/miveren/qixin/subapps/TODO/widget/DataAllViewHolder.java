/*
 * Holder with public fields for an item view; the constructor only passes the view to the
 * superclass, so every field stays null until code outside this class assigns it.
 */
package com.miveren.qixin.subapps.TODO.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class DataAllViewHolder extends RecyclerView.ViewHolder {
    public TextView todoDataAllTitle;
    public RelativeLayout todoDataAllContentLayout;
    public TextView todoDataAllContentID;
    public ImageView todoDataALLIcon;
    public TextView todoDataAllType;
    public TextView todoDataALLDate;
    public LinearLayout todoDataAllItemLayout;

    public DataAllViewHolder(View itemView) {
        super(itemView);
    }
}
