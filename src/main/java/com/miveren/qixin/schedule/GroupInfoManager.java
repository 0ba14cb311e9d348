/*
 * Stores and finds an account's group chats in the ObjectBox GroupInfo box, fetched from
 * BoxStoreHolder on every call. Account and group id are matched case-insensitively.
 * saveGroupInfo, and its alias saveOrUpdate, look up the stored row and reuse its tableId, so a
 * put replaces that row. updateGroupInfo and saveGroups put objects as given, with no lookup. The
 * singleton keeps no state, and the context passed to getInstance is not used.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.storage.db.pojo.GroupInfo_;

import java.util.List;

import io.objectbox.Box;

/**
 * The account's group chats, kept in the ObjectBox GroupInfo box, one row per account and
 * group_id.
 */
public class GroupInfoManager {

    private static volatile GroupInfoManager instance;

    public static GroupInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GroupInfoManager.class) {
                if (instance == null) {
                    instance = new GroupInfoManager();
                }
            }
        }
        return instance;
    }

    private GroupInfoManager() {
    }

    private Box<GroupInfo> box() {
        return BoxStoreHolder.getBoxStore().boxFor(GroupInfo.class);
    }

    /**
     * The stored group, or null.
     */
    public GroupInfo getGroupInfo(String account, String groupId) {
        // findFirst returns null when no row matches, and the first match if several do.
        return box().query()
                .equal(GroupInfo_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(GroupInfo_.group_id, groupId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .findFirst();
    }

    public GroupInfo findGroupInfo(String account, String groupId) {
        // Same lookup as getGroupInfo.
        return getGroupInfo(account, groupId);
    }

    public List<GroupInfo> getGroups(String account) {
        return box().query()
                .equal(GroupInfo_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .find();
    }

    /**
     * Groups of the account whose name or name pinyin contains the text.
     */
    public List<GroupInfo> searchGroups(String account, String content) {
        // The substring matches ignore case.
        return box().query()
                .equal(GroupInfo_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .contains(GroupInfo_.group_name, content, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .or()
                .contains(GroupInfo_.group_name_pinyin, content, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .find();
    }

    /**
     * Stores the group in place of the account's stored row of the same group, if any.
     */
    public void saveGroupInfo(GroupInfo groupInfo) {
        // The stored row is matched on the incoming object's account and group_id, so both must be
        // set first.
        GroupInfo stored = getGroupInfo(groupInfo.getAccount(), groupInfo.getGroup_id());
        if (stored != null) {
            // Reusing the stored tableId makes the put below overwrite that row. For example, a
            // stored row with tableId 7 and a new object with tableId 0 becomes a put with tableId
            // 7.
            groupInfo.setTableId(stored.getTableId());
        }
        // With no stored row, the object keeps its own tableId; a tableId of 0 makes ObjectBox
        // assign a new id.
        box().put(groupInfo);
    }

    public void saveOrUpdate(GroupInfo groupInfo) {
        // Alias of saveGroupInfo.
        saveGroupInfo(groupInfo);
    }

    public void updateGroupInfo(GroupInfo groupInfo) {
        // No lookup here, so the object's own tableId decides the row: 0 adds a new row, any other
        // value writes to the row with that id.
        box().put(groupInfo);
    }

    /**
     * Stores the groups as the account's.
     */
    public void saveGroups(String account, List<GroupInfo> groups) {
        for (GroupInfo group : groups) {
            // The account is overwritten on each object before the put, whatever value it held.
            group.setAccount(account);
        }
        // One put for the whole list, and unlike saveGroupInfo each group keeps its own tableId.
        box().put(groups);
    }

    public void deleteGroup(String account, String groupId) {
        // Removes matching rows through the query without loading them.
        box().query()
                .equal(GroupInfo_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(GroupInfo_.group_id, groupId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .remove();
    }

    public void deleteAllGroups(String account) {
        // Removes every group row of the account, matched without regard to case.
        box().query()
                .equal(GroupInfo_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .remove();
    }
}
