/*
 * Fills a RecyclerView with ChatAddBean entries, each cell showing an icon and a localized label,
 * and reports taps through an optional listener. The list is kept by reference, not copied, and is
 * read on every count and bind.
 */
package com.miveren.qixin.ui.widget.chatui.chatadd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;

import java.util.List;

public class ChatAddAdapter extends RecyclerView.Adapter<ChatAddAdapter.ViewHolder>{

    private List<ChatAddBean> chatAddBeanList;
    private OnRecyclerViewItemClickListener mListener;
    private Context mContext;
    public ChatAddAdapter(Context context, List<ChatAddBean> chatAddBeanList){
        this.mContext = context;
        this.chatAddBeanList = chatAddBeanList;
    }
    @Override
    public ChatAddAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item root's layout_ attributes are not resolved
        // against the RecyclerView.
        View view = View.inflate(mContext, AppResources.LayoutRes2.ui_chat_item_add, null);
        return new ChatAddAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChatAddAdapter.ViewHolder holder, final int position) {
        final ChatAddBean chatAddBean = chatAddBeanList.get(position);
        holder.setData(mContext, chatAddBean);
        // The position and bean are captured at bind time. mListener is read at click time, so a
        // listener set after binding still works, and taps are ignored while it is null.
        holder.itemView.setOnClickListener(v -> {
            if (null != mListener){
                mListener.onItemClick(v, position, chatAddBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; this is called before any binding.
        return chatAddBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private ImageView iv_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(AppResources.IdRes2.chat_item_add_name);
            iv_icon = itemView.findViewById(AppResources.IdRes2.chat_item_add_icon);
        }

        public void setData(Context context, ChatAddBean bean){
            // getName holds a string resource id, not text, so it is resolved through the
            // context's resources on every bind.
            tv_name.setText(context.getResources().getString(bean.getName()));
            iv_icon.setImageResource(bean.getImg());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, int position, ChatAddBean data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }
}
