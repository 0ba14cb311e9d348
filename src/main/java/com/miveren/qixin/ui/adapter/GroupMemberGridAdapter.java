/*
 * Shows group members in a grid. Owners get one extra trailing cell, which draws an add-contact
 * icon. Members are copied into the adapter's own list, so only setContactList changes what is
 * shown. For each member cell, getView either builds a UserInfo from the member's own realname and
 * avatar or fetches one asynchronously. setUserInfo then sets the name and picks the avatar
 * source. Async results are applied only while the recycled view is still bound to the same
 * member.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.service.aidl.bean.GroupMember;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 群聊成员表格适配器
 */
public class GroupMemberGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<GroupMember> contactList = new ArrayList<GroupMember>();
    /**
     * Tag values mark a cell as the add cell or a member cell. Callbacks check them by identity to
     * see what a recycled view currently shows.
     */
    private static final Integer TAG_STYLE_PLUS = 0;
    private static final Integer TAG_STYLE_NORMAL = 1;
    private boolean isOwner;
    /**
     * Created on the thread that builds the adapter.
     */
    private Handler handler = new Handler();

    public GroupMemberGridAdapter(Context context, List<GroupMember> members) {
        mContext = context;
        contactList.addAll(members);
    }

    /**
     * 显示成员姓名和头像，没有头像时重新获取用户信息
     */
    private void setUserInfo(UserInfo user, final ViewHolder finalHolder, final Context mContext) {
        PersonAvatarView.AvatarShape avatarShape = PersonAvatarView.AvatarShape.ROUND;
        if (GlobalConfig.currentBuildType != 101) {
            avatarShape = PersonAvatarView.AvatarShape.SQUARE;
        } else {
            avatarShape = PersonAvatarView.AvatarShape.ROUND;
        }
        if (user != null) {
            finalHolder.userJidUser = user.getUsername();
            if (!TextUtils.isEmpty(user.getRealName())) {
                finalHolder.username.setText(user.getRealName());
            }
            if (user.getAvatarUrl() != null && !StringUtils.isEmpty(user.getAvatarUrl())) {
                finalHolder.userhead.showAvatar(user.getAvatarUrl(), AvatarHelper.getAvatarState(user.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_SMALL, avatarShape);
            } else if (user.getAvatarBlob() != null) {
                // The saved file path is written back as the user's avatar URL, so later calls on
                // this same UserInfo object take the URL branch.
                String path = AvatarHelper.saveAvatarBytes(user.getAvatarBlob(), user.getUsername());
                user.setAvatarUrl(path);
                finalHolder.userhead.showAvatar(path, AvatarHelper.getAvatarState(user.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_SMALL, avatarShape);
            } else {
                RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(user.getUsername(), true, new ResultCallback<UserInfo>() {
                    @Override
                    public void onResult(UserInfo result) {
                        // The fetch result is moved onto the main thread before the view is
                        // touched. Unlike getView's fetch, this path does not check which member
                        // the holder is bound to.
                        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                            PersonAvatarView.AvatarShape avatarShape = PersonAvatarView.AvatarShape.ROUND;
                            if (GlobalConfig.currentBuildType != 101) {
                                avatarShape = PersonAvatarView.AvatarShape.SQUARE;
                            } else {
                                avatarShape = PersonAvatarView.AvatarShape.ROUND;
                            }
                            finalHolder.userhead.showAvatar(result.getAvatarUrl(), AvatarHelper.getAvatarState(result.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_SMALL, avatarShape);
                        });
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                    }
                });
            }
        } else {
            // A null user gets the UNUSED avatar state with no image path.
            finalHolder.userhead.showAvatar(null, PersonAvatarView.AvatarState.UNUSED, PersonAvatarView.AvatarSize.AVATAR_SMALL, avatarShape);
        }
    }

    @Override
    public int getCount() {
        // With 5 members, an owner sees 6 cells and a non-owner sees 5. Position 5 is the add
        // cell.
        if (contactList != null) {
            if (isOwner) {
                return contactList.size() + 1;
            } else {
                return contactList.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Any position past the member list, which is only the owner's extra cell, yields null.
        // getView uses that null to draw the add icon.
        if (position < contactList.size()) {
            return contactList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.ui_group_member_list_item, null);
            holder.userhead = view.findViewById(AppResources.IdRes2.group_member_userhead);
            holder.username = view.findViewById(AppResources.IdRes2.group_member_username);
            holder.groupOwnerImageView = view.findViewById(AppResources.IdRes2.group_owner_imageview);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Both fields are cleared before binding, so a recycled view never carries the previous
        // member into the identity check below.
        holder.userJidUser = null;
        holder.boundMember = null;
        Object contactObject = getItem(position);
        if (contactObject instanceof GroupMember && contactObject != null) {
            holder.userhead.setTag(AppResources.StringRes.tag_1, TAG_STYLE_NORMAL);
            GroupMember contact = (GroupMember) contactObject;
            holder.boundMember = contact;

            holder.username.setVisibility(View.VISIBLE);

            UserInfo user = null;
            // Only when both realname and avatar are present is the member's own data used.
            // Otherwise the user info is fetched.
            if (contact != null && contact.getRealname() != null && contact.getAvatar() != null) {
                user = new UserInfo();
                user.setUsername(contact.getUsername());
                user.setRealName(contact.getRealname());
                user.setAvatarBlob(contact.getAvatar());
                user.setAvatarUrl(contact.getAvatarUrl());
                user.setIsActive(contact.getIsActive());
            }
            // getAffiliation() must not return null here, or equals throws.
            String subcri = contact.getAffiliation();

            if (subcri.equals("owner")) {
                holder.groupOwnerImageView.setImageDrawable(mContext.getResources().getDrawable(AppResources.DrawableRes2.group_owner));
                holder.groupOwnerImageView.setVisibility(View.GONE);
            } else {
                holder.groupOwnerImageView.setVisibility(View.GONE);
            }
            if (user == null) {
                ViewHolder finalHolder = holder;
                final GroupMember finalContact = contact;
                // The fetch is wrapped in an Observable so its result is delivered on the main
                // thread. Fetch errors are swallowed by the empty error consumer.
                Observable.<UserInfo>create(emitter -> {
                    RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(finalContact.getUsername(), false, new ResultCallback<UserInfo>() {
                        @Override
                        public void onError(int code, String errMsg) {
                            emitter.onError(new Throwable(errMsg));
                        }

                        @Override
                        public void onResult(UserInfo result) {
                            emitter.onNext(result);
                        }
                    });
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<UserInfo>) vCard -> {
                            // This compares by reference. It works because the same static Integer
                            // is stored at bind time. The result is dropped if the view has since
                            // become the add cell or been bound to another member.
                            if (finalHolder.userhead.getTag(AppResources.StringRes.tag_1) == TAG_STYLE_NORMAL
                                    && finalHolder.boundMember == finalContact) {
                                setUserInfo(vCard, finalHolder, mContext);
                            }
                        }, e -> {
                        });

            } else {
                setUserInfo(user, holder, mContext);
            }
        } else {
            // The add cell hides the name and owner badge with INVISIBLE, not GONE, so it keeps
            // the same size as member cells.
            holder.userhead.setTag(AppResources.StringRes.tag_1, TAG_STYLE_PLUS);
            PersonAvatarView.AvatarShape avatarShape = PersonAvatarView.AvatarShape.ROUND;
            if (GlobalConfig.currentBuildType != 101) {
                avatarShape = PersonAvatarView.AvatarShape.SQUARE;
            } else {
                avatarShape = PersonAvatarView.AvatarShape.ROUND;
            }
            holder.userhead.showAvatar(FileUtils3.getResourceString(AppResources.DrawableRes2.add_contact_normal, AppUtils.getDeviceModel()).toString(),
                    PersonAvatarView.AvatarState.USED, PersonAvatarView.AvatarSize.AVATAR_SMALL, avatarShape);
            holder.username.setVisibility(View.INVISIBLE);
            holder.groupOwnerImageView.setVisibility(View.INVISIBLE);
        }

        return view;
    }


    /**
     * Replaces the copied list and redraws the grid.
     */
    public void setContactList(List<GroupMember> newList) {
        contactList.clear();
        contactList.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag. The extra cell appears or disappears after the next
     * notifyDataSetChanged, for example through setContactList.
     */
    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    static class ViewHolder {
        PersonAvatarView userhead;
        TextView username;
        String userJidUser;
        ImageView groupOwnerImageView;
        GroupMember boundMember;
    }
}
