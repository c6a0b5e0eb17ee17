/*
 * Hosts an in-app web browser. onCreate picks the first page from the intent extras, wires a
 * UIManager and a WebViewHelper to the WebView, and loads the restored history, a VIEW intent's
 * link or that page. The address bar turns typed text into a Google search on Enter.
 * browserOnclick dispatches the toolbar buttons by view id: history navigation, full-screen
 * toggling, reload, home and a bookmark star. The star's colour tracks whether the current URL is
 * saved as a bookmark, both when the page opens (checkBookmark) and each time it is tapped, and
 * the back key walks the WebView history before asking to leave.
 */
package com.ralvotix.quicknote.activities.vault.browser;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.BookmarksSelection;
import com.ralvotix.quicknote.activities.vault.database.DBHelper;
import com.ralvotix.quicknote.activities.vault.models.BrowserModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import java.util.Calendar;

public class BrowserActivity extends BaseActivity {

    EditText searchEditText;

    /**
     * Toolbar buttons whose view ids browserOnclick dispatches on; bookmark is also recoloured to
     * show whether the page is saved.
     */
    ImageView delete_search, refresh, bookmark, back, forward, full_screen, exit_fullscreen, homeButton;
    WebView webView;
    String search_text;
    Toolbar toolbar;
    LinearLayout bottom_linear;
    Context context;
    SwipeRefreshLayout swipe;
    /**
     * Used only in the bookmark case of browserOnclick, where it is closed right after its count
     * is read.
     */
    Cursor cursor;
    String TAG = BrowserActivity.class.getCanonicalName();
    private String link_text;
    // Helper for the UI
    private WebViewHelper webViewHelper;
    private UIManager uiManager;
    /**
     * Set once a VIEW intent's link has been loaded in onCreate.
     */
    private boolean intentHandled = false;
    /**
     * Start page chosen in onCreate, handed to UIManager and loaded whenever neither saved state
     * nor a VIEW link takes over.
     */
    String linkToLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkIfScreenshotProhibed();

        setContentView(R.layout.activity_browser);
        context = this;
        // Either extra may be absent; the choice of start page below depends on which of them is
        // null.
        search_text = getIntent().getStringExtra("search_text");
        link_text = getIntent().getStringExtra("link_text");


        toolbar = findViewById(R.id.toolbar);
        bottom_linear = findViewById(R.id.bottom_linear);
        searchEditText = findViewById(R.id.web_address_edit_text);
        delete_search = findViewById(R.id.deleteSearch);
        bookmark = findViewById(R.id.bookmark);
        exit_fullscreen = findViewById(R.id.exit_fullscreen);
        back = findViewById(R.id.back_arrow);
        forward = findViewById(R.id.forward_arrow);
        full_screen = findViewById(R.id.full_screen);
        refresh = findViewById(R.id.refresh);
        homeButton = findViewById(R.id.home);
        webView = findViewById(R.id.webView);
        swipe = findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        // Search text wins over a link. It is encoded into the query, e.g. "a&b" gives
        // "...search?q=a%26b". With neither extra, the default page WEBAPP_URL is loaded.
        if (search_text != null) {
            linkToLoad = "https://www.google.com/search?q=" + Uri.encode(search_text);
        } else if (link_text != null) {
            linkToLoad = link_text;
        } else {
            linkToLoad = LockConstants.WEBAPP_URL;
        }

        // UIManager is built first because WebViewHelper takes it in its constructor, and
        // setupWebView runs before any loadUrl call below.
        uiManager = new UIManager(this, linkToLoad);
        webViewHelper = new WebViewHelper(this, uiManager);
        webViewHelper.setupWebView();

        // Handle a VIEW intent if present
        try {
            Intent intent = getIntent();
            String action = intent.getAction();

            // On restore the WebView history comes back from the saved state and nothing is
            // loaded; the helpers and the address-bar key listener above and below are set up
            // either way. A VIEW intent with non-empty data loads that link. Any other start, or
            // an exception, loads linkToLoad.
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else if (!intentHandled && action != null && action.equals(Intent.ACTION_VIEW)) {
                Uri data = intent.getData();
                String strUri = (data != null) ? data.toString() : "";
                if (!strUri.equals("")) {
                    intentHandled = true;
                    webViewHelper.loadUrl(strUri);
                }
            } else {
                // Load the default URL
                webViewHelper.loadUrl(linkToLoad);
            }
        } catch (Exception e) {
            // Load the default URL on exception
            webViewHelper.loadUrl(linkToLoad);
        }


        // check if it is bookmark
        checkBookmark();

        //set link to edittext
        searchEditText.setText(webView.getUrl());

