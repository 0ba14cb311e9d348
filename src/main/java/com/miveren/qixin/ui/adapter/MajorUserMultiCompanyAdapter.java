/*
 * Lists the companies a user belongs to. It marks the major one with a default label and offers
 * the others a "set as default" prompt, using the list passed to BaseQuickAdapter.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.entity.UserMultiCompany;

import java.util.ArrayList;
import java.util.List;

public class MajorUserMultiCompanyAdapter extends BaseQuickAdapter<UserMultiCompany, BaseViewHolder>{

    private List<UserMultiCompany> companies = new ArrayList<>();

    private Context context;
    private ShapeDrawable drawable;
    private TextView multiCompanyState;

    public MajorUserMultiCompanyAdapter(List<UserMultiCompany> data,Context mContext) {
        super(AppResources.LayoutRes2.item_default_mechanism, data);
        this.companies = data;
        context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserMultiCompany item) {
        // Null items leave the recycled row's previous content in place.
        if (item != null) {
            helper.setText(AppResources.IdRes2.mechanism_name,item.getCompanyName());
            multiCompanyState = helper.getView(AppResources.IdRes2.mechanism_tv);
            // Each branch sets the text, background and text color of the same view. A recycled
            // row therefore never keeps the other branch's style: the major company gets white
            // text on a filled shape, the others get button-colored text on white.
            if(item.getMajor()) {
                helper.setText(AppResources.IdRes2.mechanism_tv,context.getResources().getText(AppResources.StringRes.morenjigou));
                helper.setBackgroundRes(AppResources.IdRes2.mechanism_tv,AppResources.DrawableRes2.pubsub_enter_shape);
                helper.setTextColor(AppResources.IdRes2.mechanism_tv,context.getResources().getColor(AppResources.Color2.white));
            }else{
                helper.setText(AppResources.IdRes2.mechanism_tv, "设为默认机构");
                helper.setBackgroundColor(AppResources.IdRes2.mechanism_tv,context.getResources().getColor(AppResources.Color2.white));
                helper.setTextColor(AppResources.IdRes2.mechanism_tv, context.getResources().getColor(AppResources.Color2.common_button_background));

            }
        }
    }

}
