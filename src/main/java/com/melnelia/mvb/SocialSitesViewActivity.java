package com.melnelia.mvb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows MVB's page on the site named by the "ViewName" extra: Youtube, Facebook, Dailymotion or
 * Offers.
 */
public class SocialSitesViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        String viewName = getIntent().getStringExtra("ViewName");
        ((TextView) findViewById(R.id.text)).setText(viewName);
        WebView webView = (WebView) findViewById(R.id.id_web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://www.service.example/mvb/social/" + viewName.toLowerCase() + ".php");
    }
}
