/*
 * Renders a list of BacklogInfo rows in one of three layouts, chosen once at construction from
 * cellType: "2", "1", or anything else, which uses the default layout. Each branch reuses
 * convertView through a BacklogListViewHolder tag and fills in the title, description, code and
 * date. The default branch also shortens the date, picks an icon from the item's ptCode, and
 * truncates the applicant name. The "1" branch sets colours from platformCode and taskType.
 * cellType is fixed for the whole adapter, so every recycled view comes from the same layout and
 * the tag cast always matches that branch.
 */
package com.miveren.qixin.subapps.backlog.umapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.backlog.umapp.manager.CommonManager;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class BacklogListAdapter extends BaseAdapter {
    /**
     * Used when cellType is empty. The value "0" matches neither case label, so it selects the
     * default layout.
     */
    private final static String DEFAULT_CELL_TYPE = "0";
    private Context context;
    private List<BacklogInfo> list = null;
    private LayoutInflater inflater = null; // 视图容器
    /**
     * Selects the row layout for every position. It is never changed after construction.
     */
    private String cellType;
    /**
     * platformCode and taskType are read only by the "1" layout branch.
     */
    private String platformCode;
    private String taskType;

    private String approvalStatus;

    /**
     * Which fields get filled depends on the layout: "2" binds four views, the default binds five,
     * and "1" binds all six.
     */
    public final class BacklogListViewHolder {
        public TextView textViewDate;// 日期
        public TextView textViewSubTitle;// 子标题
        public TextView textViewMainTitle;// 主标题
        public TextView textViewCode;// 流水号
        public TextView textViewAppler;//申请人
        public RelativeLayout itemRelativeLayout;
    }

    public BacklogListAdapter(Context context, List<BacklogInfo> list, String cellType, String platformCode, String taskType) {
        this.context = context;
        this.list = list;
        // Normalises an empty cellType so that the switch always receives a value.
        this.cellType = StringUtils.isEmpty(cellType) ? DEFAULT_CELL_TYPE : cellType;
        this.platformCode = platformCode;
        this.taskType = taskType;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BacklogListViewHolder holder;
        // The default label sits between the two cases. Java still tries "2" and "1" first, so "1"
        // reaches its own branch and default catches everything else.
        switch (cellType) {
            case "2":     //东储OA特殊样式的item
                // A recycled convertView comes from this same layout, because cellType never
                // changes, so its tag is always a holder built by this branch.
                if (convertView == null) {
                    convertView = inflater.inflate(AppResources.LayoutRes2.eastoasrfile_show_list_item, null);
                    holder = new BacklogListViewHolder();
                    // 取得布局文件视图
                    holder.textViewSubTitle = convertView.findViewById(AppResources.IdRes2.eastoasrfile_subtitle);
                    holder.textViewDate = convertView.findViewById(AppResources.IdRes2.eastoasrfile_listitem_date);
                    holder.textViewMainTitle = convertView.findViewById(AppResources.IdRes2.eastoasrfile_main_title);
                    holder.textViewCode = convertView.findViewById(AppResources.IdRes2.eastoasrfile_listitem_code);
                    convertView.setTag(holder);
                } else {
                    holder = (BacklogListViewHolder) convertView.getTag();
                }

                // 设置内容
                holder.textViewSubTitle.setText(list.get(position).getBacklogDesc());
                holder.textViewDate.setText(list.get(position).getCreateDate());
                holder.textViewMainTitle.setText(list.get(position).getBacklogName());
                holder.textViewCode.setText(list.get(position).getBacklogCode());
                break;
            default:
                if (convertView == null) {
                    convertView = inflater.inflate(AppResources.LayoutRes2.backlog_show_list_item, null);
                    holder = new BacklogListViewHolder();
                    // 取得布局文件视图
                    holder.textViewSubTitle = convertView.findViewById(AppResources.IdRes2.backlog_listitem_subtitle);
                    holder.textViewDate = convertView.findViewById(AppResources.IdRes2.backlog_listitem_date);
                    holder.textViewMainTitle = convertView.findViewById(AppResources.IdRes2.backlog_listitem_main_title);
                    holder.textViewCode = convertView.findViewById(AppResources.IdRes2.backlog_listitem_code);
                    holder.textViewAppler = convertView.findViewById(AppResources.IdRes2.backlog_listitem_appler);
                    convertView.setTag(holder);
                } else {
                    holder = (BacklogListViewHolder) convertView.getTag();
                }

                // 设置内容
                holder.textViewMainTitle.setText(list.get(position).getBacklogName());
                holder.textViewSubTitle.setText(list.get(position).getBacklogDesc());
                holder.textViewCode.setText(list.get(position).getBacklogCode());
                // Keeps only the text before the first space, so a value like "D T" is shown as
                // "D". A null date throws at contains; the exception is caught and logged, and the
                // null is then passed to setText.
                String date = list.get(position).getCreateDate();
                try {
                    if (date.contains(" ")) {
                        date = date.split(" ")[0];
                    }
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
                holder.textViewDate.setText(date);

                //加载图标
                SimpleDraweeView simpleDraweeView = convertView.findViewById(AppResources.IdRes2.backlog_left_view);
                if (null != simpleDraweeView) {
                    // The branches test ptCode in a fixed order, so ptCode must not be null. The
                    // first match decides the icon.
                    if (list.get(position).getPtCode().equals("RFOAMWareHandler"))
                    {
                        simpleDraweeView.setImageURI(FileUtils3.getResourceUri(context, AppResources.DrawableRes2.miveren_oa));
                    } else if (list.get(position).getPtCode().equals("RFCAIWU")) {
                        simpleDraweeView.setImageURI(FileUtils3.getResourceUri(context, AppResources.DrawableRes2.miveren_caiwu));
                    } else if (list.get(position).getPtCode().equals("RFProjectManageWareHandler")) {
                        simpleDraweeView.setImageURI(FileUtils3.getResourceUri(context, AppResources.DrawableRes2.miveren_pm));
                    } else if (list.get(position).getPtCode().equals("EastOAMWareHandler") || list.get(position).getPtCode().equals("EastErpWareHandler")) {
                        // The item's flowType must map to a drawable id in CommonManager.map. The
                        // Integer is unboxed when passed to getDrawable, so a null there throws.
                        Integer integer = CommonManager.map.get(list.get(position).getFlowType());
                        Drawable drawable = context.getResources().getDrawable(integer);
                        simpleDraweeView.setImageDrawable(drawable);
                    } else if (list.get(position).getPtCode().equals("JTOAMWareHandler")) {//集团OA
                        simpleDraweeView.setImageURI(FileUtils3.getResourceUri(context, AppResources.DrawableRes2.miveren_jzbx));
                    } else if (!StringUtils.isEmpty(list.get(position).getIconUrl())) {
                        // A remote icon shows the default drawable while loading and if loading
                        // fails, with no fade. This hierarchy stays on the view when it is
                        // recycled into a later row.
                        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                                .setPlaceholderImage(AppResources.DrawableRes2.backlog_default)
                                .setFailureImage(AppResources.DrawableRes2.backlog_default)
                                .setFadeDuration(0)
                                .build();
                        simpleDraweeView.setHierarchy(hierarchy);
                        simpleDraweeView.setImageURI(list.get(position).getIconUrl());

                    } else {
                        // Used when no platform matched and the icon URL is empty.
                        simpleDraweeView.setImageURI(FileUtils3.getResourceUri(context, AppResources.DrawableRes2.backlog_default));
                    }
                }
                // Names longer than three characters are cut to three plus "...", so a six-letter
                // name like "Xavier" shows as "Xav...". A name of three or fewer characters is
                // shown whole. A null or empty name is passed through unchanged.
                if (list.get(position).getRealName() != null && !list.get(position).getRealName().equals("")) {
                    if (list.get(position).getRealName().length() <= 3) {
                        holder.textViewAppler.setText(list.get(position).getRealName());
                    } else {
                        String substring = list.get(position).getRealName().substring(0, 3);
                        String concat = substring.concat("...");
                        holder.textViewAppler.setText(concat);
                    }
                } else {
                    holder.textViewAppler.setText(list.get(position).getRealName());
                }
                break;
            case "1":    //集团OA单据样式
                if (convertView == null) {
                    convertView = inflater.inflate(AppResources.LayoutRes2.reimburse_document_list_item, null);
                    holder = new BacklogListViewHolder();
                    // 取得布局文件视图
                    holder.textViewMainTitle = convertView.findViewById(AppResources.IdRes2.reimburse_listitem_main_title);
                    holder.textViewDate = convertView.findViewById(AppResources.IdRes2.reimburse_listitem_date);
                    holder.textViewSubTitle = convertView.findViewById(AppResources.IdRes2.reimburse_listitem_subtitle);
                    holder.textViewCode = convertView.findViewById(AppResources.IdRes2.reimburse_listitem_code);
                    holder.textViewAppler = convertView.findViewById(AppResources.IdRes2.reimburse_listitem_appler);
                    holder.itemRelativeLayout = convertView.findViewById(AppResources.IdRes2.list_item_relativelayout);
                    convertView.setTag(holder);
                } else {
                    holder = (BacklogListViewHolder) convertView.getTag();
                }
                //按单据状态改变标题和申请人的颜色
                if (platformCode.equalsIgnoreCase("JTOAMWareHandler")) {//集团OA昵称设置为一行显示
                    holder.textViewAppler.setSingleLine();
                    // With taskType "2", the title turns to the remburse_appler colour when the
                    // description equals either of the two completion strings, and to
                    // backlog_appler otherwise.
                    if (taskType.equals("2")) {
                        String backlogDesc = list.get(position).getBacklogDesc();
                        if (backlogDesc.equals(context.getResources().getString(AppResources.StringRes.danjuwancheng)) || backlogDesc.equals(context.getResources().getString(AppResources.StringRes.shenpiwancheng))) {
                            holder.textViewMainTitle.setTextColor(ContextCompat.getColor(context, AppResources.Color2.remburse_appler));
                            holder.textViewAppler.setTextColor(ContextCompat.getColor(context, AppResources.Color2.remburse_appler));
                        } else {
                            holder.textViewMainTitle.setTextColor(ContextCompat.getColor(context, AppResources.Color2.backlog_appler));
                            holder.textViewAppler.setTextColor(ContextCompat.getColor(context, AppResources.Color2.backlog_appler));
                        }
                        // Runs after the branch above, so the applicant always ends up in
                        // backlog_appler and only the title keeps the status-dependent colour.
                        holder.textViewAppler.setTextColor(ContextCompat.getColor(context, AppResources.Color2.backlog_appler));
                    }
                }
                // 设置内容
                holder.textViewMainTitle.setText(list.get(position).getBacklogName());
                holder.textViewDate.setText(list.get(position).getCreateDate());
                holder.textViewSubTitle.setText(list.get(position).getBacklogDesc());
                holder.textViewCode.setText(list.get(position).getBacklogCode());
                if(list.get(position).getRealName()!=null){
                   holder.textViewAppler.setText(list.get(position).getRealName());
                }

                break;

        }
        return convertView;
    }
}
