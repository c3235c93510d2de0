package com.melnelia.mvb.my_channel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melnelia.mvb.R;

/**
 * The page that tells how a channel works: uploading videos and what their views earn.
 */
public class ShowInfoWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        ((TextView) findViewById(R.id.text)).setText("My Channel");
        WebView webView = (WebView) findViewById(R.id.id_web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://www.service.example/mvb/channel/info.php");
    }
}
