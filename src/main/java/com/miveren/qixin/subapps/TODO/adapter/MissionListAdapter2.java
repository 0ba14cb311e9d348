/*
 * Binds each MissionEntity to one to-do list row in the same way as the first list adapter, with a
 * different priority and overdue display. The priority mark is a plain colored strip with no text,
 * whose color depends on the build type. Its height is set from the overdue state, so rows that
 * show an overdue or closed label are taller than rows that don't. The intent text is derived but
 * given to no view, and no intent click is handled. Status icon taps go, with the bound item, to
 * the StatusOnClickListener set through setStatusOnClickListener.
 */
package com.miveren.qixin.subapps.TODO.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.R;
import com.miveren.qixin.subapps.TODO.db.MissionDBManager;
import com.miveren.qixin.subapps.TODO.db.MissionEntity;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.BitmapUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionListAdapter2 extends BaseQuickAdapter<MissionEntity, BaseViewHolder> {

    /**
     * Needed by every resource lookup in convert; only the four-argument constructor assigns it.
     */
    private Context context;
    /**
     * Invoked from each row's status icon without a null check, so it must be set before any icon
     * is tapped.
     */
    private StatusOnClickListener statusOnClickListener;// 状态图标点击事件
    /**
     * CARBON_COPY hides the status icon on every row; any other value, null included, shows it.
     */
    private MissionDBManager.QueryType queryType;// 查询的待办事项的类型

    /**
     * Applies to rows bound after the call; rows already on screen keep their icon until rebound.
     */
    public void setQueryType(MissionDBManager.QueryType queryType) {
        this.queryType = queryType;
    }

    public void setStatusOnClickListener(StatusOnClickListener statusOnClickListener) {
        this.statusOnClickListener = statusOnClickListener;
    }

    /**
     * The only constructor that sets a Context and a query type; the other three leave both unset.
     */
    public MissionListAdapter2(Context context, int layoutResId, @Nullable List<MissionEntity> data, MissionDBManager.QueryType queryType) {
        super(layoutResId, data);
        this.context = context;
        this.queryType = queryType;
    }


    public MissionListAdapter2(int layoutResId) {
        super(layoutResId);
    }

    public MissionListAdapter2(@Nullable List<MissionEntity> data) {
        super(data);
    }

    public MissionListAdapter2(int layoutResId, @Nullable List<MissionEntity> data) {
        super(layoutResId, data);
    }

    /**
     * Called by BaseQuickAdapter each time a row view, possibly reused, is bound to item.
     */
    @Override
    protected void convert(BaseViewHolder helper, final MissionEntity item) {
        // Start and end are formatted to the day and the creation time to the minute, with
        // patterns from string resources.
        String start_time = DateFormat.format(context.getResources().getString(R.string.mission_format_year_month_day), item.getStime()).toString();
        String end_time = DateFormat.format(context.getResources().getString(R.string.mission_format_year_month_day), item.getEtime()).toString();
        String create_time = DateFormat.format(context.getResources().getString(R.string.mission_format_year_month_day_hour_minute), item.getCtime()).toString();
        // 成员数量
        int members = 0;
        // 完成数量
        int completed = 0;
        // Expects a JSON object with integer keys members and completed; a missing or non-numeric
        // key throws JSONException, leaving that count and any later one at 0.
        try {
            JSONObject json_all = new JSONObject(item.getMembers_complete_total());
            members = json_all.getInt("members");
            completed = json_all.getInt("completed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String is_me;// 是否是自己建的
        // Shows the localized word for me when the item's account equals the creator's admin_id,
        // else the creator's user name.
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
        View tv_item_mission_level = helper.getView(R.id.item_mission_level);
        // The strip has no text; an alias other than LEVEL_1 or LEVEL_2, null included, hides it
        // with INVISIBLE so its space stays.
        if ("LEVEL_1".equals(item.getMajor_alias())) {// 重要
            tv_item_mission_level.setVisibility(View.VISIBLE);
            // The colors depend on GlobalConfig.currentBuildType being 101. LEVEL_1 uses color_FF8020
            // in that case and color_1ca0f2 otherwise; LEVEL_2 uses color_c82020 or color_FF8020.
            if (GlobalConfig.currentBuildType == 101) {
                tv_item_mission_level.setBackground(context.getResources().getDrawable(R.color.color_FF8020));
            } else {
                tv_item_mission_level.setBackground(context.getResources().getDrawable(R.color.color_1ca0f2));
            }
        } else if ("LEVEL_2".equals(item.getMajor_alias())) {// 非常重要
            tv_item_mission_level.setVisibility(View.VISIBLE);
            if (GlobalConfig.currentBuildType == 101) {
                tv_item_mission_level.setBackground(context.getResources().getDrawable(R.color.color_c82020));
            } else {
                tv_item_mission_level.setBackground(context.getResources().getDrawable(R.color.color_FF8020));
            }
        } else {// 一般
            tv_item_mission_level.setVisibility(View.INVISIBLE);
        }

        TextView tv_item_mission_overdue = helper.getView(R.id.tv_item_mission_overdue);
        // The cast requires the strip's parent to be a RelativeLayout. The height starts at 175
        // dp, the size used whenever the overdue label is visible.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_item_mission_level.getLayoutParams();
        lp.height = BitmapUtils.dpToPx(175.0F);
        // 待办事项是否逾期
        if ("STATE_COMPLETED".equals(item.getTask_state())) {// 待办已结束
            // A closed item keeps the tall strip and shows the closed text in gray.
            tv_item_mission_level.setLayoutParams(lp);
            tv_item_mission_overdue.setVisibility(View.VISIBLE);
            tv_item_mission_overdue.setText(context.getResources().getString(R.string.mission_is_closed));
            tv_item_mission_overdue.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else if ("STATE_UNDONE".equals(item.getTask_state())) {// 待办未结束
            // Fractional days past the end time at 86,400,000 ms per day: 36 hours late gives 1.5,
            // 12 hours late gives 0.5, and not yet due gives zero or less.
            double overdue_day = (double) (System.currentTimeMillis() - item.getEtime()) / (1000 * 3600 * 24);
            if (overdue_day <= 0) {
                // Not yet due: the strip shrinks to 145 dp and the label is GONE, so the row loses
                // the label's space.
                lp.height = BitmapUtils.dpToPx(145.0F);
                tv_item_mission_level.setLayoutParams(lp);
                tv_item_mission_overdue.setVisibility(View.GONE);
            } else if (overdue_day > 0 && overdue_day < 1) {
                // Under one day late, e.g. 0.5, keeps the tall strip and shows the fixed
                // less-than-a-day text in red.
                tv_item_mission_level.setLayoutParams(lp);
                tv_item_mission_overdue.setText(context.getResources().getString(R.string.mission_overdue_less_than_one_day));
                tv_item_mission_overdue.setVisibility(View.VISIBLE);
                tv_item_mission_overdue.setTextColor(context.getResources().getColor(R.color.red));
            } else if (overdue_day >= 1) {
                tv_item_mission_level.setLayoutParams(lp);
                // The day count is the decimal text cut at the point, so 2.7 shows "2", rounding
                // down.
                String day = String.valueOf(overdue_day);
                tv_item_mission_overdue.setText(context.getResources().getString(R.string.mission_overdue, day.substring(0, day.indexOf("."))));
                tv_item_mission_overdue.setVisibility(View.VISIBLE);
                tv_item_mission_overdue.setTextColor(context.getResources().getColor(R.color.red));
            }
        }

        // 待办事项意图
        String mission_intent = "";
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

        // Carbon-copy lists hide the status icon; otherwise its drawable follows the user's role
        // and the item's state.
        final ImageView cb_item_mission_status = helper.getView(R.id.cb_item_mission_status);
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
     * Receives status icon taps with the tapped view and the item of its row.
     */
    public interface StatusOnClickListener {
        void onClick(View v, MissionEntity item);
    }
}
