/*
 * Shows followed pubsub entries, which are PubSubAttention records wrapping a PubSubEntity, in a
 * ListView that can group them under letter headers. getView recycles rows through a ViewHolder
 * tag. When both the record and its entity are present, it fills name, avatar, closed marker,
 * header, follower count and description. Headers appear only while showAlpha is true and come
 * from each record's own alpha value compared with the previous row's, so the list has to be
 * ordered by that value for each group to get a single header.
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
import com.miveren.qixin.storage.db.entity.PubSubAttention;
import com.miveren.qixin.utils.ThemeUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.List;

public class PubSubAttentionAdapter extends BaseAdapter {


    /**
     * Holds one row's child views, including the letter-header TextView used for grouping.
     */
    static class ViewHolder {
        SimpleDraweeView avatar;
        TextView pubsubName;
        ImageView closed;
        TextView description;
        TextView num;
        TextView alpha;

        /**
         * Blanks every text field, removes both images and hides the header, so the row keeps
         * nothing from an earlier item.
         */
        void clear() {
            alpha.setVisibility(View.GONE);
            alpha.setText("");
            pubsubName.setText("");
            closed.setImageBitmap(null);
            avatar.setImageBitmap(null);
            description.setText("");
            num.setText("");
        }
    }

    private Context mContext;
    private List<PubSubAttention> mList;
    /**
     * Starts false; setShowAlpha turns the letter headers on.
     */
    private boolean showAlpha;

    public PubSubAttentionAdapter(Context mContext, List<PubSubAttention> mList) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.pubsub_attention_item, null);
            vHolder.avatar = convertView.findViewById(AppResources.IdRes2.pubsub_userhead);
            vHolder.pubsubName = convertView.findViewById(AppResources.IdRes2.pubsub_name);
            vHolder.closed = convertView.findViewById(AppResources.IdRes2.pubsub_info_img_closed);
            vHolder.description = convertView.findViewById(AppResources.IdRes2.pubsub_description);
            vHolder.num = convertView.findViewById(AppResources.IdRes2.pubsub_pnum);
            vHolder.alpha = convertView.findViewById(AppResources.IdRes2.alpha_text);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        PubSubAttention obj = mList.get(position);
        // Binding happens only when both the record and its entity pass StringUtils.isNotEmpty;
        // otherwise the view is returned as inflated or recycled.
        if ((StringUtils.isNotEmpty(obj)) && (StringUtils.isNotEmpty(obj.getPubSubEntity()))) {
            vHolder.pubsubName.setText(obj.getPubSubEntity().getNodeName());
            if (!TextUtils.isEmpty(obj.getPubSubEntity().getAvatar())) {
                vHolder.avatar.setImageURI(obj.getPubSubEntity().getAvatar());
            } else {
                vHolder.avatar.setImageURI((String) null);
            }
            // A null node type leaves the closed marker's visibility as it was; type 2 shows it
            // and other types hide it with INVISIBLE.
            if (null != obj.getPubSubEntity().getNodeType()) {
                if (obj.getPubSubEntity().getNodeType() == 2) {
                    vHolder.closed.setVisibility(View.VISIBLE);
                } else {
                    vHolder.closed.setVisibility(View.INVISIBLE);
                }
            }
            if (showAlpha && !TextUtils.isEmpty(obj.getAlpha())) {
                // show the letter header only where it differs from the previous item
                String lastAlpha = position > 0 ? mList.get(position - 1).getAlpha() : "!";
                String currentAlpha = obj.getAlpha();
                if (null != lastAlpha && !lastAlpha.equals(currentAlpha)) {
                    vHolder.alpha.setVisibility(View.VISIBLE);
                    vHolder.alpha.setText(currentAlpha);
                } else {
                    vHolder.alpha.setVisibility(View.GONE);
                }
            } else {
                vHolder.alpha.setVisibility(View.GONE);
            }
            // A zero or missing count shows the zanwurenguanzhu string in grey. Other counts get the
            // two-colour spans.
            if (null == obj.getPubSubEntity().getSubCount() || obj.getPubSubEntity().getSubCount() == 0) {
                String str = mContext.getResources().getString(AppResources.StringRes.zanwurenguanzhu);
                vHolder.num.setText(str);
                vHolder.num.setTextColor(Color.rgb(145, 145, 145));
            } else {
                String str = mContext.getResources().getString(AppResources.StringRes.renyiguanzhu);
                SpannableString ss = new SpannableString(obj.getPubSubEntity().getSubCount() + " " + str);
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ThemeUtils
                                .getThemeResourceId(mContext, AppResources.Attr.ruixinBlueAndPBRed))), 0,
                        (obj.getPubSubEntity().getSubCount() + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Grey runs from the end of the digits for four characters; for a count of 7 the
                // theme colour covers [0, 1) and grey covers [1, 5).
                ss.setSpan(new ForegroundColorSpan(Color.rgb(145, 145, 145)),
                        (obj.getPubSubEntity().getSubCount() + "").length(),
                        (obj.getPubSubEntity().getSubCount() + "").length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                vHolder.num.setText(ss);
            }
            vHolder.description.setText(obj.getPubSubEntity().getDescription());
        }
        return convertView;
    }

    public boolean isShowAlpha() {
        return showAlpha;
    }

    /**
     * Only stores the flag, so rows already on screen keep their old headers until a
     * notifyDataSetChanged call makes them rebind.
     */
    public void setShowAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }
}
