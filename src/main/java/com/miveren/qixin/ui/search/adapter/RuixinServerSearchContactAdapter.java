/*
 * Binds one contact search result row: it fills the name (highlighted when there is a keyword),
 * the department, the divider style and the avatar, sets the checkbox from the adapter's selection
 * state, and wires a click handler. The avatar is fetched asynchronously through AvatarHelper and
 * applied on the main thread, guarded by a per-bind token so a late result cannot land on a
 * recycled row. What a click does depends on the adapter's mode: single selection posts an event
 * and closes the screen, multi-choice toggles the shared selection map, and otherwise commandType
 * picks a call or the user's profile.
 */
package com.miveren.qixin.ui.search.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.R;
import com.miveren.qixin.module.eventbus.NameEvent;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.PhoneActionUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public class RuixinServerSearchContactAdapter extends RuixinSearchMutiSubAdapter {
    @Override
    public void convert(final BaseViewHolder holder, RuixinListMutiModel model, RuixinListMutiModel subModel) {

        final PersonAvatarView imageView = holder.itemView.findViewById(R.id.contact_userhead_img);
        final CheckBox checkBox = holder.itemView.findViewById(R.id.contact_check_box);

        // A placeholder avatar is shown first so a recycled row does not keep the previous
        // contact's picture while the new one loads.
        imageView.showAvatar(FileUtils3.getResourceUri(context, R.drawable.common_avatar_unused),
                PersonAvatarView.AvatarState.UNUSED);

        final ContactBean contact = (ContactBean) subModel.getItem();
        // A fresh identity object for each bind, stored as a view tag; every async callback below
        // compares the tag by reference and returns early if the view has since been rebound, so
        // only the latest bind sets the avatar.
        final Object avatarToken = new Object();
        imageView.setTag(R.id.contact_userhead_img, avatarToken);

        if (contact != null) {
            String name = contact.getName();
            String keyword = subModel.getKeyword();
            // Computed once from the contact's active flag and reused by all three avatar
            // callbacks.
            final PersonAvatarView.AvatarState contactAvatarState = AvatarHelper.getAvatarState(
                    contact.getIsActive());

            // Highlighting needs both strings non-empty; otherwise the plain name is set as is.
            if (StringUtils.isNotEmpty(keyword) && StringUtils.isNotEmpty(name)) {
                TextView textView = (TextView) holder.getView(R.id.contact_name_text);
                textView.setText(highlight(name, keyword));
            } else {
                holder.setText(R.id.contact_name_text, contact.getName());
            }

            holder.setText(R.id.contact_department_name_text, contact.getOrgname());

            // Only the row at the adapter's last layout position gets the long divider; every
            // other row, and every row when getAdapter() returns null, gets the short one. With 4
            // items, position 3 shows the long line.
            if (super.getAdapter() != null && holder.getLayoutPosition() == super.getAdapter().getItemCount() - 1) {
                holder.setVisible(R.id.divider_long_line, true);
                holder.setVisible(R.id.divider_short_line, false);
            } else {
                holder.setVisible(R.id.divider_long_line, false);
                holder.setVisible(R.id.divider_short_line, true);
            }

            AvatarHelper.loadAvatarAsync(contact.getLogin_id(), new AvatarHelper.AvatarCallback() {
                @Override
                public void onResult(Uri uri, PersonAvatarView.AvatarState state) {
                    // The result is re-posted through an Observable observed on the main thread
                    // before the view is touched.
                    Observable.just(uri).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Uri>() {
                        @Override
                        public void accept(Uri uri) throws Exception {
                            // Build type 101 gives a round avatar, any other build type a square
                            // one; the error path uses the same rule.
                            PersonAvatarView.AvatarShape shape = (GlobalConfig.currentBuildType != 101) ? PersonAvatarView.AvatarShape.SQUARE : PersonAvatarView.AvatarShape.ROUND;
                            if (imageView.getTag(R.id.contact_userhead_img) != avatarToken) {
                                return;
                            }
                            imageView.showAvatar(uri.toString(), contactAvatarState, PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 4);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PersonAvatarView.AvatarShape shape = (GlobalConfig.currentBuildType != 101) ? PersonAvatarView.AvatarShape.SQUARE : PersonAvatarView.AvatarShape.ROUND;
                            if (imageView.getTag(R.id.contact_userhead_img) != avatarToken) {
                                return;
                            }
                            // If main-thread delivery fails, an empty URI is shown with the
                            // contact's state, keeping the same size, shape and corner value as
                            // the success path.
                            imageView.showAvatar("", contactAvatarState, PersonAvatarView.AvatarSize.AVATAR_SMALL, shape, 4);
                        }
                    });
                }

                @Override
                public void onError(int errCode, String errMessage) {
                    // Errors are also moved to the main thread, here through a scheduler worker,
                    // and then show an empty avatar with only the state.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (imageView.getTag(R.id.contact_userhead_img) != avatarToken) {
                                return;
                            }
                            imageView.showAvatar("", contactAvatarState);
                        }
                    });
                }
            });

            //更新checkbox状态
            if (adapter != null && adapter.isChoicePeople()) {
                checkBox.setVisibility(View.VISIBLE);

                // With operator 1, a contact in both the selection map and the initial selection
                // map only gets the checkbox_sharepeople_bg background, and setChecked is not
                // called for it; other selected contacts are shown checked with the normal
                // background. Any other operator just mirrors membership in the selection map.
                if (adapter.getOperator() == 1) {
                    if (adapter.getSelectionMap().size() > 0 && adapter.getSelectionMap().containsKey(contact.getLogin_id())) {
                        if (adapter.getInitselectedMap().containsKey(contact.getLogin_id())) {
                            checkBox.setBackgroundResource(R.drawable.checkbox_sharepeople_bg);
                        } else {
                            checkBox.setBackgroundResource(R.drawable.checkbox);
                            checkBox.setChecked(true);
                        }
                    } else {
                        checkBox.setBackgroundResource(R.drawable.checkbox);
                        checkBox.setChecked(false);
                    }
                } else {
                    if (adapter.getSelectionMap().size() > 0 && adapter.getSelectionMap().containsKey(contact.getLogin_id())) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection mode is checked before multi-choice, so it wins when both flags
                    // are set.
                    if (adapter != null && adapter.isSelection()) {
                        // A sticky post lets a subscriber that registers after this screen
                        // finishes still receive the chosen login id.
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new NameEvent(contact.getLogin_id()));
                        if (Activity.class.isInstance(context)) {
                            ((Activity)context).finish();
                        }
                    } else if (adapter != null && adapter.isChoicePeople()) {

                        // The selection map is keyed by login id and shared with the adapter, so
                        // toggling edits it in place and the checkbox follows. Under operator 1,
                        // entries also in the initial selection map are kept, so a preselected
                        // contact cannot be unchecked; adding stores the contact converted by
                        // ContactManager.contactToUserInfo.
                        if (adapter.getSelectionMap().containsKey(contact.getLogin_id())) {
                            if (adapter.getOperator() == 1) {
                                if (!adapter.getInitselectedMap().containsKey(contact.getLogin_id())) {
                                    adapter.getSelectionMap().remove(contact.getLogin_id());
                                    checkBox.setChecked(false);
                                }
                            } else {
                                adapter.getSelectionMap().remove(contact.getLogin_id());
                                checkBox.setChecked(false);
                            }
                        } else {
                            adapter.getSelectionMap().put(contact.getLogin_id(), ContactManager.contactToUserInfo(contact));
                            checkBox.setChecked(true);
                        }
                    } else if (adapter.commandType == 1) {
                        PhoneActionUtils.callByLoginId(context, contact.getLogin_id());
                    } else if (adapter.commandType == 2) {
                        PhoneActionUtils.callByMobile(context, contact.getMobile_phone());
                    } else {
                        int anim_in = R.anim.slide_right_in;
                        int anim_out = R.anim.alpha_out;
                        UserInfoPermissionDispatcher.startActivity(context, contact.getLogin_id(),
                                null, anim_in, anim_out);
                    }
                }
            });
        }
    }

}
