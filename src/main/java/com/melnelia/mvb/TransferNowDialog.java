/*
 * A title-less dialog that inflates transfer_now_dialog, stretches to full width with wrapped
 * height and a transparent window background, and keeps references to a message text, a button and
 * a layout for callers. init runs from onCreate, so the view fields stay null until the dialog is
 * first created, which normally happens on the first show().
 */
package com.melnelia.mvb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TransferNowDialog extends Dialog {

    public TextView txtMsg;
    Button btnRemindMeLater;
    Context context;
    LinearLayout llRateThisApp;

    public TransferNowDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; the window layout and
        // background are set only after the content is in place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transfer_now_dialog);
        init();
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public void init() {
        txtMsg = (TextView) findViewById(R.id.txt_msg);

        btnRemindMeLater = (Button) findViewById(R.id.btn_remind_me_later);

        llRateThisApp = (LinearLayout) findViewById(R.id.ll_rate_this_app);

    }

}
