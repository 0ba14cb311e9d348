/*
 * Shows the signed-in user's organizations as a single-column list and opens
 * ContactOrganizationTreeActivity when a row is tapped. Each organization row can be followed by a
 * header row titled with the changyongbumen string and then that organization's departments.
 * onCreate binds the views, gets the department manager and then loads the data. The rows are
 * built on an IO thread with item types 9 for an organization, 10 for a header and 11 for a
 * department. They are delivered to the main thread, where they replace the contents of
 * concatList. Tapping a type 9 or 11 row looks up the matching entity off the main thread and
 * starts the tree screen with its ids and names.
 */
package com.miveren.qixin.subapps.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.CollectedDepartmentManager;
import com.miveren.qixin.module.model.ContactMultipleItem;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.service.aidl.bean.OrganizationBean;
import com.miveren.qixin.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.qixin.storage.db.entity.DepartmentsEntity;
import com.miveren.qixin.subapps.contacts.adapter.OtherOrganizationAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

public class OtherOrganizationActivity extends BaseFingerprintActivity {
    private OtherOrganizationAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than reassigned, and notifyDataSetChanged then shows the new rows.
     */
    private List<ContactMultipleItem> concatList = new ArrayList<>();
    private RelativeLayout backRelativeLayout;
    private CollectedDepartmentManager multiCompanyDeptManager;
    /**
     * These are static, so they outlive this instance. The code here only ever sets both to zero,
     * on a row tap and in onDestroy.
     */
    public static int lastPosition,lastOffset;

