/*
 * Binds device management entries through BaseQuickAdapter. Each row shows an OS icon, the name,
 * type, owner and last time, a current-device badge, and a bind/unbind button whose clicks go to
 * an optional MDMEventListener.
 */
package com.miveren.qixin.ui.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.plugin.security.mdm.DeviceInfo;

import java.util.List;

public class MDMListAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {
    /**
     * Until setMDMAdapterListener is called, button clicks are ignored.
     */
    private MDMEventListener mListner;

    public MDMListAdapter(@Nullable List<DeviceInfo> data) {
        super(AppResources.LayoutRes2.item_mdm_layout, data);
    }

    public void setMDMAdapterListener(MDMEventListener listener) {
        mListner = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo item) {

        int bind_state = item.getStatus();
        // getOs() must not be null. A case-insensitive "ios" gets the iOS icon, and every other
        // value gets the Android icon.
        helper.setImageResource(AppResources.IdRes2.device_icon, item.getOs().equalsIgnoreCase("ios") ? AppResources.DrawableRes2.device_ios : AppResources.DrawableRes2.device_android)
                .setText(AppResources.IdRes2.device_name, item.getName())
                .setGone(AppResources.IdRes2.is_current_device, item.getFlag() == 1)
                .setText(AppResources.IdRes2.device_type_tv, item.getDeviceType())
                .setText(AppResources.IdRes2.device_belong_tv, item.getBelong())
                .setText(AppResources.IdRes2.last_time_tv, item.getLastTime())
                .setGone(AppResources.IdRes2.bind_device_info_btn, bind_state != 3)
                .setBackgroundRes(AppResources.IdRes2.bind_device_info_btn, bind_state == 1 ? AppResources.DrawableRes2.shape_device_unbind_bg : AppResources.DrawableRes2.shape_device_bind_bg)
                .setText(AppResources.IdRes2.bind_device_info_btn, bind_state == 1 ? AppResources.StringRes.device_unbind_string : AppResources.StringRes.device_bind_string)
                .setTextColor(AppResources.IdRes2.bind_device_info_btn, bind_state == 1 ? mContext.getResources().getColor(AppResources.Color2.device_unbind_color) : mContext.getResources().getColor(AppResources.Color2.device_bind_color))
                .setOnClickListener(AppResources.IdRes2.bind_device_info_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListner != null) {
                            // The listener gets the item captured at bind time, together with the
                            // clicked view.
                            mListner.viewOnClick(item, view);
                        }
                    }
                });
    }

    public interface MDMEventListener {
        void viewOnClick(DeviceInfo info, View view);
    }
}
