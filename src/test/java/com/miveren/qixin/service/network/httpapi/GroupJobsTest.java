package com.miveren.qixin.service.network.httpapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.work.WorkInfo;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.group.GroupChatManager;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.SubAppEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServers;

/**
 * Groups against the stand-in backend, with the program started, the ObjectBox store open and alice signed in. The
 * group is created on the group API with the arguments GroupChatManager.createGroup builds, as if on another device:
 * the server's createGroup event lists it in alice's stored groups. Its members are read as the member screen reads
 * them (GroupChatManager.getMembers, from the stored list); the member change goes through
 * GroupChatManager.updateMemberInfo with the lists DefaultGroupSession.addMembers computes, and the server's
 * updateMember event has the stored list fetched again. A rename by another member reaches alice's stored name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupJobsTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private static Map<String, String> idAndName(String id, String name) {
        Map<String, String> entry = new HashMap<>();
        entry.put("id", id);
        entry.put("name", name);
        return entry;
    }

    /** As GroupChatManager.createGroup builds the request for the chosen bob: bob, then the creator, who manages. */
    private static GroupInfo createWithBob() throws Exception {
        String me = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        return ApiRegistry.getInstance().getGroupApi().createGroup(me, "Bob Li", Collections.singletonList(me),
                Arrays.asList("bob", me),
                Arrays.asList(idAndName("bob", "Bob Li"), idAndName(me, RuixinApp.getInstance().getRealname())));
    }

    private static List<String> memberIds(String groupId) throws Exception {
        List<String> ids = new ArrayList<>();
        for (IRuixinGroupApi.Member member : RuixinManagerLocator.getInstance().getGroupManager().getMembers(groupId)) {
            // Role 1 is a manager, whom the app shows as the group's owner (DefaultGroupSession.toGroupMember).
            ids.add(member.getId() + "/" + member.getMember_name() + "/" + member.getRole());
        }
        return ids;
    }

    /** The member list the app reads, once it shows these members (it may be fetched again meanwhile). */
    private static List<String> memberIdsOnceThey(String groupId, List<String> expected) throws Exception {
        SubAppEntry.waitUntil(() -> {
            try {
                return expected.equals(memberIds(groupId));
            } catch (Exception e) {
                return false;
            }
        }, 30);
        return memberIds(groupId);
    }

    /** bob, on his own device, renames the group: the backend request his app's GroupChatManager.renameGroup sends. */
    private static void renameAsBob(String groupId, String name) throws Exception {
        String token = servers.store().openSession("bob").getString("token");
        String data = new JSONObject().fluentPut("gid", groupId).fluentPut("name", name).fluentPut("operatorId", "bob")
                .toJSONString();
        new URL(servers.backend().baseUrl() + "?method=ruixin.group.refresh&rx_token=" + token
                + "&request_data=" + URLEncoder.encode(data, "UTF-8")).openStream().close();
    }

    @Test
    public void createdGroupListsItsMembersAndTakesMemberChangesAndUnknownGroupsOrEndedSessionsAreRefused() throws Exception {
        ProgramUnderTest.start(servers);
        assertEquals(WorkInfo.State.SUCCEEDED, ProgramUnderTest.signIn("alice", "alice-pass").getState());
        GroupChatManager groups = RuixinManagerLocator.getInstance().getGroupManager();

        GroupInfo group = createWithBob();
        assertEquals("Bob Li", group.getGroup_name());
        assertEquals("alice", group.getCreator());
        assertTrue("the new group is listed", SubAppEntry.waitUntil(() -> groups.getLocalGroups().stream()
                .anyMatch(g -> group.getGroup_id().equals(g.getGroup_id())), 30));
        assertEquals(Arrays.asList("alice/Alice Chen/1", "bob/Bob Li/0"), memberIds(group.getGroup_id()));

        renameAsBob(group.getGroup_id(), "Planning");
        SubAppEntry.waitUntil(() -> {
            try {
                return "Planning".equals(groups.getGroupName(group.getGroup_id()));
            } catch (ServiceErrorException e) {
                return false;
            }
        }, 30);
        assertEquals("Planning", groups.getGroupName(group.getGroup_id()));

        assertTrue(groups.updateMemberInfo(group.getGroup_id(), Collections.singletonList("carol"),
                Collections.singletonList("bob"), Collections.singletonList(idAndName("carol", "Carol Wang"))));
        assertEquals(Arrays.asList("alice/Alice Chen/1", "carol/Carol Wang/0"),
                memberIdsOnceThey(group.getGroup_id(), Arrays.asList("alice/Alice Chen/1", "carol/Carol Wang/0")));

        try {
            memberIds("g-none");
            fail("listed the members of a group that does not exist");
        } catch (ServiceErrorException e) {
            assertEquals(-1, e.getErrorCode());
            assertEquals("no such group g-none", e.getMessage());
        }

        // The server ends the session (an expired or revoked token); the program keeps sending it.
        servers.store().closeSession(RuixinManagerLocator.getInstance().getAccountInterface().token());
        assertFalse(groups.updateMemberInfo(group.getGroup_id(), Collections.singletonList("bob"),
                Collections.<String>emptyList(), Collections.singletonList(idAndName("bob", "Bob Li"))));
        assertEquals(Arrays.asList("alice", "carol"), servers.store().groupMembers(group.getGroup_id()));
        try {
            createWithBob();
            fail("created a group without a session");
        } catch (ServiceErrorException e) {
            assertEquals("Create Group Fail! code = -1", e.getMessage());
        }
    }
}
