/*
 * Binds SubApplication items to RecyclerView rows through BaseQuickAdapter, showing each app's
 * name and icon and forwarding click and long-click on the row content to one optional listener.
 * The listeners are set again in convert on each bind, so a recycled row always reports its
 * current holder, and the position is read only when the event fires.
 */
package com.miveren.qixin.ui.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.SubApplication;

import java.util.List;

public class EditMySubAppAdapter extends BaseQuickAdapter<SubApplication, BaseViewHolder> {

    /**
     * At most one listener; it stays null until setAdapterClickLisener receives a non-null value,
     * and every event is skipped while it is null.
     */
    OnItemClickListener mListener;

    public EditMySubAppAdapter(@Nullable List<SubApplication> data) {
        super(AppResources.LayoutRes2.item_edit_my_sub_app_layout, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, SubApplication item) {
        helper.setText(AppResources.IdRes2.sub_app_title, item.getSubAppName());
        SimpleDraweeView sdvIcon = helper.itemView.findViewById(AppResources.IdRes2.sub_app_icon);
        // The icon string is handed to Fresco's SimpleDraweeView, which loads the image itself.
        sdvIcon.setImageURI(item.getSubAppIcon());
        View itemContent = helper.getView(AppResources.IdRes2.item_content_linear);
        itemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition is read at click time so it reflects moves since binding;
                    // RecyclerView returns NO_POSITION (-1) while the layout is being updated.
                    mListener.onClickEvent(v, helper.getAdapterPosition(), helper);
                }
            }
        });
        itemContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onLongClickEvent(v, helper.getAdapterPosition(), helper);
                }
                // Returning false leaves the long press unconsumed, so the row's click listener
                // can also fire on release after onLongClickEvent.
                return false;
            }
        });
    }

    /**
     * A null listener is ignored, so passing null cannot remove a listener already set.
     */
    public void setAdapterClickLisener(OnItemClickListener listener) {
        if (listener != null) {
            this.mListener = listener;
        }
    }

    /**
     * Both callbacks receive the clicked view, the adapter position at event time and the row's
     * holder.
     */
    public interface OnItemClickListener {
        void onClickEvent(View v, int position, RecyclerView.ViewHolder holder);

        void onLongClickEvent(View v, int position, RecyclerView.ViewHolder holder);
    }

}
