package com.miveren.qixin.group;

import com.miveren.qixin.service.service.aidl.bean.GroupMember;

import java.util.List;

/**
 * Receives changes of a group chat: its name, its member list, and the user leaving it.
 */
public interface GroupEventListener {

    void onSubjectChanged(String newSubject);

    void onMemberListChanaged(List<GroupMember> newMembers);

    void onKickedOut();

    void onExit();
}
