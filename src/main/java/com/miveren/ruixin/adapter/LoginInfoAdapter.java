package com.miveren.ruixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.global.RuiXinEnum;

import java.util.List;

public class LoginInfoAdapter extends BaseAdapter {

    private Context context;
    private List<VCardManager.RuixinLoginInfo> loginInfos;

    public LoginInfoAdapter(List<VCardManager.RuixinLoginInfo> loginInfos, Context context){
        this.context = context;
        this.loginInfos = loginInfos;
    }

    @Override
    public int getCount() {
        return loginInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return loginInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if(convertView == null){
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_login_info,null);
            holder.imIdView = convertView.findViewById(R.id.tv_login_info_im_id);
            holder.changePsdLayout = convertView.findViewById(R.id.ll_login_info_change_psd);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder2) convertView.getTag();
        }

        int domin = loginInfos.get(position).getDomainId();
        if(domin == RuiXinEnum.LoginDomain.MOBILE.index() || domin == RuiXinEnum.LoginDomain.SAP.index()){
            // 如果是手机号和SAP账户,不显示域,且显示修改密码按钮
            holder.imIdView.setText(loginInfos.get(position).getImId());
            holder.changePsdLayout.setVisibility(View.VISIBLE);
        }else{
            holder.imIdView.setText(loginInfos.get(position).getImId() + AccountUtils.getMailSuffixByDomain(domin));
            holder.changePsdLayout.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public static class ViewHolder2 {
        private TextView imIdView;
        private LinearLayout changePsdLayout;
    }
}
