/*
 * Shows an investment plan web page beneath a header-bar fragment, and asks that fragment to show
 * its user detail section each time the screen starts. The fragment is added only on a fresh
 * create, because a recreated activity gets its fragments back from the FragmentManager. onStart
 * finds the fragment by the tag "HeaderBarFragment", so that tag must match the one used in
 * addHeaderBarFragment.
 */
package com.melnelia.mvb;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.melnelia.mvb.Fragments.HeaderBarFragment;

public class InvestmentActivity extends AppCompatActivity implements HeaderBarFragment.OnFragmentInteractionListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment);
        if (savedInstanceState == null) {
            addHeaderBarFragment();
        }
        WebView wb = (WebView) findViewById(R.id.id__plan_webview);
        wb.setBackgroundColor(Color.TRANSPARENT);
        // The page is drawn with software rendering over a transparent background.
        wb.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);
        wb.loadUrl("http://www.service.example/mvb/services/invest_plan.php");
    }

    private void addHeaderBarFragment(){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        HeaderBarFragment fragment = new HeaderBarFragment();
        fragmentTransaction.add(R.id.id_headerBarPlaceholder, fragment, "HeaderBarFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        FragmentManager fragmentManager = getFragmentManager();
        // The fragment is looked up on every start, so showUserDetailSection is called each time
        // the screen becomes visible, not just after creation.
        HeaderBarFragment fragment = (HeaderBarFragment) fragmentManager.findFragmentByTag("HeaderBarFragment");
        fragment.showUserDetailSection();
    }
}
