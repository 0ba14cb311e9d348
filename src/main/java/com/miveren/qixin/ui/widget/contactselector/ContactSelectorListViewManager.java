/*
 * Builds the selector's contact list by reading the roster from the roster manager and converting
 * it to UserInfo through the contact manager. The constructor keeps the context and does not use
 * the model argument.
 */
package com.miveren.qixin.ui.widget.contactselector;

import android.content.Context;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * b首先要去manager里面去取出联系人这些数据
 */
public class ContactSelectorListViewManager {
    private Context     context;

    public ContactSelectorListViewManager(Context context, ContactSelectorManagerModel model) {
        this.context = context;
    }

    /**
     * Returns null, not an empty list, when either manager call throws IOException or
     * ServiceErrorException, after printing the stack trace. Callers must check for null;
     * otherwise the result is whatever rostersToUserInfos returns.
     */
    public List<UserInfo> getContactList() {
        List<UserInfo> contactList = new ArrayList<UserInfo>();
        try {
            List<RosterEntity> rosters = RuixinManagerLocator.getInstance().getRosterManager().getRoster();
            contactList = RuixinManagerLocator.getInstance().getContactManager().rostersToUserInfos(rosters);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ServiceErrorException e) {
            e.printStackTrace();
            return null;
        }

        return contactList;
    }
}