    private boolean isReLocation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_other_orgs);
        // The order matters: initView must run before fetchLocalData because the subscriber uses
        // mRecyclerView, and initManager must run first because the emitter calls
        // multiCompanyDeptManager.
        initView();
        initManager();
        fetchLocalData();

    }
    private void initManager() {
        multiCompanyDeptManager = RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager();
    }

    private void initView() {
        mRecyclerView = findViewById(AppResources.IdRes2.contacts_list);
        backRelativeLayout = findViewById(AppResources.IdRes2.contact_fragment_back_layout);
        backRelativeLayout.setOnClickListener(v -> {
             finish();
        });
    }

    private void fetchLocalData(){
        // The flat row list is built on the IO thread. For example, org A with departments a1 and
        // a2 followed by org B with none gives five rows: A (9), header (10), a1 (11), a2 (11), B
        // (9).
        Observable.create((ObservableOnSubscribe<List<ContactMultipleItem>>) emitter -> {
            List<OrganizationBean> organizationBeans = multiCompanyDeptManager.getOrganizations();
            if (organizationBeans != null && organizationBeans.size() > 0){
                List<ContactMultipleItem> mContactMultipleItemList = new ArrayList<>();
                for (int i = 0 ; i < organizationBeans.size() ; i++){
                    // Type 9 is the value the click listener's case 9 matches to open an
                    // organization.
                    ContactMultipleItem contactMultipleItem = new ContactMultipleItem(9,1);
                    contactMultipleItem.setContent(organizationBeans.get(i).getOrg_name());
                    contactMultipleItem.setItemId(organizationBeans.get(i).getOrg_id());
                    // A row is clickable only when showType is exactly "1". A null or empty value,
                    // or any other value, gives false, and case 9 then ignores taps on that row.
                    if (StringUtils.isNotEmpty(organizationBeans.get(i).getShowType())){
                        contactMultipleItem.setClickable("1".equals(organizationBeans.get(i).getShowType()));
                    } else {
                        contactMultipleItem.setClickable(false);
                    }

                    mContactMultipleItemList.add(contactMultipleItem);
                    // Departments are looked up by the organization's companyId, not by its org
                    // id.
                    List<OrganizationBean> defaultDepartmentInfos = multiCompanyDeptManager.getDepartments(organizationBeans.get(i).getCompanyId());
                    if (null != defaultDepartmentInfos && defaultDepartmentInfos.size() > 0){
                        // The header is added only when departments exist. Each department is
                        // attached to it as a sub item and is also added to the flat list right
                        // after it.
                        ContactMultipleItem contactDefaultDept = new ContactMultipleItem(10,1,true, getString(AppResources.StringRes.changyongbumen));
                        mContactMultipleItemList.add(contactDefaultDept);
                        for (int j = 0; j < defaultDepartmentInfos.size(); j++) {
                            ContactMultipleItem subItem = new ContactMultipleItem(11, 1);
                            subItem.setContent(defaultDepartmentInfos.get(j).getOrg_name());
                            subItem.setItemId(defaultDepartmentInfos.get(j).getOrg_id());
                            subItem.setGlobalAlpha("#");
                            contactDefaultDept.addSubItem(subItem);
                            mContactMultipleItemList.add(subItem);
                        }
                    }
                }
                // onNext fires only when at least one organization exists. With a null or empty
                // result only onComplete runs, so the current rows stay as they are, and on a
                // first load the adapter is never created.
                emitter.onNext(mContactMultipleItemList);
            }
            emitter.onComplete();
        }).doOnError(throwable -> {
            // Errors from the managers inside the emitter are logged here and again by the
            // subscribe error consumer.
            LogUtils.e(throwable);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o1 -> {
                   if (null != o1){
                       // The old rows are dropped before the new batch is added, so a reload never
                       // shows duplicates.
                       if (concatList != null && concatList.size() > 0){
                           concatList.clear();
                       }
                       concatList.addAll(o1);
                       // On the first delivery the adapter, the click listener and a layout
                       // manager are set up. A GridLayoutManager with a span count of 1 lays the
                       // rows out as a single column.
                       if (mAdapter != null){
                           mAdapter.notifyDataSetChanged();
                       } else {
                           mAdapter = new OtherOrganizationAdapter(this,concatList);
                           mRecyclerView.setAdapter(mAdapter);
                           mAdapter.setOnItemClickListener(itemClickListener);
                           GridLayoutManager manager = new GridLayoutManager(this,1);
                           mRecyclerView.setLayoutManager(manager);
                       }
                   }
                }, o1 -> {
                    LogUtils.e(o1);
                });
    }

    /**
     * Adapter items点击事件
     */
     BaseQuickAdapter.OnItemClickListener itemClickListener =(adapter, view, position) -> {
        // Rows of type 10 (headers) match no case and do nothing when tapped.
        ContactMultipleItem item = (ContactMultipleItem) adapter.getItem(position);
        int itemType = item.getItemType();
        switch (itemType){
            case 9:
                if (StringUtils.isEmpty(item.getItemId()) || !item.isClickable()){
                    return;
                }
                // If getDepartment returns null, RxJava 2 turns the null onNext into an error,
                // which the error consumer logs, and no screen opens.
                Observable.create((ObservableOnSubscribe<DepartmentsEntity>) emitter -> {
                    emitter.onNext(RuixinManagerLocator.getInstance().getDepartmentsManager().getDepartment(item.getItemId()));
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(departmentsEntity -> {
                            // The shared scroll fields are reset before the tree screen opens.
                            lastPosition = 0;
                            lastOffset = 0;
                            isReLocation = true;
                            Intent intent = new Intent();
                            intent.setClass(this, ContactOrganizationTreeActivity.class);
                            intent.putExtra("companyId",departmentsEntity.getCompanyId());
                            intent.putExtra("orgId", departmentsEntity.getORG_ID());
                            intent.putExtra("juName", departmentsEntity.getJU_NAME());
                            // needSuperClose is passed as the string "0", not as a boolean.
                            intent.putExtra("needSuperClose", "0");
                            intent.putExtra("orgName", departmentsEntity.getORG_NAME());
                            startActivity(intent);
                        }, e -> {
                            LogUtils.e(e);
                        });
                break;
            case 11:
                // Department rows check only for an empty id, because clickable is never set on
                // type 11 items.
                if (StringUtils.isEmpty(item.getItemId())){
                    return;
                }
                Observable.create((ObservableOnSubscribe<DefaultDepartmentEntity>) emitter -> {
                    emitter.onNext(RuixinManagerLocator.getInstance().getDepartmentsManager().getDefaultDepartment(item.getItemId()));
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(defaultDepartmentEntity -> {
                            lastPosition = 0;
                            lastOffset = 0;
                            isReLocation = true;
                            Intent intent = new Intent();
                            intent.setClass(this, ContactOrganizationTreeActivity.class);
                            intent.putExtra("companyId",defaultDepartmentEntity.getCompanyId());
                            intent.putExtra("orgId", defaultDepartmentEntity.getORG_ID());
                            intent.putExtra("juName", defaultDepartmentEntity.getJU_NAME());
                            intent.putExtra("needSuperClose", "0");
                            intent.putExtra("orgName", defaultDepartmentEntity.getORG_NAME());
                            // The extra is always a boolean: a null IS_DEFAULT gives false, and
                            // any other value goes through BooleanUtils.toBoolean.
                            intent.putExtra("isDefault", defaultDepartmentEntity.getIS_DEFAULT() != null ? BooleanUtils.toBoolean(defaultDepartmentEntity.getIS_DEFAULT()) : false);
                            startActivity(intent);
                        }, e -> {
                            LogUtils.e(e);
                        });
                break;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static scroll fields are zeroed again when this screen is destroyed.
        lastOffset = 0;
        lastPosition = 0;
        isReLocation = true;
    }
}
