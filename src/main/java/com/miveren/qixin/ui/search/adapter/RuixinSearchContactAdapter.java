/*
 * Binds one contact row of the search result list: the real name with the search keyword
 * highlighted, the cached avatar, a selection checkbox and a click action. The row's behaviour
 * depends on the owning list adapter. In selection mode a click hands the username back through
 * the event bus and closes the screen. In people-choice mode a click toggles the username in the
 * adapter's shared selection map. Otherwise a click opens a chat, places a call or shows the
 * user's profile. The checkbox is redrawn from that same map on each bind, so clicks and later
 * binds agree.
 */
package com.miveren.qixin.ui.search.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.eventbus.NameEvent;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.PhoneActionUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

public class RuixinSearchContactAdapter extends RuixinSearchMutiSubAdapter {
    @Override
    public void convert(BaseViewHolder helper, RuixinListMutiModel parent, RuixinListMutiModel item) {
        PersonAvatarView imageView = helper.itemView.findViewById(AppResources.IdRes2.search_auto_result_item_imageview);
        CheckBox mCheckBox = helper.itemView.findViewById(AppResources.IdRes2.contact_check_box);

        // The model must wrap a RosterEntity; any other payload fails this cast.
        final RosterEntity rosterEntity = (RosterEntity) item.getItem();
        String realname = rosterEntity.getRealname();
        String keyword = item.getKeyword();
        // Highlighting needs both a keyword and a name; e.g. name "Li Ming" with keyword "Ming"
        // colors the last four characters, while an empty keyword shows the plain name.
        if (StringUtils.isNotEmpty(keyword) && StringUtils.isNotEmpty(realname)) {
            TextView mTextView = helper.getView(AppResources.IdRes2.search_list_item_textview);
            mTextView.setText(highlight(realname, keyword));
        } else {
            helper.setText(AppResources.IdRes2.search_list_item_textview, rosterEntity.getRealname());
        }

        AvatarHelper.loadAvatarCached(rosterEntity.getUsername(), new AvatarHelper.AvatarCallback() {
            @Override
            public void onResult(Uri path, PersonAvatarView.AvatarState avatarState) {
                // The delivered URI is re-emitted on the Android main thread before the avatar
                // view is touched, since view calls must run there.
                Observable.just(path)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Uri>() {
                            @Override
                            public void accept(Uri uri) throws Exception {
                                PersonAvatarView.AvatarShape avatarShape = PersonAvatarView.AvatarShape.ROUND;
                                // The avatar is round only when currentBuildType is exactly 101,
                                // otherwise square.
                                avatarShape = GlobalConfig.currentBuildType != 101 ? PersonAvatarView.AvatarShape.SQUARE : avatarShape;
                                imageView.showAvatar(uri.toString(), avatarState, PersonAvatarView.AvatarSize.AVATAR_SMALL,
                                        avatarShape, 4);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // An error in the chain, including one thrown by the success
                                // consumer above, lands here and shows the avatar with a null URI,
                                // keeping the same state, size and shape rule.
                                PersonAvatarView.AvatarShape avatarShape = PersonAvatarView.AvatarShape.ROUND;
                                avatarShape = GlobalConfig.currentBuildType != 101 ? PersonAvatarView.AvatarShape.SQUARE : avatarShape;
                                imageView.showAvatar(null, avatarState, PersonAvatarView.AvatarSize.AVATAR_SMALL, avatarShape, 4);
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String errorString) {

            }
        });

        // The checkbox appears only in people-choice mode; a null adapter also takes the branch
        // that hides it.
        if (this.adapter != null && this.adapter.isChoicePeople()) {
            mCheckBox.setVisibility(View.VISIBLE);
            // Operator 1 marks rows that were selected before this screen opened: a username found
            // in both the selection map and the initial-selection map gets the share-people
            // background instead of a normal checked box.
            if (this.adapter.getOperator() == 1) {
                // An empty selection map means no row is checked, so the box is cleared without a
                // lookup.
                if (this.adapter.getSelectionMap().size() > 0) {
                    if (this.adapter.getSelectionMap().containsKey(rosterEntity.getUsername())) {
                        if (this.adapter.getInitselectedMap().containsKey(rosterEntity.getUsername())) {
                            mCheckBox.setBackgroundResource(AppResources.DrawableRes2.checkbox_sharepeople_bg);
                        } else {
                            mCheckBox.setBackgroundResource(AppResources.DrawableRes2.checkbox);
                            mCheckBox.setChecked(true);
                        }
                    } else {
                        mCheckBox.setBackgroundResource(AppResources.DrawableRes2.checkbox);
                        mCheckBox.setChecked(false);
                    }
                } else {
                    mCheckBox.setBackgroundResource(AppResources.DrawableRes2.checkbox);
                    mCheckBox.setChecked(false);
                }
            } else {
                // Other operators keep one background and only check or uncheck from the selection
                // map.
                if (this.adapter.getSelectionMap().size() > 0) {
                    if (this.adapter.getSelectionMap().containsKey(rosterEntity.getUsername())) {
                        mCheckBox.setChecked(true);
                    } else {
                        mCheckBox.setChecked(false);
                    }
                } else {
                    mCheckBox.setChecked(false);
                }
            }
        } else {
            mCheckBox.setVisibility(View.GONE);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Selection mode is tested first, so it wins when people-choice mode is also set;
                // it posts the username as a NameEvent and finishes the host screen if the context
                // is an Activity.
                if (adapter != null && adapter.isSelection()) {
                    EventBus.getDefault()
                            .post(new NameEvent(rosterEntity.getUsername()));

                    if (Activity.class.isInstance(context)) {
                        ((Activity) context).finish();
                    }

                } else if (adapter != null && adapter.isChoicePeople()) {//点选了人
                    // A click toggles membership in the selection map that the bind code reads
                    // back; e.g. with operator 1, a user in both maps stays selected and the click
                    // changes nothing, while a user only in the selection map is removed and
                    // unchecked.
                    if (adapter.getSelectionMap().containsKey(rosterEntity.getUsername())) {
                        if (adapter.getOperator() == 1) {
                            if (!adapter.getInitselectedMap().containsKey(rosterEntity.getUsername())) {
                                adapter.getSelectionMap().remove(rosterEntity.getUsername());
                                mCheckBox.setChecked(false);
                            }
                        } else {
                            adapter.getSelectionMap().remove(rosterEntity.getUsername());
                            mCheckBox.setChecked(false);
                        }

                    } else {
                        // A newly chosen contact is stored as user info converted from the roster
                        // entry, keyed by username, so later binds show it as checked.
                        adapter.getSelectionMap().put(rosterEntity.getUsername(), ContactManager.rosterToUserInfo(rosterEntity));
                        mCheckBox.setChecked(true);
                    }
                } else {
                    /**
                     * 1 为IM跳转
                     * 2 为电话跳转
                     * 其他为打开用户信息页
                     */
                    switch (adapter != null ? adapter.commandType : 0) {
                        case 1:
                            PhoneActionUtils.startChat(context, rosterEntity.getUsername());
                            break;
                        case 2:
                            try {
                                // The phone number comes from the vCard manager's user info for
                                // this username; an IO or service error is only printed and no
                                // call is placed.
                                PhoneActionUtils.callPhone(context, RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(rosterEntity.getUsername()).getCellphone());
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ServiceErrorException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            UserInfoPermissionDispatcher.startActivity(context, rosterEntity.getUsername(), null, AppResources.AnimRes2.slide_right_in, AppResources.AnimRes2.alpha_out);
                    }
                }
            }
        });
    }
}
