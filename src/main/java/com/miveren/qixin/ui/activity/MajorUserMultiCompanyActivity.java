/*
 * Lists the companies held by the multi-company manager in a vertical RecyclerView and lets the
 * user pick one as the major company. onCreate binds the views, fetches the manager and its
 * current list, shows the count, then attaches the adapter. Tapping a row passes that entry to
 * setMajorCompany. On success the list is re-read, "1" is stored under updateMajorCompony in the
 * MULTICOMPANY preferences and the adapter is redrawn; on error a toast is shown. Both outcomes
 * reach the views only through an RxAndroid main-thread worker.
 */
package com.miveren.qixin.ui.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.MultiCompanyManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserMultiCompany;
import com.miveren.qixin.ui.adapter.MajorUserMultiCompanyAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.PreferenceHelper;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MajorUserMultiCompanyActivity extends BaseFingerprintActivity {
    private TextView tvOtherCompany;
    private RelativeLayout rl_back_default;
    private RecyclerView rv_default_mechanism;
    MajorUserMultiCompanyAdapter mydefaultAdapter;
    MultiCompanyManager userMultiCompanyManager;
    /**
     * Rows shown by the adapter; the click listener uses an adapter position directly as an index
     * into this list, so both must keep the same order.
     */
    List<UserMultiCompany> companies;

    /**
     * Builds the adapter only on the first call and reuses it afterwards, but re-attaches the
     * click listener every time; the RecyclerView and companies must already be set, as onCreate
     * ensures.
     */
    private void defaultAdapter() {
        if (mydefaultAdapter == null) {
            mydefaultAdapter = new MajorUserMultiCompanyAdapter(companies, this);
            rv_default_mechanism.setAdapter(mydefaultAdapter);
        }
        mydefaultAdapter.setOnItemClickListener(itemClickListener);
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> {
        UserMultiCompany company = companies.get(position);


        // The manager's callbacks are not assumed to arrive on the main thread, so each outcome
        // schedules its UI work on an RxAndroid main-thread worker.
        userMultiCompanyManager.setMajorCompany(company, new ResultCallback<Boolean>() {
            @Override
            public void onError(int errorCode, String errMsg) {
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                    RFToast.show(MajorUserMultiCompanyActivity.this, getResources().getString(R.string.czsbqjcwlzk));
                });
            }

            @Override
            public void onResult(Boolean result) {
                // companies now points at the freshly read list, which later clicks index into;
                // the adapter keeps the list object it was built with and is only told to redraw.
                companies = userMultiCompanyManager.getCompanies();
                PreferenceHelper.getPreference("MULTICOMPANY").putString("updateMajorCompony", "1");
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                    if (mydefaultAdapter != null) {
                        mydefaultAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_mechanism);
        initView();
        userMultiCompanyManager = RuixinManagerLocator.getInstance().getUserMultiCompanyManager();
        companies = userMultiCompanyManager.getCompanies();
        rl_back_default.setOnClickListener(view -> {
            finish();
        });
        // The hint is filled only when a list exists; its size is passed as a string format
        // argument, e.g. three companies give "3".
        if (companies != null) {
            tvOtherCompany.setText(getString(R.string.ndzhjrljgtu, "" + companies.size()));
        }
        rv_default_mechanism.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        defaultAdapter();
    }

    private void initView() {
        tvOtherCompany = findViewById(R.id.tv_hint);
        rl_back_default = findViewById(R.id.rl_back);
        rv_default_mechanism = findViewById(R.id.rv_default);

    }

}
