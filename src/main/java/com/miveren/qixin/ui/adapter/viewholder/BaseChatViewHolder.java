/*
 * Base row holder for the chat list: the constructor inflates the layout into the parent's context
 * without attaching it, and subclasses bind a message of type M in setData, reporting an
 * asynchronously loaded image's size through AsyncCallBack.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseChatViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseChatViewHolder(@LayoutRes int layoutId, ViewGroup parent) {
        // 重新构建胡itemView的View
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public abstract void setData(M data, int position, AsyncCallBack callBack);

    public abstract void viewStubShowTime(String time);

    public abstract void isShowUserName(M data, boolean showline);

    public <T extends View> T getView(@IdRes int id) {
        // Unchecked cast: the declared target type must match the view, or the assignment throws
        // ClassCastException.
        return (T) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /*
    IM中图片显示时异步操作后的回调
    */
    public interface AsyncCallBack {
        void onImageFinish(int imgWidth, int imgHeight);
    }
}
