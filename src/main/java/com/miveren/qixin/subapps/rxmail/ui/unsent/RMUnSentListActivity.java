/*
 * Shows the current account's unsent mails (folder_id 4, delete_status 0) from the mail database
 * in a pull-to-refresh list, and lets the user open, compose, search, multi-select, delete or move
 * them. Normal mode and edit mode are switched by swapping the title-bar layouts, sliding the
 * bottom bar in or out, and setting RMListAdapter's static isShowCheckBox flag. editSuccess leaves
 * edit mode and re-queries the database. Selection is kept in two places that must stay in step:
 * the adapter's static isSelected map, keyed by one-based list position, and tableIds plus
 * checkNum here. onCreate runs initView before handing the list to the base class, and onRestart
 * re-runs editSuccess so the list is reloaded whenever the activity returns to the front.
 */
package com.miveren.qixin.subapps.rxmail.ui.unsent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceConstants;
import com.miveren.qixin.subapps.rxmail.ui.activity.RMDetailActivity;
import com.miveren.qixin.subapps.rxmail.ui.adapter.RMListAdapter;
import com.miveren.qixin.subapps.rxmail.ui.common.RMBaseListActivity;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMComposeActivity;
import com.miveren.qixin.subapps.rxmail.ui.search.RMSearchActivity;
import com.miveren.qixin.subapps.rxmail.utils.RMAccountUtil;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.ui.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RMUnSentListActivity extends RMBaseListActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private LinearLayout bottomBar;//底部布局
    private ImageButton deleteImb;
    private TextView selectorTv;//全选文字
    /**
     * Replaced on every query by selectorDBSetAdapter or editSuccess; list index i matches list
     * position i + 1 throughout this class.
     */
    private List<RMDBMailInfo> list;//刚启动时显示的内存列表
    private RelativeLayout backLayout, selectorLayout, editMailLayout, successLayout, searchbarLayout;//标题栏布局和底部布局和返回布局
    private XListView listView;//未发送列表
    private Button editBtn;//编辑按钮
    /**
     * Kept in step with tableIds by select-all, item clicks and editSuccess, and used to choose
     * the delete icon and the select-all label.
     */
    private int checkNum;//选中条目数量
    private RFDialog dialogWhite;//删除弹出框
    private TextView noMailTv;
    /**
     * Table ids of the checked rows, which are the input to the delete button; it is cleared
     * before select-all refills it, so no id is added twice.
     */
    private ArrayList<Integer> tableIds;
    /**
     * Created by selectorDBSetAdapter; editSuccess reuses it through setList, so it must exist
     * before editSuccess runs.
     */
    private RMListAdapter adapter;

    // 编辑完后刷新界面
    private void editSuccess() {
        // 隐藏下方按钮
        if (bottomBar.getVisibility() == View.VISIBLE) {
            // Runs only in edit mode (bottom bar visible): slides the bar out, restores the normal
            // title bar and search bar, and resets the select-all label.
            Animation bottonOut = AnimationUtils.loadAnimation(getApplicationContext(),
                    AppResources.AnimRes2.push_bottom_out);
            bottomBar.setVisibility(View.GONE);
            bottomBar.startAnimation(bottonOut);
            adapter.notifyDataSetChanged();
            successLayout.setVisibility(View.GONE);
            editMailLayout.setVisibility(View.VISIBLE);
            selectorLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            searchbarLayout.setVisibility(View.VISIBLE);
            // Slides the search bar down over 200 ms, starting one bar height above its place.
            TranslateAnimation trAnimation = new TranslateAnimation(0, 0, (-searchbarLayout.getHeight()), 0);
            trAnimation.setDuration(200);
            searchbarLayout.startAnimation(trAnimation);
            selectorTv.setText(getResources().getString(AppResources.StringRes.quanxuan));
            // Clears every isSelected key from 0 to list.size(), which covers the one-based keys
            // 1..size used by item clicks and select-all, and lowers checkNum once per cleared
            // key.
            for (int i = 0; i <= list.size(); i++) {
                if (RMListAdapter.getIsSelected().get(i)) {
                    RMListAdapter.getIsSelected().put(i, false);
                    checkNum--;
                }
            }
            deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_disabled);
        }
        // 重新取出数据库内容
        Map<String, Object> map = new HashMap<String, Object>();
        // This query uses the default account id plus the login email, the same as
        // selectorDBSetAdapter, so both return the same rows.
        map.put("folder_id", 4);
        //正常状态显示
        map.put("delete_status", 0);
        //当前账号
        map.put("account_id", RMAccountUtil.getInstance().getDefaultAccountId());
        //根据当前发送账号查询邮件
        map.put("mail_name", RMAccountUtil.getInstance().getCurrentLoginEmail());
        // The re-query after deletes or moves makes the adapter show the current rows; the new
        // list also replaces the one that item clicks index into.
        list = RMDBMailInfoManager.getInstance(this).getRecordArrayWithSql(map);
        adapter.setList(list);
        // Turns the checkboxes off and drops all collected table ids, so the next edit session
        // starts empty.
        RMListAdapter.isShowCheckBox = "close";
        tableIds.removeAll(tableIds);
        adapter.notifyDataSetChanged();
        // The adapter is reattached only when rows exist; when the result is empty, only the hint
        // and the edit button change.
        if (list.size() > 0) {
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            noMailTv.setVisibility(View.GONE);
            editBtn.setVisibility(View.VISIBLE);
        } else {
            noMailTv.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.GONE);
        }
    }

    /** 初始化控件 */
    private void initView() {
        backLayout = findViewById(AppResources.IdRes2.rl_back);
        selectorLayout = findViewById(AppResources.IdRes2.rmunsent_selector_rl);
        editMailLayout = findViewById(AppResources.IdRes2.rmunsent_editmail_rl);
        successLayout = findViewById(AppResources.IdRes2.rmunsent_success_rl);
        searchbarLayout = findViewById(AppResources.IdRes2.rmunsentbox_searchbar);
        editBtn = findViewById(AppResources.IdRes2.rmunsent_edit_btn);
        noMailTv = findViewById(AppResources.IdRes2.rmunsent_nomaile);
        bottomBar = findViewById(AppResources.IdRes2.rmunsent_bottom_bar);
        deleteImb = findViewById(AppResources.IdRes2.rmunsent_bottom_delete);
        selectorTv = findViewById(AppResources.IdRes2.rmu_selector_tv);
        listView = findViewById(AppResources.IdRes2.listview);
        // The activity handles all title, search, edit and delete clicks itself; see onClick.
        backLayout.setOnClickListener(this);
        selectorLayout.setOnClickListener(this);
        editMailLayout.setOnClickListener(this);
        successLayout.setOnClickListener(this);
        findViewById(AppResources.IdRes2.rmunsentbox_search_layout).setOnClickListener(this);

        editBtn.setOnClickListener(this);
        deleteImb.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Must be created before any click can add to it.
        tableIds = new ArrayList<Integer>();

        // Builds the adapter; this must happen before setXListViewListener and before any path
        // that calls editSuccess.
        selectorDBSetAdapter();
        // Pull-down refresh only; there is no load-more.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        // The callback lets the base class toggle the empty hint and reload the rows by re-running
        // the query.
        setXListViewListener(listView, new NotifyDataSetChanged() {
            @Override
            public void showOrHideTv(boolean v) {
                if (v) {
                    noMailTv.setVisibility(View.VISIBLE);
                } else {
                    noMailTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void updataList() {
                selectorDBSetAdapter();
            }

        }, false);
        // Fades out the empty-list hint during a drag. endY is set only on ACTION_UP, so during a
        // move the gap is the last recorded up position minus this gesture's down position. For
        // example, a down at 100 after an up at 200 gives 100, which is above 50, so the hint is
        // hidden.
        listView.setOnTouchListener(new View.OnTouchListener() {
            float startY = 0;
            float endY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        endY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (noMailTv.getVisibility() == View.VISIBLE) {
                            float mY = endY - startY;
                            if (mY > 50) {
                                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                                alphaAnimation.setDuration(500);
                                noMailTv.startAnimation(alphaAnimation);
                                noMailTv.setVisibility(View.GONE);
                            }
                        }
                        break;

                    default:
                        break;
                }
                // Returning false leaves the event to XListView, so pull-to-refresh still works.
                return false;
            }
        });
    }

    /** 查询数据库数据 */
    private void selectorDBSetAdapter() {
        // Loads not-deleted rows in folder 4 for the default account and the current login email,
        // and attaches a new adapter on each call.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("folder_id", 4);
        //正常状态显示
        map.put("delete_status", 0);
        //当前账号
        map.put("account_id", RMAccountUtil.getInstance().getDefaultAccountId());
        //根据当前发送账号查询邮件
        map.put("mail_name", RMAccountUtil.getInstance().getCurrentLoginEmail());
        list = RMDBMailInfoManager.getInstance(this).getRecordArrayWithSql(map);
        adapter = new RMListAdapter(this, list, "unsent");
        listView.setAdapter(adapter);
        if (list.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            noMailTv.setVisibility(View.GONE);
            editBtn.setVisibility(View.VISIBLE);
        } else {
            noMailTv.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // isShowCheckBox is static on RMListAdapter, so it is set to closeactivity and the rows
        // redrawn before the activity goes away.
        RMListAdapter.isShowCheckBox = "closeactivity";
        adapter.notifyDataSetChanged();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each branch handles one title-bar, search or bottom-bar control.
        if (v.getId() == AppResources.IdRes2.rl_back) {// 返回按钮
            finish();

        } else if (v.getId() == AppResources.IdRes2.rmunsent_selector_rl) {// 全选
            // The label text decides the direction: when it equals the quanxuan string, every row
            // is selected; otherwise every row is cleared.
            if (selectorTv.getText().toString().equals(getResources().getString(AppResources.StringRes.quanxuan))) {
                tableIds.removeAll(tableIds);
                selectorTv.setText(getResources().getString(AppResources.StringRes.rmcanclAllselect));
                // Marks the one-based keys i + 1 and collects each table id; with three rows, keys
                // 1, 2 and 3 become true and checkNum becomes 3.
                for (int i = 0; i < list.size(); i++) {
                    RMListAdapter.getIsSelected().put((i + 1), true);
                    tableIds.add(list.get(i).getTableId());
                }
                checkNum = list.size();
                deleteImb.setEnabled(true);
                deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_usable);
            } else {
                selectorTv.setText(getResources().getString(AppResources.StringRes.rmAllselect));
                // Lowers checkNum once for each key that was set, which brings it back to 0 when
                // it matched the map.
                for (int i = 0; i < list.size(); i++) {
                    if (RMListAdapter.getIsSelected().get((i + 1))) {
                        RMListAdapter.getIsSelected().put((i + 1), false);
                        checkNum--;
                    }
                }
                tableIds.removeAll(tableIds);
                deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_disabled);
            }
            // Stays in edit mode either way; the adapter's holders are reset and the rows are
            // redrawn.
            RMListAdapter.isShowCheckBox = "show";
            adapter.resetHolders();
            adapter.notifyDataSetChanged();

        } else if (v.getId() == AppResources.IdRes2.rmunsent_editmail_rl) {// 写邮件
            // Compose and search launch with the same bottom-in, fade-out transition; onRestart
            // reloads the list when the user comes back.
            Intent editIntent = new Intent(this, RMComposeActivity.class);
            startActivity(editIntent);
            overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);

        } else if (v.getId() == AppResources.IdRes2.rmunsent_success_rl) { // 完成按钮
            editSuccess();

        } else if (v.getId() == AppResources.IdRes2.rmunsentbox_search_layout) { //搜索
            Intent intent = new Intent(this, RMSearchActivity.class);
            // Passes from=unsent, the same tag given to the detail screen.
            intent.putExtra("from", "unsent");
            startActivity(intent);
            overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);

        } else if (v.getId() == AppResources.IdRes2.rmunsent_edit_btn) { // 编辑按钮
            // 显示下方按钮
            if (bottomBar.getVisibility() == View.GONE) {
                // Enters edit mode only from normal mode: shows the bottom bar and the checkboxes,
                // and swaps the title bar to the select-all and done controls; onItemLongClick
                // repeats the same steps.
                Animation bottonIn = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_in);

                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.startAnimation(bottonIn);
                RMListAdapter.isShowCheckBox = "show";
                adapter.notifyDataSetChanged();
                editMailLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.GONE);
                selectorLayout.setVisibility(View.VISIBLE);
                searchbarLayout.setVisibility(View.GONE);
            }

        } else if (v.getId() == AppResources.IdRes2.rmunsent_bottom_delete) { // 删除

            // Deletes each checked row by table id, then editSuccess leaves edit mode and
            // re-queries so the deleted rows disappear; with nothing checked, only a toast is
            // shown.
            if (tableIds.size() > 0) {
                for (Integer integer : tableIds) {
                    RMDBMailInfoManager.getInstance(this).DeleteRecordWithTableId(integer);
                }
                editSuccess();
            } else {
                RFToast.show(context, getResources().getString(AppResources.StringRes.qingxuanzeyoujian));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_unsent_list);
        initView();
        // Hands the list to the base class only after initView has found it.
        mRMListview = listView;

    }

    /** 点击其中某一个条目进行的操作 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // editMailLayout is visible only in normal mode, so its visibility tells the two modes
        // apart.
        if (editMailLayout.getVisibility() == View.VISIBLE) {//正常状态
            // Positions are one-based here, so position 1 is list index 0.
            RMDBMailInfo rmdbMailInfo = list.get(position - 1);
            // The detail screen gets the mail, the whole list and the one-based position through
            // static fields on RXMailServiceConstants, plus the mail id in the intent.
            RXMailServiceConstants.currentRMDBMailInfo = rmdbMailInfo;
            RXMailServiceConstants.list = list;
            RXMailServiceConstants.index = position;
            Intent intent = new Intent(this, RMDetailActivity.class);
            intent.putExtra("mailId", rmdbMailInfo.getMailId());
            intent.putExtra("from", "unsent");
            startActivity(intent);
        } else { // 编辑状态
            // Toggles the holder at index position - 1 but stores the state under key position,
            // matching select-all's i + 1 keys.
            RMListAdapter.ViewHolder holder = RMListAdapter.holders.get(position - 1);
            holder.checkBox.toggle();
            adapter.notifyDataSetChanged();// 刷新
            RMListAdapter.getIsSelected().put(position, holder.checkBox.isChecked());// 将CheckBox的选中状况记录下来
            // A checked row adds its table id; an unchecked row removes its id from tableIds.
            if (holder.checkBox.isChecked()) {
                checkNum++;
                tableIds.add(list.get(position - 1).getTableId());
            } else {
                checkNum--;
                for (int i = 0; i < tableIds.size(); i++) {
                    if (tableIds.get(i) == list.get(position - 1).getTableId()) {
                        tableIds.remove(i);
                    }
                }
            }
            // 调整选定条目
            if (checkNum > 0) {
                // The delete icon follows checkNum: above 0 it is enabled and shows the usable
                // image, and at 0 it shows the disabled image.
                deleteImb.setEnabled(true);
                deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_usable);
            } else {
                deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_disabled);
            }
            // With two rows both checked, checkNum 2 >= 2 switches the label to the quxiaoquanxuan
            // text.
            if (checkNum >= list.size()) {
                selectorTv.setText(getResources().getString(AppResources.StringRes.quxiaoquanxuan));
            } else {
                selectorTv.setText(getResources().getString(AppResources.StringRes.quanxuan));
            }
        }
    }

    /** 长按进入编辑状态 */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // A long click enters edit mode the same way the edit button does, then prepares a
        // confirmation for the pressed row.
        if (bottomBar.getVisibility() == View.GONE) {
            Animation bottonIn = AnimationUtils
                    .loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_in);

            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(bottonIn);
            RMListAdapter.isShowCheckBox = "show";
            adapter.notifyDataSetChanged();
            editMailLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
            selectorLayout.setVisibility(View.VISIBLE);
            searchbarLayout.setVisibility(View.GONE);
        }
        // position - 1 gives the list index, as in onItemClick.
        final RMDBMailInfo rm = list.get(position - 1);
        dialogWhite = new RFDialog(this).setContent(getResources().getString(AppResources.StringRes.qdscgyj))
                .setLeftButton(getResources().getString(AppResources.StringRes.queding), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming moves the row to folder 5 by table id instead of deleting it;
                        // editSuccess then re-queries folder 4, so the row leaves the list.
                        RMDBMailInfoManager
                                .getInstance(RMUnSentListActivity.this)
                                .reMoveFloder(rm.getTableId(), 5);
                        editSuccess();
                        dialogWhite.close();
                    }
                })
                .setRightButton(getResources().getString(AppResources.StringRes.quxiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogWhite.close();
                    }
                });

        // Returning true consumes the long click, so onItemClick does not also run for it.
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the rows and leaves edit mode on each restart, so changes made on the screens
        // launched from here are picked up.
        editSuccess();
    }


}