        // Only a key-down of Enter or the D-pad centre is handled, and it is consumed even when
        // the field is empty; every other key returns false, so normal typing goes through. Typing
        // "cats dogs" hides the keyboard and loads ...search?q=cats%20dogs; with no connection,
        // only a toast is shown and nothing loads.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    if (!searchEditText.getText().toString().equals("")) {
                        try {
                            if(!NetworkState.connectionAvailable(context)){
                                Toast.makeText(BrowserActivity.this,R.string.check_connection,Toast.LENGTH_SHORT).show();
                            }else {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                                }

                                // Perform action on click
                                webViewHelper.loadUrl("https://www.google.com/search?q=" + Uri.encode(searchEditText.getText().toString()));
                                searchEditText.setText(webView.getOriginalUrl());
                            }
                        }catch (Exception e){
                            // A failure while starting the search is only logged, and the key is
                            // still reported as handled.
                            Log.d(TAG, e.toString());
                        }

                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Each case matches one view id; ids not listed here fall through and do nothing.
     */
    public void browserOnclick(View view) {

        switch (view.getId()) {


            case R.id.back_arrow:

                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;

            case R.id.forward_arrow:

                if (webView.canGoForward()) {
                    webView.goForward();
                }

                break;


            // Full screen hides both bars and leaves only the exit button; exit_fullscreen
            // reverses all three visibilities.
            case R.id.full_screen:

                toolbar.setVisibility(View.GONE);
                bottom_linear.setVisibility(View.GONE);

                exit_fullscreen.setVisibility(View.VISIBLE);

                break;


            case R.id.exit_fullscreen:

                toolbar.setVisibility(View.VISIBLE);
                bottom_linear.setVisibility(View.VISIBLE);
                exit_fullscreen.setVisibility(View.GONE);

                break;


            case R.id.bookmark:


                // The star toggles. An existing bookmark for this URL is deleted and the star gets
                // the theme's plain colour. Otherwise a page with a URL is saved, under its URL
                // while it has no title yet, and the star turns gold.
                cursor = BookmarksSelection.getInstance().checkBrowserBookmarks(webView.getUrl());
                // Only the count is needed, so the cursor is closed before the branch that
                // follows.
                boolean exists = cursor != null && cursor.getCount() > 0;
                if (cursor != null) {
                    cursor.close();
                }
                if (exists) {
                    //bookmark exists
                    if (SharedPref.get_Theme() == R.style.AppThemeDark) {
                        bookmark.setColorFilter(ContextCompat.getColor(this, R.color.dark_main_text_color), PorterDuff.Mode.SRC_IN);
                    } else {
                        bookmark.setColorFilter(ContextCompat.getColor(this, R.color.back_color), PorterDuff.Mode.SRC_IN);
                    }

                    BookmarksSelection.getInstance().deleteBrowserBookmarksByUrl(webView.getUrl());
                } else if (webView.getUrl() != null) {
                    // insert

                    bookmark.setColorFilter(ContextCompat.getColor(this, R.color.gold_color), PorterDuff.Mode.SRC_IN);

                    // With no title, the URL doubles as the name. Single quotes are stripped from
                    // both values and both are trimmed, so the title "Bob's notes " is stored as
                    // "Bobs notes". The entry is stamped with the current time and an unselected
                    // flag of 0.
                    String name_to_insert = webView.getTitle() != null ? webView.getTitle() : webView.getUrl();
                    String url = webView.getUrl().replace("'", "").trim();
                    name_to_insert = name_to_insert.replace("'", "").trim();
                    long time = Calendar.getInstance().getTimeInMillis();

                    BrowserModel browserModel = new BrowserModel(name_to_insert, url, time, 0);
                    DBHelper.getInstance().addBrowserBookmark(browserModel);

                    // bookmark added here

                }


                /* Firebase Event */
                FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.ADD_BOOMARK_ID, FirebaseEventConstants.ADD_BOOMARK);

                // Reached after the add-bookmark event is logged; it is logged for removals and
                // for pages with no URL as well.
                break;

            case R.id.deleteSearch:

                searchEditText.setText("");
                break;


            case R.id.refresh:

                webView.reload();
                // Shows the same spinner as pull-to-refresh while the page reloads from the
                // button.
                swipe.setRefreshing(true);
                break;

            case R.id.back_button:

                showExitAlertDialog(this, getString(R.string.exit), getString(R.string.exit_browser), FirebaseEventConstants.BROWSER_ACT_ID, FirebaseEventConstants.BROWSER_ACT);

                break;

            case R.id.home:


                if (webViewHelper != null) {
                    // Home always loads Google, not the start page chosen in onCreate.
                    webViewHelper.loadUrl("http://google.com");
                }

                break;

        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps back through the WebView history via the helper; the exit dialog
        // appears only when the helper reports it could not go back. The back key never reaches
        // super.onKeyDown, while every other key does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (webViewHelper != null) {
                if (!webViewHelper.goBack()) {
                    showExitAlertDialog(this, getString(R.string.exit), getString(R.string.exit_browser), FirebaseEventConstants.BROWSER_ACT_ID, FirebaseEventConstants.BROWSER_ACT);
                }
            }

            return false;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Colours the star from the current URL. It turns gold when a saved bookmark matches;
     * otherwise it takes the theme's plain colour, the dark text colour in the dark theme and
     * back_color in any other. The cursor is closed before the colour is set, since only its count
     * matters.
     */
    public void checkBookmark() {

        // set ui of bookmark
        Cursor cursor = BookmarksSelection.getInstance().checkBrowserBookmarks(webView.getUrl());
        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        if (found) {

            bookmark.setColorFilter(ContextCompat.getColor(this, R.color.gold_color), PorterDuff.Mode.SRC_IN);

        } else {

            if (SharedPref.get_Theme() == R.style.AppThemeDark) {
                bookmark.setColorFilter(ContextCompat.getColor(this, R.color.dark_main_text_color), PorterDuff.Mode.SRC_IN);
            } else {
                bookmark.setColorFilter(ContextCompat.getColor(this, R.color.back_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for onCreate, which restores the history from it.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad manager is paused and resumed together with this activity.
        AdManagerIronSource.getInstance(this).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManagerIronSource.getInstance(this).onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
