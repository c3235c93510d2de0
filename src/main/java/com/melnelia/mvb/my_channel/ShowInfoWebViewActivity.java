package com.melnelia.mvb.my_channel;

import android.widget.TextView;

import com.melnelia.mvb.PrivacyPolicy;
import com.melnelia.mvb.R;

/**
 * The page that tells how a channel works: uploading videos and what their views earn.
 */
public class ShowInfoWebViewActivity extends PrivacyPolicy {

    @Override
    protected String pageUrl() {
        ((TextView) findViewById(R.id.text)).setText("My Channel");
        return "http://www.service.example/mvb/channel/info.php";
    }
}
