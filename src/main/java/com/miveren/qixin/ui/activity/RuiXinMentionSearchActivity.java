/*
 * Lets the user pick a group member by name for an @-mention. The layout is built in code, with a
 * search field above a list, and the members are read once from the group's stored userListJson.
 * Each text change filters them again. The matches list and the adapter are rebuilt together, so a
 * tapped row's position finds the same member in matches. If the group id, the info row or the
 * JSON is missing, the member list stays empty and every search shows nothing.
 */
package com.miveren.qixin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.storage.db.pojo.GroupInfo_;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the members of the group "groupId" by name for an @-mention. A tapped member is
 * returned with result code 200 as "userNameSelected" and "realNameSelected"; the signed-in user
 * is not listed.
 */
public class RuiXinMentionSearchActivity extends BaseFingerprintActivity {

    /**
     * Filled once in onCreate and not changed afterwards.
     */
    private final List<IRuixinGroupApi.Member> members = new ArrayList<>();
    /**
     * Entry i here is the member whose name is shown in row i; the click handler depends on this.
     */
    private final List<IRuixinGroupApi.Member> matches = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText searchEdit = new EditText(this);
        searchEdit.setSingleLine(true);
        searchEdit.setHint("搜索");
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        root.addView(searchEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 lets the list fill all the space below the search field.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Loaded before the watcher is attached; the list stays blank until the user types,
        // because search is called only from afterTextChanged.
        loadMembers(getIntent().getStringExtra("groupId"));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes input of only spaces count as empty, which clears the list.
                search(s.toString().trim());
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position can index matches directly because search adds to matches and the adapter
            // in the same order.
            IRuixinGroupApi.Member member = matches.get(position);
            Intent data = new Intent();
            data.putExtra("userNameSelected", member.getId());
            data.putExtra("realNameSelected", member.getMember_name());
            // The result code is the literal 200, not Activity.RESULT_OK.
            setResult(200, data);
            finish();
        });
    }

    /**
     * Reads the members stored with the group's info row.
     */
    private void loadMembers(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        String userId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        GroupInfo info = BoxStoreHolder.getBoxStore().boxFor(GroupInfo.class).query()
                .equal(GroupInfo_.account, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(GroupInfo_.group_id, groupId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst();
        // With no stored member JSON there is nothing to parse, so members stays empty.
        if (info == null || TextUtils.isEmpty(info.getUserListJson())) {
            return;
        }
        // The JSON array is parsed into Member objects; a null result is skipped below.
        List<IRuixinGroupApi.Member> list = JSON.parseArray(info.getUserListJson(), IRuixinGroupApi.Member.class);
        if (list != null) {
            for (IRuixinGroupApi.Member member : list) {
                // Only an exact id match leaves out the signed-in user; a member with a null id is
                // kept.
                if (!userId.equals(member.getId())) {
                    members.add(member);
                }
            }
        }
    }

    /**
     * Uses a case-sensitive substring match on member_name. For example, the keyword "王" matches
     * both "王明" and "小王". A member with no name never matches, and an empty keyword shows an empty
     * list.
     */
    private void search(String keyword) {
        matches.clear();
        adapter.clear();
        if (!TextUtils.isEmpty(keyword)) {
            for (IRuixinGroupApi.Member member : members) {
                if (member.getMember_name() != null && member.getMember_name().contains(keyword)) {
                    matches.add(member);
                    adapter.add(member.getMember_name());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
