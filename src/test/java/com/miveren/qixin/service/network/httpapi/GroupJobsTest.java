package com.miveren.qixin.service.network.httpapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.work.WorkInfo;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.group.GroupChatManager;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServers;

/**
 * Groups over RuixinGroupApiImpl against the stand-in backend, with the program started and alice signed in.
 * GroupChatManager.createGroup saves the new group in ObjectBox before it calls back, and getMembers (which
 * DefaultGroupSession.addMembers also calls first) reads ObjectBox before its request; so the group is created and its
 * members listed on the group API with the arguments the manager builds, and the member change goes through
 * GroupChatManager.updateMemberInfo with the lists DefaultGroupSession.addMembers computes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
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
        for (IRuixinGroupApi.Member member : ApiRegistry.getInstance().getGroupApi()
                .loadMembers(RuixinManagerLocator.getInstance().getAccountInterface().userId(), groupId)) {
            // Role 1 is a manager, whom the app shows as the group's owner (DefaultGroupSession.toGroupMember).
            ids.add(member.getId() + "/" + member.getMember_name() + "/" + member.getRole());
        }
        return ids;
    }

    @Test
    public void createdGroupListsItsMembersAndTakesMemberChangesAndUnknownGroupsOrEndedSessionsAreRefused() throws Exception {
        ProgramUnderTest.start(servers);
        assertEquals(WorkInfo.State.SUCCEEDED, ProgramUnderTest.signIn("alice", "alice-pass").getState());
        GroupChatManager groups = RuixinManagerLocator.getInstance().getGroupManager();

        GroupInfo group = createWithBob();
        assertEquals("Bob Li", group.getGroup_name());
        assertEquals("alice", group.getCreator());
        assertEquals(Arrays.asList("alice/Alice Chen/1", "bob/Bob Li/0"), memberIds(group.getGroup_id()));

        assertTrue(groups.updateMemberInfo(group.getGroup_id(), Collections.singletonList("carol"),
                Collections.singletonList("bob"), Collections.singletonList(idAndName("carol", "Carol Wang"))));
        assertEquals(Arrays.asList("alice/Alice Chen/1", "carol/Carol Wang/0"), memberIds(group.getGroup_id()));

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
