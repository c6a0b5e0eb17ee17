/*
 * Drives the vault's in-app browser and its bookmark list under Robolectric, from the vault drawer
 * through BrowserLinksActivity into BrowserActivity. Each test first calls Cnb.open(1), which
 * unlocks the vault from the launcher and opens the browser entry. The helpers below act on views
 * and read results back from the shadow WebView's last loaded URL, the bookmarks cursor, or the
 * intents the list starts. Steps that may post work to the main thread are followed by
 * Cnb.later(), which idles the looper for a second so the assertions see the settled state.
 */
package com.ralvotix.quicknote.cnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.browser.BrowserActivity;
import com.ralvotix.quicknote.activities.vault.browser.BrowserLinksActivity;
import com.ralvotix.quicknote.activities.vault.database.BookmarksSelection;
import com.ralvotix.quicknote.activities.vault.models.BrowserModel;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Search URL the browser builds for the query "weather"; twoNamedBookmarks stars this page and
     * the rename tests look for it by URL.
     */
    private static final String WEATHER = "https://www.google.com/search?q=weather";

    /**
     * Robolectric's WebView shadow records the URL passed to the last load call without fetching
     * anything, so this is the address the activity asked for.
     */
    private static String loaded(BrowserActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** Types in the address bar and presses Enter. */
    private static void search(BrowserActivity page, String text) {
        EditText address = page.findViewById(R.id.web_address_edit_text);
        address.setText(text);
        // Only the Enter key-down is dispatched, with no key-up, so each search assertion relies
        // on the address bar acting on the down event.
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Idles the main looper so that work posted by the key handler runs before the caller
        // reads the loaded URL.
        Cnb.later();
    }

    private static BrowserActivity newPage(BrowserLinksActivity links) {
        // The list's add button starts BrowserActivity, and TestApp.next builds the activity that
        // the click started from links.
        links.findViewById(R.id.fab_add_contacts_note).performClick();
        return TestApp.next(links);
    }

    /** Opens the browser with the intent, as another screen of the app would. */
    private static ActivityController<BrowserActivity> start(Intent intent) {
        // setup() runs create, start and resume, so the first URL is already loaded on return;
        // setClass keeps the intent's action, data and extras.
        return Robolectric.buildActivity(BrowserActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class)).setup();
    }

    /** The page shown fails to load, as it does with no connection. */
    private static void failPage(BrowserActivity page) {
        WebView web = page.findViewById(R.id.webView);
        // The failing request carries the URL now in the WebView, so the error concerns the page
        // being shown.
        Uri url = Uri.parse(web.getUrl());
        // Robolectric loads no pages, so the error callback is called by hand on the client the
        // activity installed.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return url; }
            // Main frame, so the error is about the page itself rather than a sub-resource.
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            // ERROR_HOST_LOOKUP is WebView's code for a host name that cannot be resolved, as
            // happens offline.
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "offline"; }
        });
    }

    private static Cursor bookmarks() {
        // The bookmark table read through the app's singleton; callers take the current row
        // through new BrowserModel(cursor) or check getCount().
        return BookmarksSelection.getInstance().getBrowserBookmarksSortedBy();
    }

    @Test
    public void newPageSearchAndToolbarButtons() {
        BrowserLinksActivity links = Cnb.open(1);
        // A fresh vault has no bookmarks, so the list shows no rows.
        assertEquals(0, Cnb.count(links));
        BrowserActivity page = newPage(links);
        // A new page opens at the app's start URL.
        assertEquals(LockConstants.WEBAPP_URL, loaded(page));

        search(page, "cats");
        // The query is appended to a Google search URL.
        assertEquals("https://www.google.com/search?q=cats", loaded(page));

        // Full screen hides the toolbar and shows only the exit control; leaving it brings the
        // bottom bar back.
        page.findViewById(R.id.full_screen).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.exit_fullscreen).getVisibility());
        page.findViewById(R.id.exit_fullscreen).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_linear).getVisibility());

        page.findViewById(R.id.home).performClick();
        assertEquals("http://google.com", loaded(page));
        page.findViewById(R.id.refresh).performClick();
        // Refresh is checked through the swipe spinner, which starts running.
        assertTrue(((SwipeRefreshLayout) page.findViewById(R.id.swipe)).isRefreshing());
        page.findViewById(R.id.deleteSearch).performClick();
        // Clearing the search empties the address bar.
        assertEquals("", ((EditText) page.findViewById(R.id.web_address_edit_text)).getText().toString());

        // Offline, the address bar only says so.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search(page, "dogs");
        assertEquals(page.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
        // Still the home URL, so no load for "dogs" was made while offline.
        assertEquals("http://google.com", loaded(page));

        page.findViewById(R.id.back_button).performClick();
        // Back asks for confirmation, and the positive answer finishes the browser.
        Cnb.confirm();
        assertTrue(page.isFinishing());
    }

    @Test
    public void linkAndSearchesOpenAsGiven() {
        Cnb.open(1);
        // An ACTION_VIEW intent loads its data URI unchanged.
        BrowserActivity view = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/news"))).get();
        assertEquals("https://example.org/news", loaded(view));

        // A search_text extra becomes a query whose ampersand is encoded as %26, so "R&D" stays
        // one parameter instead of splitting the query.
        BrowserActivity page = start(new Intent().putExtra("search_text", "R&D")).get();
        assertEquals("https://www.google.com/search?q=R%26D", loaded(page));
        search(page, "fish & chips #1");
        // Typed text is encoded the same way: space as %20, & as %26, and # as %23, which would
        // otherwise start a fragment.
        assertEquals("https://www.google.com/search?q=fish%20%26%20chips%20%231", loaded(page));
    }

    @Test
    public void retryAfterTheFirstPageFailedLoadsItAgain() {
        BrowserActivity page = newPage(Cnb.open(1));
        // The first page fails to load, so the activity shows its offline view.
        failPage(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.offlineContainer).getVisibility());
        // Tapping the offline view retries the failed page, here the start URL, and shows the
        // WebView again.
        page.findViewById(R.id.offlineContainer).performClick();
        assertEquals(LockConstants.WEBAPP_URL, loaded(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.webView).getVisibility());
    }

    @Test
    public void turnedPageKeepsItsPageAndItsControls() {
        Cnb.open(1);
        // An empty intent opens a page with no link and no search text.
        ActivityController<BrowserActivity> controller = start(new Intent());
        search(controller.get(), "cats");
        // The WebView keeps the page it shows in its history.
        shadowOf((WebView) controller.get().findViewById(R.id.webView)).pushEntryToHistory(loaded(controller.get()));

        // recreate() destroys and rebuilds the activity as on a configuration change; the new
        // instance must show the page from the WebView history and still respond to home and
        // search.
        BrowserActivity page = controller.recreate().get();
        assertEquals("https://www.google.com/search?q=cats", loaded(page));
        page.findViewById(R.id.home).performClick();
        assertEquals("http://google.com", loaded(page));
        search(page, "dogs");
        assertEquals("https://www.google.com/search?q=dogs", loaded(page));
    }

    @Test
    public void starAddsAndRemovesBookmarkThatOpensFromTheList() {
        BrowserLinksActivity links = Cnb.open(1);
        BrowserActivity page = newPage(links);
        // The star toggles: the first press saves the shown page, with its URL, as a bookmark.
        page.findViewById(R.id.bookmark).performClick();
        assertEquals(LockConstants.WEBAPP_URL, new BrowserModel(bookmarks()).browser_link_Url);
        // A second press removes that bookmark and leaves the table empty.
        page.findViewById(R.id.bookmark).performClick();
        assertEquals(0, bookmarks().getCount());
        // A third press stars the page again, so the list has a row to tap.
        page.findViewById(R.id.bookmark).performClick();

        Cnb.menu(links, R.id.item_list);
        assertEquals(1, Cnb.count(links));
        // row() binds a fresh holder, so the click goes through the adapter's own listener, which
        // starts an activity with the URL in the link_text extra.
        Cnb.row(links, 0).performClick();
        Cnb.later();
        Intent open = shadowOf(links).getNextStartedActivity();
        assertEquals(LockConstants.WEBAPP_URL, open.getStringExtra("link_text"));
    }

    /** Stars two pages and renames the weather page "News", then the start page "Daily News". */
    private static BrowserLinksActivity twoNamedBookmarks() {
        BrowserLinksActivity links = Cnb.open(1);
        BrowserActivity page = newPage(links);
        // First star: the start page, followed by the weather search page, so two bookmarks exist.
        page.findViewById(R.id.bookmark).performClick();
        search(page, "weather");
        page.findViewById(R.id.bookmark).performClick();
        Cnb.menu(links, R.id.item_list);
        // Pass one renames the last row, the weather page, to "News". That name then sorts before
        // the start page's URL, so pass two's last row is the start page, which becomes "Daily
        // News".
        for (String name : new String[]{"News", "Daily News"}) {
            Cnb.menu(links, R.id.item_edit);
            // A to Z: the URL-named pages sort last ("https://google.com" before the weather page).
            Cnb.row(links, Cnb.count(links) - 1).performClick();
            // Rename opens the dialog that submitDialog fills; only the title field is set.
            links.findViewById(R.id.rename).performClick();
            Cnb.later();
            Cnb.submitDialog(name, null);
        }
        Cnb.up(links); // leaves edit mode
        return links;
    }

    @Test
    public void renameKeepsOneRowAndTapOpensTheTappedBookmark() {
        BrowserLinksActivity links = twoNamedBookmarks();
        Cursor all = bookmarks();
        // A to Z gives "Daily News" and then "News" with the weather URL, and still two rows, so
        // renaming changed the names in place.
        assertEquals(2, all.getCount());
        assertEquals("Daily News", new BrowserModel(all).browser_link_Name);
        all.moveToNext();
        assertEquals("News", new BrowserModel(all).browser_link_Name);
        assertEquals(WEATHER, new BrowserModel(all).browser_link_Url);

        // Row 1 is "News"; tapping it must open the weather URL and not the other bookmark, whose
        // name also contains "News".
        Cnb.row(links, 1).performClick();
        Cnb.later();
        assertEquals(WEATHER, shadowOf(links).getNextStartedActivity().getStringExtra("link_text"));
    }

    @Test
    public void sortSearchAndDelete() {
        BrowserLinksActivity links = twoNamedBookmarks();
        // Sorting by name descending puts "News" before "Daily News".
        links.findViewById(R.id.sortBy).performClick();
        Cnb.later();
        TestApp.dialog().findViewById(R.id.name_desc_button).performClick();
        Cnb.later();
        assertEquals("News", Cnb.text(Cnb.row(links, 0), R.id.browser_bookmark_title));

        Cnb.menu(links, R.id.item_search);
        ((EditText) links.findViewById(R.id.searchEditText)).setText("daily");
        Cnb.later();
        assertEquals(1, Cnb.count(links));
        Cnb.menu(links, R.id.item_delete_search);

        Cnb.menu(links, R.id.item_edit);
        // Still Z to A, so row 0 is "News"; deleting it after confirmation leaves only "Daily
        // News".
        Cnb.row(links, 0).performClick();
        links.findViewById(R.id.delete).performClick();
        Cnb.confirm();
        assertEquals(1, bookmarks().getCount());
        assertEquals("Daily News", new BrowserModel(bookmarks()).browser_link_Name);
    }
}
