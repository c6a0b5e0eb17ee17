/*
 * Configures the browser WebView and reacts to its events on behalf of the hosting activity and
 * its UIManager. The chrome and page clients are in place only after setupWebView runs, which also
 * sets the storage, cache, zoom and user-agent options. The clients report progress to UIManager,
 * show the offline panel on page errors, put each new page's URL into the address field and
 * recolor the bookmark icon from the bookmarks database. Without a network, the cache mode prefers
 * stored pages.
 */
package com.ralvotix.quicknote.activities.vault.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.database.BookmarksSelection;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

public class WebViewHelper {

    private WebView webView;
    private Activity activity;
    private UIManager uiManager;
    private WebSettings webSettings;
    SwipeRefreshLayout swipe;
    /**
     * The last URL passed to handleUrlLoad. Because it starts empty, the first page gets through,
     * and a repeated start of the same URL is filtered out.
     */
    private String justloadedURL = "";

    public WebViewHelper(Activity activity, UIManager uiManager) {
        this.activity = activity;
        this.uiManager = uiManager;

        //Get views
        webView = activity.findViewById(R.id.webView);
        swipe = activity.findViewById(R.id.swipe);

        //Initialize webSetings
        webSettings = webView.getSettings();
    }

    /**
     * Counts as connected only when there is an active network that also reports isConnected,
     * which is stricter than NetworkState.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void useCache(Boolean hasCache) {
        // Offline, LOAD_CACHE_ELSE_NETWORK serves stored copies even when they are stale. Online,
        // LOAD_DEFAULT lets the normal cache rules decide.
        if (hasCache)
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        else
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * The cache mode is set from the network state at call time and does not follow later changes
     * unless this is called again.
     */
    public void forceCacheIfOffline() {
        useCache(!isNetworkAvailable());
    }

    public void setupWebView() {
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        CookieManager.getInstance().setAcceptCookie(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setDatabasePath(activity.getApplicationContext().getFilesDir().getAbsolutePath());
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        }

        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(activity.getApplicationContext().getCacheDir().getAbsolutePath());

        webSettings.setAppCacheEnabled(true);

        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);

        webSettings.setSupportMultipleWindows(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(Color.WHITE);

        // Mixed content mode exists from Lollipop on, so both the constant flag and the version
        // must allow it.
        if (((LockConstants.ENABLE_MIXED_CONTENT) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP))) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        forceCacheIfOffline();

        // Override replaces the agent and postfix appends to it after a space. With both set, the
        // result is USER_AGENT, a space, then USER_AGENT_POSTFIX.
        if ((LockConstants.OVERRIDE_USER_AGENT)
                || (LockConstants.POSTFIX_USER_AGENT)) {
            String currentUserAgent = webSettings.getUserAgentString();
            if (LockConstants.OVERRIDE_USER_AGENT) {
                currentUserAgent = LockConstants.USER_AGENT;
            }
            if (LockConstants.POSTFIX_USER_AGENT) {
                currentUserAgent += " " + LockConstants.USER_AGENT_POSTFIX;
            }
            webSettings.setUserAgentString(currentUserAgent);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                // Instead of opening a new window, this reads the focused link's href through
                // requestFocusNodeHref, which fills the message data under the url key, and loads
                // it in this same view. Returning false when no url is found declines the window.
                Message result = view.getHandler().obtainMessage();
                view.requestFocusNodeHref(result);

                Bundle data = result.getData();
                String url = data.getString("url");

                if (url != null) {

                    webView.reload();
                    webView.loadUrl(url);

                    return true;
                }
                return false;

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Every progress update also stops the pull-to-refresh spinner.
                uiManager.setLoadingProgress(newProgress);
                swipe.setRefreshing(false);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap result = super.getDefaultVideoPoster();
                // Falls back to the ic_quicknote drawable when there is no default poster.
                if (result == null) {
                    return BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_quicknote);
                }
                return result;
            }


        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Only the first start of a URL is handled. A second start of the same URL in a
                // row is ignored, while an earlier URL that comes back after a different one is
                // handled again.
                if (!justloadedURL.equals(url)) {
                    justloadedURL = url;
                    handleUrlLoad(view, url);
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String url) {
                // This older callback acts only below M. From M on the request-based overload
                // handles errors, so none is handled twice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    handleLoadError(errorCode);
                }
            }

            @RequiresApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, final WebResourceRequest request, WebResourceError error) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }

                String url = request.getUrl().toString();

                // Only an error of the page itself shows the offline panel, not one of its parts.
                if (view.getUrl().equals(url)) {
                    handleLoadError(error.getErrorCode());
                }

            }
        });
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    private void showNoAppDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.noapp_heading)
                .setMessage(R.string.noapp_description)
                .show();
    }

    private void handleLoadError(int errorCode) {
        // For an unsupported scheme the view steps back after
        // 100 ms instead of showing the offline panel. Every other error shows the panel.
        if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
            uiManager.setOffline(true);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            }, 100);
        }
    }

    private boolean handleUrlLoad(WebView view, String url) {
        // Each new page marks loading, writes its URL into the address field and refreshes the
        // bookmark icon.
        uiManager.setLoading(true);

        uiManager.searchEditText.setText(url);

        checkBookmark();


        return false;
    }

    public boolean goBack() {
        // Returns whether a step back in the history was taken.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void loadUrl(String url) {
        // A null URL loads WEBAPP_URL instead.
        webView.reload();

        if (url != null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(LockConstants.WEBAPP_URL);
        }
    }


    //Checks if current url is bookmarked and sets colorFilter according them
    public void checkBookmark() {
        // Looks up the view's current URL and closes the cursor before coloring. Any row means
        // bookmarked (gold); otherwise the color depends on whether the dark theme is set.
        Cursor findLink = BookmarksSelection.getInstance().checkBrowserBookmarks(webView.getUrl());
        boolean found = findLink != null && findLink.getCount() > 0;
        if (findLink != null) {
            findLink.close();
        }
        if (found) {
            uiManager.bookmark.setColorFilter(ContextCompat.getColor(this.activity, R.color.gold_color), PorterDuff.Mode.SRC_IN);
        } else {
            if (SharedPref.get_Theme() == R.style.AppThemeDark) {
                uiManager.bookmark.setColorFilter(ContextCompat.getColor(this.activity, R.color.dark_main_text_color), PorterDuff.Mode.SRC_IN);
            } else {
                uiManager.bookmark.setColorFilter(ContextCompat.getColor(this.activity, R.color.back_color), PorterDuff.Mode.SRC_IN);
            }
        }

    }
}
