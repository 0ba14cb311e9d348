/*
 * Shows friend requests in a ListView and lets the user accept them. Each row shows a FriendBean's
 * name, a reason line and either an agree button or an arrow, depending on its status. Tapping
 * agree runs onClickAgree on a new thread, and that method posts every view change through
 * handler. On success, changeList marks the item "agree1", asks the roster manager to add the user
 * and redraws the list. Avatars are decoded from the user info blob, cached as soft references in
 * avatarMap under the login id, and applied only while the ImageView's tag still holds that id.
 */
package com.miveren.qixin.subapps.contacts.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.model.FriendBean;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示系统消息列表
 */
public class FriendsPendingAdapter extends BaseAdapter {
    private Context mContext;
    private List<FriendBean> lists;


    /**
     * Bound to the looper of the thread that builds the adapter. The fetch callbacks and the
     * worker thread in onClickAgree hand their view changes over through it.
     */
    private Handler handler = new Handler();

    /**
     * Filled by getAvatar and read in getView, keyed by login id. Only successfully decoded
     * bitmaps are stored.
     */
    private Map<String, SoftReference<Bitmap>> avatarMap = new HashMap<String, SoftReference<Bitmap>>();
    public static class ViewHolder {
        ImageView userhead;
        TextView username;
        TextView reasonview;
        Button agreebtn;
        ImageView arrow;
        ProgressBar probar;
    }

    private boolean isConnectionAvailable = false;

    private Handler mHandler = new Handler();

    public FriendsPendingAdapter(Context context, List<FriendBean> list, ContactManager contactManager) {
        mContext = context;
        lists = list;
        this.contactManager = contactManager;
    }

