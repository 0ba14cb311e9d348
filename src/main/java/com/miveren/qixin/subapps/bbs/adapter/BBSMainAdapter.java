/*
 * Lists forum boards and opens a board when its row is tapped. newCellView inflates a row and
 * stores its ViewHolder as the view's tag. configCellView reads that tag back, so it needs a view
 * made by newCellView. It sets an icon chosen by exact board name, sets the name text and attaches
 * a click listener. The click listener starts BBSIndexActivity with the board's category id and
 * name plus the subAppId and containGroup given to the constructor.
 */
package com.miveren.qixin.subapps.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.bbs.activity.BBSIndexActivity;
import com.miveren.qixin.subapps.bbs.model.BBSBoard;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;

import java.util.List;

public class BBSMainAdapter extends ITCommunityBaseAdapter<BBSBoard> {
    /**
     * Not read here; forwarded as the "subAppId" extra on every board click.
     */
    private String subAppId;
    /**
     * Forwarded as the "containGroup" extra.
     */
    private String containGroup;


    public BBSMainAdapter(Context context, List<BBSBoard> beans, String subAppId, String containGroup) {
        super(context, beans);
        this.subAppId = subAppId;
        this.containGroup = containGroup;
    }

    public class ViewHolder {

        /**
         * Board icon; only configCellView's three named cases set it.
         */
        ImageView biardIcon;
        RelativeLayout boardLayout;
        TextView boardName;

        /**
         * Resets only the name, not the icon.
         */
        void clear() {
            boardName.setText("");
        }
    }

    @Override
    protected View newCellView(LayoutInflater inflater) {
        View convertView = inflater.inflate(AppResources.LayoutRes2.bbs_main_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.biardIcon = convertView.findViewById(AppResources.IdRes2.bbs_main_list_item_icon);
        holder.boardName = convertView.findViewById(AppResources.IdRes2.bbs_main_list_item_name);
        holder.boardLayout = convertView.findViewById(AppResources.IdRes2.bbs_main_list_item_rl);
        convertView.setTag(holder);
        holder.clear();
        return convertView;
    }

    @Override
    protected void configCellView(View cellView, final BBSBoard bean) {
        ViewHolder holder = (ViewHolder) cellView.getTag();
        // The name decides the icon and also becomes the row's text.
        String categoryName = bean.getName().toString();
        // Only three fixed names get an icon; any other name hits default and leaves the
        // ImageView's current drawable in place.
        switch (categoryName) {
            case "信息技术":
                holder.biardIcon.setImageDrawable(mContext.getResources().getDrawable(AppResources.DrawableRes2.forum_informationtechnology));
                break;
            case "应用系统":
                holder.biardIcon.setImageDrawable(mContext.getResources().getDrawable(AppResources.DrawableRes2.forum_application_system));
                break;
            case "信息化管理":
                holder.biardIcon.setImageDrawable(mContext.getResources().getDrawable(AppResources.DrawableRes2.forum_information_manage));
                break;
            default:
                break;
        }
        holder.boardName.setText(bean.getName().toString());
        // The listener is replaced on each bind so it captures the current board.
        holder.boardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, BBSIndexActivity.class);
                // BBSIndexActivity receives four extras: category_id, title, subAppId and
                // containGroup.
                intent.putExtra("category_id", bean.getCategoryId());
                intent.putExtra("title", bean.getName());
                intent.putExtra("subAppId", subAppId);
                intent.putExtra("containGroup", containGroup);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public BBSBoard getItem(int position) {
        // Delegates to the base class; the override only narrows the return type to BBSBoard.
        return super.getItem(position);
    }

}
