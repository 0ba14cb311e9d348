/*
 * Holds the views of one group-file list row for a RecyclerView adapter. The constructor looks
 * each view up once by id, and the adapter then fills the public fields directly on bind, so no
 * findViewById calls are repeated while scrolling.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;

public class GroupFileViewHolder extends RecyclerView.ViewHolder {


    public RelativeLayout groupFileItemLayout;

    public SimpleDraweeView groupFileItemIv;

    public ImageView groupFileItemMore;

    public TextView groupFileItemName;

    public LinearLayout groupFileItemInfo;

    public TextView groupFileItemSize;

    public TextView groupFileItemAuthor;

    public TextView groupFileItemDownloadTimes;

    public TextView groupFileItemValidate;

    public ImageView groupFileItemDownloadIv;

    /**
     * itemView must already be inflated from a layout that contains all ten ids. findViewById
     * returns null for a missing id, and the adapter would then fail when it touches that field.
     * The generic findViewById takes each field's type, so a view of the wrong type throws
     * ClassCastException at its assignment here.
     */
    public GroupFileViewHolder(View itemView) {
        super(itemView);
        groupFileItemLayout = itemView.findViewById(AppResources.IdRes2.group_file_item_layout);
        groupFileItemIv = itemView.findViewById(AppResources.IdRes2.group_file_item_iv);
        groupFileItemMore = itemView.findViewById(AppResources.IdRes2.group_file_item_more);
        groupFileItemName = itemView.findViewById(AppResources.IdRes2.group_file_item_name);
        groupFileItemInfo = itemView.findViewById(AppResources.IdRes2.group_file_item_info);
        groupFileItemSize = itemView.findViewById(AppResources.IdRes2.group_file_item_size);
        groupFileItemAuthor = itemView.findViewById(AppResources.IdRes2.group_file_item_author);
        groupFileItemDownloadTimes = itemView.findViewById(AppResources.IdRes2.group_file_item_download_times);
        groupFileItemValidate = itemView.findViewById(AppResources.IdRes2.group_file_item_validate);
        groupFileItemDownloadIv = itemView.findViewById(AppResources.IdRes2.group_file_item_download_iv);


    }
}
