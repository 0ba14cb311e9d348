/*
 * Shows the current account's sent mail from the local mail database in a pull-to-refresh list,
 * and offers an edit mode for selecting rows and then marking them read, moving them or deleting
 * them. On start, selectorDBSetAdapter loads the rows and builds the adapter. The edit button or a
 * long press shows the bottom bar and checkboxes, and editSuccess leaves edit mode, clears the
 * selection and reloads the rows. Selection lives in RMListAdapter's static isSelected map, keyed
 * by list position plus one, and in tableIds and selecteList, with checkNum counting checked rows.
 * These must be updated together. Because onRestart calls editSuccess, the list is re-queried
 * whenever the user returns from the detail, compose, search or folder screens.
 */
package com.miveren.qixin.subapps.rxmail.ui.sent;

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
import com.miveren.qixin.subapps.rxmail.ui.compose.RMSelectFolderActivity;
import com.miveren.qixin.subapps.rxmail.ui.search.RMSearchActivity;
import com.miveren.qixin.subapps.rxmail.utils.RMAccountUtil;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.ui.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 已发件箱界面
 */
public class RMSentListActivity extends RMBaseListActivity implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * list holds the rows in display order, and list index i is shown at ListView position i + 1.
     * selecteList holds the checked row objects and is what the mark-as-read action writes back.
     */
    private List<RMDBMailInfo> list, selecteList;
    private XListView listView;
    private RelativeLayout backLayout, selectorLayout, editMailLayout, successLayout,
            searchbarLayout;
    private RMListAdapter adapter;
    private RFDialog dialogWhite;
    private LinearLayout bottomBar;
    private Button editBtn;
    private TextView noMailTv, selectorTv;
    private ImageButton moveImb, deleteImb;
    /**
     * Table ids of the checked rows; they are handed to the folder picker and used by the delete
     * action.
     */
    private ArrayList<Integer> tableIds;
    /**
     * Count of checked rows; it is compared against list.size() to pick the selector label and
     * against zero to enable the bottom buttons.
     */
    private int checkNum;

    /**
     * Exits edit mode only while the bottom bar is visible, but resets the selection and
     * re-queries the database on every call, so it also works as a plain refresh from onRestart
     * and after deletes.
     */
    private void editSuccess() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            Animation pushButtomOut = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_out);
            bottomBar.setVisibility(View.GONE);
            bottomBar.startAnimation(pushButtomOut);
            adapter.notifyDataSetChanged();
            successLayout.setVisibility(View.GONE);
            editMailLayout.setVisibility(View.VISIBLE);
            selectorLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            searchbarLayout.setVisibility(View.VISIBLE);
            // Slides the search bar in from one bar-height above its place over 200 ms; for a 48
            // px bar the animation starts at -48 and ends at 0.
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, -searchbarLayout.getHeight(), 0.0f);
            animation.setDuration(200);
            searchbarLayout.startAnimation(animation);
            selectorTv.setText(getResources().getString(AppResources.StringRes.quanxuan));
            // Clears each checked flag in the position-keyed map and decrements checkNum once per
            // flag cleared.
            for (int i = 0; i <= list.size(); i++) {
                if (RMListAdapter.getIsSelected().get(i)) {
                    RMListAdapter.getIsSelected().put(i, false);
                    checkNum--;
                }
            }
        }
        //更新list
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("folder_id", 3);
        //非删除的邮件
        map.put("delete_status", 0);
        //账户id
        map.put("account_id", RXMailServiceConstants.currentAccount.getName());
        list = RMDBMailInfoManager.getInstance(RMSentListActivity.this).getRecordArrayWithSql(map);
        // Gives the new rows to the existing adapter instead of creating one, so the adapter built
        // in selectorDBSetAdapter stays in use.
        adapter.setList(list);
        // The static mode flag read by RMListAdapter is set to "close" when edit mode ends; "show"
        // is set when it starts, and "closeactivity" is set in finish.
        RMListAdapter.isShowCheckBox = "close";
        // Calling removeAll with the list itself empties it, which drops the whole selection.
        tableIds.removeAll(tableIds);
        selecteList.removeAll(selecteList);
        moveImb.setEnabled(false);
        moveImb.setImageResource(AppResources.DrawableRes2.rm_move_disabled);
        deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_disabled);
        adapter.notifyDataSetChanged();
        // With rows, the adapter is reattached and the list shown; with none, the empty-mail text
        // appears and the edit button is hidden.
        if (list.size() > 0) {
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            noMailTv.setVisibility(View.GONE);
        } else {
            noMailTv.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView, because it looks up every view and then loads the data that
     * depends on them.
     */
    private void initView() {
        backLayout = findViewById(AppResources.IdRes2.rl_back);
        selectorLayout = findViewById(AppResources.IdRes2.rmsent_selector_rl);
        editMailLayout = findViewById(AppResources.IdRes2.rmsent_editmail_rl);
        successLayout = findViewById(AppResources.IdRes2.rmsent_success_rl);
        searchbarLayout = findViewById(AppResources.IdRes2.rmsentbox_searchbar);
        editBtn = findViewById(AppResources.IdRes2.rmsent_edit_btn);
        bottomBar = findViewById(AppResources.IdRes2.rmsent_bottom_bar);
        selectorTv = findViewById(AppResources.IdRes2.rmsent_selector_tv);
        noMailTv = findViewById(AppResources.IdRes2.rmsent_nomaile);
        listView = findViewById(AppResources.IdRes2.listview);
        moveImb = findViewById(AppResources.IdRes2.rmsent_bottom_move);
        deleteImb = findViewById(AppResources.IdRes2.rmsent_bottom_delete);
        backLayout.setOnClickListener(this);
        selectorLayout.setOnClickListener(this);
        editMailLayout.setOnClickListener(this);
        successLayout.setOnClickListener(this);
        findViewById(AppResources.IdRes2.rmsentbox_search_layout).setOnClickListener(this);//搜索栏
        editBtn.setOnClickListener(this);
        findViewById(AppResources.IdRes2.rmsent_bottom_tab).setOnClickListener(this);//标记为已读
        moveImb.setOnClickListener(this);
        deleteImb.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        tableIds = new ArrayList<>();
        // Runs after the view lookups because it writes to listView, noMailTv and editBtn.
        selectorDBSetAdapter();
        selecteList = new ArrayList<>();
        // Load-more on pull-up is turned off, while pull-down refresh stays on.
        listView.setPullLoadEnable(false);//关掉
        listView.setPullRefreshEnable(true);
        // On pull refresh, the base class calls showOrHideTv to toggle the empty-mail text and
        // updataList to rebuild the adapter from the database.
        setXListViewListener(listView, new NotifyDataSetChanged() {
            @Override
            public void showOrHideTv(boolean nomailOrNo) {
                if (nomailOrNo) {
                    noMailTv.setVisibility(View.VISIBLE);
                } else {
                    noMailTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void updataList() {
                selectorDBSetAdapter();
            }
        }, false);//刷新

        //下拉滑动时淡出隐藏无邮件提示
        listView.setOnTouchListener(new View.OnTouchListener() {
            float y1 = 0, y2 = 0;

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        y2 = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (noMailTv.getVisibility() == View.VISIBLE) {
                            if ((y2 - y1) > 50) {
                                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                                animation.setDuration(500);
                                noMailTv.startAnimation(animation);
                                noMailTv.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so XListView still scrolls and
                // handles pull-to-refresh.
                return false;
            }
        });
        // Move stays disabled until at least one row is checked.
        moveImb.setEnabled(false);
    }

    /***
     * 数据库取已发件箱数据
     * setAdapter
     */
    private void selectorDBSetAdapter() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("folder_id", 3);
        map.put("delete_status", 0);
        map.put("account_id", RMAccountUtil.getInstance().getDefaultAccountId());
        map.put("mail_name", RMAccountUtil.getInstance().getCurrentLoginEmail());
        list = RMDBMailInfoManager.getInstance(RMSentListActivity.this).getRecordArrayWithSql(map);
        adapter = new RMListAdapter(RMSentListActivity.this, list, "sent");
        listView.setAdapter(adapter);
        // An empty result shows the empty-mail text and hides the edit button.
        if (list.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            noMailTv.setVisibility(View.GONE);
        } else {
            noMailTv.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        RMListAdapter.isShowCheckBox = "closeactivity";
        adapter.notifyDataSetChanged();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on the clicked view's id; each id is wired up in initView.
        if (id == AppResources.IdRes2.rl_back) {
            finish();
        } else if (id == AppResources.IdRes2.rmsent_selector_rl) {
            // The current label decides the action: if it equals the quanxuan string, every row is
            // selected; any other label deselects every row.
            if (selectorTv.getText().toString().equals(getResources().getString(AppResources.StringRes.quanxuan))) {
                tableIds.removeAll(tableIds);
                selectorTv.setText(getResources().getString(AppResources.StringRes.rmcanclAllselect));
                // isSelected is keyed by i + 1 because ListView position 0 is the XListView
                // header, which matches the position - 1 lookups in onItemClick.
                for (int i = 0; i < list.size(); i++) {
                    RMListAdapter.getIsSelected().put(i + 1, true);
                    tableIds.add(list.get(i).getTableId());
                    selecteList.add(list.get(i));
                }
                // checkNum is set directly to the row count, so with 7 rows all selected it
                // becomes 7.
                checkNum = list.size();
                moveImb.setEnabled(true);
                deleteImb.setEnabled(true);
                moveImb.setImageResource(AppResources.DrawableRes2.rm_move_usable);
                deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_usable);
            } else {
                selectorTv.setText(getResources().getString(AppResources.StringRes.rmAllselect));
                for (int i = 0; i < list.size(); i++) {
                    if (RMListAdapter.getIsSelected().get(i + 1)) {
                        RMListAdapter.getIsSelected().put(i + 1, false);
                        checkNum--;
                    }
                }
                tableIds.removeAll(tableIds);
                moveImb.setEnabled(false);
                moveImb.setImageResource(AppResources.DrawableRes2.rm_move_disabled);
                deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_disabled);
                selecteList.removeAll(selecteList);
            }
            // After either branch the checkboxes are forced visible and the cached holders are
            // reset, so every row rebinds with its new checked state.
            RMListAdapter.isShowCheckBox = "show";
            adapter.resetHolders();
            adapter.notifyDataSetChanged();
        } else if (id == AppResources.IdRes2.rmsent_editmail_rl) {
            startActivity(new Intent(RMSentListActivity.this, RMComposeActivity.class));
            overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
        } else if (id == AppResources.IdRes2.rmsent_success_rl) {
            editSuccess();
        } else if (id == AppResources.IdRes2.rmsentbox_search_layout) {
            Intent intent = new Intent(RMSentListActivity.this, RMSearchActivity.class);
            // The "from" extra tells the next screen that the request came from the sent box.
            intent.putExtra("from", "sent");
            startActivity(intent);
            overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
        } else if (id == AppResources.IdRes2.rmsent_edit_btn) {
            // Enters edit mode only when the bar is hidden; this is the same switch that
            // onItemLongClick performs.
            if (bottomBar.getVisibility() == View.GONE) {
                Animation pushButtomIn = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_in);
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.startAnimation(pushButtomIn);
                RMListAdapter.isShowCheckBox = "show";
                adapter.notifyDataSetChanged();
                editMailLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.GONE);
                selectorLayout.setVisibility(View.VISIBLE);
                searchbarLayout.setVisibility(View.GONE);
            }
        } else if (id == AppResources.IdRes2.rmsent_bottom_tab) {
            // Sets read status 1 on each selected row and writes it back through
            // addOrupdataRecordWithInsert, then editSuccess reloads and leaves edit mode.
            if (selecteList.size() > 0) {
                for (int i = 0; i < selecteList.size(); i++) {
                    RMDBMailInfo recount = selecteList.get(i);
                    recount.setReadStatus(1);
                    RMDBMailInfoManager.getInstance(RMSentListActivity.this).addOrupdataRecordWithInsert(recount);
                }
                editSuccess();
                RFToast.show(context, getResources().getString(AppResources.StringRes.biaojiweiyidu));
            } else {
                RFToast.show(context, getResources().getString(AppResources.StringRes.qingxuanzeyoujian));
            }
        } else if (id == AppResources.IdRes2.rmsent_bottom_move) {
            // Only the table ids are handed over; the list is refreshed by onRestart calling
            // editSuccess when the user returns.
            Intent intent = new Intent(RMSentListActivity.this, RMSelectFolderActivity.class);
            intent.putExtra("from", "sent");
            intent.putIntegerArrayListExtra("tableIds", tableIds);
            startActivity(intent);
        } else if (id == AppResources.IdRes2.rmsent_bottom_delete) {
            // Each selected id is passed to reMoveFloder with 5 and its rows are dropped from the
            // in-memory list; editSuccess then replaces the list with a fresh query.
            if (tableIds.size() > 0) {
                for (Integer integer : tableIds) {
                    RMDBMailInfoManager.getInstance(RMSentListActivity.this).reMoveFloder(integer, 5);
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getTableId() == integer.intValue()) {
                            list.remove(j);
                        }
                    }
                }
                editSuccess();
            } else {
                RFToast.show(context, getResources().getString(AppResources.StringRes.qingxuanzeyoujian));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView runs, and mRMListview is handed to the base class
        // only once listView exists.
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_sent_list);
        initView();
        mRMListview = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The compose bar is visible only outside edit mode, so in that case a tap opens the
        // detail screen instead of toggling a checkbox.
        if (editMailLayout.getVisibility() == View.VISIBLE) {
            // The detail screen gets the tapped mail, the whole list and the position through
            // static fields of RXMailServiceConstants; index receives the raw position, not
            // position - 1.
            RXMailServiceConstants.currentRMDBMailInfo = list.get(position - 1);
            Intent intent = new Intent(RMSentListActivity.this, RMDetailActivity.class);
            RXMailServiceConstants.list = list;
            RXMailServiceConstants.index = position;
            intent.putExtra("mailId", list.get(position - 1).getMailId());
            intent.putExtra("from", "sent");
            startActivity(intent);
        } else {
            // In edit mode the tap toggles the cached holder's checkbox, and the result is stored
            // under the raw position in isSelected.
            final RMListAdapter.ViewHolder holder = RMListAdapter.holders.get(position - 1);
            holder.checkBox.toggle();
            adapter.notifyDataSetChanged();
            RMListAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
            if (holder.checkBox.isChecked()) {
                checkNum++;
                tableIds.add(list.get((position - 1)).getTableId());
                selecteList.add(list.get((position - 1)));
            } else {
                checkNum--;
                // Removes the tapped row's table id by scanning tableIds for a matching value.
                for (int i = 0; i < tableIds.size(); i++) {
                    if (tableIds.get(i).intValue() == list.get(position - 1).getTableId()) {
                        tableIds.remove(i);
                    }
                }
                selecteList.remove(list.get((position - 1)));
            }
            // The bottom buttons become usable once at least one row is checked.
            if (checkNum > 0) {
                moveImb.setEnabled(true);
                deleteImb.setEnabled(true);
                moveImb.setImageResource(AppResources.DrawableRes2.rm_move_usable);
                deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_usable);
            } else {
                moveImb.setEnabled(false);
                moveImb.setImageResource(AppResources.DrawableRes2.rm_move_disabled);
                deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_disabled);
            }
            // The label switches to quxiaoquanxuan once every row is checked: with 3 rows,
            // checking the third makes checkNum 3, which is at least 3.
            if (checkNum >= list.size()) {
                selectorTv.setText(getResources().getString(AppResources.StringRes.quxiaoquanxuan));
            } else {
                selectorTv.setText(getResources().getString(AppResources.StringRes.quanxuan));
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (bottomBar.getVisibility() == View.GONE) {
            Animation pushButtomIn = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_in);
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(pushButtomIn);
            RMListAdapter.isShowCheckBox = "show";
            adapter.notifyDataSetChanged();
            editMailLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
            selectorLayout.setVisibility(View.VISIBLE);
            searchbarLayout.setVisibility(View.GONE);
        }
        // The same header offset applies here: position - 1 is the list index.
        final RMDBMailInfo rm = list.get(position - 1);
        // The dialog is kept in a field so that both button listeners can close it.
        dialogWhite = new RFDialog(this).setContent(getResources().getString(AppResources.StringRes.qdscgyj)).setLeftButton(getResources().getString(AppResources.StringRes.queding), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RMDBMailInfoManager.getInstance(RMSentListActivity.this).reMoveFloder(rm.getTableId(), 5);
                editSuccess();
                dialogWhite.close();
            }
        }).setRightButton(getResources().getString(AppResources.StringRes.quxiao), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogWhite.close();
            }
        });
        // Returning true consumes the long press, so onItemClick is not also delivered for it.
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        editSuccess();
    }

}
