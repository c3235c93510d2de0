/*
 * Fetches the balance statement for the UserEntity user id and lists it with
 * AccountStatementListAdaptar, using a loader while waiting and an error panel for failures or an
 * empty result. onCreateView binds the views and the Volley queue and starts the first fetch; the
 * floating button repeats it. getAccountStatement builds and queues the request, and its callbacks
 * hand rows to populateStatements or text to visibleErrorTextLayout. Unlike a plain print, a parse
 * failure here also shows the error panel.
 */
package com.melnelia.mvb.account_statements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.AccountStatementListAdaptar;
import com.melnelia.mvb.Entities.AccountStatementEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.utils.SKVolley;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MVBBalanceStatementFragment extends Fragment {
    /**
     * One queue per created view: built in onCreateView and stopped in onDestroyView.
     */
    private RequestQueue queue;
    /**
     * Holds the adapter from the latest non-empty result; each such result builds a new one.
     */
    private AccountStatementListAdaptar mAdaptar;
    private ListView mAccountStatementListView;
    private AVLoadingIndicatorView progressBar;
    private LinearLayout error_layout;
    private RelativeLayout rel_refresh;
    private TextView error_text;
    private ImageButton fabBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mvb_balance_statement, container, false);

        queue = Volley.newRequestQueue(getActivity());
        error_layout = (LinearLayout) view.findViewById(R.id.error_layout);
        rel_refresh = (RelativeLayout) view.findViewById(R.id.rel_refresh);
        error_text = (TextView) view.findViewById(R.id.error_text);
        fabBtn = (ImageButton) view.findViewById(R.id.fabBtn);
        // Refetches on every tap without cancelling a request already in flight.
        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAccountStatement();
            }
        });



        mAccountStatementListView = (ListView) view.findViewById(R.id.id_mvb_account_statement_ListView);
        progressBar = (AVLoadingIndicatorView) view.findViewById(R.id.material_design_ball_pulse_loader_progress);

        // The first fetch must follow the view lookups above, since it changes loader, list and
        // error panel visibility straight away.
        getAccountStatement();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue for this view; recreating the view builds a new one in onCreateView.
        queue.stop();
    }

    /**
     * Puts the screen into its loading state before queuing, so stale rows and old errors are
     * hidden while the request runs.
     */
    private void getAccountStatement() {
        goneErrorTextLayout();
        progressBar.setVisibility(View.VISIBLE);
        mAccountStatementListView.setVisibility(View.GONE);

        // user_id goes in first and the common headers are merged over it, so a header with that
        // same key would win.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", new UserEntity(getActivity()).getUserID());
        params.putAll(WebInterface.getCommonHeaders());


        // A non-null JSONObject body with no method argument makes Volley issue a POST.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest("https://backend.example/mvb/mvbServicesApi/api.php?request=statement", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            // Showing the list here is undone by visibleErrorTextLayout on the
                            // failure, empty and exception paths.
                            mAccountStatementListView.setVisibility(View.VISIBLE);

                            // On success, "response" must be a JSON array. A JSONException from
                            // a missing key or another type shows the error panel with the
                            // refresh button.
                            if (Utility.booleanFromString(response.get("success").toString())) {

                                JSONArray array = response.getJSONArray("response");
                                ArrayList<AccountStatementEntity> list = new ArrayList<>();
                                // Each array element must be a JSON object; getJSONObject throws
                                // otherwise and the catch shows the error panel.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject eachJson = array.getJSONObject(i);
                                    list.add(new AccountStatementEntity(eachJson));
                                }

                                populateStatements(list);
                            } else {
                                // The server's msg text is shown with the refresh button when
                                // success is false.
                                String msg = response.get("msg").toString();
                                visibleErrorTextLayout(msg, true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            visibleErrorTextLayout("Oops! There seems to be some problem in fetching statement. Please try again.", true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors land here; visibleErrorTextLayout also hides the list.
                progressBar.setVisibility(View.GONE);
                visibleErrorTextLayout("Oops! There seems to be some problem in fetching statement. Please try again.", true);
            }
        });


        // The retry policy from SKVolley must be attached before add, since the queue can dispatch
        // the request immediately.
        jsonObjReq.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsonObjReq);
    }

    /**
     * No rows shows a message without the refresh button. A new adapter is created from each
     * non-empty list and set on the list.
     */
    private void populateStatements(ArrayList<AccountStatementEntity> statements) {

        if (statements.isEmpty() || statements.size() == 0) {
            visibleErrorTextLayout("No statement item found.", false);
        } else {
            goneErrorTextLayout();
            // Rows use the account_statement_list_item layout, the same layout the royal coin list
            // uses.
            mAdaptar = new AccountStatementListAdaptar(getActivity(), R.layout.account_statement_list_item, statements);

            mAccountStatementListView.setAdapter(mAdaptar);
            mAdaptar.notifyDataSetChanged();
        }


    }

    /**
     * Hides the list and shows the message; isToShowRefreshBtn is true for failures and false for
     * an empty statement.
     */
    private void visibleErrorTextLayout(String message, boolean isToShowRefreshBtn) {
        mAccountStatementListView.setVisibility(View.GONE);
        error_layout.setVisibility(View.VISIBLE);
        error_text.setText(message);

        if (isToShowRefreshBtn)
            rel_refresh.setVisibility(View.VISIBLE);
        else
            rel_refresh.setVisibility(View.GONE);
    }

    /**
     * Leaves the list's visibility alone; callers set it separately.
     */
    private void goneErrorTextLayout() {
        error_layout.setVisibility(View.GONE);
    }

    private void showAlert(String message) {
    }
}
