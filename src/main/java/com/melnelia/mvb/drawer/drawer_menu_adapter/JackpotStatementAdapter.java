/*
 * Binds jackpot play records to list rows and lets the user send a claim for a play that has not
 * been claimed. The host builds the adapter with its list and must register a JackStatementListner
 * before rows are bound, because binding the last row calls listReachedEnd on it. One Volley
 * request queue is created on the first bind and is then shared by every row's claim button. A
 * claim posts the user, play and game ids as JSON. A successful reply shows the server's message
 * and asks the hosting activity to refresh its user data, so the activity must be a
 * JackpotPlayListActivity.
 */
package com.melnelia.mvb.drawer.drawer_menu_adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.Entities.JackpotStatementEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.drawer.activity.JackpotPlayListActivity;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JackpotStatementAdapter extends RecyclerView.Adapter<JackpotStatementAdapter.ViewHolder> {

    private Activity activity;
    int mLayoutResourceId;
    /**
     * Rows in display order. Each bind reads one entry by position, and getItemCount reports its
     * size.
     */
    private List<JackpotStatementEntity> mList;
    public JackStatementListner mListner;
    /**
     * Built lazily in onBindViewHolder, so it only exists once a row has been bound; every claim
     * click queues onto this one instance.
     */
    private RequestQueue queue;

    /**
     * Callbacks the host supplies. The adapter calls listReachedEnd while binding the last row.
     */
    public interface JackStatementListner {

        /**
         * Call when list reached the end so that we can fetch more data from source
         * @param totalItemsCount
         */
        void listReachedEnd(int totalItemsCount);

        void claimPrice(String number);
    }

    public void setJackStatementListner(JackStatementListner listner) {
        if (!(listner instanceof JackStatementListner)) {
            throw new RuntimeException(listner.toString() + "must implement JackStatmentListner ");
        }
        this.mListner = listner;
    }


    /**
     * Looks up each child view once per inflated row, so binding only has to set text and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mDate;
        private final TextView mResult;
        private final TextView mCode;
        private final TextView mName;
        private final TextView mZero;
        private final TextView mOne;
        private final TextView mTwo;
        private final TextView mThree;
        private final TextView mFour;
        private final TextView mFive;
        private final TextView mSix;
        private final TextView mSeven;
        private final TextView mEight;
        private final TextView mNine;
        private final TextView mUnitPrice;
        private final TextView mPrizeUnit;
        private final TextView mUserPrize;
        private final TextView mTotalUnit;
        private final TextView mTotalAmount;
        private final TextView mStatusClaim;
        private final TextView mDrawTime;
        private final Button btnClaim;

        public ViewHolder(View view) {
            super(view);
            mDate = (TextView) view.findViewById(R.id.t_date);
            mResult = (TextView) view.findViewById(R.id.t_result);
            mCode = (TextView) view.findViewById(R.id.t_gamecode);
            mName = (TextView) view.findViewById(R.id.t_gamename);
            mZero = (TextView) view.findViewById(R.id.t_0);
            mOne = (TextView) view.findViewById(R.id.t_1);
            mTwo = (TextView) view.findViewById(R.id.t_2);
            mThree = (TextView) view.findViewById(R.id.t_3);
            mFour = (TextView) view.findViewById(R.id.t_4);
            mFive = (TextView) view.findViewById(R.id.t_5);
            mSix = (TextView) view.findViewById(R.id.t_6);
            mSeven = (TextView) view.findViewById(R.id.t_7);
            mEight = (TextView) view.findViewById(R.id.t_8);
            mNine = (TextView) view.findViewById(R.id.t_9);
            mUnitPrice = (TextView) view.findViewById(R.id.textUnitPrice);
            mPrizeUnit = (TextView) view.findViewById(R.id.textPrizeUnit);
            mTotalUnit = (TextView) view.findViewById(R.id.t_total_unit);
            mUserPrize = (TextView) view.findViewById(R.id.t_user_prize);
            mTotalAmount = (TextView) view.findViewById(R.id.t_total_amount);
            mStatusClaim = (TextView) view.findViewById(R.id.t_claim_status);
            mDrawTime = (TextView) view.findViewById(R.id.t_draw_time);
            btnClaim = (Button) view.findViewById(R.id.btnClaim);
        }


    }

    /**
     * Leaves the list and layout id unset, so a list has to be supplied before the adapter is
     * given rows to show.
     */
    public JackpotStatementAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so entries the caller appends show
     * up once the adapter is notified.
     */
    public JackpotStatementAdapter(Activity activity, int resource, ArrayList<JackpotStatementEntity> objects) {
        this.activity = activity;
        this.mLayoutResourceId = resource;
        this.mList = objects;
    }


    @Override
    public JackpotStatementAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The item layout is fixed whatever viewType is. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View itemRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.jackpot_statement_recycler_list_item, parent, false);
        JackpotStatementAdapter.ViewHolder viewHolder = new ViewHolder(itemRow);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(JackpotStatementAdapter.ViewHolder holder, final int position) {

        // Needs a bound row so that activity is available; the queue created here is reused for
        // all later claims.
        if (queue == null) {
            queue = Volley.newRequestQueue(activity);
        }
        JackpotStatementEntity playList = mList.get(position);
        holder.mDate.setText("Date : " + playList.mPlayDate);
        holder.mResult.setText("Result : " + playList.mGameResult);
        holder.mCode.setText(playList.mGameCode + " - ");
        holder.mName.setText(playList.mGameName + " - ");
        holder.mZero.setText(playList.mNo0);
        holder.mOne.setText(playList.mNo1);
        holder.mTwo.setText(playList.mNo2);
        holder.mThree.setText(playList.mNo3);
        holder.mFour.setText(playList.mNo4);
        holder.mFive.setText(playList.mNo5);
        holder.mSix.setText(playList.mNo6);
        holder.mSeven.setText(playList.mNo7);
        holder.mEight.setText(playList.mNo8);
        holder.mNine.setText(playList.mNo9);
        holder.mUnitPrice.setText("Unit Price : " + playList.mUnitPrice);
        holder.mPrizeUnit.setText("Unit Prize : " + playList.mUnitPrize);
        holder.mTotalUnit.setText("Total Unit : " + playList.mTotalUnit);
        holder.mTotalAmount.setText("Total Amt : " + playList.mTotalAmount);
        holder.mStatusClaim.setText("Claim Satus : " + playList.mClaimStatus);
        holder.mUserPrize.setText("Win Price : " + playList.mWinPrice);
        holder.mDrawTime.setText(playList.mDrawTime);

        /**
         * check clain status , is play id already claim or not
         */
        if (playList.mClaimStatus.equals("Yes")) {
            // Only the exact, case-sensitive value "Yes" hides the button, so "yes" or an empty
            // status still shows it. Both branches set visibility because a recycled holder may
            // carry the previous row's state.
            holder.btnClaim.setVisibility(View.GONE);
        } else
            holder.btnClaim.setVisibility(View.VISIBLE);


        /**
         * Call listner when last item reached and fetch more data
         */
        if (position == (mList.size() - 1)) {
            // Passes the index of the last row, not the count: with 20 rows it passes 19. This
            // runs on every bind of that row, so scrolling back to it calls the listener again.
            mListner.listReachedEnd(position);
        }


        // Replaced on every bind, so a recycled holder always claims the play it is currently
        // showing.
        holder.btnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // The user id is read when the button is tapped, not when the row is bound.
                params.put("user_id", new UserEntity(activity).getUserID());
                params.put("play_id", playList.mPlayId);
                params.put("game_id", playList.mGameCode);


                // Because the JSON body is not null, Volley sends this request as a POST with the
                // three ids as a JSON object.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest("https://backend.example/mvb/mvbServicesApi/api.php?request=jackpotClaim", new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // If the reply has no "success" or "msg" field, get throws
                                    // JSONException. The catch below only prints it, so the user
                                    // sees no dialog.
                                    if (Utility.booleanFromString(response.get("success").toString())) {
                                        String msg = String.valueOf(response.get("msg"));
                                        // After the dialog appears, the next line casts activity
                                        // to JackpotPlayListActivity to refresh the user data; any
                                        // other host activity would throw ClassCastException here.
                                        SKAlertDialog.showAlert(activity, msg, "OK");

                                        ((JackpotPlayListActivity) activity).populateUserDataView();
                                    } else {
                                        String msg = String.valueOf(response.get("msg"));
                                        SKAlertDialog.showAlert(activity, msg, "OK");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is logged and reported in a dialog. The row is left as
                        // it was.
                        Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                        SKAlertDialog.showAlert(activity, "Claim could not be sent. Please try again.", "OK");
                    }
                });

                // The retry policy is set before add, so it governs this request from its first
                // attempt.
                jsonObjReq.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
                queue.add(jsonObjReq);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
