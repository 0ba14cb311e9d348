// Stand-in for the Rong call UI kit (io.rong.imkit): starts one-to-one calls and asks the app for group members. Calls go
// to RongCallClient, which has no media engine here.
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imlib.RongIMClient;

public class RongCallKit {

    private static final String TAG = "RongCallKit";
    private static GroupMembersProvider groupMembersProvider;

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    public interface OnGroupMembersResult {
        void onGotMemberList(ArrayList<String> memberIds);
    }

    public interface GroupMembersProvider {
        /** Returns the members at once, or null and hands them to the result later. */
        ArrayList<String> getMemberList(String groupId, OnGroupMembersResult result);
    }

    public static void setGroupMemberProvider(GroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    public static GroupMembersProvider getGroupMemberProvider() {
        return groupMembersProvider;
    }

    public static boolean isCalling() {
        return RongCallClient.getInstance().isInCall();
    }

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        RongCallCommon.CallMediaType type = mediaType == CallMediaType.CALL_MEDIA_TYPE_VIDEO
                ? RongCallCommon.CallMediaType.VIDEO : RongCallCommon.CallMediaType.AUDIO;
        RongCallClient.getInstance().startCall(UUID.randomUUID().toString(), targetId,
                RongIMClient.getInstance().getCurrentUserId(), type);
        Log.i(TAG, "call to " + targetId + " (" + type + ") started; no media engine, so it ends at once");
    }
}
