/*
 * Shows a bottom sheet with one row per user in the given list. Each row shows the user's real
 * name and an avatar that is fetched on a background thread. Tapping a row builds a Bundle that
 * names that user as organizer and carries the stored date, routes to the create-schedule screen
 * through ARouter, and closes the dialog. The date comes from the constructor or from setDate, and
 * it is read when a row is tapped rather than when the rows are built. The cancel text also
 * dismisses the dialog.
 */
package com.miveren.qixin.schedule.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.activity.ScheduleCreateAndEditActivity;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.utils.global.RoutePaths;

import java.io.IOException;
import java.util.List;

import org.joda.time.DateTime;

import com.alibaba.android.arouter.launcher.ARouter;

public class LeaderListDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private List<UserInfo> leaders;

    private TextView cancelText;

    private ScheduleCreateAndEditActivity.OnChoiceListener callback;

    /**
     * Read inside each row's click handler, so a setDate call made after the dialog is shown still
     * reaches the Bundle of the next tap.
     */
    private DateTime date;

    private LinearLayout leaderListLayout;

    public LeaderListDialog(@NonNull Context context, List<UserInfo> leaders, DateTime date) {
        super(context, AppResources.Style.scheduledialog);
        this.context = context;
        this.leaders = leaders;
        this.date = date;
    }

    public void setDate(DateTime date){
        this.date = date;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes2.tv_cancel) {
            this.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.layout_dialog_schedule_leader_list);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);

        cancelText = findViewById(AppResources.IdRes2.tv_cancel);
        leaderListLayout = findViewById(AppResources.IdRes2.layout_leader_list);

        cancelText.setOnClickListener(this);

        // The list must be non-null. An empty list produces a sheet with only the cancel text, and
        // rows follow the list order.
        for (int i = 0; i < leaders.size(); i++){
            UserInfo userInfo = leaders.get(i);
            // The row is inflated against the list layout so its layout params resolve, but it is
            // not attached here. It is added explicitly at the end of the loop.
            View leaderView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.item_leader_list,leaderListLayout,false);
            RelativeLayout contentLayout = leaderView.findViewById(AppResources.IdRes2.rl_content);
            SimpleDraweeView avatar = leaderView.findViewById(AppResources.IdRes2.photo_userhead);
            TextView tv_name = leaderView.findViewById(AppResources.IdRes2.tv_name);
            tv_name.setText(userInfo.getRealName());
            // The position is stored as the view's tag, and the handler reads it back to fetch the
            // user from leaders at tap time.
            contentLayout.setTag(i);
            contentLayout.setOnClickListener(v -> {
                int index = (int) v.getTag();
                UserInfo info = leaders.get(index);

                Bundle bundle = new Bundle();
                // The Joda DateTime travels as a Serializable. organizerNum and loginId both carry
                // the tapped user's login id.
                bundle.putSerializable("localDate", date);
                bundle.putBoolean("isBeCreateBySecretary", true);
                bundle.putString("organizerNum", info.getLoginid());
                bundle.putString("loginId", info.getLoginid());
                bundle.putString("organizerName", info.getRealName());
                bundle.putBoolean("isShare",true);
                ARouter.getInstance().build(RoutePaths.getCreateSchedulePath())
                        .with(bundle).navigation();
                this.dismiss();
            });
            // The vCard lookup runs on a background thread so the list is built without waiting. If
            // it fails, the error is only logged and the row stays without an avatar.
            new Thread(() -> {
                try {
                    String avatarUrl = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(userInfo.getLoginid()).getAvatarUrl();
                    // The URL is fetched off the main thread, and post hands the image update back
                    // to the thread that owns the view, because views may only be changed there.
                    avatar.post(() -> avatar.setImageURI(avatarUrl));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ServiceErrorException e) {
                    e.printStackTrace();
                }
            }).start();
            leaderListLayout.addView(leaderView);
        }
    }
}
