/*
 * Shows a schedule's participants in three tabs by reply status: no response, accepted and
 * refused. Each tab is a ViewPager2 page holding a RecyclerView list. The schedule arrives in the
 * launching intent. groupParticipantsByStatus parses its participant_list JSON string into
 * participantGroups and participants, updateTabTitles turns the group sizes into tab titles, and
 * GroupPagerAdapter with ParticipantAdapter draws them. A new selection from
 * ChangeJoinPeopleActivity is either sent to the server and reloaded, or merged locally with the
 * old reply statuses. Each path ends in refreshViews, and leaving returns peopleMap to the caller.
 */
package com.miveren.qixin.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.scheduledata.constants.ScheduleApiUrls;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.schedule.ScheduleRemoteHelper;
import com.miveren.qixin.schedule.widget.HurryDialog;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.ScheduleOAEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.AppUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handles the hurry layout, the operator text and the back icon by checking the view
 * id.
 */
public class JoinDetailActivity extends BaseFingerprintActivity implements View.OnClickListener {
    /**
     * onActivityResult acts only on this request code, and only when the result is RESULT_OK.
     */
    private static final int REQUEST_CHANGE_PEOPLE = 1;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Titles follow the same order as participantGroups. Their count is also the page count
     * returned by GroupPagerAdapter.getItemCount.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Index 0 holds NORESPONSE, 1 holds ACCEPT and 2 holds REFUSE. updateTabTitles and the pager
     * read these positions.
     */
    private List<List<JSONObject>> participantGroups = new ArrayList<>();
    /**
     * Rebuilt from participant_list and passed to ChangeJoinPeopleActivity as the "people" extra.
     */
    private List<UserInfo> participants = new ArrayList<>();
    private LinearLayout hurryLayout;
    private ScheduleOAEntity scheduleEntity;
    private ImageView backIcon;
    private boolean fromScheduleEdit;
    private String userId;
    private TextView titleView;
    private TextView operatorView;
    private boolean canEdit = false;
    /**
     * Starts empty and is replaced only by the map returned from ChangeJoinPeopleActivity. If
     * nothing is changed, back returns this empty map.
     */
    private Map<String, UserInfo> peopleMap = new LinkedHashMap<>();
    /**
     * The same array instance is cleared and refilled. submitUpdate sends it as participant_list.
     */
    private JSONArray participantJson = new JSONArray();
    /**
     * Snapshot taken just before a new selection is applied. The failure callback of submitUpdate
     * restores it together with previousParticipantList.
     */
    private Map<String, UserInfo> previousPeopleMap;
    private String previousParticipantList;
    private GroupPagerAdapter pagerAdapter;
    /**
     * The mediator's lambda reads tabTitles only when it builds the tabs, so refreshViews detaches
     * and reattaches it.
     */
    TabLayoutMediator tabLayoutMediator;


    /**
     * The change-participant action is only made visible and clickable when the intent allowed
     * editing.
     */
    private void setupTitleBar() {
        if (canEdit) {
            operatorView.setVisibility(View.VISIBLE);
            operatorView.setText(getString(AppResources.StringRes.change_participant));
            operatorView.setOnClickListener(this);
        }
        titleView.setText(getString(AppResources.StringRes.schedule_participant_detail));
    }

    /**
     * Writes peopleMap out as objects with user_id, user_name and login_id, keeping the map's
     * iteration order. Two selected users give a two-element array. The entity's participant_list
     * is overwritten with entries that carry no user_status.
     */
    private void collectParticipants() {
        participantJson.clear();
        participants.clear();
        for (String key : peopleMap.keySet()) {
            UserInfo info = peopleMap.get(key);
            participants.add(info);
            JSONObject jsonObject = new JSONObject();
            // In mode 101 users are identified by login id instead of employee number
            if (GlobalConfig.currentBuildType == 101)
                jsonObject.put("user_id", info.getLoginid());
            else
                jsonObject.put("user_id", info.getEmployeeNumber());
            jsonObject.put("user_name", info.getRealName());
            jsonObject.put("login_id", info.getLoginid());
            participantJson.add(jsonObject);
        }
        scheduleEntity.setParticipant_list(participantJson.toString());
    }

