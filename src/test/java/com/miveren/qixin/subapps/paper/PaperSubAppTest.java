package com.miveren.qixin.subapps.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServers;

/**
 * Questionnaires, entered as a workbench tap enters them: the list shows the questionnaires, a tap opens the
 * questionnaire's answer page in the browser (the URL the list's answer gives, with the user and the questionnaire),
 * and the answers the page's form sends reach the questionnaire service, so the page opened again shows them given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PaperSubAppTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Test
    public void aQuestionnaireIsListedOpenedAndAnswered() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");

        PaperActivity papers = SubAppEntry.open(SubAppEntry.tap("system:Paper"));
        ListView list = SubAppEntry.loadedList(papers, 4);
        assertTrue(SubAppEntry.texts(list).containsAll(java.util.List.of("Canteen survey", "Office move")));

        String page = SubAppEntry.tapRow(papers, list, 1).getStringExtra("path");
        assertTrue(page, page.startsWith(servers.backend().baseUrl() + "Questionnaire/page/answer?jid=alice&questionnaire_id=q801"));
        // What the browser does with the page: load it, then send its form with a choice for each question.
        assertTrue(load(page).contains("How is the food?"));
        assertFalse(load(page).contains("Answered."));
        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write("q1=Good&q2=Yes".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        assertEquals("Good", servers.backend().subApps().answers("q801", "alice").getString("q1"));
        // Opened again from the list, the page shows the questionnaire as answered.
        ListView again = SubAppEntry.loadedList(SubAppEntry.open(SubAppEntry.tap("system:Paper")), 4);
        PaperActivity reopened = (PaperActivity) again.getContext();
        assertTrue(load(SubAppEntry.tapRow(reopened, again, 1).getStringExtra("path")).contains("Answered."));
    }

    private static String load(String url) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        return new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
