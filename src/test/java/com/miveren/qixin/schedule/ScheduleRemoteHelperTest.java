package com.miveren.qixin.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.ArrayMap;

import androidx.work.WorkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.scheduledata.constants.ScheduleApiUrls;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServers;

/**
 * The schedule sub-app against the stand-in schedule service: the screens send through ScheduleRemoteHelper (the
 * system API's JSON POST with the session token in the "token" header) and read {code, message, data} as success
 * with the data or failure with the message. The program starts against the stand-in servers and the user signs in
 * as on the login screen; the servers start once per class (ScheduleApiUrls takes GlobalConfig.baseUrl when it loads).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScheduleRemoteHelperTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** Sends as a screen does and waits for the callback: "ok:" + data or "fail:" + message. */
    private static String send(String operation, String url, ArrayMap<String, Object> params) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        StringResultCallback callback = new StringResultCallback() {
            @Override
            public void success(String data) {
                answer.complete("ok:" + data);
            }

            @Override
            public void failure(String error) {
                answer.complete("fail:" + error);
            }
        };
        ScheduleRemoteHelper helper = ScheduleRemoteHelper.getInstance(RuntimeEnvironment.getApplication());
        if ("add".equals(operation)) {
            helper.add(url, params, callback);
        } else if ("list".equals(operation)) {
            helper.request(url, params, callback);
        } else {
            helper.requestDetail(url, params, callback);
        }
        return answer.get(20, TimeUnit.SECONDS);
    }

    /** One start per JVM (WorkManager is set up once): the job, then the failures the screens show. */
    @Test
    public void aCreatedScheduleIsListedOnItsDayAndErrorsReachTheScreenAsFailures() throws Exception {
        ProgramUnderTest.start(servers);
        assertEquals(WorkInfo.State.SUCCEEDED, ProgramUnderTest.signIn("alice", "alice-pass").getState());

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("title", "Design review");
        params.put("type", "0");
        params.put("all_day", 0);
        params.put("start_time", "2026-12-15 09:00");
        params.put("end_time", "2026-12-15 10:30");
        params.put("cycle", "NOTSET");
        params.put("is_remind", "0");
        params.put("participant_list", new ArrayList<>());
        String added = send("add", ScheduleApiUrls.ADD_SCHEDULE_URL, params);
        assertTrue(added, added.startsWith("ok:"));
        long scheduleId = JSON.parseObject(added.substring(3)).getLong("schedule_id");
        assertEquals("2026-12-15", JSON.parseObject(added.substring(3)).getString("original_date"));

        ArrayMap<String, Object> range = new ArrayMap<>();
        range.put("is_share", "0");
        range.put("start_date", "2026-11-01");
        range.put("end_date", "2027-01-31");
        String listed = send("list", ScheduleApiUrls.SCHEDULE_LIST_URL, range);
        assertTrue(listed, listed.startsWith("ok:"));
        // As PrivateScheduleFragment reads it: each value an array of schedules.
        List<ScheduleListOAEntity> schedules = new ArrayList<>();
        Map<String, Object> days = JSON.parseObject(listed.substring(3), Map.class);
        for (Map.Entry<String, Object> day : days.entrySet()) {
            for (Object item : (JSONArray) day.getValue()) {
                schedules.add(JSON.parseObject(JSON.toJSONString(item), ScheduleListOAEntity.class));
            }
        }
        assertEquals(1, schedules.size());
        assertEquals(scheduleId, schedules.get(0).getSchedule_id());
        assertEquals("Design review", schedules.get(0).getTitle());
        assertEquals("2026-12-15 09:00", schedules.get(0).getStart_time());

        // An error envelope reaches the screen as failure with the server's message.
        params = new ArrayMap<>();
        params.put("schedule_id", 987654L);
        assertEquals("fail:no such schedule", send("detail", ScheduleApiUrls.SCHEDULE_DETAIL_URL, params));

        // The server ends the session the program holds.
        servers.store().closeSession(RuixinManagerLocator.getInstance().getAccountManager().token());
        String unsigned = send("list", ScheduleApiUrls.SCHEDULE_LIST_URL, new ArrayMap<>());
        assertTrue(unsigned, unsigned.startsWith("fail:not signed in"));
    }
}
