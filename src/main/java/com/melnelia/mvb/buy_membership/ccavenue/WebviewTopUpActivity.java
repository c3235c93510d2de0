package com.melnelia.mvb.buy_membership.ccavenue;

/**
 * Pays a top-up order (AfterOntopupPlanActivity) through the gateway: the same screen as
 * WebViewActivity, started with the same extras.
 */
public class WebviewTopUpActivity extends WebViewActivity {
}
