/*
 * A full-screen, bottom-aligned dialog that loads one URL in a WebView, with a close button and a
 * loading indicator. onCreate sets the layout and window, then setupWebView configures the WebView
 * and starts the load. The WebViewClient keeps link navigation inside the same WebView, shows the
 * indicator as resources load, and hides it when the page finishes or an error arrives.
 */
package com.jalvovex.florasaini.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvovex.florasaini.R;

public class WebLinkDialog extends Dialog {
    String url;
    private View loadingView;

    public WebLinkDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_web_link);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        setupWebView();
    }

    private void setupWebView() {
        View closeBtn = findViewById(R.id.ivCloseView);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(v -> onCloseClick(v));
        loadingView = findViewById(R.id.dotLoading);

        WebView webView = findViewById(R.id.webView);
        // Cache and history are cleared before the load, so the dialog starts without earlier
        // pages.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    loadingView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }

            // Returning true after loadUrl keeps navigation inside this WebView instead of handing
            // it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // loadingView is set to null once the first page finishes, so later resource loads no
            // longer show the indicator.
            @Override
            public void onLoadResource(WebView view, String url) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Looks the indicator up again by id before hiding it, then drops the reference.
                try {
                    loadingView = null;
                    loadingView = findViewById(R.id.dotLoading);
                    loadingView.setVisibility(View.GONE);
                    loadingView = null;
                } catch (Exception e) {
                    loadingView = null;
                    loadingView = findViewById(R.id.dotLoading);
                    loadingView.setVisibility(View.GONE);
                    loadingView = null;
                    e.printStackTrace();
                }
            }
        });
        webView.loadUrl(url);
    }

    private void onCloseClick(View v) {
        dismiss();
    }
}
