package com.melnelia.mvb.buy_membership.ccavenue;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.buy_membership.Utilityy.Constants;
import com.melnelia.mvb.buy_membership.Utilityy.RSAUtility;
import com.melnelia.utils.SKVolley;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order the server has made through the CCAvenue gateway. The caller passes the order as
 * extras: access_code, merchant_id, order_id, currency, amount, redirect_url, cancel_url,
 * rsa_key_url, txnid and the billing name, address, zip, city, state, country, phone and email.
 * The screen fetches the order's RSA key from rsa_key_url, encrypts the amount and currency with
 * it, posts the order to the gateway, and shows the page of the gateway's answer to redirect_url or
 * cancel_url with the transaction status it carries. The requests are made here rather than by the
 * WebView, so the answer can be read; the WebView shows it. WebviewTopUpActivity and
 * WebViewProductActivity are this same screen for top-ups and store orders.
 */
public class WebViewActivity extends AppCompatActivity {

    private RequestQueue queue;
    private WebView webView;
    private TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.webView);
        mStatus = (TextView) findViewById(R.id.transaction_status);
        mStatus.setText("Connecting to the payment gateway...");
        queue = Volley.newRequestQueue(this);

        Map<String, String> params = new HashMap<>();
        params.put("access_code", extra("access_code"));
        params.put("order_id", extra("order_id"));
        post(extra("rsa_key_url"), params, new Response.Listener<String>() {
            @Override
            public void onResponse(String rsaKey) {
                postOrder(rsaKey.trim());
            }
        });
    }

    /** An extra the caller passed, or "" for one it did not. */
    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }

    /**
     * Only the amount and currency travel encrypted (enc_val); the rest of the order goes as it is.
     * The gateway answers by sending the browser on to redirect_url (or cancel_url when the payment
     * was not made) with the order's status, and that page is what arrives here.
     */
    private void postOrder(String rsaKey) {
        String encVal = RSAUtility.encrypt(SKConstants.AMOUNT + Constants.PARAMETER_EQUALS + extra("amount")
                + Constants.PARAMETER_SEP + SKConstants.CURRENCY + Constants.PARAMETER_EQUALS + extra("currency"), rsaKey);
        if (encVal == null) {
            mStatus.setText("Transaction could not be started. Nothing has been charged.");
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String name : new String[]{"access_code", "merchant_id", "order_id", "redirect_url", "cancel_url"}) {
            params.put(name, extra(name));
        }
        params.put(SKConstants.ENC_VAL, encVal);
        String[][] billing = {{"billing_name", "name"}, {"billing_address", "address"}, {"billing_zip", "zip"},
                {"billing_city", "city"}, {"billing_state", "state"}, {"billing_country", "country"},
                {"billing_tel", "phone"}, {"billing_email", "email"}, {"merchant_param1", "txnid"}};
        for (String[] field : billing) {
            params.put(field[0], extra(field[1]));
        }
        post(Constants.TRANS_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String page) {
                webView.loadDataWithBaseURL(extra("redirect_url"), page, "text/html", "UTF-8", null);
                mStatus.setText(statusOf(page));
            }
        });
    }

    private String statusOf(String page) {
        if (page.contains("Success")) {
            return "Transaction Successful!";
        } else if (page.contains("Aborted")) {
            return "Transaction Cancelled! The payment was not made, so nothing has been credited.";
        } else if (page.contains("Failure")) {
            return "Transaction Declined! The payment was not made, so nothing has been credited.";
        }
        return "Transaction status not known. Nothing has been credited.";
    }

    private void post(String url, final Map<String, String> params, Response.Listener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mStatus.setText("Oops! There seems to be some problem to proceed payments. Please try again.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A payment is never sent twice.
        request.setRetryPolicy(SKVolley.getRetryPolicy(60, 0));
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        queue.stop();
        super.onDestroy();
    }
}
