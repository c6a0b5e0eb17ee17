/*
 * Holds the browser screen's web view, offline panel, address field and bookmark icon, and
 * switches between the page and the offline panel. WebViewHelper drives it: progress updates mark
 * the page loaded, and errors switch to the offline panel. A tap on the panel reloads linkToLoad
 * and shows the page again.
 */
package com.ralvotix.quicknote.activities.vault.browser;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;

public class UIManager {

    String linkToLoad;
    private Activity activity;
    private WebView webView;
    private LinearLayout offlineContainer;
    /**
     * True once progress has reached PROGRESS_THRESHOLD. setLoading(true) resets it for each new
     * page.
     */
    private boolean pageLoaded = false;
    public EditText searchEditText;
    public ImageView bookmark;

    public UIManager(Activity activity, String linkToLoad) {

        this.activity = activity;
        this.linkToLoad = linkToLoad;

        //Get views
        offlineContainer = activity.findViewById(R.id.offlineContainer);
        webView = activity.findViewById(R.id.webView);
        searchEditText = activity.findViewById(R.id.web_address_edit_text);
        bookmark = activity.findViewById(R.id.bookmark);

        offlineContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reloads the link given at construction, not necessarily the page that
                // failed.
                webView.reload();
                webView.loadUrl(linkToLoad);
                setOffline(false);
            }
        });
    }

    public void setLoadingProgress(int newProgress) {
        if (newProgress >= LockConstants.PROGRESS_THRESHOLD && !pageLoaded) {
            setLoading(false);
        }

    }

    public void setLoading(boolean loading) {
        pageLoaded = !loading;
    }

    public void setOffline(boolean isOffline) {
        if (isOffline) {
            // First marks the page loaded, provided 100 reaches PROGRESS_THRESHOLD.
            setLoadingProgress(100);
            webView.setVisibility(View.INVISIBLE);
            offlineContainer.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            offlineContainer.setVisibility(View.INVISIBLE);
        }
    }
}
