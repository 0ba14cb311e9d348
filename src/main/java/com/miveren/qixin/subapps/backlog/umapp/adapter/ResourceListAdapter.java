/*
 * Lists ServiceInfo entries and marks each one by its service code. A code found in isUpdateLists
 * gets a green row with the gengxin label. Otherwise, a code found in newServiceInfoLists gets
 * blue with xiazai. Any other code gets the content background with qiangzhi. Tapping a row's
 * update area passes that ServiceInfo to the UpdateCallBack set through setUpdateCallBack.
 * updateSingleServiceInfo runs the CoreService update on a new thread.
 */
package com.miveren.qixin.subapps.backlog.umapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.utils.BacklogException;

import java.util.List;

/**
 * 资源设置适配器
 */
public class ResourceListAdapter extends BaseAdapter {
    Context context;

    /**
     * The three lists are stored as the references passed in, so changes made by the caller show
     * after the list is redrawn.
     */
    List<ServiceInfo> chooseServiceInfoLists;
    List<String> isUpdateLists;
    List<String> newServiceInfoLists;
    private UpdateCallBack callback;

    public ResourceListAdapter(
            List<ServiceInfo> chooseServiceInfoLists,
            List<String> isUpdateLists,
            List<String> newServiceInfoLists,
            Context context) {
        super();
        this.chooseServiceInfoLists = chooseServiceInfoLists;
        this.isUpdateLists = isUpdateLists;
        this.newServiceInfoLists = newServiceInfoLists;
        this.context = context;
    }

    /**
     * Runs the update on a separate thread so the caller does not wait. A BacklogException is only
     * printed, and nothing is reported back.
     */
    private void updateSingleServiceInfo(final ServiceInfo serviceInfo) {
        new Thread(() -> {
            try {
                CoreService.getInstance().updateServiceInfo(serviceInfo);
            } catch (BacklogException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public int getCount() {
        return chooseServiceInfoLists.size();
    }

    @Override
    public Object getItem(int position) {
        return chooseServiceInfoLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ServiceInfo serviceInfo = chooseServiceInfoLists.get(position);
        ViewHolder holder;
        // A recycled row already carries its holder as a tag, so only new rows are inflated and
        // looked up.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, AppResources.LayoutRes2.item_dev_resource, null);
            holder.tv_resource_name = convertView
                    .findViewById(AppResources.IdRes2.tv_resource_name);
            holder.tv_resource_code = convertView
                    .findViewById(AppResources.IdRes2.tv_resource_code);
            holder.tv_resource_version = convertView
                    .findViewById(AppResources.IdRes2.tv_resource_version);
            holder.btn_update = convertView
                    .findViewById(AppResources.IdRes2.btn_update);
            holder.rl_update = convertView
                    .findViewById(AppResources.IdRes2.rl_update);

            convertView.setTag(holder);
        }
        holder.tv_resource_name.setText(serviceInfo.getServiceName());
        // The code and version are shown with fixed "Code:" and "Version:" prefixes.
        holder.tv_resource_code.setText("Code:" + serviceInfo.getServiceCode());
        holder.tv_resource_version
                .setText("Version:" + serviceInfo.getVersionNumber());

        // The update list is checked first, so a code present in both lists shows as green with
        // the gengxin label.
        if (isUpdateLists.contains(serviceInfo.getServiceCode())) {
            // The background and label are set on every bind, because a recycled row still carries
            // the previous row's colour.
            convertView.setBackgroundColor(ContextCompat.getColor(context, AppResources.Color2.popup_green));
            holder.btn_update.setText(context.getResources().getString(AppResources.StringRes.gengxin));
        } else if (newServiceInfoLists.contains(serviceInfo.getServiceCode())) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, AppResources.Color2.blue));
            holder.btn_update.setText(context.getResources().getString(AppResources.StringRes.xiazai));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, AppResources.Color2.bg_content));
            holder.btn_update.setText(context.getResources().getString(AppResources.StringRes.qiangzhi));
        }
        // The listener is replaced on each bind so that a recycled row acts on its current item.
        // callback is read only when the row is tapped, so setUpdateCallBack must be called before
        // the user taps.
        holder.rl_update.setOnClickListener(v -> callback.update(serviceInfo));
        return convertView;
    }

    public void setUpdateCallBack(UpdateCallBack callBack) {
        this.callback = callBack;
    }

    /**
     * Receives the ServiceInfo of the row whose update area was tapped.
     */
    public interface UpdateCallBack {
        void update(ServiceInfo info);
    }

    class ViewHolder {
        TextView tv_resource_name, tv_resource_version, tv_resource_code;
        Button btn_update;
        RelativeLayout rl_update;
    }

}
