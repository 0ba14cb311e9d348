/*
 * Shows the inbox folder of the locally stored mail database, 30 rows per page, and offers an edit
 * mode for selecting mails to mark read, move or delete. onCreate binds the views, loads the
 * current user off the main thread, then runs initView (login manager, adapter, list listeners,
 * first page query) and init (optional user fetch, then mail login). Sync broadcasts and load-more
 * reload through selectorDBSetAdapter, while editSuccess leaves edit mode and rereads every page
 * loaded so far. Selection state lives partly in static RMListAdapter fields (isShowCheckBox,
 * getIsSelected, holders) and partly in tableIds, selecteList and checkNum, which the click
 * handlers keep in step.
 */
package com.miveren.qixin.subapps.rxmail.ui.inbox;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBHelper;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.engine.RXMailEventBus;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceConstants;
import com.miveren.qixin.subapps.rxmail.manager.MailLoginManager;
import com.miveren.qixin.subapps.rxmail.ui.activity.RMDetailActivity;
import com.miveren.qixin.subapps.rxmail.ui.activity.RMMainActivity;
import com.miveren.qixin.subapps.rxmail.ui.activity.RMMultipleMainActivity;
import com.miveren.qixin.subapps.rxmail.ui.adapter.RMListAdapter;
import com.miveren.qixin.subapps.rxmail.ui.common.RMBaseListActivity;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMComposeActivity;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMSelectFolderActivity;
import com.miveren.qixin.subapps.rxmail.ui.search.RMSearchActivity;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.ui.widget.xlistview.XListView;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收件箱界面
 */
