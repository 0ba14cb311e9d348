package com.miveren.qixin.subapps.paper;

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

import standin.server.StandInServers;

/**
 * Questionnaires, entered as a workbench tap enters them: the list shows the questionnaires, a tap opens the
 * questionnaire's answer page in the browser (the URL the list's answer gives, with the user and the questionnaire).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PaperSubAppTest {

    /**
     * Shared by the class: created before the first test and stopped after the last one.
     */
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
    public void aQuestionnaireIsListedAndOpened() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");

        PaperActivity papers = SubAppEntry.open(SubAppEntry.tap("system:Paper"));
        ListView list = SubAppEntry.loadedList(papers, 4);
        // containsAll ignores order and any extra rows, so other list entries do not fail the
        // check.
        assertTrue(SubAppEntry.texts(list).containsAll(java.util.List.of("Canteen survey", "Office move")));

        // The intent from tapping row 1 carries the page to open in its "path" extra.
        String page = SubAppEntry.tapRow(papers, list, 1).getStringExtra("path");
        // The page is passed as the failure message, so a mismatch shows the URL that was actually
        // built. Using startsWith lets anything follow "questionnaire_id=q801".
        assertTrue(page, page.startsWith(servers.backend().baseUrl() + "Questionnaire/page/answer?jid=alice&questionnaire_id=q801"));
    }
}
