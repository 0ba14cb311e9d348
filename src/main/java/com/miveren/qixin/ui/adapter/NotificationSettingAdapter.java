/*
 * Lists conversations with a checkbox each that shows whether notifications are enabled, and
 * passes every checkbox change back to the hosting NotificationSettingActivity through
 * setParameter, along with that row's entity. Each row is inflated afresh in getView rather than
 * recycled, and ListViewHolder only groups the two views locally.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.notification.NotificationManager;
import com.miveren.qixin.storage.db.entity.MsgNotificationEntity;
import com.miveren.qixin.ui.activity.NotificationSettingActivity;

import java.util.List;

public class NotificationSettingAdapter extends BaseAdapter {


    private List<MsgNotificationEntity> list = null;
    private LayoutInflater inflater = null;
    private NotificationSettingActivity context;


    /**
     * The context must be a NotificationSettingActivity or the cast throws ClassCastException; the
     * list reference is kept as given, so the adapter reads whatever that list holds when it is
     * asked to draw.
     */
    public NotificationSettingAdapter(Context context, List<MsgNotificationEntity> list) {
        this.context = (NotificationSettingActivity) context;
        this.list = list;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListViewHolder holder = new ListViewHolder();
        convertView = inflater.inflate(AppResources.LayoutRes2.notification_setting_item, null);
        holder.notificationName = convertView.findViewById(AppResources.IdRes2.notification_item_name);
        holder.notificationCheckbox = convertView.findViewById(AppResources.IdRes2.notification_item_checkbox);
        holder.notificationName.setText(list.get(position).getConversationName());
        // Only the ENABLE index counts as checked; any other stored value, not just a disabled
        // one, leaves the box unchecked.
        if (list.get(position).getNotificationEnabled() == NotificationManager.NotifyEnabled.ENABLE.getIndex()) {
            holder.notificationCheckbox.setChecked(true);
        } else {
            holder.notificationCheckbox.setChecked(false);
        }
        // The listener is attached after the initial setChecked on a freshly inflated checkbox, so
        // restoring the state does not call setParameter; only a user toggle does. The final
        // position makes the callback refer to this row's entity.
        holder.notificationCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                context.setParameter(list.get(position), b);
            }
        });

        return convertView;
    }

    private final class ListViewHolder {
        TextView notificationName;
        CheckBox notificationCheckbox;
    }
}
