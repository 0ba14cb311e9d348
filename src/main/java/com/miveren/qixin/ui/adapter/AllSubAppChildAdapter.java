/*
 * Shows one category's sub-apps as grid cells and decides what a tap does. In edit mode a tap adds
 * the entry to, or removes it from, the user's own sub-app set, which SubappManageActivity keeps
 * in static state. Otherwise the tap opens the sub-app. The edit flag is fixed for each instance,
 * so switching mode takes a new adapter. Each row's three views are looked up once and kept in a
 * holder stored as the view's tag.
 */
package com.miveren.qixin.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources.DrawableRes2;
import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.module.model.SubAppManageEntity;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.ui.activity.SubappManageActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.util.ClickUtils;

import java.util.List;

public class AllSubAppChildAdapter extends BaseAdapter {
    private SubappManageActivity activity;
    private List<SubAppManageEntity> subappList;
    /**
     * Set once in the constructor. When true, each cell shows a del or add badge and a tap changes
     * the selection instead of launching the sub-app.
     */
    private boolean IsEdit = false;

    private class ViewHodler {
        private TextView tv_item_child_name;
        private ImageView deleteImg;
        private RelativeLayout rl_item_child;
    }

    public AllSubAppChildAdapter(SubappManageActivity activity, List<SubAppManageEntity> subappList, boolean isEdit) {
        this.activity = activity;
        this.subappList = subappList;
        this.IsEdit = isEdit;
    }

    public int getCount() {
        return subappList.size();
    }

    public Object getItem(int position) {
        return subappList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        // A recycled view already carries its holder in its tag, so the three findViewById lookups
        // run only when a view is first inflated.
        if (null == convertView) {
            convertView = LayoutInflater.from(activity).inflate(LayoutRes2.items_all_apps_child, null);
            hodler = new ViewHodler();
            hodler.tv_item_child_name = convertView.findViewById(IdRes2.tv_item_child_name);
            hodler.deleteImg = convertView.findViewById(IdRes2.delete_img);
            hodler.rl_item_child = convertView.findViewById(IdRes2.rl_item_child);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        final SubAppManageEntity entity = subappList.get(position);

        // The badge follows the entity's current selection: the del drawable for an entity already
        // chosen, the add drawable for any other.
        if (IsEdit) {
            hodler.deleteImg.setVisibility(View.VISIBLE);
            if (entity.isSelect()) {
                hodler.deleteImg.setBackgroundResource(DrawableRes2.common_grid_item_del);
            } else {
                hodler.deleteImg.setBackgroundResource(DrawableRes2.common_grid_item_add);
            }
        } else {
            hodler.deleteImg.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so that the captured entity always matches the
        // position this recycled view now shows.
        hodler.rl_item_child.setOnClickListener(view -> {

            if (IsEdit) {
                if (entity.isSelect()) {
                    // The shared count is kept at one or more, so removing the last chosen sub-app
                    // is refused with a toast. Only a successful removal clears the entity's
                    // select flag here.
                    if (SubappManageActivity.getMySubAppsSize() == 1) {
                        RFToast.show(activity, "至少要添加1个子应用");
                    } else {
                        SubappManageActivity.delEntity(entity);
                        entity.setSelect(false);
                    }
                } else {
                    // Adding is refused once the shared count equals 8. This path does not set the
                    // select flag itself.
                    if (SubappManageActivity.getMySubAppsSize() == 8) {
                        RFToast.show(activity, "最多可添加8个子应用");
                    } else {
                        SubappManageActivity.addEntity(entity);
                    }

                }
            } else {
                // Rapid repeat taps are dropped, so one tap opens the sub-app only once.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Looks up the sub-app by the entity id in the singleton manager. If nothing is
                // registered under that id, the tap does nothing.
                ISubApplication iSubApplication = SubApplicationManager.getInstance().getISubApplication(entity.getId());
                if (iSubApplication != null) {
                    iSubApplication.enterSubApplication(activity);
                }
            }
        });
        hodler.tv_item_child_name.setText(entity.getTitle());
        return convertView;
    }

}
