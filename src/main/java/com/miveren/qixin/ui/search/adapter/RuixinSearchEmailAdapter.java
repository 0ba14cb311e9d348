/*
 * Binds one email search result row: it shows the contact's real name, sets an email icon, asks
 * for the contact's avatar URI and opens the user's profile page on click.
 */
package com.miveren.qixin.ui.search.adapter;

import android.net.Uri;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class RuixinSearchEmailAdapter extends RuixinSearchMutiSubAdapter {
    @Override
    public void convert(BaseViewHolder helper, RuixinListMutiModel parent, RuixinListMutiModel item) {
        SimpleDraweeView imageView = helper.itemView.findViewById(AppResources.IdRes2.search_auto_result_item_imageview);
        // This image is replaced by the email icon set after the avatar request, within the same
        // bind.
        imageView.setImageURI(FileUtils3.getResourceUri(context,AppResources.DrawableRes2.search_mail_color));
        final RosterEntity rosterEntity = (RosterEntity) item.getItem();
        helper.setText(AppResources.IdRes2.search_list_item_textview, rosterEntity.getRealname());

        // A delivered avatar URI is moved onto the Android main thread and then replaces the email
        // icon; since observeOn schedules that work, it runs after this bind returns.
        AvatarHelper.loadAvatarUri(rosterEntity.getUsername(), new ResultCallback<Uri>() {
            @Override
            public void onResult(Uri path) {
                Observable.just(path)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Uri>() {
                            @Override
                            public void accept(Uri uri) throws Exception {
                                imageView.setImageURI(uri);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // 图片获取失败时不处理
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String errorString) {

            }
        });
        // Set synchronously, this icon is what the row shows until an avatar URI arrives.
        imageView.setImageURI(FileUtils3.getResourceUri(context, AppResources.DrawableRes2.complex_search_email));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click opens the user's profile with a right slide-in and an alpha fade-out
                // animation.
                UserInfoPermissionDispatcher.startActivity(context, rosterEntity.getUsername(),null, AppResources.AnimRes2.slide_right_in, AppResources.AnimRes2.alpha_out);
            }
        });
    }
}
