package com.miveren.qixin.group.apply;

/**
 * Receives friend applications: a new request, and the answer to one.
 */
public interface GroupApplicationListener {

    void onApplicationRequest(String requestUserLoginId, String requestUserRealName, String requestUserId);

    void onApplicationResponse(boolean isAccept, String loginId, String myUserId, String requestUserId);
}
