/*
 * Shows the participants passed in the "people" extra, all selected at first, and returns a chosen
 * subset to the caller as a Map under "people". Confirming returns the adapter's current
 * selection. The add row sends that selection and the incoming "operator" value to
 * SelectPeopleActivity; when it returns OK, its map becomes this screen's result directly.
 * onCreate must look up views before loadPeople and bindListeners run, because the select-all
 * listener uses the adapter that loadPeople creates.
 */
package com.miveren.qixin.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.adapter.ParticipantAdapter;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChangeJoinPeopleActivity extends BaseFingerprintActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView operatorView;
    private RelativeLayout addJoinPeopleLayout;
    private CheckBox selectAllCheckBox;
    private ListView peopleListView;

    /**
     * Stays -1 when the caller sends no "operator" extra; it is only passed on to
     * SelectPeopleActivity, never interpreted here.
     */
    private int operator = -1;
    private List<UserInfo> people;
    private Map<String, UserInfo> selectedPeople;
    private ParticipantAdapter adapter;
    /**
     * Tags the SelectPeopleActivity launch so onActivityResult handles only its result.
     */
    private final int addRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_change_join_prople);
        backButton = findViewById(AppResources.IdRes2.iv_back);
        titleView = findViewById(AppResources.IdRes2.tv_title);
        operatorView = findViewById(AppResources.IdRes2.tv_operator);
        addJoinPeopleLayout = findViewById(AppResources.IdRes2.rl_add_joinpeople);
        selectAllCheckBox = findViewById(AppResources.IdRes2.checkbox_all);
        peopleListView = findViewById(AppResources.IdRes2.select_people_list);
        setupHeader();
        // Must run before bindListeners, since the select-all listener dereferences the adapter
        // created here.
        loadPeople();
        bindListeners();
    }


    private void setupHeader() {
        operatorView.setVisibility(View.VISIBLE);
        operatorView.setText(getString(AppResources.StringRes.queding));
        operatorView.setTextColor(getResources().getColor(AppResources.Color2.color_eb2200));
        titleView.setText(getString(AppResources.StringRes.participant));
    }

    private void loadPeople() {
        operator = getIntent().getIntExtra("operator", -1);
        // Unchecked cast of whatever list the caller sent; a missing extra gives null, replaced
        // below by an empty list so the adapter never gets null.
        people = (List<UserInfo>) getIntent().getSerializableExtra("people");
        if (people == null) {
            people = new ArrayList<>();
        }
        adapter = new ParticipantAdapter(this, people);
        peopleListView.setAdapter(adapter);
    }

    private void bindListeners() {
        operatorView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addJoinPeopleLayout.setOnClickListener(this);
        // Checked before the listener is attached, so this initial state does not call
        // resetSelection.
        selectAllCheckBox.setChecked(true);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box restores the adapter's selection through resetSelection, and
                // unchecking empties it through clearSelection.
                if (isChecked) {
                    adapter.resetSelection();
                } else {
                    adapter.clearSelection();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data is ignored, leaving this screen open with its current
        // selection.
        if (requestCode == addRequestCode && data != null && resultCode == RESULT_OK) {
            // The picker's map replaces this screen's selection completely and is returned at
            // once, without waiting for the confirm button.
            selectedPeople = (Map<String, UserInfo>) data.getSerializableExtra("people");
            Intent intent = new Intent();
            intent.putExtra("people", (Serializable) selectedPeople);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.iv_back) {
            // Finishing without setResult gives the caller RESULT_CANCELED, so nothing is changed.
            finish();
        } else if (id == AppResources.IdRes2.tv_operator) {
            selectedPeople = adapter.getSelectedUsers();
            Intent intent = new Intent();
            intent.putExtra("people", (Serializable) selectedPeople);
            setResult(RESULT_OK, intent);
            finish();

        } else if (id == AppResources.IdRes2.rl_add_joinpeople) {
            selectedPeople = adapter.getSelectedUsers();
            // The map's values are copied into an ArrayList so they can travel as a Serializable
            // extra.
            ArrayList<UserInfo> list = new ArrayList<>(selectedPeople.values());
            Intent intent = new Intent(this, SelectPeopleActivity.class);
            intent.putExtra("title", getString(AppResources.StringRes.add_participant));
            intent.putExtra("operator", operator);
            intent.putExtra("people", list);
            startActivityForResult(intent, addRequestCode);
        }
    }
}
