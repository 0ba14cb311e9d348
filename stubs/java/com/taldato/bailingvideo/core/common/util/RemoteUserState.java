// Stand-in for the video SDK's remote user record (not here): the user's id, name, talk type and screen-sharing status as given.
package com.taldato.bailingvideo.core.common.util;

public class RemoteUserState {
    private final String userId;
    private final String userName;
    private final long talkType;
    private final int screenSharingStatus;

    public RemoteUserState(String userId, String userName, long talkType, int screenSharingStatus) {
        this.userId = userId;
        this.userName = userName;
        this.talkType = talkType;
        this.screenSharingStatus = screenSharingStatus;
    }

    public String getUserName() {
        return userName;
    }

    public long getTalkType() {
        return talkType;
    }

    public int getScreenSharingStatus() {
        return screenSharingStatus;
    }
}
