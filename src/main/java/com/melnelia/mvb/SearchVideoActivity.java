/*
 * Sets up a search screen with a toolbar that has up navigation, a text field, and a clear icon. A
 * TextWatcher keeps the icon visible only while the field holds non-blank text, and tapping the
 * icon empties the field. The soft keyboard is hidden on pause, on back and on the toolbar's up
 * action, in each case before the screen leaves or is finished.
 */
package com.melnelia.mvb;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

public class SearchVideoActivity extends AppCompatActivity {

    private RecyclerView rv_search, recyclerView;
    private EditText et_text_search;
    private ImageView iv_close;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);

        // set Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line above, so enabling the up arrow
        // here is what later produces the android.R.id.home item handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        et_text_search = (EditText) findViewById(R.id.et_text_search);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        // The icon starts hidden, which matches the rule in onTextChanged for a blank field.
        iv_close.setVisibility(View.GONE);

        et_text_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("SWAPDATA", "CharSequence = " + s);
                // The field is read and trimmed, so whitespace-only input such as "   " has length
                // 0 and keeps the icon hidden.
                if (et_text_search.getText().toString().trim().length() > 0) {
                    iv_close.setVisibility(View.VISIBLE);
                } else {
                    iv_close.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to "" also triggers onTextChanged, which hides the icon through
                // the blank-text branch.
                et_text_search.setText("");
                iv_close.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes the field focusable, requests focus, and then asks the input method to show the
     * keyboard for it. Any exception is printed rather than thrown.
     */
    private void setFocusOnACTV() {
        et_text_search.setFocusable(true);
        et_text_search.requestFocus();
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_text_search, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If no view has focus, getCurrentFocus returns null and the NullPointerException that follows
     * is swallowed by the empty catch, so the call quietly does nothing. Calling it when no
     * keyboard is up is harmless for the same reason.
     */
    private void HideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        HideKeyBoard();
    }

    @Override
    public void onBackPressed() {
        HideKeyBoard();
        // The keyboard is hidden before super finishes the activity, while a focused view and its
        // window token still exist.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            HideKeyBoard();
            // finish closes this screen directly, returning to whatever screen is beneath it.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
