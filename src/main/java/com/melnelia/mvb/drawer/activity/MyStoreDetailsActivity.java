/*
 * Fills the views once in onCreate from the parcelled product, then waits for BUY NOW. The two
 * spinners are kept as fields because the click listener reads their current selections only at
 * the moment of the tap, not when the screen opens. The product and its position are passed on to
 * checkout under the same keys they arrived with, so the next screen reads them the same way.
 */
package com.melnelia.mvb.drawer.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.drawer.entity_product.CircularTextView;
import com.melnelia.mvb.drawer.entity_product.ProductEntity;
import com.melnelia.mvb.drawer.entity_product.checkout.CheckoutPageActivity;
import com.melnelia.utils.SKCurrencyFormatter;

/**
 * One product of the store, from MyStoreFragment ("PARCEL_PRODUCT_MYSTORE" and its position): its
 * picture, price and "% Off" badge, its detail page (detailLink) and a choice among its sizes and
 * colours (prodSize, prodColor: comma-separated, empty when it has none). BUY NOW goes on to the
 * shipping address (CheckoutPageActivity) with the choices as "sizeString" and "colorString".
 */
public class MyStoreDetailsActivity extends AppCompatActivity {

    /**
     * Read from the extras in onCreate and handed to checkout unchanged.
     */
    private ProductEntity productEntity;
    /**
     * Used here only to be passed on with the product.
     */
    private int productPosition;
    private Spinner mSizeSpinner, mColorSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store_details);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The Up arrow shown here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.title_account_balance)).setText(SKCurrencyFormatter.format(Float.parseFloat(UserEntity.getInstance().account_balance)));
        ((TextView) findViewById(R.id.text)).setText("MY STORE");

        // Both extras are read under the keys they are passed on with below.
        Bundle bundle = getIntent().getExtras();
        productEntity = bundle.getParcelable("PARCEL_PRODUCT_MYSTORE");
        productPosition = bundle.getInt("PARCEL_PRODUCT_MYSTORE_POSITION");

        Glide.with(this).load(productEntity.mImgProduct).placeholder(R.drawable.ic_video_placeholder_grey).into((ImageView) findViewById(R.id.imageProduct));
        // Badge with a 1 dp white ring and a red fill; an mOffPercentProduct of 20 reads "20%"
        // above "Off" on a second line.
        CircularTextView offBadge = (CircularTextView) findViewById(R.id.circularTextView);
        offBadge.setStrokeWidth(1);
        offBadge.setStrokeColor("#ffffff");
        offBadge.setSolidColor("#D22215");
        offBadge.setText(productEntity.mOffPercentProduct + "%\nOff");
        ((TextView) findViewById(R.id.textName)).setText(productEntity.mNameProduct);
        ((TextView) findViewById(R.id.textFinalAmount)).setText(productEntity.mPriceProduct);
        TextView mrp = (TextView) findViewById(R.id.textMRP);
        // OR-ing in the strike-through flag keeps the view's other paint flags, so the MRP appears
        // struck out beside the final price.
        mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mrp.setText(productEntity.mMRPProduct);

        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient makes links tapped in the detail page load inside this WebView
        // rather than go to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(productEntity.mDetailLinkProduct);

        // For example, "S,M,L" gives three entries, while null or "" hides the spinner.
        mSizeSpinner = choices(R.id.idSize_spinner, productEntity.mProdSize);
        mColorSpinner = choices(R.id.idColor_spinner, productEntity.mProdColor);

        findViewById(R.id.btnBuyNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyStoreDetailsActivity.this, CheckoutPageActivity.class);
                intent.putExtra("PARCEL_PRODUCT_MYSTORE", productEntity);
                intent.putExtra("PARCEL_PRODUCT_MYSTORE_POSITION", productPosition);
                // A hidden spinner has no adapter, so choice() sends "" for it.
                intent.putExtra("sizeString", choice(mSizeSpinner));
                intent.putExtra("colorString", choice(mColorSpinner));
                startActivity(intent);
            }
        });
    }

    /** A spinner of the comma-separated choices, hidden when there are none. */
    private Spinner choices(int id, String choices) {
        Spinner spinner = (Spinner) findViewById(id);
        // Null and empty both hide the spinner. Splitting keeps spaces and drops trailing empty
        // parts: "S, M" gives "S" and " M", "S," gives only "S", and ",S" gives "" and "S".
        if (choices == null || choices.isEmpty()) {
            spinner.setVisibility(View.GONE);
        } else {
            spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, choices.split(",")));
        }
        return spinner;
    }

    private static String choice(Spinner spinner) {
        // Gives "" rather than null when nothing can be selected, so checkout always receives a
        // string.
        return spinner.getSelectedItem() == null ? "" : spinner.getSelectedItem().toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate is treated as a press of back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