    /**
     * Rebuilds participants and the three status groups from the entity's participant_list string.
     * A missing or empty user_status counts as NORESPONSE. For example,
     * [{user_status:"ACCEPT"},{}] gives group 0 one entry and group 1 one entry.
     */
    private void groupParticipantsByStatus() {
        participants.clear();
        List<JSONObject> participantsList0 = new ArrayList<>();
        List<JSONObject> participantsList1 = new ArrayList<>();
        List<JSONObject> participantsList2 = new ArrayList<>();
        JSONArray array = JSON.parseArray(scheduleEntity.getParticipant_list());
        JSONObject jsonObject;
        for (int i = 0; i < array.size(); i++) {
            jsonObject = array.getJSONObject(i);
            UserInfo info = new UserInfo();
            info.setLoginid(jsonObject.getString("login_id"));
            info.setEmployeeNumber(jsonObject.getString("user_id"));
            info.setRealName(jsonObject.getString("user_name"));
            participants.add(info);
            String status;
            if (TextUtils.isEmpty(jsonObject.getString("user_status")))
                status = "NORESPONSE";
            else
                status = jsonObject.getString("user_status");
            // A status other than the three listed is still added to participants but to no group.
            // Tab counts can then add up to less than the participant total.
            switch (status) {
                case "NORESPONSE":
                    participantsList0.add(jsonObject);
                    break;
                case "ACCEPT":
                    participantsList1.add(jsonObject);
                    break;
                case "REFUSE":
                    participantsList2.add(jsonObject);
                    break;
            }
        }
        // Always three lists in fixed order, so updateTabTitles, which reads indices 0 to 2, must
        // run after this.
        participantGroups.clear();
        participantGroups.add(participantsList0);
        participantGroups.add(participantsList1);
        participantGroups.add(participantsList2);
    }

    private void refreshViews() {
        // tabTitles must be emptied because updateTabTitles appends to it. A fresh adapter is then
        // set so ViewPager2 binds every page again from the new groups, and the mediator is
        // attached to it so the tabs show the new titles.
        participantGroups.clear();
        tabTitles.clear();
        groupParticipantsByStatus();
        updateTabTitles();
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter = new GroupPagerAdapter();
        pagerAdapter.setData(participantGroups);
        viewPager.setAdapter(pagerAdapter);
        tabLayoutMediator.detach();
        tabLayoutMediator.attach();
    }

