/*
 * Renders a pubsub message's articles as card rows, each with a title and an optional image, and
 * opens the article through WebLauncher when a row is tapped. getView binds the row and stores its
 * PubSubItemContent as the view's tag. A single shared mOnClickListener reads that tag back and
 * builds a share map and a Bundle from the item plus the node name, avatar and id given to the
 * constructor. It then hands them to WebLauncher.openPage.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.entity.PubSubItemContent;
import com.miveren.qixin.ui.widget.ViewHolder;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

import me.codeboy.android.aligntextview.CBAlignTextView;

import org.apache.commons.lang3.StringUtils;

public class PubsubMessageChildAdapter extends BaseAdapter {


    private Context mContext;
    private List<PubSubItemContent> list;
    private String pubSubName;
    private String pubSubAvatar;
    /**
     * Node name, avatar and id are fixed for the adapter's life and go into every click's share
     * map and extras.
     */
    private String pubSubNodeId;

    public PubsubMessageChildAdapter(Context mContext, List<PubSubItemContent> list, String pubSubName, String pubSubAvatar, String pubSubNodeId) {
        super();
        this.mContext = mContext;
        this.list = list;
        this.pubSubName = pubSubName;
        this.pubSubAvatar = pubSubAvatar;
        this.pubSubNodeId = pubSubNodeId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PubSubItemContent item = list.get(position);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(AppResources.LayoutRes2.ui_pubsub_card_view, parent, false);
        }
        // Views are fetched through the ViewHolder helper on each bind instead of from a holder
        // object kept in this class.
        final CBAlignTextView textView = ViewHolder.get(convertView, AppResources.IdRes2.text);
        final SimpleDraweeView imageView = ViewHolder.get(convertView, AppResources.IdRes2.img);
        textView.reset();
        textView.setText(item.getTitle());
        // A missing or empty image URL hides the image view and also points it at the
        // common_image_default drawable.
        if (null != list.get(position).getImageUrl() && !TextUtils.isEmpty(list.get(position).getImageUrl())) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageURI(item.getImageUrl());
        } else {
            imageView.setVisibility(View.GONE);
            imageView.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_image_default));
        }

        convertView.setOnClickListener(mOnClickListener);
        // the click listener reads the item back from the tag
        convertView.setTag(item);
        return convertView;
    }

    /**
     * One listener instance serves every row; it relies on the tag set in getView to know which
     * item was tapped.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                PubSubItemContent tag = (PubSubItemContent) v.getTag();
                HashMap<String, Object> shareBean = new HashMap<>();
                shareBean.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
                // A null or empty title falls back to the fenxiangwenzhang string for the share
                // title.
                if (null != tag.getTitle() && !StringUtils.isEmpty(tag.getTitle())) {
                    shareBean.put("shareTitle", tag.getTitle());
                } else {
                    shareBean.put("shareTitle", mContext.getResources().getString(AppResources.StringRes.fenxiangwenzhang));
                }
                shareBean.put("shareSummary", tag.getSummary());
                shareBean.put("sharePic", tag.getImageUrl());
                shareBean.put("shareLink", tag.getLink());
                shareBean.put("shareMessage", "");
                shareBean.put("pubsubName", pubSubName);
                shareBean.put("pubsubAvatar", pubSubAvatar);
                shareBean.put("enableOuterShare", tag.getEnableOuterShare());
                Bundle extras = new Bundle();
                extras.putString("NODEID", pubSubNodeId);
                // TRANSITION carries the article link, TRANSITIONTYPE is the fixed value 2, and
                // the share map travels as a Serializable HashMap under SHAREBEAN.
                extras.putString("TRANSITION", tag.getLink());
                extras.putString("itemId", tag.getItemId());
                extras.putString("title", pubSubName);
                extras.putInt("TRANSITIONTYPE", 2);
                extras.putInt("PUBSUBENABLEOUTERSHARE", tag.getEnableOuterShare());
                extras.putSerializable("SHAREBEAN", shareBean);
                WebLauncher.openPage(mContext, extras);
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
    };
}
