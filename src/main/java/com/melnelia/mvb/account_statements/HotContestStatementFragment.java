/*
 * Loads the statement list for the user id held by UserEntity from the backend, showing a loader
 * while the request runs and an error panel when it fails or returns nothing. onCreateView binds
 * the views, creates the Volley queue and starts the first fetch, and the floating button runs the
 * same fetch again. getAccountStatement posts the request. Its callbacks pass the parsed rows to
 * populateStatements, or a message to visibleErrorTextLayout. onDestroyView stops the queue that
 * was created for that view.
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
import com.melnelia.mvb.Entities.HotContestStatementEntities;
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

public class HotContestStatementFragment extends Fragment {
    /**
     * Created in each onCreateView and stopped in onDestroyView; every fetch for the current view
     * is queued here.
     */
    private RequestQueue queue;
    /**
     * Replaced by a new adapter on each non-empty result rather than updated in place.
     */
    private HotContestStatementAdapter mDealAdaptar;
    private ListView mAccountStatementListView;
    private AVLoadingIndicatorView progressBar;
    private LinearLayout error_layout;
    private RelativeLayout rel_refresh;
    private TextView error_text;
    private ImageButton fabBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dreambox_bid_statement, container, false);

        queue = Volley.newRequestQueue(getActivity());
        error_layout = (LinearLayout) view.findViewById(R.id.error_layout);
        rel_refresh = (RelativeLayout) view.findViewById(R.id.rel_refresh);
        error_text = (TextView) view.findViewById(R.id.error_text);
        fabBtn = (ImageButton) view.findViewById(R.id.fabBtn);
        // Each tap queues a fresh request; one still running is not cancelled, so callbacks from
        // both may update the views.
        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 getAccountStatement();
            }
        });


        mAccountStatementListView = (ListView) view.findViewById(R.id.id_dream_box_statement_ListView);
        progressBar = (AVLoadingIndicatorView) view.findViewById(R.id.material_design_ball_pulse_loader_progress);

        // Runs only after every view field is bound, because getAccountStatement and its callbacks
        // touch the loader, list and error panel.
        getAccountStatement();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue made in onCreateView; a new queue is created if the view is created
        // again.
        queue.stop();
    }

    /**
     * Resets the screen to loading: error panel hidden, loader shown and list hidden until a reply
     * or error arrives.
     */
    private void getAccountStatement() {
        goneErrorTextLayout();
        progressBar.setVisibility(View.VISIBLE);
        mAccountStatementListView.setVisibility(View.GONE);

        // The body holds user_id plus WebInterface's common headers; because putAll runs second, a
        // header keyed user_id would replace the id.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", new UserEntity(getActivity()).getUserID());
        params.putAll(WebInterface.getCommonHeaders());


        // Volley sends this as a POST because a non-null JSON body is given with no explicit
        // method.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest("https://backend.example/mvb/mvbServicesApi/api.php?request=hotconteststatement", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            // The list is shown before the branch; a false success flag hides it
                            // again through visibleErrorTextLayout.
                            mAccountStatementListView.setVisibility(View.VISIBLE);

                            // When the request succeeds, "response" must be a JSON array. A
                            // missing key or another type throws JSONException, which is only
                            // printed; by then the loader is hidden and the list is visible.
                            if (Utility.booleanFromString(response.get("success").toString())) {

                                JSONArray array = response.getJSONArray("response");


                                ArrayList<HotContestStatementEntities> list = new ArrayList<>();
                                // Rows keep the server's order; an empty array still reaches
                                // populateStatements, which shows the no-items message.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject eachJson = array.getJSONObject(i);
                                    list.add(new HotContestStatementEntities(eachJson));
                                }

                                populateStatements(list);
                            } else {
                                // A false success flag shows the server's msg text with the
                                // refresh button; a missing msg key throws into the catch below.
                                String msg = response.get("msg").toString();
                                visibleErrorTextLayout(msg, true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures arrive here; the list is hidden inside
                // visibleErrorTextLayout, not in this callback.
                progressBar.setVisibility(View.GONE);
                visibleErrorTextLayout("Oops! There seems to be some problem in fetching statement. Please try again.", true);
            }
        });


        // SKVolley supplies the timeout and retry settings, which must be set before add because
        // the queue may start the request at once.
        jsonObjReq.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsonObjReq);
    }

    /**
     * An empty list shows a message without the refresh button. Otherwise a new adapter is built
     * from the list and bound to the list view.
     */
    private void populateStatements(ArrayList<HotContestStatementEntities> statements) {

        if (statements.isEmpty() || statements.size() == 0) {
            visibleErrorTextLayout("No statement item found.", false);
        } else {
            goneErrorTextLayout();
            mDealAdaptar = new HotContestStatementAdapter(getActivity(), R.layout.hot_contest_statement_list, statements);

            mAccountStatementListView.setAdapter(mDealAdaptar);
            mDealAdaptar.notifyDataSetChanged();
        }


    }

    /**
     * Hides the list and shows the error panel with the message. The refresh row is shown for
     * failures a retry may fix and hidden for an empty statement.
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
     * Hides only the error panel; each caller sets the list's visibility itself.
     */
    private void goneErrorTextLayout() {
        error_layout.setVisibility(View.GONE);
    }

    private void showAlert(String message) {
    }
}
