/*
 * Lists PubSubEntity records in a ListView with letter headers derived from each node name,
 * reusing the pubsub_attention_item row layout. getView recycles rows through a private ViewHolder
 * tag and fills name, avatar, closed marker, header, follower count and description. Headers are
 * worked out on the fly with PinyinUtils.getFirstLetter on the current and previous names, so the
 * list needs to be ordered by those letters for each group to get one header. setContactList swaps
 * the whole list and redraws it.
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
import com.miveren.qixin.utils.util.PinyinUtils;

import java.util.List;

public class PubSubListAdapter extends BaseAdapter {

    private Context mContext;
    private List<PubSubEntity> mPubsubList;
    /**
     * Starts true and nothing in this class changes it, so headers are always evaluated.
     */
    private boolean showAlpha = true;

    public PubSubListAdapter(Context context, List<PubSubEntity> pubsubList) {
        super();
        this.mContext = context;
        this.mPubsubList = pubsubList;
    }

    /**
     * Returns the held list itself, so changes made through it affect the adapter's rows directly.
     */
    public List<PubSubEntity> getContactList() {
        return mPubsubList;
    }

    @Override
    public int getCount() {
        return mPubsubList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPubsubList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.pubsub_attention_item, null);
            viewHolder.userhead = convertView.findViewById(AppResources.IdRes2.pubsub_userhead);
            viewHolder.username = convertView.findViewById(AppResources.IdRes2.pubsub_name);
            viewHolder.closed = convertView.findViewById(AppResources.IdRes2.pubsub_info_img_closed);
            viewHolder.description = convertView.findViewById(AppResources.IdRes2.pubsub_description);
            viewHolder.num = convertView.findViewById(AppResources.IdRes2.pubsub_pnum);
            viewHolder.alpha = convertView.findViewById(AppResources.IdRes2.alpha_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PubSubEntity obj = mPubsubList.get(position);
        if (obj != null) {
            viewHolder.username.setText(obj.getNodeName());
            // Only a non-empty avatar is loaded; an empty one leaves whatever image the recycled
            // row already showed.
            if (!TextUtils.isEmpty(obj.getAvatar())) {
                viewHolder.userhead.setImageURI(obj.getAvatar());
            }
            // A null node type leaves the closed marker untouched; type 2 shows it and other types
            // make it INVISIBLE.
            if (null != obj.getNodeType()) {
                if (obj.getNodeType() == 2) {
                    viewHolder.closed.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.closed.setVisibility(View.INVISIBLE);
                }
            }
            if (showAlpha && !TextUtils.isEmpty(obj.getNodeName())) {
                // show the letter header only where it differs from the previous item
                String lastAlpha = position > 0 ? PinyinUtils.getFirstLetter(mPubsubList.get(position - 1).getNodeName()) : "!";
                String currentAlpha = PinyinUtils.getFirstLetter(obj.getNodeName());
                if (null != lastAlpha && !lastAlpha.equals(currentAlpha)) {
                    viewHolder.alpha.setVisibility(View.VISIBLE);
                    viewHolder.alpha.setText(currentAlpha);
                } else {
                    viewHolder.alpha.setVisibility(View.GONE);
                }
            } else {
                viewHolder.alpha.setVisibility(View.GONE);
            }
            // Null and zero counts fall to the else branch with the zanwurenguanzhu text; here the
            // count uses the fixed colour rgb(84, 136, 200) rather than a theme attribute.
            if (null != obj.getSubCount() && obj.getSubCount() != 0) {
                String str = mContext.getResources().getString(AppResources.StringRes.renyiguanzhu);
                SpannableString ss = new SpannableString(obj.getSubCount() + " " + str);
                ss.setSpan(new ForegroundColorSpan(Color.rgb(84, 136, 200)), 0, (obj.getSubCount() + "").length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Grey starts at the end of the digits and spans four characters; for a count of
                // 1200 that is [4, 8).
                ss.setSpan(new ForegroundColorSpan(Color.rgb(145, 145, 145)),
                        (obj.getSubCount() + "").length(),
                        (obj.getSubCount() + "").length() + 4,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.num.setText(ss);
            } else {
                String str = mContext.getResources().getString(AppResources.StringRes.zanwurenguanzhu);
                viewHolder.num.setText(str);
                viewHolder.num.setTextColor(Color.rgb(145, 145, 145));
            }
            viewHolder.description.setText(obj.getDescription());
        }
        return convertView;
    }

    /**
     * Replaces the reference and calls notifyDataSetChanged so the visible rows rebind at once.
     */
    public void setContactList(List<PubSubEntity> contactList) {
        this.mPubsubList = contactList;
        notifyDataSetChanged();
    }

    /**
     * These are the same child views as the attention rows, kept for each recycled view through
     * setTag.
     */
    private class ViewHolder {
        SimpleDraweeView userhead;
        TextView username;
        ImageView closed;
        TextView description;
        TextView num;
        TextView alpha;
    }
}
