/*
 * Adapts a list of PubSubEntity records to a ListView, with one pubsub_add_item row per entry
 * showing name, description, avatar, a closed marker and a follower-count line. getView inflates a
 * row only when it is given no recycled view. It stores the looked-up children in a ViewHolder set
 * as the view's tag, and later calls reuse that tag so each bind only rewrites the fields. The
 * list is held by reference and nothing here calls notifyDataSetChanged, so whoever changes the
 * list has to do that.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.utils.ThemeUtils;

import java.util.List;

public class PubSubAddAdapter extends BaseAdapter {


    /**
     * Caches one row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder {
        SimpleDraweeView userhead;
        TextView username;
        ImageView closed;
        TextView description;
        TextView num;
    }

    private Context mContext;
    private List<PubSubEntity> mList;
    private boolean showAlpha;

    public PubSubAddAdapter(Context mContext, List<PubSubEntity> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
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
        // The row position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PubSubAddAdapter.ViewHolder vHolder;
        // A null convertView means no recycled row is available; otherwise the holder stored as
        // its tag earlier is reused.
        if (convertView == null) {
            vHolder = new PubSubAddAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.pubsub_add_item, null);
            vHolder.userhead = convertView.findViewById(AppResources.IdRes2.pubsub_userhead);
            vHolder.username = convertView.findViewById(AppResources.IdRes2.pubsub_name);
            vHolder.closed = convertView.findViewById(AppResources.IdRes2.pubsub_info_img_closed);
            vHolder.description = convertView.findViewById(AppResources.IdRes2.pubsub_description);
            vHolder.num = convertView.findViewById(AppResources.IdRes2.pubsub_pnum);
            convertView.setTag(vHolder);
        } else {
            vHolder = (PubSubAddAdapter.ViewHolder) convertView.getTag();
        }
        PubSubEntity obj = mList.get(position);
        if (null != obj) {
            vHolder.username.setText(obj.getNodeName());
            vHolder.description.setText(obj.getDescription());
            // A count of zero shows the zanwurenguanzhu string in grey instead of a number.
            if (obj.getSubCount() == 0) {
                String str = mContext.getResources().getString(AppResources.StringRes.zanwurenguanzhu);
                vHolder.num.setText(str);
                vHolder.num.setTextColor(Color.rgb(145, 145, 145));
            } else {
                String str = mContext.getResources().getString(AppResources.StringRes.renyiguanzhu);
                // Builds the count, a space, then the renyiguanzhu string; for a count of 12 the
                // text begins "12 ", and both spans are measured from the count's decimal length,
                // here 2.
                SpannableString ss = new SpannableString(obj.getSubCount() + " " + str);
                // the count in the theme color, the following text in grey
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ThemeUtils
                                .getThemeResourceId(mContext, AppResources.Attr.ruixinBlueAndPBRed))), 0,
                        (obj.getSubCount() + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Grey starts right after the digits and covers four characters, the space and the
                // next three; with a count of 12 that is [2, 6), and anything beyond keeps the
                // view's current text colour.
                ss.setSpan(new ForegroundColorSpan(Color.rgb(145, 145, 145)), (obj.getSubCount() + "").length(),
                        (obj.getSubCount() + "").length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                vHolder.num.setText(ss);
            }


            // An empty avatar clears the image with a null URI, so a recycled row does not keep
            // the previous entry's picture.
            if (!TextUtils.isEmpty(obj.getAvatar())) {
                vHolder.userhead.setImageURI(obj.getAvatar());
            } else {
                vHolder.userhead.setImageURI((String) null);
            }
            // Node type 2 shows the closed marker; other types hide it with INVISIBLE rather than
            // GONE, so the row keeps the same layout space.
            if (obj.getNodeType() == 2) {
                vHolder.closed.setVisibility(View.VISIBLE);
            } else {
                vHolder.closed.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }


}
