/*
 * Binds one pubsub search result row: the node name is highlighted against the keyword when both
 * are non-empty, the icon comes from the entity's avatar or falls back to a bundled drawable, and
 * a click opens the pubsub info page through ARouter. A loadIcon request is also issued to the
 * pubsub manager on each bind. The click handler shows a toast instead of navigating when the node
 * id is empty, and also when navigation throws a RuntimeException, which is logged first.
 */
package com.miveren.qixin.ui.search.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

public class RuixinServerSearchPubsubAdapter extends RuixinSearchMutiSubAdapter {
    @Override
    public void convert(BaseViewHolder holder, RuixinListMutiModel model, RuixinListMutiModel subModel) {
        final PubSubEntity pubSubEntity = (PubSubEntity) subModel.getItem();
        SimpleDraweeView simpleDraweeView = holder.itemView.findViewById(R.id.search_auto_result_item_imageview);
        String name = pubSubEntity.getNodeName();
        String keyword = subModel.getKeyword();
        if (StringUtils.isNotEmpty(keyword) && StringUtils.isNotEmpty(name)) {
            TextView textView = (TextView) holder.getView(R.id.search_list_item_textview);
            textView.setText(highlight(name, keyword));
        } else {
            holder.setText(R.id.search_list_item_textview, pubSubEntity.getNodeName());
        }

        RuixinManagerLocator.getInstance().getPubsubManager().loadIcon(pubSubEntity.getNodeId(), new ResultCallback<Uri>() {
            @Override
            public void onResult(Uri uri) {

            }

            @Override
            public void onError(int errCode, String errMessage) {

            }
        });

        // Both branches set an image, so the view always gets either the avatar string or the
        // search_pubsub_color resource URI for this row.
        if (pubSubEntity != null && !StringUtils.isEmpty(pubSubEntity.getAvatar())) {
            simpleDraweeView.setImageURI(pubSubEntity.getAvatar());
        } else {
            simpleDraweeView.setImageURI(FileUtils3.getResourceUri(context, R.drawable.search_pubsub_color));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (StringUtils.isNotEmpty(pubSubEntity.getNodeId())) {
                        // The info page receives the node id under "nodeId" and
                        // "ComplexSearchAdapter" under "originPage".
                        Bundle bundle = new Bundle();
                        bundle.putString("nodeId", pubSubEntity.getNodeId().toString());
                        bundle.putString("originPage", "ComplexSearchAdapter");
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getPubsubInfoPath())
                                .with(bundle)
                                .navigation();
                    } else {
                        Toast.makeText(context.getApplicationContext(),
                                context.getString(R.string.zbzqsh), Toast.LENGTH_SHORT).show();
                    }
                } catch (RuntimeException e) {
                    // Any RuntimeException from building the bundle or navigating is logged and
                    // reported with the same toast as an empty node id, so the click does not
                    // crash the list.
                    LogUtils.logError(e);
                    Toast.makeText(context.getApplicationContext(),
                            context.getString(R.string.zbzqsh), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
