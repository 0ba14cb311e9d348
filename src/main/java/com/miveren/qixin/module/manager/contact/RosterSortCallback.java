/*
 * Sits between a roster fetch and the caller's callback. It gives every fetched entry a sort key
 * derived from its real name, orders a non-empty list by that key, and saves the list to the
 * manager's cache before passing the same list object on. Errors are forwarded unchanged.
 */
package com.miveren.qixin.module.manager.contact;

import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class RosterSortCallback implements ResultCallback<List<RosterEntity>> {
    final RosterManager manager;
    final ResultCallback callback;

    RosterSortCallback(RosterManager manager, ResultCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(List<RosterEntity> result) {
        for (RosterEntity rosterEntity : result) {
            rosterEntity.setSortKey(PinyinUtils.getSortKey(rosterEntity.getRealname()));
        }
        if (!StringUtils.isEmpty(result)) {
            Collections.sort(result, new Comparator<RosterEntity>() {
                @Override
                public int compare(RosterEntity lhs, RosterEntity rhs) {
                    // A tie on sort key falls back to username, so two entries with equal keys,
                    // such as usernames "b2" and "a1", always come out "a1" then "b2". Because
                    // saveRosterList runs after the sort, it removes the self entry from the
                    // already-ordered list.
                    int diff = lhs.getSortKey().compareTo(rhs.getSortKey());
                    if (diff == 0) {
                        return lhs.getUsername().compareTo(rhs.getUsername());
                    }
                    return diff;
                }
            });
            manager.saveRosterList(result);
        }
        callback.onResult(result);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        callback.onError(errorCode, errorMsg);
    }
}
