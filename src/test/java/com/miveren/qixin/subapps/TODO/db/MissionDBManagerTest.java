/*
 * Drives MissionDBManager directly against the Robolectric application. Each task is built by the
 * task helper, given alice's role through setRole, and stored with insertOrUpdateEntity, so
 * setRole has to run before each store. The typed queryMissions calls then read back only the rows
 * whose stored role or state matches, and the untyped call reads every row of the account. A
 * second store under an existing task id shows whether the row is updated in place.
 */
package com.miveren.qixin.subapps.TODO.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The to-do sub-app's local list: each task is stored with the signed-in user's role in it (creator, executor,
 * copied), the lists filter on that role and state, and a later partial update keeps what it doesn't carry.
 * A plain Application: the app's own start is StartTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MissionDBManagerTest {

    /**
     * Every task is owned by the account "alice". Executors and copied members are passed as JSON
     * array strings. Subject and all other fields stay unset, which is what makes a later store of
     * the same id a partial update.
     */
    private static MissionEntity task(String id, String admin, String executors, String copied, String state) {
        MissionEntity task = new MissionEntity();
        task.setAccount("alice");
        task.setTask_id(id);
        task.setAdmin_id(admin);
        task.setExecute_members(executors);
        task.setCc_members(copied);
        task.setTask_state(state);
        return task;
    }

    @Test
    public void tasksAreListedByTheUsersRoleAndStateAndPartialUpdatesKeepStoredValues() {
        MissionDBManager manager = new MissionDBManager(RuntimeEnvironment.getApplication());
        // Bob is the only executor of both tasks, so alice is never an executor and the EXECUTOR
        // query returns no rows.
        String bobExecutes = "[{\"login_id\":\"bob\",\"is_complete\":\"STATE_UNDONE\"}]";

        MissionEntity created = task("t1", "alice", bobExecutes, "[]", "STATE_UNDONE");
        created.setSubject("Quarterly report");
        manager.setRole("alice", created);
        // Carol creates t2 and alice appears only in its copied list, so t2 shows up under
        // CARBON_COPY and not under CREATOR.
        MissionEntity copied = task("t2", "carol", bobExecutes, "[{\"login_id\":\"alice\"}]", "STATE_UNDONE");
        manager.setRole("alice", copied);
        assertTrue(manager.insertOrUpdateEntity(created));
        assertTrue(manager.insertOrUpdateEntity(copied));

        List<MissionEntity> mine = manager.queryMissions("alice", MissionDBManager.QueryType.CREATOR);
        assertEquals(1, mine.size());
        assertEquals("t1", mine.get(0).getTask_id());
        List<MissionEntity> copiedToMe = manager.queryMissions("alice", MissionDBManager.QueryType.CARBON_COPY);
        assertEquals(1, copiedToMe.size());
        assertEquals("t2", copiedToMe.get(0).getTask_id());
        assertEquals(0, manager.queryMissions("alice", MissionDBManager.QueryType.EXECUTOR).size());

        // Same id t1, now with STATE_COMPLETED and no subject: the finished list must still show
        // the subject from the first store.
        MissionEntity finished = task("t1", "alice", bobExecutes, "[]", "STATE_COMPLETED");
        manager.setRole("alice", finished);
        assertTrue(manager.insertOrUpdateEntity(finished));
        List<MissionEntity> done = manager.queryMissions("alice", MissionDBManager.QueryType.MISSION_STATUS_FINISHED);
        assertEquals(1, done.size());
        assertEquals("Quarterly report", done.get(0).getSubject());
        // Both tasks are still counted, because storing t1 again replaced its row instead of
        // adding a third one.
        assertEquals(2, manager.queryMissions("alice").size());
    }
}
