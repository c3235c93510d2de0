/*
 * Sets up an upload screen: it inflates the layout, places the shared header bar fragment in its
 * placeholder, and attaches click listeners to the image view and the submit button. The header
 * fragment is added under the tag "HeaderBarFragment" and found again by that same tag in onStart
 * to show the user detail section. The two tag strings must stay identical.
 */
package com.melnelia.mvb.BoliLagao;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.R;

import java.io.File;

public class BoliUploadActivity extends AppCompatActivity implements HeaderBarFragment.OnFragmentInteractionListener {
    private static final String TAG = "BoliUploadActivity";
    private static final int REQUEST_WRITE_STORAGE = 111;

    private ImageView imageUpload;
    private Button btnSubmit;

    int position;
    File destination;
    Uri imageUri;

    private String userChoosenTask;
    private int SELECT_FILE = 1;
    private int REQUEST_IMAGE_CAPTURE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boli_upload);

        // After recreation, the fragment manager restores the header that was already added, so
        // adding it again would put a second header in the placeholder.
        if (savedInstanceState == null) {
            addHeaderBarFragment();
        }

        imageUpload = (ImageView)findViewById(R.id.imageUpload);
        imageUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    //Add the header bar fragment
    private void addHeaderBarFragment() {
        // The fragment is registered under a tag, not kept in a field, and onStart depends on
        // finding it by that tag.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment hFragment = new HeaderBarFragment();
        ft.add(R.id.id_headerBarPlaceholder, hFragment, "HeaderBarFragment");
        ft.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        final android.app.FragmentManager fragmentManager = getFragmentManager();
        HeaderBarFragment headerBarFragment = (HeaderBarFragment) fragmentManager.findFragmentByTag("HeaderBarFragment");
        // findFragmentByTag returns null when no fragment has the tag, so this call depends on
        // addHeaderBarFragment having run for this activity.
        headerBarFragment.showUserDetailSection();
    }
}
