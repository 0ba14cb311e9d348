package com.miveren.qixin.service.network.httpapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.work.WorkInfo;

import com.miveren.qixin.module.manager.contact.RosterManager;
import com.miveren.qixin.module.model.FriendBean;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.rfutils.utils.callback.ResultCallback;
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
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServers;

/**
 * Contacts as the contact screens call them (ContactManager's search, FriendManager's request and friend list,
 * RosterManager's frequent contacts), over ContactHttpApi against the stand-in backend: the program is started and
 * alice signs in as on the login screen. One test: the program starts once per JVM (WorkManager is a singleton).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactJobsTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private static <T> ResultCallback<T> completing(CompletableFuture<T> future) {
        return new ResultCallback<T>() {
            @Override
            public void onResult(T result) {
                future.complete(result);
            }

            @Override
            public void onError(int code, String message) {
                future.completeExceptionally(new ServiceErrorException(code, message));
            }
        };
    }

    private static List<FriendBean> fetchFriends() throws Exception {
        CompletableFuture<List<FriendBean>> friends = new CompletableFuture<>();
        RuixinManagerLocator.getInstance().getFriendsManager().fetchFriends(completing(friends));
        return friends.get(10, TimeUnit.SECONDS);
    }

    private static List<RosterEntity> loadRoster() throws Exception {
        CompletableFuture<List<RosterEntity>> roster = new CompletableFuture<>();
        RuixinManagerLocator.getInstance().getRosterManager().loadRoster(completing(roster));
        return roster.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void searchedUserIsAskedToBeFriendAndListedOnceAgreedAndUnknownUsersOrEndedSessionsAreRefused() throws Exception {
        ProgramUnderTest.start(servers);
        assertEquals(WorkInfo.State.SUCCEEDED, ProgramUnderTest.signIn("alice", "alice-pass").getState());

        // Search, apply, and the friend list.
        List<ContactBean> found = RuixinManagerLocator.getInstance().getContactManager().getContacts("Bob");
        assertEquals(1, found.size());
        ContactBean bob = found.get(0);
        assertEquals("bob", bob.getLogin_id());
        assertFalse(bob.isFriend());
        assertTrue(RuixinManagerLocator.getInstance().getFriendsManager().applyFriend(bob.getLogin_id(), bob.getName(), "hello"));
        // The request waits for bob (NewFriendsListActivityTest); alice's own list has nothing for her to answer.
        assertEquals("wait", servers.store().friendRequestsOf("bob").get(0).getString("status"));
        assertTrue(fetchFriends().isEmpty());
        assertFalse(RuixinManagerLocator.getInstance().getContactManager().getContacts("Bob").get(0).isFriend());
        // Once bob has agreed, alice's list shows his answer.
        servers.store().confirmFriend("bob", "alice");
        List<FriendBean> friends = fetchFriends();
        assertEquals(1, friends.size());
        assertEquals("bob", friends.get(0).getLogin_id());
        assertEquals("Bob Li", friends.get(0).getName());
        assertEquals("agree", friends.get(0).getStatus());
        assertEquals("alice", friends.get(0).getAccount());
        assertTrue(RuixinManagerLocator.getInstance().getContactManager().getContacts("Bob").get(0).isFriend());

        // Frequent contacts (the seed gives alice bob and carol): the user's own id is left out; a fresh device lists
        // them from the server.
        RosterManager roster = RuixinManagerLocator.getInstance().getRosterManager();
        CompletableFuture<Boolean> added = new CompletableFuture<>();
        roster.addContacts(new ArrayList<>(Arrays.asList("dave", "alice")), completing(added));
        assertTrue(added.get(10, TimeUnit.SECONDS));
        assertEquals("Dave Zhao", loadRoster().get(0).getRealname());
        roster.clearLocalRoster();
        List<RosterEntity> fetched = loadRoster();
        assertEquals(3, fetched.size());
        assertEquals("dave", fetched.get(2).getUsername());
        assertEquals("Dave Zhao", fetched.get(2).getRealname());

        try {
            RuixinManagerLocator.getInstance().getFriendsManager().applyFriend("nobody", "Nobody", "hello");
            fail("applied to an unknown user");
        } catch (ServiceErrorException e) {
            assertEquals(-1, e.getErrorCode());
            assertEquals("no such user", e.getMessage());
        }

        // The server ends the session (an expired or revoked token); the program keeps sending it.
        servers.store().closeSession(RuixinManagerLocator.getInstance().getAccountInterface().token());
        try {
            RuixinManagerLocator.getInstance().getContactManager().getContacts("Bob");
            fail("searched without a session");
        } catch (ServiceErrorException e) {
            // err_code "-1": the caller gets the server's message alone, with no 2000xx code.
            assertEquals(-1, e.getErrorCode());
            assertTrue(e.getMessage(), e.getMessage().startsWith("not signed in"));
        }
    }
}
