/*
 * Lists the default organizations from the collected-department manager, each followed by a header
 * and its child departments, and opens the organization tree screen when a row is tapped. onCreate
 * binds the views, looks up the manager, and then builds the row list on an IO thread. The main
 * thread fills the shared items list from that result and creates the adapter on the first load. A
 * tap on a type 9 or type 11 row loads an entity by the row's item id in the background. It then
 * resets the two static index fields to zero and starts ContactOrganizationTreeActivity with that
 * entity's ids and names.
 */
package com.miveren.ruixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.manager.contact.CollectedDepartmentManager;
import com.miveren.qixin.module.model.ContactMultipleItem;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.service.aidl.bean.OrganizationBean;
import com.miveren.qixin.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.qixin.storage.db.entity.DepartmentsEntity;
import com.miveren.qixin.subapps.contacts.activity.ContactOrganizationTreeActivity;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.ruixin.adapter.OtherOrganizationAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

/**
 * des:非默认地址本条目列表，点击跳转到组织树页面
 *
 */

public class OtherOrganizationActivity extends BaseFingerprintActivity {


    /**
     * These are static, so every instance of this screen and any other class that reads them share
     * one value. Both are set back to zero before each tree screen starts and again in onDestroy.
     */
    public static int departmentIndex = 0;
    public static int companyIndex = 0;
    private RelativeLayout backLayout;

