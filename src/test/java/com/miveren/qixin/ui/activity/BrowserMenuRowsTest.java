/*
 * Checks the browser's More menu rows and the menu commands a page sends, on one page at LINK with
 * alice signed in. The page is opened and driven through helpers shared with X5BrowserBridgeTest:
 * call is given a command name and a JSON argument, and lastScript gives the latest script run in
 * the web view. The three steps run in order on the same browser and web view. tap opens the More
 * menu, clicks a row and returns the intent it starts, or null.
 */
package com.miveren.qixin.ui.activity;

import static com.miveren.qixin.ui.activity.X5BrowserBridgeTest.call;
import static com.miveren.qixin.ui.activity.X5BrowserBridgeTest.lastScript;
import static com.miveren.qixin.ui.activity.X5BrowserBridgeTest.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.miveren.qixin.R;
import com.miveren.qixin.subapps.TODO.ui.TODOCreateActivity;
import com.miveren.qixin.utils.util.X5WebView;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Map;

import standin.server.StandInServers;

/**
 * A browser page's More menu rows and the menu commands a page sends (as an article's rows send them): 刷新页面 loads
 * the page again, 在浏览器中打开 hands its address to the phone's browser, 调整字体's Large enlarges the text (kept for
 * the next page); forward opens the share screen with the link, the reminder the to-do screen with the title, and the
 * favourite is listed in My Favourites until the page opened from there deletes it. An article page itself, and the
 * mail row, read the ObjectBox store (closed here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BrowserMenuRowsTest {

    /**
     * The page address; the reload check, the browser hand-off, the second page and the shared
     * article JSON all use it.
     */
    private static final String LINK = "https://news.example.test/week";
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
    public void eachRowOfAPagesMenuDoesItsAction() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        X5BrowserActivity browser = openPage(app, LINK);
        // The page's web view, found in the window's view tree; later steps read its settings and
        // its scripts.
        X5WebView web = SubAppEntry.find(browser.getWindow().getDecorView(), X5WebView.class);
        reloadAndOpenInBrowser(browser, web);
        largeTextIsKept(app, browser, web);
        forwardReminderAndFavourite(browser, web);
    }

    private static void reloadAndOpenInBrowser(X5BrowserActivity browser, X5WebView web) throws Exception {
        // Adds the open-in-browser row, then waits up to 5 s until the page's script calls added(,
        // the name passed as success.
        call(web, "addOpenInBrowserMenu", "{\"success\":\"added\"}");
        assertTrue(SubAppEntry.waitUntil(() -> lastScript(web).contains("added("), 5));
        // Reloading starts no screen, so tap returns null; the last script then begins with LINK,
        // the address loaded again.
        assertNull(tap(browser, "刷新页面"));
        assertTrue(lastScript(web), lastScript(web).startsWith(LINK));
        Intent view = tap(browser, "在浏览器中打开");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());
    }

    private static void largeTextIsKept(Application app, X5BrowserActivity browser, X5WebView web) throws Exception {
        // Adds the font-size row; the two idle rounds let it appear before the menu is opened.
        call(web, "addSetFontSizeMenu", "{}");
        Screens.idle(2);
        tap(browser, "调整字体");
        // Large is a text inside the latest popup window; its parent is the clickable row, as in
        // tap below.
        View large = Screens.find(shadowOf(app).getLatestPopupWindow().getContentView(), "Large");
        ((View) large.getParent()).performClick();
        // Large sets the text zoom to 120 percent. A second page opened at the same address must
        // start at the same zoom, which shows the size is kept.
        assertEquals(120, web.getSettings().getTextZoom());
        X5WebView again = SubAppEntry.find(openPage(app, LINK).getWindow().getDecorView(), X5WebView.class);
        assertEquals(120, again.getSettings().getTextZoom());
    }

    private static void forwardReminderAndFavourite(X5BrowserActivity browser, X5WebView web) throws Exception {
        // JSON members shared by the forward and reminder commands: the title and the link the
        // started screens must receive.
        String article = "\"shareTitle\":\"This week at the company\",\"shareLink\":\"" + LINK + "\"";
        call(web, "clickInteractiveMenu", "{\"interactiveName\":\"sendToChat\"," + article + "}");
        Intent forward = SubAppEntry.awaitStarted(browser, 3);
        assertEquals(ShareActivity.class.getName(), forward.getComponent().getClassName());
        // The link is looked for in the string form of all extras, whatever key holds it.
        assertTrue(String.valueOf(forward.getExtras()), String.valueOf(forward.getExtras()).contains(LINK));

        call(web, "clickInteractiveMenu", "{\"interactiveName\":\"addAlarm\"," + article + "}");
        Intent alarm = SubAppEntry.awaitStarted(browser, 3);
        assertEquals(TODOCreateActivity.class.getName(), alarm.getComponent().getClassName());
        // The to-do screen must get content id 1 with the title. The default of 0 applies when the
        // extra is missing, so a missing id fails.
        assertEquals(1, alarm.getIntExtra("contentID", 0));
        assertEquals("This week at the company", alarm.getStringExtra("title"));

        // Saves the page as a favourite with origin 2; a freshly built My Favourites screen must
        // then list its title.
        call(web, "clickInteractiveMenu", "{\"interactiveName\":\"favorite\",\"origin\":\"2\","
                + "\"title\":\"This week at the company\",\"url\":\"" + LINK + "\"}");
        Screens.idle(5);
        MyFavouriteActivity favourites = Robolectric.buildActivity(MyFavouriteActivity.class).setup().get();
        ListView list = SubAppEntry.shownList(favourites, 1);
        assertTrue(SubAppEntry.texts(list).toString(), SubAppEntry.texts(list).contains("This week at the company"));
        // The first shown row's icon must be laid out at 40 by 40 pixels.
        View icon = list.getChildAt(0).findViewById(R.id.icon);
        assertEquals("40x40", icon.getWidth() + "x" + icon.getHeight());
        // The page My Favourites opens carries the entry's table id, which its 删除 row sends.
        list.getAdapter().getView(0, null, list).findViewById(R.id.favorite_contacts_item).performClick();
        Intent page = SubAppEntry.awaitStarted(favourites, 3);
        // The SHAREBEAN extra is read as a Map, and its tableId is sent back unchanged in the
        // cancel command.
        Object tableId = ((Map<?, ?>) page.getSerializableExtra("SHAREBEAN")).get("tableId");
        call(web, "clickInteractiveMenu", "{\"interactiveName\":\"cancelFavorite\",\"tableId\":\"" + tableId + "\"}");
        Screens.idle(5);
        // A newly built screen reloads the list; its content layout being gone means no favourite
        // remains.
        favourites = Robolectric.buildActivity(MyFavouriteActivity.class).setup().get();
        assertEquals(View.GONE, favourites.findViewById(R.id.my_favorite_content_layout).getVisibility());
    }

    /** Taps the More menu's row; returns the screen it starts, if any. */
    private static Intent tap(X5BrowserActivity browser, String row) throws Exception {
        // Opens the More menu; the row is then looked up in the static bottom window's root, where
        // the menu's rows are shown.
        browser.findViewById(R.id.browser_context_select).performClick();
        Screens.idle(2);
        View shown = Screens.find(X5BrowserActivity.INTERACTIVE_WINDOW_BOTTOM.root, row);
        ((View) shown.getParent()).performClick();
        // Waits up to 3 s for a started screen; a row that starts none yields null, as the reload
        // check expects.
        return SubAppEntry.awaitStarted(browser, 3);
    }
}
