/*
 * Shows sub-application icons in a RecyclerView, loading each icon URI into a Fresco drawee.
 * setData swaps in a copy of the list without notifying. A caller therefore either notifies itself
 * or runs DiffUtil with AdapterDiffCallback, passing the earlier getData() result as the old list,
 * then dispatches the result. getItemCount reads mData, so setData has to run before the
 * RecyclerView asks for items.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.R;
import com.miveren.qixin.storage.db.pojo.SubApplication;

import java.util.ArrayList;
import java.util.List;

public class MoreSubAppHeaderSingleIconAdapter extends RecyclerView.Adapter<MoreSubAppHeaderSingleIconAdapter.MoreSubAppHeaderSingleIconViewHolder> {
    private Context mContext;

    private List<SubApplication> mData;

    public MoreSubAppHeaderSingleIconAdapter(Context context) {
        mContext = context;
    }

    public List<SubApplication> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<SubApplication> data) {
        // Copying keeps later changes to the caller's list out of the adapter and leaves the copy
        // returned earlier by getData intact for diffing.
        mData = new ArrayList<>(data);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreSubAppHeaderSingleIconViewHolder holder, int position) {
        SubApplication application = mData.get(position);
        holder.simpleDraweeView.setImageURI(application.getSubAppIcon());
    }

    @NonNull
    @Override
    public MoreSubAppHeaderSingleIconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply; the
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_single_icon_layout, parent, false);
        MoreSubAppHeaderSingleIconViewHolder viewHolder = new MoreSubAppHeaderSingleIconViewHolder(view);
        return viewHolder;
    }


    public class MoreSubAppHeaderSingleIconViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView simpleDraweeView;

        public MoreSubAppHeaderSingleIconViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = itemView.findViewById(R.id.subapp_icon_img);
        }
    }


    public static class AdapterDiffCallback extends DiffUtil.Callback {
        private List<SubApplication> oldData;
        private List<SubApplication> newData;

        public AdapterDiffCallback(List<SubApplication> oldData, List<SubApplication> newData) {
            this.oldData = oldData;
            this.newData = newData;
        }

        @Override
        public int getOldListSize() {
            return oldData.size();
        }

        @Override
        public int getNewListSize() {
            return newData.size();
        }


        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Both the identity check and the content check use SubApplication.equals. So an entry
            // whose equals result changes is reported as removed and inserted, never as changed in
            // place, while an equal entry at a new index is reported as a move.
            return oldData.get(oldItemPosition).equals(newData.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldData.get(oldItemPosition).equals(newData.get(newItemPosition));
        }
    }


}
