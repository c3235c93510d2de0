/*
 * Loads the current user's dreambox bid statement each time the fragment's view is created or
 * refresh is tapped, and lists it with DreamboxBidStatementAdapter. getAccountStatement puts the
 * panel into a loading state and posts the request. On success the JSON array is parsed into
 * entities for populateStatements, and server or network failures go to visibleErrorTextLayout.
 * Each request is tagged with the fragment, so onDestroyView can cancel it before stopping and
 * dropping the queue.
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
import com.melnelia.mvb.Entities.DreamboxBidStatementEntities;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class DreamboxBidStatementFragment extends Fragment{

    private ListView mAccountStatementListView;
    private DreamboxBidStatementAdapter mDealAdaptar;
    private RequestQueue queue;
    private LinearLayout error_layout;
    private RelativeLayout rel_refresh;
    private TextView error_text;
    private AVLoadingIndicatorView progressBar;
    private ImageButton fabBtn;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_dreambox_bid_statement, container, false);
        // Replaced on each view creation. onDestroyView cancels, stops and clears the one
        // belonging to the view being torn down.
        queue = Volley.newRequestQueue(getActivity());
        error_layout = (LinearLayout) view.findViewById(R.id.error_layout);
        rel_refresh = (RelativeLayout) view.findViewById(R.id.rel_refresh);
        error_text = (TextView) view.findViewById(R.id.error_text);
        fabBtn = (ImageButton) view.findViewById(R.id.fabBtn);
        // Refresh reruns the whole fetch, starting from the loading state.
        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAccountStatement();
            }
        });
        mAccountStatementListView = (ListView)view.findViewById(R.id.id_dream_box_statement_ListView);
        progressBar = (AVLoadingIndicatorView) view.findViewById(R.id.material_design_ball_pulse_loader_progress);
        // Runs last because it uses the progress bar, list and error views bound above.
        getAccountStatement();
        return view;
    }

    /**
     * The body is user_id plus the common headers, merged into one map. putAll comes second, so a
     * header entry named user_id would replace the id. Passing a JSON body makes JsonObjectRequest
     * send a POST.
     */
    private void getAccountStatement()
    {
        goneErrorTextLayout();
        progressBar.setVisibility(View.VISIBLE);
        mAccountStatementListView.setVisibility(View.GONE);

        HashMap<String, String> params = new HashMap<String, String>();
        UserEntity userEntity = new UserEntity(getActivity());
        params.put("user_id", userEntity.getUserID());
        params.putAll(WebInterface.getCommonHeaders());

        JsonObjectRequest postRequest = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=dreamboxstatement",
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            // Shown before success is checked. The error and empty paths hide it
                            // again.
                            mAccountStatementListView.setVisibility(View.VISIBLE);
                            // success is read as text and turned into a boolean by
                            // Utility.booleanFromString. A missing key throws JSONException.
                            boolean success = Utility.booleanFromString(response.get("success").toString());
                            if (success) {
                                // "response" must be a JSON array. A different type throws
                                // JSONException, which the handler below logs.
                                JSONArray responseArray = response.getJSONArray("response");
                                ArrayList<DreamboxBidStatementEntities> entities = new ArrayList<>();
                                for(int i = 0; i<responseArray.length(); i++)
                                {
                                    JSONObject obj = responseArray.getJSONObject(i);
                                    entities.add(new DreamboxBidStatementEntities(obj));
                                }
                                populateStatements(entities);
                            } else {
                                String msg = response.get("msg").toString();
                                visibleErrorTextLayout(msg, true);
                            }
                        } catch (JSONException e) {
                            // After a JSONException the panel stays as it was set at the top of
                            // onResponse: the progress bar hidden and the list visible with
                            // whatever adapter it already had.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts, connection failures and HTTP error statuses land here. The
                        // list stays hidden from the loading step, and refresh is offered.
                        progressBar.setVisibility(View.GONE);
                        visibleErrorTextLayout("Oops! There seems to be some problem in fetching statement. Please try again.", true);
                    }
                }
        );
        postRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        // Tagging with the fragment lets onDestroyView cancel this request with cancelAll(this).
        // Volley does not deliver callbacks for a cancelled request, so they cannot reach the
        // views of a destroyed layout.
        postRequest.setTag(this);
        queue.add(postRequest);
    }

    @Override
    public void onDestroyView() {
        // Cancelling runs before stopping so that pending callbacks are dropped, and all of this
        // happens before super.onDestroyView. Setting queue to null makes a repeated call skip
        // this block.
        if (queue != null) {
            queue.cancelAll(this);
            queue.stop();
            queue = null;
        }
        super.onDestroyView();
    }

    /**
     * An empty result shows a message with no refresh button. The adapter is rebuilt from each
     * non-empty list and attached to the list view.
     */
    private void populateStatements(ArrayList<DreamboxBidStatementEntities> entities) {
        if(entities.isEmpty() || entities.size() == 0) {
            visibleErrorTextLayout("No statement item found.", false);
        } else {
            goneErrorTextLayout();
            // Uses the account_boli_statement_list_item row layout, and the adapter fills the
            // row's fields by their ids.
            mDealAdaptar = new DreamboxBidStatementAdapter(getActivity(), R.layout.account_boli_statement_list_item, entities);
            mAccountStatementListView.setAdapter(mDealAdaptar);
            mDealAdaptar.notifyDataSetChanged();
        }
    }


    /**
     * Always hides the list and shows msg. showRefresh decides whether the refresh container is
     * visible: true for failures, false for an empty statement.
     */
    private void visibleErrorTextLayout(String msg, boolean showRefresh) {
        mAccountStatementListView.setVisibility(View.GONE);
        error_layout.setVisibility(View.VISIBLE);
        error_text.setText(msg);
        if(showRefresh)
            rel_refresh.setVisibility(View.VISIBLE);
        else
            rel_refresh.setVisibility(View.GONE);
    }

    /**
     * Only hides the error panel. The caller handles the list's visibility.
     */
    private void goneErrorTextLayout() {
        error_layout.setVisibility(View.GONE);
    }

    private void showAlert(String message) {
    }


}
