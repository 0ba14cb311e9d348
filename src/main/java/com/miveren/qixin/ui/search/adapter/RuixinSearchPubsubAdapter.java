/*
 * Binds one followed public account row from the search results: the account's node name with the
 * keyword highlighted, its avatar or a default icon, and a click that routes to the account's info
 * page by node id. When the node id is empty, or routing throws a runtime error, a short toast is
 * shown instead.
 */
package com.miveren.qixin.ui.search.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.PubSubAttention;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

public class RuixinSearchPubsubAdapter extends RuixinSearchMutiSubAdapter {
    @Override
    public void convert(BaseViewHolder helper, RuixinListMutiModel parent, final RuixinListMutiModel item) {
        // The model must wrap a PubSubAttention.
        final PubSubAttention psa = (PubSubAttention) item.getItem();
        SimpleDraweeView mImg = helper.itemView.findViewById(AppResources.IdRes2.search_auto_result_item_imageview);

        // A missing pub-sub entity leaves the name null, which skips highlighting and sets null
        // text.
        String itemName = psa.getPubSubEntity() == null ? null : psa.getPubSubEntity().getNodeName();

        String keyword = item.getKeyword();
        if (StringUtils.isNotEmpty(keyword) && StringUtils.isNotEmpty(itemName)) {
            TextView mTextView = helper.getView(AppResources.IdRes2.search_list_item_textview);
            mTextView.setText(highlight(itemName, keyword));
        } else {
            helper.setText(AppResources.IdRes2.search_list_item_textview, itemName);
        }


        RuixinManagerLocator.getInstance().getPubsubManager().loadIcon(psa.getAttentionNodeId(), new ResultCallback<Uri>() {
            @Override
            public void onResult(Uri path) {
            }

            @Override
            public void onError(int errorCode, String errorString) {

            }
        });
        // With no entity or an empty avatar string the default color icon is shown; otherwise the
        // avatar string is loaded as an image URI.
        if (psa == null || psa.getPubSubEntity() == null || StringUtils.isEmpty(psa.getPubSubEntity().getAvatar())) {
            mImg.setImageURI(FileUtils3.getResourceUri(context, AppResources.DrawableRes2.search_pubsub_color));
        }else{
            mImg.setImageURI(psa.getPubSubEntity().getAvatar());
        }


        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The node id and an origin marker are passed to the info page in a bundle
                    // through ARouter.
                    if (StringUtils.isNotEmpty(psa.getAttentionNodeId())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("nodeId", psa.getAttentionNodeId().toString());
                        bundle.putString("originPage", "ComplexSearchAdapter");
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getPubsubInfoPath()).with(bundle).navigation();
                    } else {
                        Toast.makeText(context.getApplicationContext(), context.getString(AppResources.StringRes.zbzqsh), Toast.LENGTH_SHORT).show();
                    }
                } catch (RuntimeException e) {
                    // A runtime error while building or navigating the route is logged and
                    // reported with the same toast, so it does not propagate out of the click
                    // handler.
                    LogUtils.logError(e);
                    Toast.makeText(context.getApplicationContext(), context.getString(AppResources.StringRes.zbzqsh), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
