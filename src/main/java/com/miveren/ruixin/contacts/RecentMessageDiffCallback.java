/*
 * Feeds DiffUtil by comparing a snapshot of the chat list with the fragment's current
 * recentMessages. Rows match by conversation id. Contents match only when unread count, last text,
 * last time, draft, active flag, top mode, top state, top sequence and avatar are all unchanged.
 * The old list is raw and each item is cast to RecentMessage; a null new list counts as empty.
 */
package com.miveren.ruixin.contacts;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.miveren.qixin.storage.db.pojo.RecentMessage;

import java.util.List;

/**
 * The adapter field is the ChatListFragment; its recentMessages is the new list and its isChanged
 * decides the text, flag and avatar comparisons.
 */
class RecentMessageDiffCallback extends DiffUtil.Callback {

    final ChatListFragment adapter;

    final List oldList;

    RecentMessageDiffCallback(ChatListFragment adapter, List oldList) {
        this.adapter = adapter;
        this.oldList = oldList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        // The new side has no snapshot, so each call reads the fragment's list as it is at that
        // moment.
        return adapter.recentMessages == null ? 0 : adapter.recentMessages.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return ((RecentMessage) oldList.get(oldItemPosition)).getConversationId().equals(adapter.recentMessages.get(newItemPosition).getConversationId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        RecentMessage oldItem =  ((RecentMessage) oldList.get(oldItemPosition));
        RecentMessage newItem = adapter.recentMessages.get(newItemPosition);

        if (oldItem.getUnRead() != newItem.getUnRead()) {
            return false;
        }

        if (adapter.isChanged(oldItem.getLastMsgText(), newItem.getLastMsgText())) return false;

        // Both sides unbox to long with null taken as 0, so a null time equals 0 and values
        // compare by number, not by reference.
        if ((oldItem.getLastMsgTime() == null ? 0 : oldItem.getLastMsgTime()) != (newItem.getLastMsgTime() == null ? 0 : newItem.getLastMsgTime())) return false;

        if (adapter.isChanged(oldItem.getDraftText(), newItem.getDraftText())) return false;
        
        if (adapter.isChanged(oldItem.getIsActive(), newItem.getIsActive())) return false;

        // The three top fields must be non-null on both items, since intValue() unboxes them.
        if (oldItem.getTopMode().intValue() != newItem.getTopMode().intValue()) return false;

        if (oldItem.getTopState().intValue() != newItem.getTopState().intValue()) return false;

        if (oldItem.getTopSequence().intValue() != newItem.getTopSequence().intValue()) return false;

        if (adapter.isChanged(oldItem.getAvatarBlob(), newItem.getAvatarBlob())) return false;

        return true;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The default payload is null, so a changed row is rebound in full rather than partially.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