public class RMInboxListActivity extends RMBaseListActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private RXMailsyncReceiver rxMailsyncReceiver; //广播接收器
    private IntentFilter rxMailsyncFilter;  //过滤器
    private RelativeLayout backLayout, //返回按钮
            backToMainLayout,   //返回主页面按钮
            selectorLayout,      //全选按钮
            editMailLayout,
            successLayout, //完成按钮
            searchbarLayout;
    private Context context;
    private Button editBtn; //编辑按钮
    private TextView noMailTv, //没有邮件显示
            selectorTv,     //全选
            title;         //标题
    private XListView listView;
    private LinearLayout bottomBar; //编辑之后按钮
    private ImageButton moveImb, deleteImb;
    /**
     * Mail objects picked in edit mode; kept in step with tableIds and checkNum by the click
     * handlers and emptied by editSuccess.
     */
    private List<RMDBMailInfo> selecteList;
    // 信件列表
    private List<RMDBMailInfo> list = new ArrayList<>();
    private RMListAdapter adapter; //列表适配器
    private ArrayList<Integer> tableIds;  //设置选中的邮件唯一id
    private int checkNum; //选中条数
    private RFDialog dialogWhite; //确定对话框
    // 邮箱地址
    private String emailAccount;
    /**
     * Taken from the "origin" intent extra; "rmmain" hides the back-to-main button, and the value
     * is also handed to MailLoginManager.
     */
    private String origin = "";
    public boolean isFirstLogin = false;
    private Handler mHandler = new Handler();
    private UserInfo contact = null;
    private UserInfo user; // 当前登录用户
    /**
     * isReFreshen starts false, so pull-to-refresh is ignored until an EventBus event of type 6 or
     * 7 sets it; nothing in this class sets it back to false.
     */
    private boolean isReFreshen = false, isOnRestart = false;
    /**
     * page is zero-based: load-more adds one, pull-to-refresh resets it to 0, and editSuccess
     * rereads pages 0..page, so after two load-mores it reloads up to 3 × 30 = 90 rows.
     */
    private int page = 0// 当前页
            , pageSize = 30// 每页数量
    ;
    private MailLoginManager mailLoginManager;

    /**
     * Registered with priority 1000 in onResume and unregistered in onPause, so a sync broadcast
     * reloads the list only while this screen is in front.
     */
    public class RXMailsyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            selectorDBSetAdapter();
            // For an ordered sync broadcast this stops lower-priority receivers from also getting
            // it.
            abortBroadcast();
        }

    }

    /**
     * 编辑完成
     */
    private void editSuccess() {
        // 其余情况下为完成
        if (bottomBar.getVisibility() == View.VISIBLE) {
            // The block runs only in edit mode (bottom bar visible): it slides the bar out,
            // restores the normal header (compose, back, back-to-main, search) and resets the
            // select-all label.
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_out);
            bottomBar.setVisibility(View.GONE);
            bottomBar.startAnimation(animation);
            adapter.notifyDataSetChanged();
            successLayout.setVisibility(View.GONE);
            editMailLayout.setVisibility(View.VISIBLE);
            selectorLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            backToMainLayout.setVisibility(View.VISIBLE);
            searchbarLayout.setVisibility(View.VISIBLE);
            // Starts the search bar one bar height above its place and moves it down over 200 ms,
            // so it slides back in from the top.
            TranslateAnimation tai = new TranslateAnimation(0, 0, -searchbarLayout.getHeight(), 0);
            tai.setDuration(200);
            searchbarLayout.startAnimation(tai);
            selectorTv.setText(getResources().getString(R.string.quanxuan));
            // Selection flags are keyed by list position plus one, so the loop runs i up to
            // list.size() inclusive to reach the last key; each flag cleared lowers checkNum, e.g.
            // 3 selected mails drop it by 3.
            for (int i = 0; i <= list.size(); i++) {
                if (RMListAdapter.getIsSelected().get(i)) {
                    RMListAdapter.getIsSelected().put(i, false);
                    checkNum--;
                }
            }
            //将底部按钮恢复初始状态
            moveImb.setEnabled(false);
            moveImb.setImageResource(R.drawable.rm_move_disabled);
            deleteImb.setImageResource(R.drawable.rm_delete_disabled);
        }
        // Reloads every page of the inbox (folder 1, not deleted) loaded so far. The result replaces
        // both this field and the adapter's list.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("folder_id", 1);
        params.put("delete_status", 0);
        // Here mail_name comes from the intent's emailAccount and account_id from the current
        // account's name, while selectorDBSetAdapter filters by the app account name and the
        // current account's email.
        if (emailAccount != null)
            params.put("mail_name", emailAccount);
        if (RXMailServiceConstants.currentAccount != null)
            params.put("account_id", RXMailServiceConstants.currentAccount.getName());
        list = new ArrayList<>();
        // Rereads every page seen so far rather than only page 0, so rows reached by load-more
        // stay visible after leaving edit mode.
        for (int p = 0; p <= page; p++) {
            list.addAll(RMDBMailInfoManager.getInstance(this).queryPageRecordArray(params, p, pageSize));
        }
        // The field is replaced by a new list, so the adapter must be given the same instance;
        // index lookups in the click handlers rely on both sharing it.
        adapter.setList(list);
        // The flag is static on RMListAdapter, so "close" hides the check boxes for every row
        // drawn after this point.
        RMListAdapter.isShowCheckBox = "close";
        // removeAll on the list itself empties it; tableIds is emptied the same way on the next
        // line.
        selecteList.removeAll(selecteList);
        tableIds.removeAll(tableIds);
        // 通知加载数据
        adapter.notifyDataSetChanged();
        // With no rows left, the no-mail text shows and the edit button is hidden, so edit mode
        // can't be entered on an empty inbox.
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
     * 初始化
     */
    private void init() {
        // The user record is fetched first only when the loaded user exists but has no real name;
        // initData then runs from the fetch callback. A null user or one with a name goes straight
        // to login.
        if (user != null && StringUtils.isEmpty(user.getRealName())) {
            requestUserInfo();
        } else {
            initData();
        }
        context = this;
        // Hands the list view to the base class's field, so base-class code works on this screen's
        // list.
        mRMListview = listView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With an "emailAccount" extra, that account's stored config is looked up under the app
        // account name, its password decrypted with the same name as key, and used to log in;
        // without the extra, the login manager logs in from the database.
        emailAccount = getIntent().getStringExtra("emailAccount");
        if (emailAccount != null) {
            RMDBAccountConfig config = RMDBAccountConfigManager.getInstance(this).getRecordByAccountIdAndAccountName(RuixinApp.getInstance().getAccountName(), emailAccount);
            String pwd = ThreeDesCrypto.getInstance().decryptCached(RuixinApp.getInstance().getAccountName(), config.getPassword());
            mailLoginManager.loginFromParams(config.getAccountName(), pwd);
        } else {
            mailLoginManager.loginFromDB();
        }
    }

    /**
     * 初始化条目
     */
    private void initView() {
        // Must run before init, because initData calls mailLoginManager; onPostExecute in onCreate
        // keeps this order.
        mailLoginManager = new MailLoginManager(this, origin);
        tableIds = new ArrayList<Integer>();
        if ("rmmain".equals(origin)) {
            backToMainLayout.setVisibility(View.GONE);
        } else {
            backToMainLayout.setVisibility(View.VISIBLE);
        }
        selecteList = new ArrayList<RMDBMailInfo>();
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // The adapter holds the same list instance that selectorDBSetAdapter clears and fills, so
        // notifyDataSetChanged is enough until editSuccess swaps in a new list through setList.
        adapter = new RMListAdapter(RMInboxListActivity.this, list, "inbox");
        listView.setAdapter(adapter);
        // Loads the first page (page is 0 here) from the local database.
        selectorDBSetAdapter();
        // Records the y position at each down and up. On a move while the no-mail text shows, it
        // compares the previous gesture's up with this down: e.g. down at 100 and earlier up at
        // 180 gives 80 > 50, so the text fades out over 500 ms.
        listView.setOnTouchListener(new View.OnTouchListener() {
            float y1 = 0;
            float y2 = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 移动
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        y2 = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (noMailTv.getVisibility() == View.VISIBLE) {
                            if (y2 - y1 > 50) {
                                AlphaAnimation ani = new AlphaAnimation(1, 0);
                                ani.setDuration(500);
                                noMailTv.startAnimation(ani);
                                noMailTv.setVisibility(View.GONE);
                            }
                            break;
                        }
                }
                // Returning false leaves the touch to the list view, so scrolling and pull
                // gestures still work.
                return false;
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Until an EventBus event of type 6 or 7 arrives, a pull only shows the header and
                // nothing is fetched.
                if (!isReFreshen) {  //收到同步事件后才可以再次刷新
                    return;
                }
                listView.setRefreshTime(DateUtils2.formatCurrentTime("yyyy-MM-dd    HH:mm:ss"));
                // isLoading comes from the base class; if a load is already running, the pull only
                // stops the indicator.
                if (isLoading) {
                    onStopRefreshOrLoad(listView);
                } else {
                    isLoading = true;
                    // Resetting to page 0 makes the following reload replace the list instead of
                    // appending to it.
                    page = 0;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh header is collapsed on the UI thread right away, before
                            // the network fetch starts on this worker thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // UI线程
                                    listView.stopRefresh();
                                }
                            });
                            // The callback lets the base-class fetch toggle the no-mail text and,
                            // through updataList, reload the list from the database.
                            getMailFromInternet(listView, new NotifyDataSetChanged() {
                                @Override
                                public void showOrHideTv(boolean flag) {
                                    if (flag) {
                                        noMailTv.setVisibility(View.VISIBLE);
                                    } else {
                                        noMailTv.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void updataList() {
                                    selectorDBSetAdapter();
                                }
                            });
                        }

                    }).start();
                }
            }

            @Override
            public void onLoadMore() {
                // Moves to the next page and queries it; the new rows are appended after
                // mergeMailInfo drops any already shown.
                page++;
                selectorDBSetAdapter();
            }
        });
        // Move starts disabled until at least one mail is selected.
        moveImb.setEnabled(false);
    }

    /**
     * 收取服务器邮件和本地邮件进行合并，过滤重复
     */
    private List<RMDBMailInfo> mergeMailInfo(List<RMDBMailInfo> list) {
        // The parameter shadows the field: this.list is what is shown, list is the freshly queried
        // page. Each fetched item whose account id, mail id and table id all match a shown row is
        // removed from the argument, which is then returned. If either list is empty, the argument
        // comes back unchanged.
        if (this.list.isEmpty() || list.isEmpty()) {
            return list;
        }
        // The iterator's remove is used so items can be dropped from the page while it is being
        // walked.
        Iterator<RMDBMailInfo> it = list.iterator();
        while (it.hasNext()) {
            RMDBMailInfo item = it.next();
            for (RMDBMailInfo localItem : this.list) {
                if (item.getAccountId().equals(localItem.getAccountId()) && item.getMailId().equals(localItem.getMailId())
                        && item.getTableId() == localItem.getTableId()) {
                    it.remove();
                }
            }
        }
        return list;
    }

    //接口请求当前用户
    private void requestUserInfo() {
        // Fetches the current account's user record asynchronously. On error it logs and still
        // runs initData through mHandler, so mail login does not depend on the fetch succeeding.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(RuixinManagerLocator.getInstance().getAccountManager().userId(), false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.error(s);
                mHandler.post(() -> initData());
            }

            @Override
            public void onResult(UserInfo userInfo) {
                // Continues only when the activity's user field is set. contact takes that field's
                // value, and the JuCode store and initData run on the main thread through
                // mHandler.
                if (RMInboxListActivity.this.user != null) {
                    contact = user;
                    mHandler.post(() -> {
                        RuixinManagerLocator.getInstance().getAccountManager().setJuCode(contact.getJuCode()); //将JuCode存储到账户管理对象中
                        initData(); //初始化数据
                    });
                }
            }
        });
    }

    /**
     * Sent after marking read and after deleting so the unread badge is refreshed; the intent
     * carries only its action string.
     */
    private void sendBroadCastReceive() {  //发送广播
        Intent animationIntent = new Intent();
        animationIntent.setAction("com.miveren.qixin.subapplication.unreadnum");
        sendBroadcast(animationIntent);
    }

    @Override
    public void finish() {
        // Sets the shared static flag before finishing. The adapter is null until the background
        // user load in onCreate has finished, hence the check.
        RMListAdapter.isShowCheckBox = "closeactivity";
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_back) {  //左上角返回按钮
            finish();
        } else if (id == R.id.rl_inbox_subapp) {
            // Goes to the multi-account main screen when more than one config is stored for the
            // app account and to the single-account screen when exactly one is. With none, or a
            // null result, the click does nothing; otherwise this screen finishes.
            List<RMDBAccountConfig> accounts = RMDBAccountConfigManager.getInstance(this).getRecordByAccountId(RuixinApp.getInstance().getAccountName());
            if (accounts != null) {
                if (accounts.size() > 1) {
                    startActivity(new Intent(this, RMMultipleMainActivity.class));
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    this.finish();
                } else if (accounts.size() == 1) {
                    startActivity(new Intent(this, RMMainActivity.class));
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    this.finish();
                }
            }
        } else if (id == R.id.rminbox_search_layout) {  //搜索栏
            Intent intent1 = new Intent(this, RMSearchActivity.class);
            intent1.putExtra("from", "inbox");
            startActivity(intent1);
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
        } else if (id == R.id.rminbox_selector_rl) {  //全选
            // 如果是全选
            if (selectorTv.getText().toString().equals(getResources().getString(R.string.quanxuan))) {
                tableIds.removeAll(tableIds);
                selecteList.removeAll(selecteList);
                selectorTv.setText(getResources().getString(R.string.rmcanclAllselect));
                for (int i = 0; i < list.size(); i++) {
                    RMListAdapter.getIsSelected().put(i + 1, true);
                    tableIds.add(list.get(i).getTableId());
                    selecteList.add(list.get(i));
                }
                checkNum = list.size();
                moveImb.setEnabled(true);
                deleteImb.setEnabled(true);
                moveImb.setImageResource(R.drawable.rm_move_usable);
                deleteImb.setImageResource(R.drawable.rm_delete_usable);
            } else {
                // 否则变成全选转态
                selectorTv.setText(getResources().getString(R.string.rmAllselect));
                // Clears only the flags that are set, lowering checkNum once for each, then
                // empties both selection lists.
                for (int i = 0; i < list.size(); i++) {
                    if (RMListAdapter.getIsSelected().get(i + 1)) {
                        RMListAdapter.getIsSelected().put(i + 1, false);
                        checkNum--;
                    }
                }
                tableIds.removeAll(tableIds);
                moveImb.setEnabled(false);
                moveImb.setImageResource(R.drawable.rm_move_disabled);
                deleteImb.setImageResource(R.drawable.rm_delete_disabled);
                selecteList.removeAll(selecteList);
            }
            // Check boxes stay shown after either branch; resetHolders runs before the redraw so
            // rows pick up the new flags.
            RMListAdapter.isShowCheckBox = "show";
            adapter.resetHolders();
            adapter.notifyDataSetChanged();
        } else if (id == R.id.rminbox_editmail_rl) {  //写邮件
            startActivity(new Intent(this, RMComposeActivity.class));
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
        } else if (id == R.id.rminbox_success_rl) {  //编辑完成
            editSuccess();
        } else if (id == R.id.rminbox_edit_btn) {  //编辑按钮
            // Same edit-mode entry as a long press: bottom bar slides in, check boxes show, and
            // the header swaps back/compose/search for select-all and done.
            if (bottomBar.getVisibility() == View.GONE) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in);
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.startAnimation(animation);
                RMListAdapter.isShowCheckBox = "show";
                adapter.notifyDataSetChanged();
                editMailLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.GONE);
                backToMainLayout.setVisibility(View.GONE);
                selectorLayout.setVisibility(View.VISIBLE);
                searchbarLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.rminbox_bottom_tab) {  //标记为已读
            // Sets read status 1 on each selected mail and writes it back, refreshes the badge,
            // then editSuccess leaves edit mode and reloads the pages. With nothing selected only
            // a toast is shown.
            if (selecteList.size() > 0) {
                RMDBMailInfo mailinfo;
                for (int i = 0; i < selecteList.size(); i++) {
                    mailinfo = selecteList.get(i);
                    mailinfo.setReadStatus(1); //更改本地邮件数据库已读状态为；1为已读
                    RMDBMailInfoManager.getInstance(this).addOrupdataRecordWithInsert(mailinfo);
                }
                //将底部按钮恢复初始状态
                moveImb.setEnabled(false);
                moveImb.setImageResource(R.drawable.rm_move_disabled);
                deleteImb.setImageResource(R.drawable.rm_delete_disabled);

                sendBroadCastReceive();  //从新为邮件添加徽章
                editSuccess();
                RFToast.show(context, getResources().getString(R.string.biaojiweiyidu));
            } else {
                RFToast.show(context, getResources().getString(R.string.qingxuanzeyoujian));  //请选择要操作的邮件
            }
        } else if (id == R.id.rminbox_bottom_move) { //移动
            // Hands the selected table ids to the folder picker. Edit mode stays on here;
            // onRestart calls editSuccess when this screen returns, which reloads the list.
            Intent intent = new Intent(this, RMSelectFolderActivity.class);
            intent.putExtra("from", "inbox");
            intent.putIntegerArrayListExtra("tableIds", tableIds);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
        } else if (id == R.id.rminbox_bottom_delete) {  //删除
            // After moving each selected row to folder 5, editSuccess reloads; the query filters
            // on folder 1, so moved rows drop out of the list.
            if (tableIds.size() > 0) {
                for (Integer tableId : tableIds) {
                    RMDBMailInfoManager.getInstance(this).reMoveFloder(tableId, 5);  //将本地邮件文件夹移动到回收箱
                }
                sendBroadCastReceive();  //重置小红点数值
                editSuccess();
            } else {
                RFToast.show(context, getResources().getString(R.string.qingxuanzeyoujian));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_activity_inbox_list);
        // Tables are created before any query, since selectorDBSetAdapter reads the mail table
        // soon after.
        RMDBHelper.getInstance(this).onCreateTable();
        backLayout = findViewById(R.id.rl_back);
        backToMainLayout = findViewById(R.id.rl_inbox_subapp);
        selectorLayout = findViewById(R.id.rminbox_selector_rl);
        editMailLayout = findViewById(R.id.rminbox_editmail_rl);
        successLayout = findViewById(R.id.rminbox_success_rl);
        searchbarLayout = findViewById(R.id.rminbox_searchbar);
        editBtn = findViewById(R.id.rminbox_edit_btn);
        noMailTv = findViewById(R.id.rminbox_nomaile);
        bottomBar = findViewById(R.id.rminbox_bottom_bar);
        selectorTv = findViewById(R.id.rminbox_selector_tv);
        listView = findViewById(R.id.listview);
        title = findViewById(R.id.textView1);
        moveImb = findViewById(R.id.rminbox_bottom_move);
        deleteImb = findViewById(R.id.rminbox_bottom_delete);

        backLayout.setOnClickListener(this);
        backToMainLayout.setOnClickListener(this);
        selectorLayout.setOnClickListener(this);
        editMailLayout.setOnClickListener(this);
        successLayout.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        findViewById(R.id.rminbox_bottom_tab).setOnClickListener(this);
        moveImb.setOnClickListener(this);
        deleteImb.setOnClickListener(this);
        findViewById(R.id.rminbox_search_layout).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        if (getIntent().getStringExtra("origin") != null) {
            origin = getIntent().getStringExtra("origin");
        }
        rxMailsyncReceiver = new RXMailsyncReceiver();
        // Priority 1000 orders this receiver ahead of lower-priority ones for the sync broadcast.
        // It is registered in onResume, not here.
        rxMailsyncFilter = new IntentFilter("com.miveren.qixin.subapps.rxmail.broadcast.sync_mail");
        rxMailsyncFilter.setPriority(1000);
        // Until this background load returns, initView and init have not run, so adapter,
        // tableIds, selecteList and mailLoginManager are still null.
        new AsyncTask<Void, Void, UserInfo>() {
            @Override
            protected UserInfo doInBackground(Void... voids) {
                return RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo();
            }

            @Override
            protected void onPostExecute(UserInfo userInfo) {
                RMInboxListActivity.this.user = userInfo;
                initView();
                init();
            }
        }.execute();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RXMailEventBus info) {
        // Types 3 and 4 show send success or failure. Types 6 and 7 both unlock pull-to-refresh
        // and stop the refresh indicator.
        if (info != null) {
            if (info.getEventType() == 3) {
                RFToast.show(RuixinApp.getInstance().getBaseContext(), getResources().getString(R.string.fasongchenggong));
            } else if (info.getEventType() == 4) {
                RFToast.show(RuixinApp.getInstance().getBaseContext(), getResources().getString(R.string.fasongshibai));
            } else if (info.getEventType() == 7) {
                isReFreshen = true;
                listView.stopRefresh();
            } else if (info.getEventType() == 6) {
                isReFreshen = true;
                listView.stopRefresh();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A visible compose button means normal mode, so a tap opens the detail screen. The mail
        // list and tapped position are passed through static fields, with index set to the raw
        // position rather than position - 1.
        if (editMailLayout.getVisibility() == View.VISIBLE) {
            if (position - 1 < list.size()) {
                RMDBMailInfo mailinfo = list.get(position - 1);
                RXMailServiceConstants.currentRMDBMailInfo = mailinfo;
                Intent intent = new Intent(this, RMDetailActivity.class);
                RXMailServiceConstants.list = list;
                RXMailServiceConstants.index = position;
                intent.putExtra("mailId", mailinfo.getMailId());
                intent.putExtra("from", "inbox");
                startActivity(intent);
            }
        } else {
            // In edit mode list positions are offset by one. Tapping position 3 toggles holder 2,
            // records the flag under key 3, and adds or removes table id and mail at list index 2.
            if (position > 0) {
                if (position - 1 < RMListAdapter.holders.size()) {
                    RMListAdapter.ViewHolder holder = RMListAdapter.holders.get(position - 1);
                    holder.checkBox.toggle();
                    adapter.notifyDataSetChanged();
                    RMListAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        checkNum++;
                        tableIds.add(list.get(position - 1).getTableId());
                        selecteList.add(list.get(position - 1));
                    } else {
                        checkNum--;
                        // Removes the tapped mail's table id from the selected ids.
                        for (int i = 0; i < tableIds.size(); i++) {
                            if (tableIds.get(i) == list.get(position - 1).getTableId()) {
                                tableIds.remove(i);
                            }
                        }
                        selecteList.remove(list.get(position - 1));
                    }
                    // 按钮有效判断
                    if (checkNum > 0) {
                        moveImb.setEnabled(true);
                        deleteImb.setEnabled(true);
                        moveImb.setImageResource(R.drawable.rm_move_usable);
                        deleteImb.setImageResource(R.drawable.rm_delete_usable);
                    } else {
                        moveImb.setEnabled(false);
                        moveImb.setImageResource(R.drawable.rm_move_disabled);
                        deleteImb.setImageResource(R.drawable.rm_delete_disabled);
                    }
                    // 全选判断
                    if (checkNum >= list.size()) {
                        selectorTv.setText(getResources().getString(R.string.quxiaoquanxuan));

                    } else {
                        selectorTv.setText(getResources().getString(R.string.quanxuan));
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // A long press first enters edit mode if needed. Only positions 1..list.size() then open
        // the delete dialog; others just return.
        if (bottomBar.getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in);
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(animation);
            RMListAdapter.isShowCheckBox = "show";
            adapter.notifyDataSetChanged();
            editMailLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
            backToMainLayout.setVisibility(View.GONE);
            selectorLayout.setVisibility(View.VISIBLE);
            searchbarLayout.setVisibility(View.GONE);
        }
        if (position < 1 || position > list.size()) {
            return true;
        }
        RMDBMailInfo mailInfo = list.get(position - 1);
        // Confirming moves this one mail to folder 5 and calls editSuccess, which leaves edit mode
        // and reloads so the mail disappears.
        dialogWhite = new RFDialog(this).setContent(getResources().getString(R.string.qdscgyj)).setLeftButton(getResources().getString(R.string.queding), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RMDBMailInfoManager.getInstance(RMInboxListActivity.this).reMoveFloder(mailInfo.getTableId(), 5);
                editSuccess();
                dialogWhite.close();
            }
        }).setRightButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogWhite.close();
            }
        });
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * 按系统返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is routed through finish, so the static check-box flag is
        // reset. Repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // Pairs with registerReceiver in onResume, so the receiver is registered only while the
        // screen is resumed.
        unregisterReceiver(rxMailsyncReceiver);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // When the user returns from compose, detail, search or the folder picker, editSuccess
        // leaves edit mode and rereads the loaded pages so changes made there show.
        isOnRestart = true;
        super.onRestart();
        editSuccess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(rxMailsyncReceiver, rxMailsyncFilter);
    }

    /**
     * 本地化数据显示
     */
    @SuppressLint("CheckResult")
    public void selectorDBSetAdapter() {
        // The query runs on an io thread (subscribeOn covers this source), and the merge and view
        // updates run on the main thread after observeOn. Errors are only logged.
        Observable.<List<RMDBMailInfo>>create(emitter -> { //在子线程中查询数据
            if (!emitter.isDisposed()) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("folder_id", 1);  //为收件箱文件夹
                params.put("delete_status", 0);
                // Filters by the app account name and, when set, the current account's email;
                // editSuccess builds its filter differently.
                params.put("account_id", RuixinApp.getInstance().getAccountName());
                if (RXMailServiceConstants.currentAccount != null)
                    params.put("mail_name", RXMailServiceConstants.currentAccount.getEmail());
                // Reads only the current page; page 0 replaces the shown list in doOnNext, later
                // pages are appended.
                List<RMDBMailInfo> list = RMDBMailInfoManager.getInstance(RMInboxListActivity.this).queryPageRecordArray(params, page, pageSize);
                emitter.onNext(list);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<RMDBMailInfo>>() {
                    @Override
                    public void accept(List<RMDBMailInfo> list) throws Exception {
                        // An empty page leaves the shown list untouched, so load-more past the end
                        // only stops the indicator.
                        if (!list.isEmpty() && list.size() > 0) {
                            if (page == 0) {     //page:起始页从零开始
                                RMInboxListActivity.this.list.clear(); //清空集合，重新添加数据。
                                RMInboxListActivity.this.list.addAll(list);
                            } else {
                                RMInboxListActivity.this.list.addAll(mergeMailInfo(list));
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())  //在io线程中执行此线程之前的操作
                .subscribe(new Consumer<List<RMDBMailInfo>>() {
                    @Override
                    public void accept(List<RMDBMailInfo> list) throws Exception {
                        // Ends the load-more footer whether or not rows were added, then shows
                        // either the list or the no-mail text based on the whole shown list.
                        listView.stopLoadMore(); //停止更多条目加载
                        if (RMInboxListActivity.this.list.size() > 0) { //在主线程中更新页面
                            listView.setVisibility(View.VISIBLE);
                            noMailTv.setVisibility(View.GONE); //没有邮件文字提示
                            editBtn.setVisibility(View.VISIBLE); //编辑按钮
                            adapter.notifyDataSetChanged(); //在主线程中填充页面内容
                        } else {
                            noMailTv.setVisibility(View.VISIBLE);
                            editBtn.setVisibility(View.GONE);
                        }
                    }
                }, throwable -> {
                    LogUtils.error(throwable);
                });
    }


    /**
     * 设置标题
     */
    public void setTitle(String title2) {
        // Overloads Activity.setTitle(CharSequence) for String arguments and writes only the
        // header text view, not the window title.
        title.setText(title2);
    }

}