    /**
     * This must run on the handler's thread because it changes lists and calls
     * notifyDataSetChanged. It finds the first item with the given request id and marks it
     * "agree1", which makes getView show the arrow and the item's reason instead of the button.
     * When no item matches, it only redraws.
     */
    private void changeList(String id) {
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getId().equals(id)) {
                setFavorite(lists.get(i).getLogin_id(),lists.get(i).getName());
                lists.get(i).setStatus("agree1");
                break;
            }
        }
        notifyDataSetChanged();
    }

    private ContactManager contactManager;

    /**
     * The result is applied only if the ImageView's tag still equals userId, so a recycled row
     * never shows another user's face. A missing blob or a failed decode clears the image and
     * caches nothing, so the next bind fetches again.
     */
    private void getAvatar(final ViewHolder holder, final String userId) {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(userId, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int errCode, String errMsg) {
                LogUtils.e(errMsg);
            }

            @Override
            public void onResult(final UserInfo userInfo) {
                handler.post(() -> {
                    if (userInfo != null && userId.equals(holder.userhead.getTag())) {
                        if (userInfo.getAvatarBlob() != null) {
                            // The whole blob is decoded. A null result means the bytes were not a
                            // decodable image.
                            Bitmap bmp = BitmapFactory.decodeByteArray(userInfo.getAvatarBlob(), 0, userInfo.getAvatarBlob().length);
                            if (bmp != null) {
                                holder.userhead.setImageBitmap(bmp);
                                // cache it
                                avatarMap.put(userInfo.getUsername(), new SoftReference<Bitmap>(bmp));
                            } else {
                                holder.userhead.setImageBitmap(null);
                            }
                        } else {
                            holder.userhead.setImageBitmap(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the worker thread started in getView, because agreeFriendRequest blocks there; every
     * view change is posted to the main thread. On success the button stays hidden and changeList
     * redraws the row. On IOException or ServiceErrorException, and when the server refuses, the
     * button comes back and the error message is shown.
     */
    private void onClickAgree(final String id , final ProgressBar bar, final Button btn, final String jId) {
        // The first post is queued before the check, so on the handler's thread it always runs
        // before the success or failure post.
        handler.post(() -> {
            btn.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
        });
        try {
            // A false isFriend result is turned into a ServiceErrorException carrying the
            // tijiaoshibai string, so it takes the same restore-and-toast path as an IOException.
            if (!RuixinManagerLocator.getInstance().getFriendsManager().isFriend(id)) {
                throw new ServiceErrorException(mContext.getResources().getString(AppResources.StringRes.tijiaoshibai));
            }
            handler.post(() -> {
                changeList(id);
                RFToast.show(mContext, mContext.getResources().getString(AppResources.StringRes.yjtygsq));
                bar.setVisibility(View.GONE);
            });
        } catch (IOException | ServiceErrorException e) {
            handler.post(() -> {
                btn.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
                RFToast.show(mContext, e.getMessage());
            });
        }
    }
    /**
     * Called from changeList after an accept. Its result and errors are not acted on, so the row
     * stays accepted either way.
     */
    private void setFavorite(String userName, String name){
        RuixinManagerLocator.getInstance().getRosterManager().addContacts(Arrays.asList(userName), new ResultCallback<Boolean>() {
            @Override
            public void onError(int errCode, String errMsg) {
                // 主流程已完成忽略设置关注失败即可
            }

            @Override
            public void onResult(Boolean aBoolean) {

            }
        });
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.c_friendspending_adapter, null);
                holder.agreebtn = convertView.findViewById(AppResources.IdRes2.agree_btn);
                holder.arrow = convertView.findViewById(AppResources.IdRes2.arrow);
                holder.probar = convertView.findViewById(AppResources.IdRes2.progressBar1);
                holder.reasonview = convertView.findViewById(AppResources.IdRes2.contact_reason);
                holder.userhead = convertView.findViewById(AppResources.IdRes2.contact_userhead_img);
                holder.username = convertView.findViewById(AppResources.IdRes2.contact_name_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Status must be non-null, because equals is called on it directly.
            FriendBean item = (FriendBean) getItem(position);
            holder.username.setText(item.getName());
            // Both "agree" and "agree1" hide the button and show the arrow. "agree" replaces the
            // reason with the dfytyndhysq string, while "agree1" keeps the item's own reason. Any
            // other status shows the button.
            if (item.getStatus().equals("agree")) {
                holder.agreebtn.setVisibility(View.GONE);
                holder.probar.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
                holder.reasonview.setText(mContext.getResources().getString(AppResources.StringRes.dfytyndhysq));
            } else if (item.getStatus().equals("agree1")) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.agreebtn.setVisibility(View.GONE);
                holder.probar.setVisibility(View.GONE);
                holder.reasonview.setText(item.getReason());
            } else {
                holder.arrow.setVisibility(View.GONE);
                holder.reasonview.setText(item.getReason());
                holder.agreebtn.setVisibility(View.VISIBLE);
                holder.probar.setVisibility(View.GONE);
            }
            // 用条目中的id,从缓存中拿到照片
            holder.userhead.setTag(item.getLogin_id());
            // A cached bitmap that has been recycled is neither shown nor refetched on this bind.
            SoftReference<Bitmap> imageSoftRef = avatarMap.get(item.getLogin_id());
            if (imageSoftRef != null && imageSoftRef.get() != null) {
                if (!imageSoftRef.get().isRecycled()) {
                    holder.userhead.setImageBitmap(imageSoftRef.get());
                }
            } else {
                // 缓存中不存在该用户头像，重新获取
                getAvatar(holder, item.getLogin_id());
            }
            // The values are copied into finals for the click lambda. The listener is replaced on
            // every bind, so a recycled row always acts on its current item.
            final String id = item.getId();
            final String jId = item.getJu_name();
            final ProgressBar probar = holder.probar;
            final Button btn = holder.agreebtn;
            holder.agreebtn.setOnClickListener(v -> {
                // Each tap starts its own thread to run onClickAgree. That method can throw
                // IOException and passes its view updates back through handler.
                new Thread(() -> {
                        onClickAgree(id, probar, btn, jId);
                }).start();
            });
        return convertView;
    }
}