    /**
     * Backing list for the adapter. It is refilled in place rather than replaced, so the adapter
     * keeps reading the same list object.
     */
    private List<ContactMultipleItem> items = new ArrayList<>();
    private OtherOrganizationAdapter organizationAdapter;
    private RecyclerView contactsList;
    private CollectedDepartmentManager contactManager;
    private boolean needRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_orgs);
        initView();
        initManager();
        // Must run after initManager because the background task reads contactManager. It must
        // also run after initView because the result handler sets the adapter on contactsList.
        fetchLocalData();
    }

    private void initView() {
        contactsList = findViewById(R.id.contacts_list);
        backLayout = findViewById(R.id.contact_fragment_back_layout);

        backLayout.setOnClickListener(v -> finish());

    }

    private void initManager() {
        contactManager = RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager();
    }

    private void fetchLocalData() {
        Observable.create(emitter -> {
            List<ContactMultipleItem> o1;
            List<OrganizationBean> list = contactManager.getDefaultDepartments();
            // When the manager returns null or an empty list, nothing is emitted and only
            // onComplete fires. The subscriber then never runs and the list stays empty.
            if (list != null && list.size() > 0) {
                o1 = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ContactMultipleItem multipleItem = new ContactMultipleItem(9, 1);
                    multipleItem.setContent(list.get(i).getOrg_name());
                    multipleItem.setItemId(list.get(i).getOrg_id());
                    // A missing or empty show type leaves the row unclickable. Otherwise the row
                    // is clickable only for the exact string "1", so "2" or " 1" also disable it.
                    if (!StringUtils.isNotEmpty(list.get(i).getShowType())){
                        //默认不可点击
                        multipleItem.setClickable(false);
                    }else {
                        multipleItem.setClickable("1".equals(list.get(i).getShowType()));
                    }
                    o1.add(multipleItem);
                    // Children are looked up by the company id, not by the org id that the row
                    // displays.
                    List<OrganizationBean> childList = contactManager.getDepartments(list.get(i).getCompanyId());
                    if (childList != null && childList.size() > 0) {
                        // The header row is added only when the company has children. Each child
                        // is registered under the header and also appended to the flat list, so
                        // the flat list runs company, header, then its children.
                        ContactMultipleItem item = new ContactMultipleItem(10, 1, true, getString(R.string.changyongbumen));
                        o1.add(item);
                        for (int j = 0; j < childList.size(); j++) {
                            ContactMultipleItem child = new ContactMultipleItem(11, 1);
                            child.setContent(childList.get(j).getOrg_name());
                            child.setItemId(childList.get(j).getOrg_id());
                            child.setGlobalAlpha("#");
                            child.setLevel(1);
                            item.addSubItem(child);
                            o1.add(child);
                        }
                    }
                }
                emitter.onNext(o1);
            }
            emitter.onComplete();
        }).doOnError(o1 -> LogUtils.error(o1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o1 -> {
            if (o1 != null) {
                // Clearing and refilling the same list lets a repeated load replace the old rows.
                // Once the adapter exists, it only needs to be notified.
                if (items != null && items.size() > 0) {
                    items.clear();
                }
                items.addAll((List<ContactMultipleItem>) o1);
                if (organizationAdapter != null) {
                    organizationAdapter.notifyDataSetChanged();
                } else {
                    // On the first load the adapter, the click listener and a one-column grid
                    // layout are set up. Later loads skip this block.
                    organizationAdapter = new OtherOrganizationAdapter(this, items);
                    contactsList.setAdapter(organizationAdapter);
                    organizationAdapter.setOnItemClickListener(itemClickListener);
                    contactsList.setLayoutManager(new GridLayoutManager(this, 1));
                }
            }
        }, o1 -> LogUtils.error(o1));
    }

    /*
     * 点击跳转到多公司的二级页面
     * */
    BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> {

        ContactMultipleItem item = (ContactMultipleItem) adapter.getItem(position);
            switch (item.getItemType()) {
                case 9://常用公司
                    // A type 9 row needs a non-empty id and the clickable flag computed from its
                    // show type. A type 11 row below needs only the id.
                    if (!StringUtils.isEmpty(item.getItemId()) && item.isClickable()) {
                        Observable.<DefaultDepartmentEntity>create(emitter -> {
                            // The lookup by item id runs on the IO thread. The entity's fields are
                            // read on the main thread to build the intent.
                            emitter.onNext(RuixinManagerLocator.getInstance().getDepartmentsManager().getDefaultDepartment(item.getItemId()));
                            emitter.onComplete();
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(entity -> {
                            // These are reset before leaving so the tree screen starts from index
                            // zero.
                            OtherOrganizationActivity.departmentIndex = 0;
                            OtherOrganizationActivity.companyIndex = 0;
                            needRefresh = true;
                            Intent intent = new Intent();
                            intent.setClass(this, ContactOrganizationTreeActivity.class);
                            intent.putExtra("companyId",entity.getCompanyId());
                            intent.putExtra("orgId", entity.getORG_ID());
                            intent.putExtra("juName", entity.getJU_NAME() );
                            // This flag is passed as the string "0", not as a boolean.
                            intent.putExtra("needSuperClose","0");
                            intent.putExtra("orgName", entity.getORG_NAME() );

                            startActivity(intent);
                        }, e -> LogUtils.error(e));
                    }
                    break;
                case 11://常用部门
                    if (!StringUtils.isEmpty(item.getItemId())) {
                        Observable.<DepartmentsEntity>create(emitter -> {
                            emitter.onNext(RuixinManagerLocator.getInstance().getDepartmentsManager().getDepartment(item.getItemId()));
                            emitter.onComplete();
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(entity -> {
                            OtherOrganizationActivity.departmentIndex = 0;
                            OtherOrganizationActivity.companyIndex = 0;
                            needRefresh = true;
                            Intent intent = new Intent();
                            intent.setClass(this, ContactOrganizationTreeActivity.class);
                            intent.putExtra("companyId",entity.getCompanyId());
                            intent.putExtra("orgId", entity.getORG_ID());
                            intent.putExtra("juName", entity.getJU_NAME() );
                            intent.putExtra("needSuperClose","0");
                            intent.putExtra("orgName", entity.getORG_NAME() );
                            // A null IS_DEFAULT is sent as false, and any other value goes through
                            // BooleanUtils.toBoolean. Only type 11 rows send this extra.
                            intent.putExtra("isDefault", entity.getIS_DEFAULT()!=null ? BooleanUtils.toBoolean(entity.getIS_DEFAULT()):false);
                            startActivity(intent);
                        }, e -> LogUtils.error(e));
                    }
                    break;
                default:
                    break;
            }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared statics when this screen is destroyed, so the next screen that reads
        // them starts from zero.
        companyIndex = 0;
        departmentIndex = 0;
        needRefresh = true;
    }
}
