/*
 * Shows a web page in a WebView under a title bar, with an overlay that shows loading and error
 * states. Static helpers put a title, a url and optional share type and id into a parameter map
 * for AppLinksManager. onNewIntent reads the same keys back as query parameters of the intent's
 * data Uri, and onCreate sends its launch intent down that path too. Only http and https addresses
 * are loaded, and network images stay blocked until the page finishes. An inner WebViewClient
 * tracks failure per page to choose between hiding the overlay and showing an error, and it turns
 * one special link into an audio pause.
 */
package com.telmerex.winsharemusic.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ShareManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

import java.util.HashMap;

public class WebActivity extends BaseActivity {
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";

    private static final String KEY_SHARE_TYPE = "shareType";
    private static final String KEY_SHARE_ID = "shareID";

    protected WinsharemusicApplication app;

    @Bind(R.id.webView) WebView webView;

    private TitleBarHolder titleBarHolder;
    private EmptyViewHolder emptyViewHolder;
    

    /**
     * 通过HTTP获取H5页面并展示
     */
    public static void openPageWithShare(@NonNull Context activity, @NonNull String title, @NonNull String url,
                                         String shareType, String shareId) {
        // An empty url opens nothing.
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().startsWith("musicapp://page.musicapp.example?url=")) {
                HashMap<String, String> params = new HashMap<>(4);
                params.put(KEY_TITLE, title);
                params.put(KEY_URL, url.substring("musicapp://page.musicapp.example?url=".length(), url.length()));
                // If either share value is missing, both fall back to "Client" and "0", so pages
                // opened this way always get a share button.
                if(TextUtils.isEmpty(shareType) || TextUtils.isEmpty(shareId)) {
                    shareType = "Client";
                    shareId = "0";
                }
                params.put(KEY_SHARE_TYPE, shareType);
                params.put(KEY_SHARE_ID, shareId);
                AppLinksManager.openActivity(activity, WebActivity.class, params);
            } else {//执行默认浏览
                Uri defaultUri = Uri.parse(url);
                Intent defaultIntent = new Intent(Intent.ACTION_VIEW, defaultUri);
                activity.startActivity(defaultIntent);
            }
        }
    }

    /**
     * 通过HTTP获取H5页面并展示
     */
    public static void openPage(@NonNull Context activity, @NonNull String title, @NonNull String url) {
        // No share keys are passed here, so onNewIntent shows no share button.
        HashMap<String, String> params = new HashMap<>(2);
        params.put(KEY_TITLE, title);
        params.put(KEY_URL, url);

        AppLinksManager.openActivity(activity, WebActivity.class, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // The application is kept so the web client can reach its audio service.
        app = (WinsharemusicApplication)getApplicationContext();
        
        titleBarHolder = new TitleBarHolder(this);
        emptyViewHolder = new EmptyViewHolder(this);

        emptyViewHolder.setExternalView(webView);

        // This holder, with a back image that finishes the activity, replaces the one built above,
        // and it is the one that later calls use.
        titleBarHolder = new TitleBarHolder(this)
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        setupWebView();

        // This runs after setupWebView and both holders exist, because onNewIntent needs all of
        // them.
        onNewIntent(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and leaves the activity only when there is
        // nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri url = intent.getData();
        String title = url.getQueryParameter(KEY_TITLE);
        String req = url.getQueryParameter(KEY_URL);
        final String shareType = url.getQueryParameter(KEY_SHARE_TYPE);
        final String shareId = url.getQueryParameter(KEY_SHARE_ID);

        // The share button appears only when both share values are non-empty.
        if(!TextUtils.isEmpty(shareType) && !TextUtils.isEmpty(shareId)) {
            titleBarHolder.setRightImage(R.drawable.title_share).setRightImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareManager.create(WebActivity.this).loadShareAndShare(shareType, shareId);
                }
            });
        }

        titleBarHolder.setTitle(title);

        if (!TextUtils.isEmpty(req) && isWebUrl(req)) {
            // Images stay blocked until onPageFinished unblocks them.
            webView.getSettings().setBlockNetworkImage(true);
            webView.loadUrl(req);
            // The loading overlay stays until the client hides it or replaces it with an error.
            emptyViewHolder.showLoading();
        } else {
            emptyViewHolder.showError("地址错误");
        }
    }

    private static boolean isWebUrl(String url) {
        // A url with no scheme gives null, which both comparisons reject.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void setupWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebViewClient(new MyWebViewClient());
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 is 8,388,608 bytes.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors here are ignored so that unbinding and holder cleanup below still run.
        try {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.destroy();
        } catch(Exception e){}

        ButterKnife.unbind(this);
        titleBarHolder.destroy();
        emptyViewHolder.destroy();
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Reset when each page starts, set by an error, and read when the page finishes.
         */
        private boolean loadFailed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean overriding = false;

			// A url that contains the marker anywhere is never loaded. It only pauses playback if
			// the app is in the foreground and audio is playing.
			if(url.contains("winsharemusic://webviewcall.player_pause")) {
                if(app.isForeground()) {
                    if(app.getAudioService().isPlaying()) {
                        app.getAudioService().pause();
                    }
                }
                overriding = true;
            } else {
                overriding = super.shouldOverrideUrlLoading(view, url);
            }
            return overriding;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadFailed = false;

            // This defines a global WinShareMusic variable in the page through a javascript: url.
            view.loadUrl("javascript:var WinShareMusic = true;");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After a failed load the error overlay stays in place.
            if (!loadFailed) {
                emptyViewHolder.hide();
            }
            // Images are unblocked whether the load failed or not.
            view.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;
            emptyViewHolder.showError("数据加载错误");
        }
    }
}