    /**
     * Sends the whole schedule back with participantJson as its participant list, so
     * collectParticipants must run first. In build type 101 the organiser id is the current
     * account's login id rather than the stored organiser.
     */
    private void submitUpdate() {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("schedule_id", scheduleEntity.getSchedule_id());
        arrayMap.put("original_date", scheduleEntity.getOriginal_date());
        arrayMap.put("title", scheduleEntity.getTitle());
        arrayMap.put("type", scheduleEntity.getType());
        arrayMap.put("priority", scheduleEntity.getPriority());
        arrayMap.put("location", scheduleEntity.getLocation());
        arrayMap.put("all_day", scheduleEntity.getAll_day());
        arrayMap.put("start_time", scheduleEntity.getStart_time());
        arrayMap.put("end_time", scheduleEntity.getEnd_time());
        if (GlobalConfig.currentBuildType == 101) {
            arrayMap.put("organiser_id", RuixinManagerLocator.getInstance().getAccountManager().getUserInfo().getLoginid());
        } else
            arrayMap.put("organiser_id", scheduleEntity.getOrganiser_id());
        arrayMap.put("organiser_name", scheduleEntity.getOrganiser_name());
        arrayMap.put("cycle", scheduleEntity.getCycle());
        arrayMap.put("is_remind", scheduleEntity.getIs_remind());
        arrayMap.put("remark", scheduleEntity.getRemark());
        // Recurrence fields are sent only when cycle is not "NOTSET". Every repeating schedule
        // sends repeat_type, custom 0 and update_type FUTURE. Only DAY, MONTH and YEAR cycles also
        // send gap and unit.
        if (!"NOTSET".equals(scheduleEntity.getCycle())) {
            arrayMap.put("repeat_type", scheduleEntity.getRepeat_type());
            arrayMap.put("custom", 0);
            switch (scheduleEntity.getCycle()) {
                case "DAY":
                case "MONTH":
                case "YEAR":
                    arrayMap.put("gap", scheduleEntity.getGap());
                    arrayMap.put("unit", scheduleEntity.getUnit());
                    break;
            }

            arrayMap.put("update_type", "FUTURE");
            // The end count goes only with LIMITNUMBER and the end date only with ENDDAY. Any
            // other repeat type sends neither.
            switch (scheduleEntity.getRepeat_type()) {
                case "LIMITNUMBER": // 循环次数
                    arrayMap.put("cycle_end_num", scheduleEntity.getCycle_end_num());
                    break;
                case "ENDDAY": // 截止日期
                    arrayMap.put("cycle_end_date", scheduleEntity.getCycle_end_date());
                    break;
            }
        }
        // The reminder time and way are included only when is_remind equals 1.
        if (scheduleEntity.getIs_remind() == 1) {
            arrayMap.put("remind_time", scheduleEntity.getRemind_time());
            arrayMap.put("remind_way", scheduleEntity.getRemind_way());
        }
        arrayMap.put("remark", scheduleEntity.getRemark());
        arrayMap.put("month_type", scheduleEntity.getMonth_type());
        // file_list and tag_list are stored as JSON strings and are parsed here so the request
        // carries arrays rather than strings.
        arrayMap.put("file_list", JSON.parseArray(scheduleEntity.getFile_list()));
        arrayMap.put("participant_list", participantJson);
        arrayMap.put("is_popup_dialog", 0);
        arrayMap.put("is_notify", 1);
        arrayMap.put("tag_list", JSON.toJSON(JSON.parseArray(scheduleEntity.getTag_list())));
        // After a successful update the detail is fetched again. The toast is shown whether or not
        // that fetch succeeds. A failed update restores the previous participants and shows a
        // message; a failed fetch shows nothing.
        ScheduleRemoteHelper.getInstance(this).requestUpdate(ScheduleApiUrls.UPDATE_SCHEDULE_URL, arrayMap, new StringResultCallback() {
            @Override
            public void success(String result) {
                // The detail reload is keyed by schedule id and original date. The user id is the
                // account login id in build type 101, otherwise the user_id intent extra.
                ArrayMap<String, Object> detailParams = new ArrayMap<>();
                detailParams.put("schedule_id", scheduleEntity.getSchedule_id());
                detailParams.put("original_date", scheduleEntity.getOriginal_date());
                if (GlobalConfig.currentBuildType == 101) {
                    detailParams.put("user_id", RuixinManagerLocator.getInstance().getAccountManager().getUserInfo().getLoginid());
                } else
                    detailParams.put("user_id", userId);
                // Reload the saved schedule so the lists show the server state
                ScheduleRemoteHelper.getInstance(JoinDetailActivity.this).requestDetail(ScheduleApiUrls.SCHEDULE_DETAIL_URL, detailParams, new StringResultCallback() {
                    @Override
                    public void success(String result) {
                        runOnUiThread(() -> {
                            // The whole entity is replaced by the server copy, and refreshViews
                            // regroups participants using the server's user_status values.
                            JoinDetailActivity.this.scheduleEntity = JSON.parseObject(result, ScheduleOAEntity.class);
                            refreshViews();
                        });
                    }

                    @Override
                    public void failure(String message) {

                    }
                });
                runOnUiThread(() -> {
                    Toast.makeText(JoinDetailActivity.this, "已修改", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void failure(String message) {
                runOnUiThread(() -> {
                    // Puts back the map and list string saved in onActivityResult, and
                    // refreshViews rebuilds the tabs from the restored list.
                    peopleMap = previousPeopleMap;
                    scheduleEntity.setParticipant_list(previousParticipantList);
                    refreshViews();
                    Toast.makeText(JoinDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * Appends three titles from the current group sizes; counts of 2, 1 and 0 give three titles
     * formatted with 2, 1 and 0. Callers must clear tabTitles first, or the list and the page
     * count grow past three.
     */
    private void updateTabTitles() {
        tabTitles.add(getString(AppResources.StringRes.schedule_no_response_count, participantGroups.get(0).size()));
        tabTitles.add(getString(AppResources.StringRes.schedule_accept_count, participantGroups.get(1).size()));
        tabTitles.add(getString(AppResources.StringRes.schedule_refuse_count, participantGroups.get(2).size()));
    }

    /**
     * Must follow groupParticipantsByStatus and come before the pager adapter is set, because
     * getItemCount reads tabTitles.
     */
    private void init() {
        updateTabTitles();
        hurryLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    /**
     * Ignores cancelled results, other request codes and a missing "people" extra. The current map
     * and list are saved before the new map replaces them, so a failed server update can roll
     * back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_CHANGE_PEOPLE) {
            if (data != null && data.getSerializableExtra("people") != null) {
                previousPeopleMap = peopleMap;
                previousParticipantList = scheduleEntity.getParticipant_list();
                peopleMap = (Map<String, UserInfo>) data.getSerializableExtra("people");
                // Outside schedule editing the new selection is pushed to the server at once.
                // Otherwise it only changes the local entity.
                if (!fromScheduleEdit) {
                    collectParticipants();
                    submitUpdate();
                } else {
                    // The old list is parsed before participant_list is overwritten, so each newly
                    // chosen person can be matched to their earlier reply.
                    JSONArray array = JSON.parseArray(scheduleEntity.getParticipant_list());
                    participantJson.clear();
                    participants.clear();
                    List<JSONObject> list = new ArrayList<>();
                    for (String key : peopleMap.keySet()) {
                        UserInfo info = peopleMap.get(key);
                        JSONObject jsonObject = new JSONObject();
                        if (GlobalConfig.currentBuildType == 101) {
                            jsonObject.put("user_id", info.getLoginid());
                        } else
                            jsonObject.put("user_id", info.getEmployeeNumber());
                        jsonObject.put("user_name", info.getRealName());
                        jsonObject.put("login_id", info.getLoginid());
                        // Carry over the response status of participants that were already invited
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            if (jsonObject.getString("user_id") != null && jsonObject.getString("user_id").equals(jo.getString("user_id"))) {
                                jsonObject.put("user_status", jo.getString("user_status"));
                            }
                        }
                        participantJson.add(jsonObject);
                    }
                    scheduleEntity.setParticipant_list(participantJson.toString());
                    // participants was cleared above; refreshViews refills it through
                    // groupParticipantsByStatus.
                    refreshViews();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == AppResources.IdRes2.layout_hurry) {
            new HurryDialog(this).show();
        } else if (id == AppResources.IdRes2.tv_operator) {
            Intent intent = new Intent(JoinDetailActivity.this, ChangeJoinPeopleActivity.class);
            // Passes the current participant list to the chooser. Its result comes back through
            // onActivityResult with REQUEST_CHANGE_PEOPLE.
            intent.putExtra("people", (Serializable) participants);
            intent.putExtra("operator", 2);
            startActivityForResult(intent, REQUEST_CHANGE_PEOPLE);
        } else if (id == AppResources.IdRes2.iv_back) {
            // Same result as the back key in onKeyUp: the caller receives peopleMap as "people"
            // with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("people", (Serializable) peopleMap);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Intent extras must be read before setupTitleBar and groupParticipantsByStatus use them. The
     * adapter must be set on the ViewPager2 before TabLayoutMediator.attach, which requires one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_join_detail);
        tabLayout = findViewById(AppResources.IdRes2.tablayout);
        viewPager = findViewById(AppResources.IdRes2.viewpager);
        hurryLayout = findViewById(AppResources.IdRes2.layout_hurry);
        backIcon = findViewById(AppResources.IdRes2.iv_back);
        titleView = findViewById(AppResources.IdRes2.tv_title);
        operatorView = findViewById(AppResources.IdRes2.tv_operator);
        canEdit = getIntent().getBooleanExtra("isCanEdit", false);
        // The schedule extra is required, since groupParticipantsByStatus reads its
        // participant_list right away.
        scheduleEntity = (ScheduleOAEntity) getIntent().getSerializableExtra("schedule");
        userId = getIntent().getStringExtra("user_id");
        fromScheduleEdit = getIntent().getBooleanExtra("isFromScheduleEdit", false);
        setupTitleBar();
        groupParticipantsByStatus();
        init();
        pagerAdapter = new GroupPagerAdapter();
        pagerAdapter.setData(participantGroups);
        viewPager.setAdapter(pagerAdapter);
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(tabTitles.get(position)));
        tabLayoutMediator.attach();
        // Selecting a tab also moves the pager to that tab's page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Back is handled on key release so the caller gets peopleMap as the result, as with the back
     * icon.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Intent intent = new Intent();
            intent.putExtra("people", (Serializable) peopleMap);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * One page per status group. The page count comes from tabTitles, so groups and titles must
     * have the same length.
     */
    class GroupPagerAdapter extends RecyclerView.Adapter<GroupViewHolder> {
        private List<List<JSONObject>> groups = new ArrayList<>();
        ParticipantAdapter childAdapter;

        @Override
        @NonNull
        public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes2.item_join_detail_viewpager, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
            // Each bind creates its own child adapter. The childAdapter field keeps only the one
            // bound last, so setData's notify reaches at most that page.
            childAdapter = new ParticipantAdapter();
            childAdapter.setData(groups.get(position));
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(JoinDetailActivity.this));
            holder.recyclerView.setHasFixedSize(true);
            holder.recyclerView.setAdapter(childAdapter);
        }

        @Override
        public int getItemCount() {
            return tabTitles.size();
        }

        /**
         * Copies the outer list, so later clearing of participantGroups does not empty this
         * adapter's groups.
         */
        public void setData(List<List<JSONObject>> list) {
            groups.clear();
            groups.addAll(list);
            if (childAdapter != null)
                childAdapter.notifyDataSetChanged();
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(AppResources.IdRes2.recyclerview);
        }
    }

    /**
     * Each row shows a participant's name, read state and avatar from one JSON object of the
     * group.
     */
    class ParticipantAdapter extends RecyclerView.Adapter<ParticipantViewHolder> {
        private List<JSONObject> items = new ArrayList<>();

        @Override
        @NonNull
        public ParticipantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ParticipantViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes2.item_join_detail_rv, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ParticipantViewHolder holder, int position) {
            // An empty read_remark counts as "0" (unread). Values other than "0" and "1" leave the
            // status view as it was.
            String s = items.get(position).getString("read_remark");
            if (TextUtils.isEmpty(s))
                s = "0";
            switch (s) {
                case "0":
                    holder.statusView.setText("未读");
                    holder.statusView.setTextColor(getResources().getColor(AppResources.Color2.color_111111));
                    break;
                case "1":
                    holder.statusView.setText("已读");
                    holder.statusView.setTextColor(getResources().getColor(AppResources.Color2.color_c0c0c0));
                    break;
            }
            holder.nameView.setText(items.get(position).getString("user_name"));
            try {
                // The avatar is looked up by login_id, and an empty URL falls back to the default
                // avatar. An IOException or ServiceErrorException is printed and the image is left
                // unchanged.
                UserInfo info = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(items.get(position).getString("login_id"));
                if (info.getAvatarUrl() != null && !info.getAvatarUrl().isEmpty())
                    holder.avatarView.setImageURI(info.getAvatarUrl());
                else
                    holder.avatarView.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_avatar, AppUtils.getContext()));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ServiceErrorException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Copies the list contents without notifying; the caller sets this adapter on the
         * RecyclerView afterwards.
         */
        public void setData(List<JSONObject> list) {
            items.clear();
            items.addAll(list);
        }
    }

    /**
     * Holds the avatar, name and status views of one participant row.
     */
    class ParticipantViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView statusView;

        public ParticipantViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(AppResources.IdRes2.photo);
            nameView = itemView.findViewById(AppResources.IdRes2.tv_name);
            statusView = itemView.findViewById(AppResources.IdRes2.tv_status);
        }
    }
}
