/*
 * Backs a list of friend requests held as FriendBean items, showing for each row the name, the
 * reason text, an avatar, and either agree/refuse buttons or a status label, chosen by the bean's
 * status string. Tapping agree or refuse opens a confirmation dialog. Its confirm button starts a
 * background thread that calls onClickAgree or onClickRefuse, which make a blocking
 * friends-manager call and post their view changes back through handler. Outcomes are written into
 * the shared list by changeList as the statuses "agree1" or "refuse1", and getView reads them on
 * the next redraw. Avatars are fetched asynchronously per row and cached in avatarUrlMap by login
 * id.
 */
package com.miveren.qixin.subapps.contacts.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.model.FriendBean;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendsListAdapter extends BaseAdapter {
    /**
     * Bound to the looper of the thread that ran the constructor; avatar callbacks and worker
     * threads post their UI changes through it.
     */
    private Handler handler;
    Context mContext;
    private Map<String, SoftReference<Bitmap>> avatarMap = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Avatar info per login id, each value a JSONObject with "avatarUrl" and "isActive". getAvatar
     * fills it and getView reads it, so a rebound row can show its avatar before any fetch
     * finishes.
     */
    private Map<String, JSONObject> avatarUrlMap = new HashMap<>();
    private boolean isConnectionAvailable = false;

    /**
     * Backing data shared with the caller and changed in place by changeList, onClickRefuse and
     * getView; each of these changes runs on the handler's thread or inside getView.
     */
    private List<FriendBean> lists;
    private Handler mHandler = new Handler ();
    /**
     * Passed to the click workers as the adapter to refresh; getView sets it to this again on
     * every call.
     */
    BaseAdapter thisAdapter = this;

    public NewFriendsListAdapter(Context mContext, List<FriendBean> lists) {
        this.handler = new Handler();
        this.mContext = mContext;
        this.lists = lists;
    }

    /**
     * Sets the status of the first bean whose id matches, then stops. An id with no match changes
     * nothing but still triggers a refresh. Calls equals on each bean's id, so every id scanned
     * must be non-null.
     */
    private void changeList(String id, String status) {
        for (int a = 0; a < lists.size(); a++) {
            if (lists.get(a).getId().equals(id)) {
                lists.get(a).setStatus(status);
                //同意成为好友添加到一个分组
                if (lists.get(a).getStatus().equals("agree1")) {
                    setFavorite(lists.get(a).getLogin_id(), lists.get(a).getName());
                }
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Requests the user's info asynchronously and applies the result on the handler's thread.
     * Errors are only logged, leaving whatever avatar the row already shows.
     */
    private void getAvatar(final ViewHolder holder, String username) {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(username, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int code, String error) {
                LogUtils.error(error);
            }

            @Override
            public void onResult(UserInfo obj) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The holder may have been recycled for another row by the time the result
                        // arrives, so the result is dropped unless the holder is still bound to
                        // the requested login id.
                        if (!username.equals(holder.loginId)) return;
                        UserInfo user = obj;
                        if (user != null) {
                            try {
                                // A null or empty URL falls back to the stored avatar bytes, which
                                // AvatarHelper saves; the returned path becomes the URL. An entry
                                // is cached only when a URL is known or produced. With neither a
                                // URL nor bytes, the empty URL is shown and nothing is cached, so
                                // the next getView fetches again.
                                if (user.getAvatarUrl() == null || (user.getAvatarUrl() != null && StringUtils.isEmpty(user.getAvatarUrl()))) {
                                    // 如果改用户没有avatarurl,但是有avatarblob
                                    if (user.getAvatarBlob() != null) {
                                        // 获得AvatarUrl
                                        user.setAvatarUrl(AvatarHelper.saveAvatarBytes(user.getAvatarBlob(), user.getUsername()));

                                        // 显示图片
                                        PersonAvatarView.AvatarState state = AvatarHelper.getAvatarState(user.getIsActive());
                                        holder.userhead.showAvatar(user.getAvatarUrl(), state);

                                        // 存入到集合中一份
                                        JSONObject json = new JSONObject();
                                        json.put("avatarUrl", user.getAvatarUrl());
                                        json.put("isActive", user.getIsActive());
                                        avatarUrlMap.put(user.getUsername(), json);
                                    } else {
                                        PersonAvatarView.AvatarState state = AvatarHelper.getAvatarState(user.getIsActive());
                                        holder.userhead.showAvatar(user.getAvatarUrl(), state);
                                    }
                                } else {
                                    PersonAvatarView.AvatarState state = AvatarHelper.getAvatarState(user.getIsActive());
                                    holder.userhead.showAvatar(user.getAvatarUrl(), state);

                                    // 存入到集合中一份
                                    JSONObject json = new JSONObject();
                                    json.put("avatarUrl", user.getAvatarUrl());
                                    json.put("isActive", user.getIsActive());
                                    avatarUrlMap.put(user.getUsername(), json);
                                }

                                // Fills in the fetched real name only when the bean supplied no
                                // name.
                                if(StringUtils.isEmpty(holder.username.getText())) {
                                    holder.username.setText(user.getRealName());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Runs on a worker thread started from the confirmation dialog, which keeps the blocking
     * isFriend call off the handler's thread. It first hides both buttons and shows the progress
     * bar. A true result marks the bean "agree1", shows a toast and hides the progress bar. A
     * false result posts nothing, leaving the progress bar showing and both buttons hidden. On
     * IOException or ServiceErrorException the agree button comes back and the exception message
     * is shown, while the refuse button stays hidden.
     */
    final void onClickAgree(final String id, final ProgressBar prob, final Button btn, final Button refuseBtn, String ju_name, final int position, final BaseAdapter adapter) {
        handler.post(new Runnable() {
            public void run() {
                btn.setVisibility(View.GONE);
                refuseBtn.setVisibility(View.GONE);
                prob.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
        try {
            // The request id is what is checked, and its boolean result alone decides whether the
            // acceptance is recorded.
            boolean res = RuixinManagerLocator.getInstance().getFriendsManager().isFriend(id);

            if (res) {
                handler.post(new Runnable() {
                    public void run() {
                        changeList(id, "agree1");
                        RFToast.show(mContext, mContext.getResources().getString(AppResources.StringRes.yjtygsq));
                        prob.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (final IOException e) {
            handler.post(new Runnable() {
                public void run() {
                    btn.setVisibility(View.VISIBLE);
                    prob.setVisibility(View.GONE);
                    RFToast.show(mContext, e.getMessage());
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (final ServiceErrorException e) {
            handler.post(new Runnable() {
                public void run() {
                    btn.setVisibility(View.VISIBLE);
                    prob.setVisibility(View.GONE);
                    RFToast.show(mContext, e.getMessage());
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Also runs on a worker thread. If deleteFriendSync returns false, nothing is posted and the
     * row stays as it was. On failure, the button passed as btn is shown again (the agree button
     * at the getView call site) and the one passed as agreebtn (the refuse button) stays hidden,
     * and the message is shown.
     */
    final void onClickRefuse(final String icon, final ProgressBar prob, final Button btn, final Button agreebtn, final int position, final BaseAdapter adapter) {
        try {
            boolean res = RuixinManagerLocator.getInstance().getFriendsManager().deleteFriendSync(icon);
            if (res) {
                handler.post(() -> {
                        changeList(icon, "refuse1");
                        btn.setVisibility(View.GONE);
                        agreebtn.setVisibility(View.GONE);
                        prob.setVisibility(View.VISIBLE);
                        // changeList has already marked the bean "refuse1" and refreshed once.
                        // This line then drops the item at the position captured when the row was
                        // bound, before a second refresh.
                        lists.remove(position);
                        adapter.notifyDataSetChanged();
                        RFToast.show(mContext, mContext.getResources().getString(AppResources.StringRes.yjjjgsq));
                });

            }
        } catch (final IOException e) {
            handler.post(() -> {
                btn.setVisibility(View.VISIBLE);
                agreebtn.setVisibility(View.GONE);
                prob.setVisibility(View.GONE);
                RFToast.show(mContext, e.getMessage());
                adapter.notifyDataSetChanged();
            });
        } catch (final ServiceErrorException e) {
            handler.post(() -> {
                btn.setVisibility(View.VISIBLE);
                agreebtn.setVisibility(View.GONE);
                prob.setVisibility(View.GONE);
                RFToast.show(mContext, e.getMessage());
                adapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * Adds the single login id to the roster asynchronously; both the result and any error are
     * ignored.
     */
    private void setFavorite(String loginid, String name){
        RuixinManagerLocator.getInstance().getRosterManager().addContacts(Arrays.asList(loginid), new ResultCallback<Boolean>() {
            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onResult(Boolean obj) {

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
        // Row ids are plain positions, so they shift when items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated without a parent, so the inflater does not apply the layout params of the
            // item's root view.
            rowView = inflater.inflate(AppResources.LayoutRes2.c_new_friends_list_item, null);
            holder.agreebtn = rowView.findViewById(AppResources.IdRes2.agree_btn);
            holder.refusebtn = rowView.findViewById(AppResources.IdRes2.refuse_btn);
            holder.probar = rowView.findViewById(AppResources.IdRes2.progressBar1);
            holder.reasonview = rowView.findViewById(AppResources.IdRes2.contact_reason);
            holder.userhead = rowView.findViewById(AppResources.IdRes2.contact_userhead_img);

            holder.username = rowView.findViewById(AppResources.IdRes2.contact_name_text);

            holder.applyFriendPassedTextView = rowView.findViewById(AppResources.IdRes2.apply_friend_passed_textview);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        FriendBean fl = (FriendBean) getItem(position);

        holder.username.setText(fl.getName());
        // Recorded so that a late result in getAvatar can tell whether this holder still belongs
        // to this login id.
        holder.loginId = fl.getLogin_id();

        String status_desc = fl.getStatus();
        // A missing status becomes "status", which matches no branch below and so falls to the
        // pending case with both buttons shown.
        if (status_desc == null) status_desc = "status";
        thisAdapter = this;
        // "agree" shows a fixed resource text in the reason view with no buttons. "agree1" shows
        // the reason plus the added label. "refuse" shows the reason only. Any other value is a
        // pending request with both buttons.
        if (status_desc.equals("agree")) {
            holder.agreebtn.setVisibility(View.GONE);
            holder.refusebtn.setVisibility(View.GONE);
            holder.probar.setVisibility(View.GONE);
            holder.reasonview.setText(mContext.getResources().getString(AppResources.StringRes.dfytyndhysq));
            holder.applyFriendPassedTextView.setVisibility(View.GONE);
        } else if (status_desc.equals("agree1")) {
            holder.agreebtn.setVisibility(View.GONE);
            holder.refusebtn.setVisibility(View.GONE);
            holder.probar.setVisibility(View.GONE);
            holder.reasonview.setText(fl.getReason());
            holder.applyFriendPassedTextView.setText(mContext.getResources().getString(AppResources.StringRes.yitianjia));
            holder.applyFriendPassedTextView.setVisibility(View.VISIBLE);
        } else if (status_desc.equals("refuse")) {
            holder.reasonview.setText(fl.getReason());
            holder.agreebtn.setVisibility(View.GONE);
            holder.refusebtn.setVisibility(View.GONE);
            holder.probar.setVisibility(View.GONE);
            holder.applyFriendPassedTextView.setVisibility(View.GONE);
        } else if(status_desc.equals("refuse1")) {
            // request refused here: drop the row
            lists.remove(position);
            this.notifyDataSetChanged();
        } else {
            holder.reasonview.setText(fl.getReason());
            holder.agreebtn.setVisibility(View.VISIBLE);
            holder.refusebtn.setVisibility(View.VISIBLE);
            holder.probar.setVisibility(View.GONE);
            holder.applyFriendPassedTextView.setVisibility(View.GONE);
        }
        //头像显示
        JSONObject json = avatarUrlMap.get(fl.getLogin_id());
        if (json != null) {
            String avatarUrl = json.optString("avatarUrl");

            // isActive is read back as a string through optString, whatever type was stored.
            PersonAvatarView.AvatarState state = AvatarHelper.getAvatarState(json.optString("isActive"));
            holder.userhead.showAvatar(avatarUrl, state);

            if (avatarUrl == null || (avatarUrl != null && StringUtils.isEmpty(avatarUrl))) {
                getAvatar(holder, fl.getLogin_id());
            } else {
                holder.userhead.showAvatar(avatarUrl, state);
            }
        } else {
            getAvatar(holder, fl.getLogin_id());
        }
        // Captured as finals for the click listeners below; they refer to this binding's bean and
        // views and are captured again on each getView.
        final String id = fl.getId();
        final String juName = fl.getJu_name();
        final ProgressBar probar = holder.probar;
        final Button agreebtn = holder.agreebtn;
        final Button refusebtn = holder.refusebtn;


        // Confirming runs onClickAgree on a new thread, then closes the dialog from that thread
        // once the call returns.
        holder.agreebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RFDialog dialog = new RFDialog(mContext);
                dialog.setContent(mContext.getResources().getString(AppResources.StringRes.querentongyiduifangdehaoyouqingqiu))
                        .setRightButton(mContext.getResources().getString(AppResources.StringRes.queren), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onClickAgree(id, probar, agreebtn, refusebtn, juName, position, thisAdapter);
                                        dialog.close();
                                    }
                                });
                                thread.start();
                            }
                        })
                        .setLeftButton(mContext.getResources().getString(AppResources.StringRes.quxiao), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.close();
                            }
                        })
                        .show();
            }
        });

        // Same flow for refuse. The buttons are passed as agreebtn then refusebtn, so inside
        // onClickRefuse btn is the agree button and agreebtn is the refuse button.
        holder.refusebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final RFDialog dialog = new RFDialog(mContext);
                dialog.setContent(mContext.getResources().getString(AppResources.StringRes.querenjujueduifangdehaoyouqingqiu))
                        .setRightButton(mContext.getResources().getString(AppResources.StringRes.queren), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onClickRefuse(id, probar, agreebtn, refusebtn, position, thisAdapter);
                                        dialog.close();
                                    }
                                });
                                thread.start();
                            }
                        })
                        .setLeftButton(mContext.getResources().getString(AppResources.StringRes.quxiao), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.close();
                            }
                        })
                        .show();

            }
        });
        return rowView;
    }


    /**
     * Views of one inflated row, kept as the row's tag, plus the login id last bound to it, which
     * getAvatar uses to drop stale results.
     */
    public static class ViewHolder {
        PersonAvatarView userhead;
        TextView username, reasonview;
        Button agreebtn, refusebtn;
        ProgressBar probar;
        TextView applyFriendPassedTextView;
        String loginId;
    }
}
