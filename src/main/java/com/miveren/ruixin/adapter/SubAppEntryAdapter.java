package com.miveren.ruixin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.manager.notification.NotificationManager;
import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SubAppEntryAdapter extends BaseAdapter{

    private Activity mActivity;

    private List<SubApplication> subApps;

    public SubAppEntryAdapter(List<SubApplication> subApps, Activity mActivity) {
        this.subApps = subApps;
        this.mActivity = mActivity;
    }

    public void setSubApps(List<SubApplication> subApps){
        this.subApps = subApps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subApps.size();
    }

    @Override
    public Object getItem(int position) {
        return subApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null){
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_tab_application_gridview_item,null);
            holder = new ViewHolder2();
            holder.titleView = convertView.findViewById(R.id.sub_app_title);
            holder.itemLayout = convertView.findViewById(R.id.subapp_item_layout);
            holder.iconView = convertView.findViewById(R.id.sub_app_icon);
            holder.unreadView = convertView.findViewById(R.id.sub_app_unread);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder2) convertView.getTag();
        }

        final SubApplication application = subApps.get(position);

        holder.iconView.setImageURI(application.getSubAppIcon());

        holder.itemLayout.setOnClickListener(v->{
            ISubApplication subApplication = SubApplicationManager.getInstance().getISubApplication(subApps.get(position).getSubAppId());
            subApplication.enterSubApplication(mActivity);
        });

        ViewHolder2 finalHolder = holder;
        Observable.<SubApplicationUnreadNumEntity>create(emitter->{
            if(!emitter.isDisposed()){
                application.getSubAppId();
                SubApplicationUnreadNumEntity entity = SubApplicationUnreadManager.getInstance(mActivity).getUnreadEntityBySubappId(application.getSubAppId());
                if(entity != null){
                    if(NotificationManager.getInstance(mActivity).isGlobalNotifyEnabled()){
                        if(entity.getUnreadMessageCount() > 0){
                            entity.setDisplayType(1);
                        }else{
                            entity.setDisplayType(0);
                        }
                    }else{
                        if(entity.getUnreadMessageCount() > 0){
                            entity.setDisplayType(2);
                        }else{
                            entity.setDisplayType(0);
                        }
                    }
                    emitter.onNext(entity);
                }else{
                    SubApplicationUnreadNumEntity tmpEntity = new SubApplicationUnreadNumEntity();
                    emitter.onNext(tmpEntity);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(sum -> {
            if(sum != null){
                int type = sum.getDisplayType();
                int unreadCount = sum.getUnreadMessageCount();
                if (type == 0) {
                    finalHolder.unreadView.setVisibility(View.GONE);
                } else if (type == 1) {
                    if (unreadCount > 0 && unreadCount < 100) {
                        finalHolder.unreadView.setVisibility(View.VISIBLE);
                        finalHolder.unreadView.setText(unreadCount + "");
                    } else if (unreadCount >= 100) {
                        finalHolder.unreadView.setVisibility(View.VISIBLE);
                        finalHolder.unreadView.setText(R.string.dot);
                    } else {
                        finalHolder.unreadView.setVisibility(View.GONE);
                    }
                } else if (type == 2) {
                    if (unreadCount > 0) {
                        finalHolder.unreadView.setVisibility(View.VISIBLE);
                    } else {
                        finalHolder.unreadView.setVisibility(View.GONE);
                    }
                } else {
                    finalHolder.unreadView.setVisibility(View.GONE);
                }
            }else{
                finalHolder.unreadView.setVisibility(View.GONE);
            }
        });

        holder.titleView.setText(application.getSubAppName());
        return convertView;
    }

    public class ViewHolder2{
        TextView titleView;
        SimpleDraweeView iconView;
        RelativeLayout itemLayout;
        TextView unreadView;
    }
}
