/*
 * Binds a list of chat messages to RecyclerView rows, choosing each row's layout from the message
 * kind and from whether it was received or sent. getItemViewType turns a message into an integer
 * code, and onCreateViewHolder maps that code to a view holder built from a layout resource.
 * onBindViewHolder then works out a time label from the message and the one before it, and hands
 * the message to the matching holder. Four string caches are created here and shared by reference
 * with the holders through one list, so every holder works on the same maps. The message list is
 * held, not copied, so the adapter always reads the caller's list.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.ui.adapter.viewholder.BaseChatViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatReceiceVcardViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatReceiveFileViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatReceiveImageViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatReceiveShareViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatReceiveTextViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatReceiveVoiceViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatReceiveVoipViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatRevokeViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatSendFileViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatSendImageViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatSendShareViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatSendTextViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatSendVcardViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatSendVoiceViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.ChatSendVoipViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.GroupNotifyViewHolder;
import com.miveren.qixin.ui.adapter.viewholder.RuixinBaseViewHolder;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.utils.DateUtils2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the raw RecyclerView.Adapter type, so holders arrive as plain RecyclerView.ViewHolder
 * and onBindViewHolder tells them apart with instanceof checks.
 */
public class RuiXinChatAdapter extends RecyclerView.Adapter {

    /**
     * Same list object the caller passed in. The item count and every bind read it directly, so
     * any change the caller makes needs a matching notify call on the adapter before the next
     * layout pass.
     */
    private List<RuixinBaseMessage> mMessageList;
    private Context mContext;
    private OnRecycleItemClickListener onItemClickListener;
    private OnIMImgClickListener onIMImgClickListener;
    /**
     * String caches whose values are held through SoftReference, so the garbage collector may
     * clear a value under memory pressure and readers must handle a get() that returns null.
     */
    protected Map<String, SoftReference<String>> avatarMap = new HashMap<>();
    protected Map<String, SoftReference<String>> avatarStatesMap = new HashMap<>();
    protected Map<String, SoftReference<String>> nameMap = new HashMap<>();
    protected Map<String, SoftReference<String>> departmentMap = new HashMap<>();
    protected List<Map<String, String>> imageList = new ArrayList<>();
    protected List<Map<String, Object>> fileList = new ArrayList<>();
    /**
     * Bundles four of the caches into the one list passed to most holders. It starts with capacity
     * five and is filled in the constructor.
     */
    private List<Map<String, SoftReference<String>>> cacheList = new ArrayList<>(5);

