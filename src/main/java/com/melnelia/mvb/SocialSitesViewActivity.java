package com.melnelia.mvb;

import android.widget.TextView;

/**
 * Shows MVB's page on the site named by the "ViewName" extra: Youtube, Facebook, Dailymotion or
 * Offers.
 */
public class SocialSitesViewActivity extends PrivacyPolicy {

    @Override
    protected String pageUrl() {
        String viewName = getIntent().getStringExtra("ViewName");
        ((TextView) findViewById(R.id.text)).setText(viewName);
        return "http://www.service.example/mvb/social/" + viewName.toLowerCase() + ".php";
    }
}
