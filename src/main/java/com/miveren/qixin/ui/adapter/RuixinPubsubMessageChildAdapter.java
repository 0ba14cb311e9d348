/*
 * Lists the children of a multi-article pubsub message as message cells. getView creates a
 * PubsubChildImageCell for a new row, reuses the cell for a recycled row, and calls show with that
 * row's content. This adapter uses the database entity form of PubSubItemContent, not the message
 * pojo used by the other adapters.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.miveren.qixin.storage.db.entity.PubSubItemContent;
import com.miveren.qixin.ui.widget.chatui.chatcell.BaseMessageCell;
import com.miveren.qixin.ui.widget.chatui.chatcell.CellOnClickListener;
import com.miveren.qixin.ui.widget.chatui.chatcell.ClickType;
import com.miveren.qixin.ui.widget.chatui.chatcell.PubsubChildImageCell;

import java.util.List;

public class RuixinPubsubMessageChildAdapter extends BaseAdapter {

    private List<PubSubItemContent> mList;
    private Context mContext;
    public RuixinPubsubMessageChildAdapter(Context context, List<PubSubItemContent> pubSubItemContents) {
        this.mContext = context;
        this.mList = pubSubItemContents;
    }

    /**
     * Every cell gets a click listener that shows a fixed short toast, whatever click type it
     * receives.
     */
    protected BaseMessageCell createPubsubView(Context context) {
        BaseMessageCell baseMessageCell;
            baseMessageCell = new PubsubChildImageCell(context);

        baseMessageCell.setCellOnClickListener(new CellOnClickListener() {
            @Override
            public void onClick(View view, ClickType type) {
                Toast.makeText(mContext, "点击了多图文子消息", Toast.LENGTH_SHORT).show();
            }
        });

        return baseMessageCell;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final PubSubItemContent pubSubItemContent = mList.get(i);
        BaseMessageCell baseMessageCell = null;
        // A recycled view is expected to be a cell made by createPubsubView, so it is cast back
        // instead of rebuilt; show then rebinds it to the current content.
        if (view == null) {
            baseMessageCell = createPubsubView(mContext);
            view = baseMessageCell;
        } else {
            baseMessageCell = (BaseMessageCell) view;
        }
        baseMessageCell.show(pubSubItemContent);
        baseMessageCell.setTag(pubSubItemContent);
        return view;
    }
}