    /**
     * Stores the context, list and listeners, then fills cacheList. The listeners are passed to
     * each chat holder created later, and no shown code replaces them after construction.
     */
    public RuiXinChatAdapter(Context context, List<RuixinBaseMessage> msgList, OnRecycleItemClickListener itemClickListener, OnIMImgClickListener imgClickListener) {
        mContext = context;
        mMessageList = msgList;
        onItemClickListener = itemClickListener;
        onIMImgClickListener = imgClickListener;
        // The adds run in a fixed order (avatar, name, department, avatar states), which sets each
        // map's index in the list the holders receive. Reordering these lines changes which map a
        // holder finds at a given index.
        cacheList.add(avatarMap);
        cacheList.add(nameMap);
        cacheList.add(departmentMap);
        cacheList.add(avatarStatesMap);
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    /**
     * Maps a message to a view type code. Each kind that depends on direction yields one code for
     * RECEIVE and another for any other direction: a sent IMAGE gives 9, and a received VOICE
     * gives 1. REVOKE and NOTIFY ignore direction and give 22 and 23. Any kind not listed keeps
     * the starting value of -1.
     */
    @Override
    public int getItemViewType(int position) {
        int resultType = -1;
        RuixinBaseMessage message = mMessageList.get(position);
        RuixinMessage.MsgType msgType = message.getMsgType();
        RuixinMessage.Direction direction = message.getDirection();
        switch (msgType) {
            case TEXT:
                if (direction == RuixinMessage.Direction.RECEIVE) {
                    resultType = 0;
                } else {
                    resultType = 7;
                }
                break;
            case IMAGE:
                if (direction == RuixinMessage.Direction.RECEIVE) {
                    resultType = 2;
                } else {
                    resultType = 9;
                }
                break;
            case VOICE:
                if (direction == RuixinMessage.Direction.RECEIVE) {
                    resultType = 1;
                } else {
                    resultType = 8;
                }
                break;
            case VCARD:
                if (direction == RuixinMessage.Direction.RECEIVE) {
                    resultType = 3;
                } else {
                    resultType = 16;
                }
                break;
            case VIDEO:
                if (direction == RuixinMessage.Direction.RECEIVE) {
                    resultType = 4;
                } else {
                    resultType = 19;
                }
                break;
            case SHARE:
                if (direction == RuixinMessage.Direction.RECEIVE) {
                    resultType = 5;
                } else {
                    resultType = 18;
                }
                break;
            case FILE:
                if (direction == RuixinMessage.Direction.RECEIVE) {
                    resultType = 6;
                } else {
                    resultType = 20;
                }
                break;
            case REVOKE:
                resultType = 22;
                break;
            case NOTIFY:
                resultType = 23;
                break;
            case VOIP:
                if (direction == RuixinMessage.Direction.RECEIVE) {
                    resultType = 37;
                } else {
                    resultType = 38;
                }
            default:
                break;
        }
        return resultType;
    }

    /**
     * Turns each view type code into a holder. Every code that getItemViewType can produce needs a
     * case here, and the numbers in both switches must stay in step.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts as null and is returned unchanged when no case matches the code.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // Chat holders get the layout resource, the parent, the shared cache list and both
            // click listeners. The VOIP holders for 37 and 38 take no layout argument.
            case 0:
                holder = new ChatReceiveTextViewHolder(AppResources.LayoutRes2.ui_chat_item_receive_text, parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
            case 1:
                holder = new ChatReceiveVoiceViewHolder(AppResources.LayoutRes2.ui_chat_item_receive_voice, parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
            case 2:
                holder = new ChatReceiveImageViewHolder(AppResources.LayoutRes2.ui_chat_item_receive_image, parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
            case 3:
                holder = new ChatReceiceVcardViewHolder(AppResources.LayoutRes2.ui_chat_item_receive_vcard, parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
            case 5:
                holder = new ChatReceiveShareViewHolder(AppResources.LayoutRes2.ui_chat_item_receive_share, parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
            case 4:
                // Video messages are file messages, and show as file rows.
            case 6:
                holder = new ChatReceiveFileViewHolder(AppResources.LayoutRes2.ui_chat_item_receive_file, parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
            case 7:
                holder = new ChatSendTextViewHolder(AppResources.LayoutRes2.ui_chat_item_send_text, parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
            case 8:
                holder = new ChatSendVoiceViewHolder(AppResources.LayoutRes2.ui_chat_item_send_voice, parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
            case 9:
                holder = new ChatSendImageViewHolder(AppResources.LayoutRes2.ui_chat_item_send_image, parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
            case 16:
                holder = new ChatSendVcardViewHolder(AppResources.LayoutRes2.ui_chat_item_send_vcard, parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
            case 18:
                holder = new ChatSendShareViewHolder(AppResources.LayoutRes2.ui_chat_item_send_share, parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
            // Sent video (19) and sent file (20) share one holder and layout, matching the receive
            // side.
            case 19:
            case 20:
                holder = new ChatSendFileViewHolder(AppResources.LayoutRes2.ui_chat_item_send_file, parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
            // Revoke rows and group notice rows receive only the name cache, not the full cache
            // list or any listener.
            case 22:
                holder = new ChatRevokeViewHolder(AppResources.LayoutRes2.ui_chat_revoke, parent, nameMap);
                break;
            case 23:
                holder = new GroupNotifyViewHolder(AppResources.LayoutRes2.ui_chat_notify, parent, nameMap);
                break;
            case 37:
                holder = new ChatReceiveVoipViewHolder(parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
            case 38:
                holder = new ChatSendVoipViewHolder(parent, cacheList, onItemClickListener, onIMImgClickListener);
                break;
        }
        return holder;
    }

    /**
     * Builds the time label first, then passes the message to the holder according to the holder's
     * class.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RuixinBaseMessage message = mMessageList.get(position);
        // A stored time of zero is replaced by the current server time from ServerTimeHelper, so
        // an unstamped message is labelled as if it were sent now.
        long msgServerTime = message.getMsgServerTime();
        if (msgServerTime == 0) {
            msgServerTime = ServerTimeHelper.getInstance().getServerTime();
        }
        // The label is formatted against the previous row's time. The first row has no
        // predecessor, so it compares with the current server time and passes isFirst as true. For
        // example, binding position 3 reads message 2's time as preTime, while position 0 uses the
        // server clock. The previous message's time is read as stored, without the zero fallback
        // applied above.
        long preTime = 0;
        boolean isFirst = false;
        if (position > 0) {
            preTime = mMessageList.get(position - 1).getMsgServerTime();
        } else {
            isFirst = true;
            preTime = ServerTimeHelper.getInstance().getServerTime();
        }
        String timeText = DateUtils2.formatChatTime(msgServerTime, preTime, isFirst);
        // Revoke and notify rows take the time text through setMessageData and then their own
        // setData.
        if (holder instanceof ChatRevokeViewHolder) {
            ChatRevokeViewHolder revokeViewHolder = (ChatRevokeViewHolder) holder;
            revokeViewHolder.setMessageData(timeText);
            revokeViewHolder.setData(message);
        } else if (holder instanceof GroupNotifyViewHolder) {
            GroupNotifyViewHolder groupNotifyViewHolder = (GroupNotifyViewHolder) holder;
            groupNotifyViewHolder.setMessageData(timeText);
            groupNotifyViewHolder.setData(message);
        } else {
            // Every holder outside the two branches above is cast to BaseChatViewHolder here.
            // After its setData, it is also cast to RuixinBaseViewHolder for isShowUserName with
            // false, so any new holder type must be both, or the cast throws ClassCastException.
            BaseChatViewHolder viewHolder = (BaseChatViewHolder) holder;
            // The time label is shown before setData runs for the holder.
            viewHolder.viewStubShowTime(timeText);
            // Each holder class gets setData with the message and its adapter position. Only the
            // image rows pass a callback; all others pass null.
            if (holder instanceof ChatReceiveTextViewHolder) {
                ((ChatReceiveTextViewHolder) holder).setData(message, position, null);
            } else if (holder instanceof ChatSendTextViewHolder) {
                ((ChatSendTextViewHolder) holder).setData(message, position, null);
            } else if (holder instanceof ChatReceiveImageViewHolder) {
                ChatReceiveImageViewHolder imageViewHolder = (ChatReceiveImageViewHolder) holder;
                // When the image holder reports a finished image, this callback writes the
                // reported height into the content layout's params and sets them again so the row
                // takes that height. For example, a reported height of 300 sets
                // chatMsgContentLayout's layout height to 300.
                imageViewHolder.setData(message, position, new BaseChatViewHolder.AsyncCallBack() {
                    @Override
                    public void onImageFinish(int position, int height) {
                        ViewGroup.LayoutParams layoutParams = imageViewHolder.chatMsgContentLayout.getLayoutParams();
                        layoutParams.height = height;
                        imageViewHolder.chatMsgContentLayout.setLayoutParams(layoutParams);
                    }
                });
            } else if (holder instanceof ChatSendImageViewHolder) {
                ChatSendImageViewHolder imageViewHolder = (ChatSendImageViewHolder) holder;
                // Same height handling as the received image row, applied to the sent image
                // holder's own content layout.
                imageViewHolder.setData(message, position, new BaseChatViewHolder.AsyncCallBack() {
                    @Override
                    public void onImageFinish(int position, int height) {
                        ViewGroup.LayoutParams layoutParams = imageViewHolder.chatMsgContentLayout.getLayoutParams();
                        layoutParams.height = height;
                        imageViewHolder.chatMsgContentLayout.setLayoutParams(layoutParams);
                    }
                });
            } else if (holder instanceof ChatReceiceVcardViewHolder) {
                ((ChatReceiceVcardViewHolder) holder).setData(message, position, null);
            } else if (holder instanceof ChatSendVcardViewHolder) {
                ((ChatSendVcardViewHolder) holder).setData(message, position, null);
            } else if (holder instanceof ChatReceiveFileViewHolder) {
                ((ChatReceiveFileViewHolder) holder).setData(message, position, null);
            } else if (holder instanceof ChatSendFileViewHolder) {
                ((ChatSendFileViewHolder) holder).setData(message, position, null);
            } else if (holder instanceof ChatReceiveShareViewHolder) {
                ((ChatReceiveShareViewHolder) holder).setData(message, position, null);
            } else if (holder instanceof ChatSendShareViewHolder) {
                ((ChatSendShareViewHolder) holder).setData(message, position, null);
            } else if (holder instanceof ChatReceiveVoiceViewHolder) {
                ((ChatReceiveVoiceViewHolder) holder).setData(message, position, null);
            } else if (holder instanceof ChatSendVoiceViewHolder) {
                ((ChatSendVoiceViewHolder) holder).setData(message, position, null);
            } else if (holder instanceof ChatReceiveVoipViewHolder) {
                ((ChatReceiveVoipViewHolder) holder).setData(message, position, null);
            } else if (holder instanceof ChatSendVoipViewHolder) {
                ((ChatSendVoipViewHolder) holder).setData(message, position, null);
            }
            ((RuixinBaseViewHolder) holder).isShowUserName(message, false);
        }
    }
}
