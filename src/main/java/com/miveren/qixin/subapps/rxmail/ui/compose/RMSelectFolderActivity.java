/*
 * Moves the selected mails to another folder. initView reads the current folder name ("from") and
 * the "tableIds" extra, then marks that folder's row and disables it. A click on a folder row
 * calls RMDBMailInfoManager.reMoveFloder once for each table id with that row's folder number,
 * then finishes. Every click also sets the static isRemove flag.
 */
package com.miveren.qixin.subapps.rxmail.ui.compose;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;

import java.util.ArrayList;

/**
 * 邮件 详情 移动 到 收件箱 等 激活页面
 */
public class RMSelectFolderActivity extends RMCommonActivity {

    private RelativeLayout backLayout;     //返回键

    private RelativeLayout inInboxLayout; //收件箱
    private RelativeLayout inSentLayout;  //已发送

    private RelativeLayout inTrashLayout; //已删除

    /**
     * Must be supplied by the caller, because each folder row's click iterates over it.
     */
    private ArrayList<Integer> tableIds;



    private ImageView inInbox;
    private ImageView inSent;
    private ImageView inTrash;


    /**
     * 本页点击任一项后置为true
     */
    public static boolean isRemove = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_move);
        initView();
    }

    private void initView() {

        inInbox = findViewById(AppResources.IdRes2.rm_in_inbox_icon);
        inSent = findViewById(AppResources.IdRes2.rm_in_sent_icon);
        inTrash = findViewById(AppResources.IdRes2.rm_in_trash_icon);

        inInboxLayout = findViewById(AppResources.IdRes2.rm_moveto_inbox);
        inSentLayout = findViewById(AppResources.IdRes2.rm_moveto_sent);
        inTrashLayout = findViewById(AppResources.IdRes2.rm_moveto_trash);
        backLayout = findViewById(AppResources.IdRes2.rl_back); //返回键

        inInboxLayout.setOnClickListener(onClickListener);
        inSentLayout.setOnClickListener(onClickListener);
        inTrashLayout.setOnClickListener(onClickListener);
        backLayout.setOnClickListener(onClickListener);
        //邮件当前所在的文件夹
        String from = getIntent().getStringExtra("from");
        //选中要移动的邮件集合
        tableIds = getIntent().getIntegerArrayListExtra("tableIds");

        /**
         * 默认当前在的页面文件夹显示
         */
        if(from != null&&from.equals("inbox")){
            inInbox.setVisibility(View.VISIBLE);
            inInboxLayout.setEnabled(false);

        }else if(from != null&&from.equals("sent")){
            inSent.setVisibility(View.VISIBLE);
            inSentLayout.setEnabled(false);

        }else if(from != null&&from.equals("trash")){
            inTrash.setVisibility(View.VISIBLE);
            inTrashLayout.setEnabled(false);

        }

    }

    private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == AppResources.IdRes2.rl_back) {
                finish();

            } else if (vId == AppResources.IdRes2.rm_moveto_inbox) { // 收件箱
                // The inbox row passes folder number 1, the sent row 3 and the trash row 5.
                for(Integer tableId : tableIds){
                    RMDBMailInfoManager.getInstance(RMSelectFolderActivity.this).reMoveFloder(tableId, 1);
                }

                finish();

            } else if (vId == AppResources.IdRes2.rm_moveto_sent) { // 已发送

                for(Integer tableId : tableIds){
                    RMDBMailInfoManager.getInstance(RMSelectFolderActivity.this).reMoveFloder(tableId, 3);
                }
                finish();

            } else if (vId == AppResources.IdRes2.rm_moveto_trash) { // 已删除

                for(Integer tableId : tableIds){
                    RMDBMailInfoManager.getInstance(RMSelectFolderActivity.this).reMoveFloder(tableId, 5);
                }
                finish();
            }
            // Runs for every click, including the back row, so a true value does not by itself
            // mean mails were moved.
            isRemove = true;
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Applied to every finish of this page, including the back row.
        overridePendingTransition(AppResources.AnimRes2.alpha_in, AppResources.AnimRes2.slide_bottom_out);
    }
}
