/*
 * Shows the trash folder, which holds the current account's mail records with folder_id 5 and
 * delete_status 0, and lets the user open, move or delete them. Tapping the edit button or
 * long-pressing a row enters edit mode: the bottom bar slides in, checkboxes appear, and the back
 * and search controls hide. editSuccess leaves edit mode, reloads from the database and clears the
 * selection. Selection state lives in checkNum, tableIds and selecteList, and in the adapter's
 * static isShowCheckBox flag and getIsSelected map. Those map keys are list-view positions, one
 * above the index in list. Deleting sets delete_status to 1 and writes the record back, so the
 * reload query no longer returns it.
 */
package com.miveren.qixin.subapps.rxmail.ui.trash;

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

/**
 * 废件箱界面
 */
public class RMTrashListActivity extends RMBaseListActivity implements
    View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
  private XListView listView;
  private Button editBtn;
  private TextView selectorTv;
  private RMListAdapter adapter;
  private ImageButton moveImb, deleteImb;
  private List<RMDBMailInfo> list;
  private TextView noMailTv;
  /**
   * Number of rows checked in edit mode; it drives whether the move and delete icons are enabled
   * and which select-all label is shown.
   */
  private int checkNum;
  /**
   * Mail records the user has checked, kept alongside tableIds; delete-selected marks exactly
   * these records.
   */
  private List<RMDBMailInfo> selecteList;
  /**
   * Table ids of the checked mails, handed to the folder picker when moving.
   */
  private ArrayList<Integer> tableIds;
  private RelativeLayout backLayout, selectorLayout, editMailLayout,
      successLayout, searchbarLayout;
  private LinearLayout bottomBar;
  private RFDialog dialogWhite;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(AppResources.LayoutRes2.rm_activity_trash_list);
    initView();
    // Assigned only after initView, because the list view is looked up there and does not exist
    // before.
    mRMListview=listView;
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Returning from the detail, compose, search or folder-picker screens leaves edit mode and
    // reloads, so moved or deleted mails drop out of the list.
    editSuccess();
  }

  @Override
  public void finish() {
    // isShowCheckBox is static, so it outlives this activity; it is set and the adapter refreshed
    // before the screen closes, so the value left behind is not "show".
    RMListAdapter.isShowCheckBox = "closeactivity";
    adapter.notifyDataSetChanged();
    super.finish();
  }

  private void initView() {
    backLayout = findViewById(AppResources.IdRes2.rl_back);
    selectorLayout = findViewById(AppResources.IdRes2.rmtrash_selector_rl);
    editMailLayout = findViewById(AppResources.IdRes2.rmtrash_editmail_rl);
    successLayout = findViewById(AppResources.IdRes2.rmtrash_success_rl);
    searchbarLayout = findViewById(AppResources.IdRes2.rmtrashbox_searchbar);
    editBtn = findViewById(AppResources.IdRes2.rmtrash_edit_btn);
    bottomBar = findViewById(AppResources.IdRes2.rmtrash_bottom_bar);
    selectorTv = findViewById(AppResources.IdRes2.rmtrash_selector_tv);
    noMailTv = findViewById(AppResources.IdRes2.rmtrash_nomaile);
    listView = findViewById(AppResources.IdRes2.listview);
    moveImb = findViewById(AppResources.IdRes2.rmtrash_bottom_move);
    deleteImb = findViewById(AppResources.IdRes2.rmtrash_bottom_delete);
    backLayout.setOnClickListener(this);
    selectorLayout.setOnClickListener(this);
    editMailLayout.setOnClickListener(this);
    successLayout.setOnClickListener(this);
    findViewById(AppResources.IdRes2.rmtrashbox_search_layout).setOnClickListener(this);
    editBtn.setOnClickListener(this);
    findViewById(AppResources.IdRes2.rmtrash_bottom_delall).setOnClickListener(this);
    moveImb.setOnClickListener(this);
    deleteImb.setOnClickListener(this);
    listView.setOnItemClickListener(this);
    listView.setOnItemLongClickListener(this);
    // Created before selectorDBSetAdapter runs, because later clicks rely on it being non-null.
    tableIds = new ArrayList<Integer>();

    selectorDBSetAdapter();
    selecteList = new ArrayList<RMDBMailInfo>();
    // Only pull-to-refresh is enabled; the whole folder is loaded in one query, so there is no
    // load-more paging.
    listView.setPullLoadEnable(false);
    listView.setPullRefreshEnable(true);
    // Callbacks for the base class's pull handling: updataList reruns the folder query, and
    // showOrHideTv toggles the empty-folder text.
    setXListViewListener(listView, new NotifyDataSetChanged() {
      @Override
      public void updataList() {
        selectorDBSetAdapter();
      }

      @Override
      public void showOrHideTv(boolean isShow) {
        if (isShow) {
          noMailTv.setVisibility(View.VISIBLE);
        } else {
          noMailTv.setVisibility(View.GONE);
        }
      }
    }, false);
    listView.setOnTouchListener(new View.OnTouchListener() {
      // y1 is the Y of the latest press and y2 the Y of the latest release; during a move they are
      // compared to decide whether to fade out the empty text.
      float y1 = 0;
      float y2 = 0;

      @Override
      public boolean onTouch(View arg0, MotionEvent arg1) {
        switch (arg1.getAction()) {
          case MotionEvent.ACTION_DOWN:
            y1 = arg1.getY();
            break;
          case MotionEvent.ACTION_UP:
            y2 = arg1.getY();
            break;
          case MotionEvent.ACTION_MOVE:
            // y2 still holds the previous release, so this compares that release with the current
            // press. Example: last release at 300, press now at 200 gives 100 > 50, and the text
            // fades out.
            if ((noMailTv.getVisibility() == View.VISIBLE) && ((y2 - y1) > 50)) {
              // 创建渐变动画
              AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
              alphaAnimation.setDuration(500);
              noMailTv.startAnimation(alphaAnimation);
              noMailTv.setVisibility(View.GONE);
            }
            break;
        }
        // Returning false leaves the event unconsumed, so the list still scrolls and handles
        // pull-to-refresh.
        return false;
      }
    });
    // Move starts disabled because nothing is selected yet.
    moveImb.setEnabled(false);
  }

  /**
   * Runs the trash query for the default account and login email, then builds a new adapter over
   * the result, replacing both list and adapter.
   */
  private void selectorDBSetAdapter() {
    RMDBMailInfoManager manager = RMDBMailInfoManager.getInstance(this);
    Map<String, Object> conditions = new HashMap<String, Object>();
    // 5 is the trash folder id, and delete_status 0 excludes mails already marked deleted here.
    conditions.put("folder_id", 5);
    conditions.put("delete_status", 0);
    conditions.put("account_id",
        RMAccountUtil.getInstance().getDefaultAccountId());
    conditions.put("mail_name",
        RMAccountUtil.getInstance().getCurrentLoginEmail());
    list = manager.getRecordArrayWithSql(conditions);
    adapter = new RMListAdapter(this, list, "trash");
    listView.setAdapter(adapter);
    // An empty result shows the "no mail" text and hides the edit button, so edit mode cannot be
    // entered on an empty folder.
    if (list.size() > 0) {
      listView.setVisibility(View.VISIBLE);
      editBtn.setVisibility(View.VISIBLE);
      noMailTv.setVisibility(View.GONE);
    } else {
      noMailTv.setVisibility(View.VISIBLE);
      editBtn.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == AppResources.IdRes2.rl_back) {
      finish();
    } else if (v.getId() == AppResources.IdRes2.rmtrash_selector_rl) {
      // The label decides the direction: only the quanxuan text selects all, and any other text,
      // including the one set in onItemClick, makes the tap deselect all.
      if (selectorTv.getText().toString().equals(getResources().getString(AppResources.StringRes.quanxuan))) {
        // Ids are cleared first so that selecting all leaves each row's table id in tableIds once.
        tableIds.removeAll(tableIds);
        selectorTv.setText(getResources().getString(AppResources.StringRes.rmcanclAllselect));
        for (int i = 0; i < list.size(); i++) {
          // Keys are i + 1 because selection-map keys are list-view positions, one above the list
          // index.
          RMListAdapter.getIsSelected().put(i + 1, true);
          tableIds.add(list.get(i).getTableId());
          selecteList.add(list.get(i));
        }
        // Everything is now checked, so the count equals the list size instead of being
        // incremented row by row.
        checkNum = list.size();
        moveImb.setEnabled(true);
        deleteImb.setEnabled(true);
        moveImb.setImageResource(AppResources.DrawableRes2.rm_move_usable);
        deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_usable);
      } else {
        selectorTv.setText(getResources().getString(AppResources.StringRes.rmAllselect));
        for (int i = 0; i < list.size(); i++) {
          // Only rows currently checked are cleared and counted down, so checkNum ends at zero
          // when every checked row is unticked.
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
      // Ensures checkboxes are visible; resetHolders and the refresh redraw every row with the new
      // checked states.
      RMListAdapter.isShowCheckBox = "show";
      adapter.resetHolders();
      adapter.notifyDataSetChanged();

    } else if (v.getId() == AppResources.IdRes2.rmtrash_editmail_rl) {// 撰写
      Intent intent = new Intent(this, RMComposeActivity.class);
      startActivity(intent);
      overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
    } else if (v.getId() == AppResources.IdRes2.rmtrash_success_rl) {// 完成
      editSuccess();
    } else if (v.getId() == AppResources.IdRes2.rmtrashbox_search_layout) {
      Intent intent = new Intent(this, RMSearchActivity.class);
      intent.putExtra("from", "trash");
      startActivity(intent);
      overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
    } else if (v.getId() == AppResources.IdRes2.rmtrash_edit_btn) {
      // Entering edit mode happens only from the normal state; when the bar is already shown the
      // tap does nothing.
      if (bottomBar.getVisibility() == View.GONE) {
        Animation animation = AnimationUtils.loadAnimation(
            getApplicationContext(), AppResources.AnimRes2.push_bottom_in);
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.startAnimation(animation);
        RMListAdapter.isShowCheckBox = "show";
        adapter.notifyDataSetChanged();
        editMailLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.GONE);
        selectorLayout.setVisibility(View.VISIBLE);
        searchbarLayout.setVisibility(View.GONE);
      }
    } else if (v.getId() == AppResources.IdRes2.rmtrash_bottom_delall) {// 清空所有已删邮件
      dialogWhite = new RFDialog(this)
          .setContent(getResources().getString(AppResources.StringRes.qdscqbyj))
          .setLeftButton(getResources().getString(AppResources.StringRes.queding),
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Marks every loaded trash mail as deleted and saves it; the records stay in the
                  // database with delete_status 1.
                  for (int i = 0; i < list.size(); i++) {
                    RMDBMailInfo info = list.get(i);
                    info.setDeleteStatus(1);
                    RMDBMailInfoManager.getInstance(RMTrashListActivity.this)
                        .addOrupdataRecordWithInsert(info);
                  }
                  // Emptying the list first means editSuccess's reselection loop sees no rows
                  // before the reload.
                  list.removeAll(list);
                  editSuccess();
                  dialogWhite.close();
                }
              })
          .setRightButton(getResources().getString(AppResources.StringRes.quxiao),
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dialogWhite.close();
                }
              });
      dialogWhite.show();
    } else if (v.getId() == AppResources.IdRes2.rmtrash_bottom_move) {// 移动
      Intent intent = new Intent(this, RMSelectFolderActivity.class);
      // The picker receives the checked table ids and the source folder; after it closes,
      // onRestart reloads the list.
      intent.putIntegerArrayListExtra("tableIds", tableIds);
      intent.putExtra("from", "trash");
      startActivity(intent);
    } else if (v.getId() == AppResources.IdRes2.rmtrash_bottom_delete) {// 删除
      // Needs at least one checked mail; otherwise a toast asks the user to pick one.
      if (tableIds.size() > 0) {
        dialogWhite = new RFDialog(this)
            .setContent(getResources().getString(AppResources.StringRes.qdscxzyj))
            .setLeftButton(getResources().getString(AppResources.StringRes.queding),
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    for (int i = 0; i < selecteList.size(); i++) {
                      RMDBMailInfo info = selecteList.get(i);
                      info.setDeleteStatus(1);
                      // Each record is removed from the list and also saved with delete_status 1,
                      // so the reload leaves it out.
                      list.remove(info);
                      RMDBMailInfoManager.getInstance(RMTrashListActivity.this).addOrupdataRecordWithInsert(info);
                    }
                    editSuccess();
                    dialogWhite.close();
                  }
                })
            .setRightButton(getResources().getString(AppResources.StringRes.quxiao),
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    dialogWhite.close();
                  }
                });
        dialogWhite.show();
      } else {
        RFToast.show(context, getResources().getString(AppResources.StringRes.qingxuanzeyoujian));
      }
    }
  }

  /**
   * 废件箱编辑状态切换为正常编辑状态
   */
  private void editSuccess() {
    // Edit-mode teardown runs only when the bottom bar is showing; the reload below runs every
    // time, including from onRestart.
    if (bottomBar.getVisibility() == View.VISIBLE) {
      Animation animation = AnimationUtils.loadAnimation(
          getApplicationContext(), AppResources.AnimRes2.push_bottom_out);
      bottomBar.setVisibility(View.GONE);
      bottomBar.startAnimation(animation);

      adapter.notifyDataSetChanged();
      successLayout.setVisibility(View.GONE);
      editMailLayout.setVisibility(View.VISIBLE);
      selectorLayout.setVisibility(View.GONE);
      backLayout.setVisibility(View.VISIBLE);
      searchbarLayout.setVisibility(View.VISIBLE);
      // 搜索栏滑入动画
      TranslateAnimation taSearch = new TranslateAnimation(0, 0, -searchbarLayout.getHeight(), 0);
      taSearch.setDuration(200);
      searchbarLayout.startAnimation(taSearch);
      selectorTv.setText(getResources().getString(AppResources.StringRes.quanxuan));
      // Resets every checked flag in the selection map to false, counting checkNum down for each
      // one.
      for (int i = 0; i <= list.size(); i++) {
        if (RMListAdapter.getIsSelected().get(i)) {
          RMListAdapter.getIsSelected().put(i, false);
          checkNum--;
        }
      }
    }
    Map<String, Object> conditions = new HashMap<String, Object>();
    conditions.put("folder_id", 5);
    conditions.put("delete_status", 0);
    // This reload keys the account on the current account's name and has no mail_name condition,
    // unlike selectorDBSetAdapter.
    conditions.put("account_id", RXMailServiceConstants.currentAccount.getName());
    list = RMDBMailInfoManager.getInstance(RMTrashListActivity.this)
        .getRecordArrayWithSql(conditions);
    // The existing adapter gets the new list instead of being rebuilt, and checkboxes are hidden.
    adapter.setList(list);
    RMListAdapter.isShowCheckBox = "close";
    // Clears all selection state and disables move so nothing stale carries into the next edit
    // session.
    tableIds.removeAll(tableIds);
    selecteList.removeAll(selecteList);
    moveImb.setEnabled(false);
    moveImb.setImageResource(AppResources.DrawableRes2.rm_move_disabled);
    deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_disabled);
    adapter.notifyDataSetChanged();
    if (list.size() > 0) {
      // The adapter is reattached only when there are rows; an empty result shows the empty text
      // and hides the edit button.
      listView.setAdapter(adapter);
      listView.setVisibility(View.VISIBLE);
      editBtn.setVisibility(View.VISIBLE);
      noMailTv.setVisibility(View.GONE);
    } else {
      noMailTv.setVisibility(View.VISIBLE);
      editBtn.setVisibility(View.GONE);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, final View view, final int position,
                          long id) {
    // editMailLayout is visible only outside edit mode, so a tap then opens the mail instead of
    // toggling its checkbox.
    if (editMailLayout.getVisibility() == View.VISIBLE) {

      // The list index is position - 1; the chosen record, the whole list and the raw position are
      // stored in static fields before the detail screen starts.
      RMDBMailInfo info = RXMailServiceConstants.currentRMDBMailInfo = list
          .get(position - 1);
      Intent intent = new Intent(RMTrashListActivity.this,
          RMDetailActivity.class);
      RXMailServiceConstants.list = list;
      RXMailServiceConstants.index = position;
      intent.putExtra("mailId", info.getMailId());
      intent.putExtra("from", "trash");
      startActivity(intent);
    } else {
      // Holders are indexed by list index, and the map below is keyed by list-view position, so
      // the same row uses position - 1 here and position there.
      RMListAdapter.ViewHolder viewHolder = RMListAdapter.holders.get(position - 1);
      viewHolder.checkBox.toggle();
      adapter.notifyDataSetChanged();
      RMListAdapter.getIsSelected().put(position,
          viewHolder.checkBox.isChecked());
      if (viewHolder.checkBox.isChecked()) {
        checkNum++;
        // A checked row adds its table id and record; unchecking removes the matching id and the
        // record.
        tableIds.add(list.get(position - 1).getTableId());
        selecteList.add(list.get(position - 1));
      } else {
        checkNum--;
        for (int i = 0; i < tableIds.size(); i++) {
          if (tableIds.get(i) == list.get(position - 1).getTableId()) {
            tableIds.remove(i);
          }
        }
        selecteList.remove(list.get(position - 1));
      }
      // Move and delete are enabled only while at least one row is checked.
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
      // Example: with 3 mails, checking the third row makes checkNum 3, which is at least 3, so
      // the label changes to cancel select all.
      if (checkNum >= list.size()) {
        selectorTv.setText(getResources().getString(AppResources.StringRes.quxiaoquanxuan));
      } else {
        selectorTv.setText(getResources().getString(AppResources.StringRes.quanxuan));
      }
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                 final int position, long id) {
    // A long press enters edit mode with the same view changes as the edit button, but only when
    // the bar is hidden.
    if (bottomBar.getVisibility() == View.GONE) {
      Animation animation = AnimationUtils.loadAnimation(
          getApplicationContext(), AppResources.AnimRes2.push_bottom_in);
      bottomBar.setVisibility(View.VISIBLE);
      bottomBar.startAnimation(animation);
      RMListAdapter.isShowCheckBox = "show";
      adapter.notifyDataSetChanged();
      editMailLayout.setVisibility(View.GONE);
      successLayout.setVisibility(View.VISIBLE);
      backLayout.setVisibility(View.GONE);
      selectorLayout.setVisibility(View.VISIBLE);
      searchbarLayout.setVisibility(View.GONE);
    }
    // The pressed row's record, taken at position - 1, is captured for the dialog's confirm
    // handler.
    final RMDBMailInfo rm = list.get(position - 1);
    // 对话框只创建，不显示
    dialogWhite = new RFDialog(this)
        .setContent(getResources().getString(AppResources.StringRes.qdcdscgyj))
        .setLeftButton(getResources().getString(AppResources.StringRes.queding),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // This path removes the row by table id through DeleteRecordWithTableId instead of
                // marking delete_status, then leaves edit mode and reloads.
                RMDBMailInfoManager
                    .getInstance(RMTrashListActivity.this)
                    .DeleteRecordWithTableId(
                        rm.getTableId());
                editSuccess();
                dialogWhite.close();
              }
            })
        .setRightButton(getResources().getString(AppResources.StringRes.quxiao),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialogWhite.close();
              }
            });
    // Returning true consumes the long press, so onItemClick does not also fire for the same
    // touch.
    return true;
  }


}
