/*
 * Lists saved favorites in a ListView; each row sits in a swipe layout with an avatar, a name, a
 * date, an optional image and a title. getView reuses rows through a tagged ViewHolder and sets
 * both click listeners again on each bind, so they act on the entity now shown. Tapping a row
 * packs the favorite into a serializable map and opens it through WebLauncher. Delete removes the
 * entry from the shared list and from FavoriteEntityManager, then refreshes.
 */
package com.miveren.qixin.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.R;
import com.miveren.qixin.schedule.FavoriteEntityManager;
import com.miveren.qixin.storage.db.entity.FavoriteEntity;
import com.miveren.qixin.ui.widget.SwipeMenuLayout;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.WebLauncher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyFavoriteAdapter extends BaseAdapter {

    /**
     * The caller's list, used directly, so removals made by the delete button also show in the
     * caller's list.
     */
    private List<FavoriteEntity> mList;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Date-only pattern, so favorites saved on the same day show the same text.
     */
    private SimpleDateFormat sdf;
    private FavoriteEntityManager fManager;

    @SuppressLint("SimpleDateFormat")
    public MyFavoriteAdapter(Context context, List<FavoriteEntity> list,
                             FavoriteEntityManager fm) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
        fManager = fm;
        sdf = new SimpleDateFormat("yyyy-MM-dd");

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {

        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position serves as the id, so ids shift when an entry above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // A null convertView means a new row: inflate it and cache its child views in a ViewHolder
        // stored as the tag; otherwise reuse the tag from the earlier inflation.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.favorites_item,
                    null);
            viewHolder.swipeMenu = view.findViewById(R.id.swipe_menu);
            viewHolder.contentItem = view.findViewById(R.id.favorite_contacts_item);
            viewHolder.icon = view
                    .findViewById(R.id.icon);
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.time = view.findViewById(R.id.time);
            viewHolder.image = view.findViewById(R.id.image);
            viewHolder.title = view.findViewById(R.id.title);
            // Saves the layout's own line limit once, before any bind changes it, so a row with an
            // image can get it back after an earlier bind cut the title to one line.
            viewHolder.titleMaxLines = viewHolder.title.getMaxLines();
            viewHolder.btnDel = view.findViewById(R.id.btnDelete);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final FavoriteEntity favorite = mList.get(position);
        /******************* 头像开始 *********************/
        viewHolder.icon.setImageURI((Uri) null);
        // An avatar URI comes first and is drawn as a circle, with the pub-sub image as
        // placeholder and failure image. Otherwise stored bytes are decoded into a circular
        // background, and zero-length bytes fall back to the common avatar. When both are null no
        // branch runs, and the row keeps only the cleared image from just above.
        if (null != favorite.getEntry_avatar()) {
            RoundingParams params = new RoundingParams();
            params.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
                    mContext.getResources())
                    .setPlaceholderImage(R.drawable.common_pubsub_avatar)
                    .setFailureImage(R.drawable.common_pubsub_avatar)
                    .setRoundingParams(params)
                    .setFadeDuration(0)
                    .build();
            viewHolder.icon.setHierarchy(hierarchy);
            viewHolder.icon.setImageURI(favorite.getEntry_avatar());
        } else if (null != favorite.getByte_avatar()) {
            byte[] bytes = favorite.getByte_avatar();
            if (bytes != null && bytes.length > 0) {
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                BitmapDrawable drawable = new BitmapDrawable(bmp);
                RoundingParams params = new RoundingParams();
                params.setRoundAsCircle(true);
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
                        mContext.getResources())
                        .setBackground(drawable)
                        .setRoundingParams(params)
                        .setFadeDuration(0)
                        .build();
                viewHolder.icon.setHierarchy(hierarchy);
            } else {
                RoundingParams params = new RoundingParams();
                params.setRoundAsCircle(true);
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
                        mContext.getResources())
                        .setBackground(mContext.getResources().getDrawable(R.drawable.common_avatar))
                        .setRoundingParams(params)
                        .setFadeDuration(0)
                        .build();
                viewHolder.icon.setHierarchy(hierarchy);
            }
        }
        /******************* 头像结束 *********************/
        viewHolder.name.setText(favorite.getEntry_name());
        // The Date constructor treats getTime as milliseconds since the epoch, formatted in the
        // device time zone.
        viewHolder.time.setText(sdf.format(new Date(favorite.getTime())));
        // A null, empty or whitespace-only URL counts as no image: the image is hidden and the
        // title capped at one line. Otherwise the image loads with the sub-application placeholder
        // and the title gets back the saved limit. Both branches set visibility and line count
        // because a recycled row may come from the other case.
        if (null != favorite.getEntry_image() && favorite.getEntry_image().trim().length() != 0) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
                    mContext.getResources())
                    .setPlaceholderImage(R.drawable.common_subapplication)
                    .setFailureImage(R.drawable.common_subapplication)
                    .setFadeDuration(0)
                    .build();
            viewHolder.image.setHierarchy(hierarchy);
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.title.setMaxLines(viewHolder.titleMaxLines);
            viewHolder.image.setImageURI(favorite.getEntry_image());
        } else {
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.title.setMaxLines(1);
        }
        viewHolder.title.setText(favorite.getEntry_title());
        // Final copy so the delete listener can reach this row's swipe menu.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.contentItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, Object> shareBean = new HashMap<>();
                // Any non-null byte avatar, even an empty array, marks the share as chat and sends
                // the bytes instead of the avatar URI.
                if (favorite.getByte_avatar() != null) {
                    shareBean.put("chat", true);
                    shareBean.put("pubsubAvatar", favorite.getByte_avatar());
                } else {
                    shareBean.put("pubsubAvatar", favorite.getEntry_avatar());
                }
                shareBean.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
                shareBean.put("shareTitle", favorite.getEntry_title());
                shareBean.put("sharePic", favorite.getEntry_image());
                shareBean.put("shareLink", favorite.getEntry_url());
                shareBean.put("shareMessage", "");
                shareBean.put("pubsubName", favorite.getEntry_name());
                shareBean.put("shareOrigin", favorite.getOrigin_type());
                shareBean.put("entryId", favorite.getEntry_id());
                shareBean.put("shareSummary", favorite.getEntry_summary());
                shareBean.put("tableId", favorite.getTableId());
                shareBean.put("enableOuterShare", favorite.getEnableOuterShare());
                Bundle bundle = new Bundle();
                bundle.putString("title", favorite.getEntry_title());
                bundle.putInt("TRANSITIONTYPE", 5);
                // The map goes in as a Serializable extra, so every value put into it must be
                // serializable for the bundle to be written.
                bundle.putSerializable("SHAREBEAN", shareBean);
                WebLauncher.openPage(mContext, bundle);
            }
        });
        viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removing before notifyDataSetChanged makes getCount drop by one on the next
                // layout; remove uses equals, so the first equal entry is the one removed.
                mList.remove(favorite);
                fManager.delete(favorite);
                // Closes the menu at once so the recycled row is not shown open for the next
                // entry.
                finalViewHolder.swipeMenu.quickClose();
                notifyDataSetChanged();
            }
        });

        return view;
    }

    static class ViewHolder {
        SwipeMenuLayout swipeMenu;
        LinearLayout contentItem;
        SimpleDraweeView icon;
        TextView name;
        TextView time;
        SimpleDraweeView image;
        TextView title;
        /**
         * The title's max lines as inflated from the layout, restored whenever an image is shown.
         */
        int titleMaxLines;
        Button btnDel;
    }
}
