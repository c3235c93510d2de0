/*
 * A popup with no title bar that shows an ad image, a cancel icon, a button and a text label. The
 * views are looked up in onCreate and exposed as public fields for the creator to fill and wire,
 * so they stay null until the dialog is first created or shown.
 */
package com.melnelia.mvb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

public class AdsDialog extends Dialog {

    public ImageView imgAdsImage;
    public ImageView imgCancel;
    public Button btnAdsText;
    public TextView txtButton;

    Context context;
    private RequestQueue queue;

    public AdsDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ads_dialog);

        init();

        // Makes the popup full width, sizes its height to its content, and gives it a black
        // background in place of the default dialog frame.
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

    }

    public void init() {

        imgAdsImage = (ImageView) findViewById(R.id.img_ads_img);
        imgCancel = (ImageView) findViewById(R.id.img_cancel);
        btnAdsText = (Button) findViewById(R.id.btn_ads_txt);
        txtButton = (TextView) findViewById(R.id.txt_button);
    }
}
