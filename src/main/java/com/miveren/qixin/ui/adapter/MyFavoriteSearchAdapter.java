/*
 * Renders favorite search results in the same swipe row layout as the favorites list, with the
 * same tap-to-open and delete behaviour. getView caches child views in a tagged ViewHolder and
 * sets both listeners again on each bind, so each acts on the entity now shown. It differs in
 * three ways: times show hours and minutes, a URI avatar has no circular rounding, and a title
 * with an image has no line limit. Deletes change the caller's list and the stored favorites
 * through FavoriteEntityManager.
 */
package com.miveren.qixin.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

public class MyFavoriteSearchAdapter extends BaseAdapter {

    /**
     * The caller's list, read by getCount and getView and changed by the delete button.
     */
    private List<FavoriteEntity> mList;
    private Context mContext;
    private LayoutInflater inflater;
    private FavoriteEntityManager fManager;

    private SimpleDateFormat sdf;

    @SuppressLint("SimpleDateFormat")
    public MyFavoriteSearchAdapter(Context context, List<FavoriteEntity> list,
                                   FavoriteEntityManager favoriteManager) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
        // Shows hour and minute, so favorites from the same day can be told apart, unlike the
        // date-only list.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        fManager = favoriteManager;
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

        // The position serves as the id, so ids shift after a delete above.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // Only a new row is inflated and its views cached in the tag; a recycled row gets its
        // holder back from that tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.favorites_item,
                    null);

            viewHolder.swipeMenu = view.findViewById(R.id.swipe_menu);

            viewHolder.icon = view.findViewById(R.id.icon);
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.time = view.findViewById(R.id.time);
            viewHolder.image = view.findViewById(R.id.image);
            viewHolder.title = view.findViewById(R.id.title);
            viewHolder.btnDel = view.findViewById(R.id.btnDelete);
            viewHolder.contentItem = view.findViewById(R.id.favorite_contacts_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final FavoriteEntity favorite = mList.get(position);
        /******************* 头像开始 *********************/
        if (null != favorite.getEntry_avatar()) {
            RoundingParams params = new RoundingParams();
            params.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
                    mContext.getResources())
                    .setPlaceholderImage(R.drawable.common_subapplication)
                    .setFailureImage(R.drawable.common_subapplication)
                    .setFadeDuration(0)
                    .build();
            viewHolder.icon.setHierarchy(hierarchy);
            viewHolder.icon.setImageURI(favorite.getEntry_avatar());
        } else {
            // Clearing the URI first stops a recycled row from showing the last entry's loaded
            // avatar over the new background.
            viewHolder.icon.setImageURI((String) null);
            byte[] bytes = favorite.getByte_avatar();
            // Missing or empty byte data falls back to the common avatar, drawn as a circle.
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
        // The Date constructor treats getTime as milliseconds since the epoch; the text is
        // formatted in the device time zone.
        viewHolder.time.setText(sdf.format(new Date(favorite.getTime())));
        // A whitespace-only URL counts as no image. With an image the title is unlimited; without
        // one it is one line. Both branches set visibility and max lines because rows are recycled
        // between the two cases.
        if (null != favorite.getEntry_image() && favorite.getEntry_image().trim().length() != 0) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
                    mContext.getResources())
                    .setPlaceholderImage(R.drawable.common_subapplication)
                    .setFailureImage(R.drawable.common_subapplication)
                    .setFadeDuration(0)
                    .build();
            viewHolder.image.setHierarchy(hierarchy);
            viewHolder.image.setImageURI(favorite.getEntry_image());
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.title.setMaxLines(Integer.MAX_VALUE);
        } else {
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.title.setMaxLines(1);
        }
        viewHolder.title.setText(favorite.getEntry_title());
        // Final copy that lets the delete listener close this row's swipe menu.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.contentItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, Object> shareBean = new HashMap<>();
                // Any non-null byte avatar, even an empty one, marks the share as chat and sends
                // the bytes; otherwise the avatar URI is sent, which may be null.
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
                // The map must hold only serializable values, since it goes into the bundle as one
                // Serializable extra.
                bundle.putSerializable("SHAREBEAN", shareBean);
                WebLauncher.openPage(mContext, bundle);

            }
        });
        viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removing from the list before the refresh means getCount already reflects the
                // delete; remove uses equals, so the first equal entry goes.
                mList.remove(favorite);
                fManager.delete(favorite);
                // Closed at once so the recycled row does not open already swiped for another
                // entry.
                finalViewHolder.swipeMenu.quickClose();
                MyFavoriteSearchAdapter.this.notifyDataSetChanged();
            }
        });
        return view;
    }

    @SuppressLint("NewApi")
    static class ViewHolder {
        SwipeMenuLayout swipeMenu;
        LinearLayout contentItem;
        SimpleDraweeView icon;
        TextView name;
        TextView time;
        SimpleDraweeView image;
        TextView title;
        /**
         * No saved line limit here, because this adapter sets the title's max lines to fixed
         * values.
         */
        Button btnDel;
    }

}
