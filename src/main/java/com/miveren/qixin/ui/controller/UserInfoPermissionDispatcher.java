/*
 * Opens a contact's profile screen through ARouter, choosing between the friend and non-friend
 * routes from the contact's authority flags. Callers either pass a ContactAuthoruty they already
 * hold or pass only a jid. With only a jid, getContactAuth fetches the contact asynchronously on
 * an io thread, and localChooseActivity navigates on the main thread once the result arrives.
 * Every public startActivity overload ends in localChooseActivity, which applies animation
 * defaults, copies the extras, adds contactJid and picks the route. A lookup error is shown as a
 * toast of its message.
 */
package com.miveren.qixin.ui.controller;

import android.content.Context;

import androidx.annotation.AnimRes;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.model.ContactAuthoruty;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UserInfoPermissionDispatcher {
    private static int defaultInAnim = AppResources.AnimRes2.slide_bottom_in;
    private static int defaultOutAnim = AppResources.AnimRes2.alpha_out;
    private static int defaultInAnim1 = AppResources.AnimRes2.slide_right_in;
    private static int defaultOutAnim1 = AppResources.AnimRes2.alpha_out;


    /**
     * Converts the ContactBean from the contact manager into a ContactAuthoruty carrying the
     * friend, super and friend_permit values. Errors are passed through unchanged with their code
     * and message.
     */
    private static void getContactAuth(String jid, final ResultCallback<ContactAuthoruty> resultCallback) {
        RuixinManagerLocator.getInstance().getContactManager().getContactAsync(jid, new ResultCallback<ContactBean>() {
            @Override
            public void onError(int i, String msg) {
                resultCallback.onError(i, msg);
            }

            @Override
            public void onResult(ContactBean result) {
                ContactAuthoruty authoruty = new ContactAuthoruty();
                authoruty.setFriend(result.isFriend());
                authoruty.setSupper(result.isSuper());
                authoruty.setFriendPermit(result.getFriend_permit());
                resultCallback.onResult(authoruty);
            }
        });
    }


    /**
     * Animation ids of 0 fall back to slide_right_in and alpha_out. Every extras value is cast to
     * String, so a non-String value throws ClassCastException. contactJid is written after the
     * extras, so it overrides an extra of the same name.
     */
    private static void localChooseActivity(Context context, String jid, ContactAuthoruty authoruty, @Nullable Map<String, Object> extras, @AnimRes int inAnim, @AnimRes int outAnim) {
        LogUtils.d(authoruty);
        if (inAnim == 0) {
            inAnim = defaultInAnim1;
        }
        if (outAnim == 0) {
            outAnim = defaultOutAnim1;
        }

        Postcard routeResult = ARouter.getInstance().build(RoutePaths.getUserInfoPath());
        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                routeResult.withString(entry.getKey(), (String) entry.getValue());
            }
        }
        routeResult.withString("contactJid", jid);
        // A null authority goes to the normal profile route. A contact who is neither friend nor
        // super is sent to the non-friend path with friend_permit added; for example, isFriend
        // false, isSupper false and permit 2 give the non-friend route with friend_permit 2.
        if (authoruty != null) {
            if (authoruty.isFriend() || authoruty.isSupper()) {
                routeResult.withTransition(inAnim, outAnim)
                        .navigation(context);
            } else {
                routeResult.setPath(RoutePaths.getNonFriendUserInfoPath());
                routeResult.withInt("friend_permit", authoruty.getFriendPermit())
                        .withTransition(inAnim, outAnim)
                        .navigation(context);
            }
        } else {
            routeResult.withTransition(inAnim, outAnim)
                    .navigation(context);
        }
    }


    /**
     * Passes slide_right_in and alpha_out explicitly, which are the same values
     * localChooseActivity uses in place of zero ids.
     */
    public static void startActivity(Context context, ContactAuthoruty info, String jid, @Nullable Map<String, Object> extras) {
        startActivity(context, info, jid, extras, defaultInAnim1, defaultOutAnim1);
    }


    public static void startActivity(Context context, ContactAuthoruty info, String jid, @Nullable Map<String, Object> extras, @AnimRes int inAnim, @AnimRes int outAnim) {
        localChooseActivity(context, jid, info, extras, inAnim, outAnim);
    }


    public static void startActivity(Context context, String jid, @Nullable Map<String, Object> params) {
        startActivity(context, jid, params, defaultInAnim1, defaultOutAnim1);
    }


    public static void startActivity(Context context, String jid, @Nullable Map<String, Object> params, @AnimRes int inAnim, @AnimRes int outAnim) {
        //如果是从联系人列表点过来的，就不重新获取权限了，直接跳转
        if (params != null && params.containsKey("source") && "contactFragment".equals(params.get("source"))) {
            // The shortcut passes a null authority, which localChooseActivity sends to the normal
            // profile route without checking friendship.
            localChooseActivity(context, jid, null, params, inAnim, outAnim);
        } else {
            // getContactAuth is started on the io scheduler, and its single onNext is handled on
            // the main thread because both navigation and the toast touch the UI. An error reaches
            // the subscriber as a Throwable holding only the message text, so the numeric code is
            // dropped.
            Observable.create(new ObservableOnSubscribe<ContactAuthoruty>() {
                @Override
                public void subscribe(ObservableEmitter<ContactAuthoruty> emitter) throws Exception {
                    getContactAuth(jid, new ResultCallback<ContactAuthoruty>() {
                        @Override
                        public void onError(int i, String msg) {
                            emitter.onError(new Throwable(msg));
                        }

                        @Override
                        public void onResult(ContactAuthoruty result) {
                            emitter.onNext(result);
                        }
                    });
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(authoruty -> {
                                localChooseActivity(context, jid, authoruty, params, inAnim, outAnim);
                            }
                            , throwable -> RFToast.show(context, throwable.getMessage()));
        }
    }
}
