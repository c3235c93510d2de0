/*
 * Fetches the royal coin statement for the UserEntity user id and shows it through
 * RoyalCoinStatementAdapter, with a loader during the request and an error panel for failures,
 * parse errors or an empty result. onCreateView binds the views, builds the Volley queue and
 * starts the first fetch, and the floating button fetches again. getAccountStatement queues the
 * request, and its callbacks route rows to populateStatements or a message to
 * visibleErrorTextLayout. onDestroyView stops the queue before the base class tears the view down.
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
import com.melnelia.mvb.Entities.RoyalCoinStatementEntities;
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

public class RoyalCoinStatementFragment extends Fragment  {
    /**
     * Assigned only in onCreateView and stopped in onDestroyView, giving one queue per view
     * instance.
     */
    private RequestQueue queue;
    /**
     * Rebuilt from scratch for every non-empty result.
     */
    private RoyalCoinStatementAdapter mAdaptar;
    private ListView mAccountStatementListView;
    private AVLoadingIndicatorView progressBar;
    private LinearLayout error_layout;
    private RelativeLayout rel_refresh;
    private TextView error_text;
    private ImageButton fabBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_royal_coin_statement, container, false);

        queue = Volley.newRequestQueue(getActivity());
        error_layout = (LinearLayout) view.findViewById(R.id.error_layout);
        rel_refresh = (RelativeLayout) view.findViewById(R.id.rel_refresh);
        error_text = (TextView) view.findViewById(R.id.error_text);
        fabBtn = (ImageButton) view.findViewById(R.id.fabBtn);
        // Each tap adds another request; a previous request still running is left to complete and
        // may also update the views.
        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAccountStatement();
            }
        });



        mAccountStatementListView = (ListView) view.findViewById(R.id.id_royal_coins_statement_ListView);
        progressBar = (AVLoadingIndicatorView) view.findViewById(R.id.material_design_ball_pulse_loader_progress);

        // Called last so every view reference used by the fetch and its callbacks is already set.
        getAccountStatement();

        return view;
    }

    @Override
    public void onDestroyView() {
        // queue is null only if onCreateView never ran, since that is the only place it is
        // assigned.
        if (queue != null)
            queue.stop();
        super.onDestroyView();
    }

    /**
     * Shows the loader and hides both the list and the error panel until a callback decides what
     * to show.
     */
    private void getAccountStatement() {
        goneErrorTextLayout();
        progressBar.setVisibility(View.VISIBLE);
        mAccountStatementListView.setVisibility(View.GONE);

        // Common headers are merged after user_id, so a header with the key user_id would
        // overwrite it.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", new UserEntity(getActivity()).getUserID());
        params.putAll(WebInterface.getCommonHeaders());


        // With a JSON body and no method given, Volley sends a POST to the rcoinstatement request.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest("https://backend.example/mvb/mvbServicesApi/api.php?request=rcoinstatement", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            // Made visible before parsing; every failure path hides the list again
                            // through visibleErrorTextLayout.
                            mAccountStatementListView.setVisibility(View.VISIBLE);

                            // A successful reply must carry "response" as a JSON array. A missing
                            // key or another type throws JSONException, which shows the error
                            // panel with the refresh button.
                            if (Utility.booleanFromString(response.get("success").toString())) {

                                JSONArray array = response.getJSONArray("response");
                                ArrayList<RoyalCoinStatementEntities> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject eachJson = array.getJSONObject(i);
                                    // Each element must be a JSON object, or getJSONObject throws
                                    // and the catch shows the retry panel.
                                    list.add(new RoyalCoinStatementEntities(eachJson));
                                }

                                populateStatements(list);
                            } else {
                                // When success is false the server-supplied msg is shown with the
                                // refresh button; no msg key throws into the catch.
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
                // Covers network and HTTP failures; the list is hidden inside
                // visibleErrorTextLayout.
                progressBar.setVisibility(View.GONE);
                visibleErrorTextLayout("Oops! There seems to be some problem in fetching statement. Please try again.", true);
            }
        });


        // Retry settings come from SKVolley and must be set before add, because the queue may
        // start the request at once.
        jsonObjReq.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsonObjReq);
    }

    /**
     * An empty result shows a message with no refresh button. Each non-empty list gets a new
     * adapter, which is set on the list.
     */
    private void populateStatements(ArrayList<RoyalCoinStatementEntities> statements) {

        if (statements.isEmpty() || statements.size() == 0) {
            visibleErrorTextLayout("No statement item found.", false);
        } else {
            if (statements.size() > 0) {
                goneErrorTextLayout();
                // Uses account_statement_list_item, the same row layout as the balance statement
                // list.
                mAdaptar = new RoyalCoinStatementAdapter(getActivity(), R.layout.account_statement_list_item, statements);

                mAccountStatementListView.setAdapter(mAdaptar);
                mAdaptar.notifyDataSetChanged();
            }
        }


    }

    /**
     * Hides the list, shows the message, and shows the refresh row only when isToShowRefreshBtn is
     * true, which every failure path passes and the empty case does not.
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
     * Only the error panel is hidden; each caller decides whether the list shows.
     */
    private void goneErrorTextLayout() {
        error_layout.setVisibility(View.GONE);
    }

    private void showAlert(String message) {
    }
}
