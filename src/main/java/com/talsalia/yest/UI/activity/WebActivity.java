/*
 * Shows a full-screen WebView that loads the address passed in the launching Intent under
 * GlobalVariable.WEB_URL.
 */
package com.talsalia.yest.UI.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsalia.yest.mode.GlobalVariable;

/**
 * 网页界面: 打开调用者传入的web_url
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(GlobalVariable.WEB_URL));
    }
}
