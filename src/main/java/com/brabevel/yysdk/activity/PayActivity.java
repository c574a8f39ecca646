/*
 * Shows the pay page from the "url" extra in a WebView. JavaScript and DOM storage are on, and
 * links open in the same view.
 */
package com.brabevel.yysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brabevel.ResourceUtil;

/**
 * 支付网页，地址为intent的"url"
 */
public class PayActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(this, "layout", "pay_web_layout"));
        webView = findViewById(ResourceUtil.getIdentifier(this, "id", "wv_pay_page"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//开启js
        webSettings.setDomStorageEnabled(true);//开启本地存储功能
        // Without a WebViewClient, links would leave the app for an outside browser.
        webView.setWebViewClient(new WebViewClient());// 链接在本页打开
        String url = getIntent().getStringExtra("url");
        // Without a url the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
