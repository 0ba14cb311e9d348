/*
 * Binds a list of HseArrangeInfo records to list rows, each showing the content text, creation
 * time, creator name and an optional picture. getView builds the rows itself. It inflates the row
 * layout only when no recycled view is passed and caches the child views in a ViewHolder stored as
 * the view's tag. On every call it clears the holder and refills it from the item at that
 * position. Tapping the creator name opens that user's page through UserInfoPermissionDispatcher.
 */
package com.miveren.qixin.subapps.hse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.hse.model.HseArrangeInfo;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;

import java.util.List;

/**
 * HSE数据列表Adapter
 */
public class HseArrangeinfoListAdapter extends ITCommunityBaseAdapter<HseArrangeInfo> {


    /**
     * Kept separately from the parent's mContext because the creator click listener starts the
     * profile screen with this context.
     */
    private Context context;

    public HseArrangeinfoListAdapter(Context context, List<HseArrangeInfo> hseList) {
        super(context, hseList);
        this.context = context;
    }

    @Override
    protected View newCellView(LayoutInflater listInflater) {
        return null;
    }

    @Override
    protected void configCellView(View view, HseArrangeInfo obj) {

    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself, so a given item's id changes whenever items are
        // inserted or removed above it.
        return i;
    }

    /**
     * Holds the child views found once at inflation, so that a recycled row needs no findViewById
     * lookups.
     */
    public class ViewHolder {

        TextView content;
        TextView createTime;
        SimpleDraweeView image;
        TextView createUser;

        void clear() {
            content.setText("");
            content.setText("");
            createUser.setText("");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and the
        // holder is stored as the tag that the else branch reads back.
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout params of the XML root are not
            // resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.hse_arrangeinfo_list_item, null);
            holder.content = convertView.findViewById(AppResources.IdRes2.hse_arrangeinfo_content);
            holder.createTime = convertView.findViewById(AppResources.IdRes2.hse_arrangeinfo_time);
            holder.image = convertView.findViewById(AppResources.IdRes2.hse_arrangeinfo_image);
            holder.createUser = convertView.findViewById(AppResources.IdRes2.hse_arrangeinfo_name);

            convertView.setTag(holder);
            holder.clear();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.clear();
        final HseArrangeInfo data = getItem(position);
        //展示内容
        holder.content.setText(data.getArrangeContent());
        //创建时间
        holder.createTime.setText("" + data.getCreateTime());
        //创建人
        holder.createUser.setText(data.getCreateUser());
        //0为图片，1为视频
        if (!TextUtils.isEmpty(data.getMediumType())) {
            holder.image.setVisibility(View.VISIBLE);
            if (data.getMediumType().equals("0")) {
                holder.image.setImageURI(data.getThumbnail());
            } else {
                holder.image.setImageResource(AppResources.DrawableRes2.hse_video_default_small);
            }
        } else {
            holder.image.setVisibility(View.GONE);
        }
        //点击创建人跳转到个人主页
        holder.createUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoPermissionDispatcher.startActivity(context, data.getCreateID(), null);
            }
        });
        return convertView;
    }
}
