package com.melnelia.mvb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page whose address the caller passes in the KEY_PARCEL_AD_WEB_URL extra (the
 * terms and privacy page).
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        WebView webView = (WebView) findViewById(R.id.id_web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl());
    }

    /** The page to show; the screens for other pages say which, and may title the bar. */
    protected String pageUrl() {
        return getIntent().getStringExtra(SKConstants.SKParcel.KEY_PARCEL_AD_WEB_URL);
    }
}
