/*
 * Supplies the rows of the sub-article list nested in a multi-article card, one card per
 * PubSubItemContent with a title and an optional image. Each bound row carries its content as the
 * view tag, and one shared click listener reads that tag. The listener records an EnterPBPubsubMsg
 * statistic with the group id and then opens the article through WebLauncher. Subscription name,
 * avatar and node id are fixed at construction and go into every page opened from this list.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.statistic.StatisticReporter;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.message.PubSubItemContent;
import com.miveren.qixin.ui.widget.ViewHolder;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

import me.codeboy.android.aligntextview.CBAlignTextView;

import org.apache.commons.lang3.StringUtils;

public class RuixinPubSubMessageItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<PubSubItemContent> list;
    private String pubSubName;
    private String pubSubAvatar;
    private String pubSubNodeId;
    /**
     * Any exception during click handling, such as a tag that is not a PubSubItemContent, is
     * caught and logged, so a failed click has no visible effect.
     */
    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
            PubSubItemContent pubSubItemContent = (PubSubItemContent) view.getTag();

            JSONObject param = new JSONObject();
            param.put("target_id", pubSubItemContent.getGroupId());
            StatisticReporter statisticReporter = RuixinManagerLocator.getInstance().getStatisticManager();
            boolean isPartyBuild = GlobalConfig.isPartyBuild;
            statisticReporter.recordEvent("EnterPBPubsubMsg", param);

            HashMap<String, Object> shareBean = new HashMap<String, Object>();
            shareBean.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());

            // A null or empty title falls back to a string resource, so the share map always
            // carries a title.
            if (pubSubItemContent.getTitle() != null && !StringUtils.isEmpty(pubSubItemContent.getTitle())) {
                shareBean.put("shareTitle", pubSubItemContent.getTitle());
            } else {
                shareBean.put("shareTitle", mContext.getResources().getString(AppResources.StringRes.fenxiangwenzhang));
            }


            shareBean.put("shareSummary", pubSubItemContent.getSummary());
            shareBean.put("sharePic", pubSubItemContent.getImageUrl());
            shareBean.put("shareLink", pubSubItemContent.getLink());
            shareBean.put("shareMessage", "");
            shareBean.put("pubsubName", pubSubName);
            shareBean.put("pubsubAvatar", pubSubAvatar);
            shareBean.put("enableOuterShare", pubSubItemContent.getEnableOuterShare());
            Bundle bundle = new Bundle();
            // The node id comes from the constructor, not from the content entry. Unlike the outer
            // adapter, no node type is sent.
            bundle.putString("NODEID", pubSubNodeId);
            bundle.putString("TRANSITION", pubSubItemContent.getLink());
            bundle.putString("itemId", pubSubItemContent.getItemId());
            bundle.putString("title", pubSubName);
            bundle.putInt("TRANSITIONTYPE", 2);
            bundle.putInt("PUBSUBENABLEOUTERSHARE", pubSubItemContent.getEnableOuterShare());
            bundle.putSerializable("SHAREBEAN", shareBean);

            WebLauncher.openPage(mContext,bundle);
            }catch (Exception e){
                LogUtils.logException(e);
            }
        }
    };

    public RuixinPubSubMessageItemAdapter(Context mContext, List<PubSubItemContent> list, String pubSubName, String pubSubAvatar, String pubSubNodeId) {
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
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        PubSubItemContent pubSubItemContent = list.get(i);

        // A recycled convertView is reused as is. Every view it shows is set again below, so a row
        // does not keep text or image visibility from an earlier item.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutRes2.ui_pubsub_card_view, viewGroup, false);
        }

            CBAlignTextView title = (CBAlignTextView) ViewHolder.get(convertView, AppResources.IdRes2.text);
            SimpleDraweeView img = (SimpleDraweeView) ViewHolder.get(convertView, AppResources.IdRes2.img);

            title.reset();
            title.setText(pubSubItemContent.getTitle());

            // The image view is hidden for a null or empty URL and shown otherwise, so a recycled
            // row never keeps an earlier image visible.
            if (pubSubItemContent.getImageUrl() != null && !TextUtils.isEmpty(pubSubItemContent.getImageUrl())) {
                img.setVisibility(View.VISIBLE);
                img.setImageURI(pubSubItemContent.getImageUrl());
            } else {
                img.setVisibility(View.GONE);
            }

            // The tag is set on every bind, so the shared listener always reads the content
            // currently shown in this row.
            convertView.setOnClickListener(mOnClickListener);
            convertView.setTag(pubSubItemContent);

        return convertView;
    }



}
