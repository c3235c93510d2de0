package com.melnelia.mvb.drawer.entity_product.checkout;

import com.melnelia.mvb.buy_membership.ccavenue.WebViewActivity;

/**
 * Pays a store order (PlaceOrderActivity) through the gateway: the same screen as WebViewActivity,
 * started with the same extras.
 */
public class WebViewProductActivity extends WebViewActivity {
}
