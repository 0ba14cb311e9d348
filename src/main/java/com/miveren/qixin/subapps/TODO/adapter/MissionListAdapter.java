/*
 * Binds each MissionEntity in a to-do list to one row of a BaseQuickAdapter layout. convert
 * formats the start, end and creation times, reads member and completion counts from a JSON string
 * and fills the text views. It then picks the priority badge, the closed or overdue label, the
 * intent label and the status icon from the item's string codes. The Context and query type given
 * to the four-argument constructor, or later through setQueryType, drive these choices. Taps on
 * the status icon go to the StatusOnClickListener set through setStatusOnClickListener, together
 * with the bound item.
 */
package com.miveren.qixin.subapps.TODO.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.R;
import com.miveren.qixin.subapps.TODO.db.MissionDBManager;
import com.miveren.qixin.subapps.TODO.db.MissionEntity;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.rfutils.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办事项-事务列表adapter
 */
public class MissionListAdapter extends BaseQuickAdapter<MissionEntity, BaseViewHolder> {

    /**
     * Used for every resource lookup in convert; only the four-argument constructor assigns it, so
     * rows can be bound only when the adapter was built that way.
     */
    private Context context;
    /**
     * Called from each row's status icon click; the click handler calls it without a null check,
     * so it must be set before any icon is tapped.
     */
    private StatusOnClickListener statusOnClickListener;// 状态图标点击事件
    /**
     * When equal to CARBON_COPY the status icon is hidden on every row; any other value, null
     * included, shows it.
     */
    private MissionDBManager.QueryType queryType;// 查询的待办事项的类型

    /**
     * Takes effect for rows bound afterwards; rows already on screen keep their icon until they
     * are bound again.
     */
    public void setQueryType(MissionDBManager.QueryType queryType) {
        this.queryType = queryType;
    }

    public void setStatusOnClickListener(StatusOnClickListener statusOnClickListener) {
        this.statusOnClickListener = statusOnClickListener;
    }

    /**
     * The only constructor that stores a Context and a query type; the other three leave both
     * unset.
     */
    public MissionListAdapter(Context context, int layoutResId, @Nullable List<MissionEntity> data, MissionDBManager.QueryType queryType) {
        super(layoutResId, data);
        this.context = context;
        this.queryType = queryType;
    }


    public MissionListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public MissionListAdapter(@Nullable List<MissionEntity> data) {
        super(data);
    }

    public MissionListAdapter(int layoutResId, @Nullable List<MissionEntity> data) {
        super(layoutResId, data);
    }

