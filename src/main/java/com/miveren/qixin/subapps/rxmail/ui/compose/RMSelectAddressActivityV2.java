/*
 * Shows a contact picker for choosing mail recipients. onCreate reads the "flag" and "selectMap"
 * extras, then init builds a ContactSelectorManagerModel with search, a selection box, an alpha
 * index and selectable rows. The model is seeded with one placeholder entry and the previous
 * selections, and the ContactSelectorView built from it is added to the layout. The view is
 * refreshed on every return to this page.
 */
package com.miveren.qixin.subapps.rxmail.ui.compose;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;
import com.miveren.qixin.ui.widget.contactselector.ContactSelectorManagerModel;
import com.miveren.qixin.ui.widget.contactselector.ContactSelectorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加人员界面
 */
public class RMSelectAddressActivityV2 extends RMCommonActivity {

    private ContactSelectorView view;
    private ContactSelectorManagerModel model;
    /**
     * 选中的人
     */
    private Map<String, UserInfo> selectMap;
    private int flag = 0;
    /**
     * 返回键
     */
    private RelativeLayout rlBack;

    private LinearLayout linearLayout;

    private void init() {

        rlBack = findViewById(AppResources.IdRes2.rl_back);
        linearLayout = findViewById(AppResources.IdRes2.rm_selected_contacts_layout);

        //点击事件
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击返回上一层
                finish();
            }
        });
        //初始化联系人model
        model = new ContactSelectorManagerModel();
        model.setShowSearch(true);
        model.setShowselectContactBox(true);
        model.setShowAlpha(true);
        model.setSelectable(true);

        // Single placeholder entry of type 5 that uses a resource string as its search text. "#"
        // as both alpha and sort key places it under the "#" index group.
        UserInfo kongyixiang = new UserInfo();
        kongyixiang.setType(5);
        kongyixiang.setSearchText(getResources().getString(AppResources.StringRes.changyongbumen));
        kongyixiang.setAlpha("#");
        kongyixiang.setSortKey("#");
        List<UserInfo> list = new ArrayList<>();
        list.add(kongyixiang);

        model.setContactList(list);
        model.setType(ContactSelectorManagerModel.Type.RMAILCONTACTS);
        model.setFlag(flag);
        // A missing selection becomes an empty map, so the selector never receives null.
        model.setSelectedMap(selectMap == null ? new HashMap<String, UserInfo>() : selectMap);

        // Built only after the model is fully configured, because the view is constructed from it.
        view = new ContactSelectorView(this, model, null);
        linearLayout.addView(view.getView());
    }


    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // peekDecorView returns null before the window's decor exists, and then no keyboard is
        // hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_select_address);
        //上个页面传入的类型标识
        flag = getIntent().getExtras().getInt("flag");
        // Unchecked cast of the serialized selection. It is null when the extra is absent.
        selectMap = (Map<String, UserInfo>) this.getIntent().getSerializableExtra("selectMap");
        // init runs after both extras are read because it copies them into the model.
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //返回本页时刷新联系人列表
        view.refreshView();
    }


    @Override
    public void finish() {
        // Every finish, including the one from the back row, slides this page out downward.
        super.finish();
        overridePendingTransition(AppResources.AnimRes2.slide_top_in, AppResources.AnimRes2.slide_bottom_out);
    }


}