    /**
     * Called by BaseQuickAdapter whenever a row view is bound to item, including views reused from
     * earlier rows.
     */
    @Override
    protected void convert(BaseViewHolder helper, final MissionEntity item) {
        // The patterns come from string resources; start and end are shown to the day, the
        // creation time down to the minute.
        String start_time = DateFormat.format(context.getResources().getString(R.string.mission_format_year_month_day), item.getStime()).toString();
        String end_time = DateFormat.format(context.getResources().getString(R.string.mission_format_year_month_day), item.getEtime()).toString();
        String create_time = DateFormat.format(context.getResources().getString(R.string.mission_format_year_month_day_hour_minute), item.getCtime()).toString();
        // 成员数量
        int members = 0;
        // 完成数量
        int completed = 0;
        // members_complete_total must be a JSON object with integer fields members and completed;
        // getInt throws JSONException for a missing or non-numeric key, so a failed parse leaves
        // both counts at 0, or only completed at 0, e.g. {"members":5} shows 0 completed of 5.
        try {
            JSONObject json_all = new JSONObject(item.getMembers_complete_total());
            members = json_all.getInt("members");
            completed = json_all.getInt("completed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String is_me;// 是否是自己建的
        // If the item's account equals the creator's admin_id, the creator reads as the localized
        // word for me; otherwise it reads as the creator's user name.
        if (item.getAccount().equals(item.getAdmin_id())) {
            is_me = context.getResources().getString(R.string.me);
        } else {
            is_me = item.getAdmin_username();
        }
        String environment = item.getTask_type_name();

        helper.setText(R.id.tv_item_mission_environment, environment)// 待办所属环境
                .setText(R.id.tv_item_mission_name, item.getSubject())// 待办主题
                .setText(R.id.tv_item_mission_start_end_time, context.getResources().getString(R.string.mission_to, start_time, end_time))// 待办开始和结束时间
                .setText(R.id.tv_item_mission_creator, context.getResources().getString(R.string.mission_create_by, is_me))// 待办创建人身份
                .setText(R.id.tv_item_mission_create_time, create_time)// 待办创建时间
                .setText(R.id.tv_item_mission_dynamic, item.getMembers_dynamic_total())// 待办动态数量
                .setText(R.id.tv_item_mission_complete_status, context.getResources().getString(R.string.mission_complete_status, completed + "", members + ""));// 待办完成状态

        // 待办紧急状态
        TextView tv_item_mission_level = helper.getView(R.id.tv_item_mission_level);
        // LEVEL_1 and LEVEL_2 get an orange or red labeled badge; any other alias, null included,
        // hides the badge with INVISIBLE so the row keeps its space.
        if ("LEVEL_1".equals(item.getMajor_alias())) {// 重要
            tv_item_mission_level.setVisibility(View.VISIBLE);
            tv_item_mission_level.setText(context.getResources().getString(R.string.mission_level_important));
            tv_item_mission_level.setBackground(context.getResources().getDrawable(R.drawable.shape_mission_level_orange));
        } else if ("LEVEL_2".equals(item.getMajor_alias())) {// 非常重要
            tv_item_mission_level.setVisibility(View.VISIBLE);
            tv_item_mission_level.setText(context.getResources().getString(R.string.mission_level_very_important));
            tv_item_mission_level.setBackground(context.getResources().getDrawable(R.drawable.shape_mission_level_red));
        } else {// 一般
            tv_item_mission_level.setVisibility(View.INVISIBLE);
        }

        // 待办事项是否逾期
        TextView tv_item_mission_overdue = helper.getView(R.id.tv_item_mission_overdue);
        // Only these two states change the overdue label: a closed item shows the closed text in
        // gray, and an open one is checked against its end time.
        if ("STATE_COMPLETED".equals(item.getTask_state())) {// 待办已结束
            tv_item_mission_overdue.setVisibility(View.VISIBLE);
            tv_item_mission_overdue.setText(context.getResources().getString(R.string.mission_is_closed));
            tv_item_mission_overdue.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else if ("STATE_UNDONE".equals(item.getTask_state())) {// 待办未结束
            // Days past the end time as a fraction, at 86,400,000 ms per day: an end time 36 hours
            // ago gives 1.5, one 12 hours ago gives 0.5, and a future end time gives a negative
            // value.
            double overdue_day = (double) (System.currentTimeMillis() - item.getEtime()) / (1000 * 3600 * 24);
            // Not yet due, end time now or later, hides the label but keeps its space.
            if (overdue_day <= 0) {
                tv_item_mission_overdue.setVisibility(View.INVISIBLE);
            } else if (overdue_day > 0 && overdue_day < 1) {
                // Between 0 and 1 day late, e.g. 0.5, shows a fixed less-than-a-day text instead
                // of a day count.
                tv_item_mission_overdue.setText(context.getResources().getString(R.string.mission_overdue_less_than_one_day));
                tv_item_mission_overdue.setVisibility(View.VISIBLE);
                tv_item_mission_overdue.setTextColor(context.getResources().getColor(R.color.red));
            } else if (overdue_day >= 1) {
                // Whole days come from cutting the decimal text at the point, so 1.5 becomes "1"
                // and 3.99 becomes "3", rounding down.
                String day = String.valueOf(overdue_day);
                tv_item_mission_overdue.setText(context.getResources().getString(R.string.mission_overdue, day.substring(0, day.indexOf("."))));
                tv_item_mission_overdue.setVisibility(View.VISIBLE);
                tv_item_mission_overdue.setTextColor(context.getResources().getColor(R.color.red));
            }
        }

        // 待办事项意图
        String mission_intent = "";
        // Maps the type alias to the intent label text; TYPE_TASK and any alias not listed leave
        // it empty.
        switch (item.getTask_type_alias()) {
            case "TYPE_TASK":// 任务
                break;
            case "2":// 团队协作
                mission_intent = context.getResources().getString(R.string.mission_intent_group);
                break;
            case "TYPE_ITEM":// 发布订阅
                mission_intent = context.getResources().getString(R.string.mission_intent_pub_sub);
                break;
            case "4":// 议政堂
                mission_intent = context.getResources().getString(R.string.mission_intent_parliament);
                break;
            case "TYPE_MAIL":// 邮件
                mission_intent = context.getResources().getString(R.string.mission_intent_mail);
                break;
        }

        TextView tv_item_mission_intent = helper.getView(R.id.tv_item_mission_intent);
        tv_item_mission_intent.setText(mission_intent);
        // Tapping the intent label acts only for TYPE_ITEM with a non-empty view_source: that
        // value is passed to WebLauncher.openPage under the bundle key path. Every other alias
        // does nothing.
        tv_item_mission_intent.setOnClickListener(v -> {
            switch (item.getTask_type_alias()) {
                case "TYPE_TASK":// 任务
                    break;
                case "2":// 团队协作

                    break;
                case "TYPE_ITEM":// 发布订阅
                    if (!StringUtils.isEmpty(item.getView_source())){
                        Bundle bundle = new Bundle();
                        bundle.putString("path", item.getView_source());
                        WebLauncher.openPage(context,bundle);
                    }
                    break;
                case "4":// 议政堂

                    break;
                case "TYPE_MAIL":// 邮件

                    break;
            }
        });

        final ImageView cb_item_mission_status = helper.getView(R.id.cb_item_mission_status);
        // Carbon-copy lists hide the status icon; otherwise the icon's drawable depends on whether
        // the user executes or created the item and on its state.
        if (MissionDBManager.QueryType.CARBON_COPY.equals(queryType)) {
            cb_item_mission_status.setVisibility(View.INVISIBLE);
            cb_item_mission_status.setClickable(false);
        } else {
            cb_item_mission_status.setClickable(true);
            cb_item_mission_status.setVisibility(View.VISIBLE);
            // 事项执行者非创建者
            if (item.isIs_executor() && !item.isIs_creator()) {
                switch (item.getTask_state()) {
                    case "STATE_UNDONE": // 未完成
                        if ("STATE_COMPLETED".equals(item.getIs_complete())) {
                            cb_item_mission_status.setBackground(context.getResources().getDrawable(R.drawable.common_checkbox_checked));
                        } else {
                            cb_item_mission_status.setBackground(context.getResources().getDrawable(R.drawable.common_checkbox_normal));
                        }
                        break;
                    case "STATE_COMPLETED": // 已完成
                        if ("STATE_COMPLETED".equals(item.getIs_complete())) {
                            cb_item_mission_status.setBackground(context.getResources().getDrawable(R.drawable.common_checkbox_cantcheck));
                        } else {
                            cb_item_mission_status.setBackground(context.getResources().getDrawable(R.drawable.common_checkbox_cantcheck_normal));
                        }
                        break;
                }
                // 事项创建者
            } else if (item.isIs_creator()) {
                switch (item.getTask_state()) {
                    case "STATE_UNDONE": // 未完成
                        cb_item_mission_status.setBackground(context.getResources().getDrawable(R.drawable.common_checkbox_normal));
                        break;
                    case "STATE_COMPLETED": // 已完成
                        cb_item_mission_status.setBackground(context.getResources().getDrawable(R.drawable.common_checkbox_checked));
                        break;
                }
            }
        }

        // Set on every bind, hidden carbon-copy rows included, and passes the tapped view with
        // this row's item.
        cb_item_mission_status.setOnClickListener(v -> {
            statusOnClickListener.onClick(v, item);
        });
    }

    /**
     * Callback for status icon taps, receiving the tapped view and the item bound to its row.
     */
    public interface StatusOnClickListener {
        void onClick(View v, MissionEntity item);
    }
}
