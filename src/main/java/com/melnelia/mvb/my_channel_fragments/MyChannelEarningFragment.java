/*
 * Shows a channel's earnings for a chosen date range and lets the user claim the current total. On
 * first resume, and on each swipe refresh, it asks the server whether a withdrawal is possible;
 * that reply feeds setChannelDetails, which fills the date labels, totals and claim values, then
 * fetches the earning history and rebuilds the table in setTableView. Picking an end date runs the
 * same check with SelectedStartDate and SelectedEndDate as the range. The Claim button posts
 * ClaimTotalLikes and ClaimTotalAmount, and every outcome of that call runs the check again so the
 * screen matches the server.
 */
package com.melnelia.mvb.my_channel_fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.Entities.CheckChannelWithdrawEntity;
import com.melnelia.mvb.Entities.EarningHistoryModel;
import com.melnelia.mvb.Entities.ImageReceiverModel;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.api.RestClient;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKVolley;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Implements OnRefreshListener so the swipe gesture can re-run the withdraw check, which in turn
 * reloads the history table.
 */
public class MyChannelEarningFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout rlStartDate,rlEndDate;
    private TextView tvStartDate,tvEndDate;
    /**
     * Range strings in yyyy-MM-dd form, set only by the pickers and sent as fromDate and toDate;
     * showDate resets both to empty, so the first check sends an empty range.
     */
    private String SelectedStartDate="";
    private String SelectedEndDate="";
    private Button idBtnClaim, idBtnNotClaim;
    private RequestQueue queue;
    /**
     * Text shown by the not-claim button; a failed check replaces it only when the server's msg is
     * non-blank, so otherwise the previous text stays.
     */
    private String ErrorMessage="Insufficient balance For claim!";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView textRevenue,textLikes,textViews,textTotal;
    private TableLayout main_table;
    /**
     * Starts empty, so the first setTableView draws the "No record found!" row; a successful
     * history reply replaces the whole list rather than appending to it.
     */
    private ArrayList<EarningHistoryModel> earningHistoryModels = new ArrayList<>();
    private LinearLayout ll_main_layout;
    /**
     * Set from the check reply only while SKConstants.isChannelAvailable is true, and sent as
     * claimLikes and claimAmount by the withdraw call; ClaimTotalAmount is also what the claim
     * dialog shows and tests against "0".
     */
    private String ClaimTotalLikes="",ClaimTotalAmount="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before initView looks up its child views, and onResume
        // relies on tvStartDate being found there.
        View view = inflater.inflate(R.layout.fragment_my_channel_earning, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The start label contains "Start" only until a date is set, either by the picker or by
        // setChannelDetails copying the server's fromDate into it; after that, a resume does not
        // reload the data.
        if(tvStartDate.getText().toString().contains("Start")){
            final Calendar c = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so one is added to match the 1-based month showDate
            // puts in its day-month-year string; for example, index 2 becomes 3.
            showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            // Runs after showDate has cleared both range strings, so this first check goes out
            // with empty fromDate and toDate.
            callWebServiceForCheckChannelwithdraw();
        }
    }

    @Override
    public void onRefresh() {
        // Only the check is needed here, because setChannelDetails always chains the history
        // request after it.
        callWebServiceForCheckChannelwithdraw();
    }

    private void initView(View view){
        // The queue belongs to this fragment view and is stopped in onDestroyView; only the
        // withdraw check uses it, while the history and withdraw calls go through RestClient.
        queue = Volley.newRequestQueue(getActivity());
        ll_main_layout=(LinearLayout) view.findViewById(R.id.ll_main_layout);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        main_table = (TableLayout) view.findViewById(R.id.main_table);
        rlStartDate = (RelativeLayout) view.findViewById(R.id.rlStartDate);
        rlEndDate = (RelativeLayout) view.findViewById(R.id.rlEndDate);
        tvStartDate = (TextView) view.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) view.findViewById(R.id.tvEndDate);
        textRevenue = (TextView) view.findViewById(R.id.textRevenue);
        textLikes = (TextView) view.findViewById(R.id.textLikes);
        textViews = (TextView) view.findViewById(R.id.textViews);
        textTotal = (TextView) view.findViewById(R.id.textTotal);

        idBtnClaim = (Button)view.findViewById(R.id.idBtnClaim);
        idBtnNotClaim = (Button)view.findViewById(R.id.idBtnNotClaim);
        // Draws the header and the empty placeholder row before any server data arrives.
        setTableView();

        rlStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStartDate();
            }
        });

        rlEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end picker takes its minimum date from the start label, so a start date is
                // required first; until one is chosen the label still contains "Start".
                if(tvStartDate.getText().toString().contains("Start")){
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Please Select Start Date First!")
                            .setPositiveButton(getString(R.string.ok), null)
                            .show();
                }else{
                    showEndDate();
                }
            }
        });

        idBtnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A case-insensitive comparison of the text "0"; any other amount string opens the
                // confirmation dialog.
                if(!ClaimTotalAmount.equalsIgnoreCase("0")){
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Are you sure you want to claim with ₹"+ClaimTotalAmount+" amount?")
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The withdrawal is sent only after the user confirms with the
                                    // positive button.
                                    callWebServiceForChannelEearningWithdraw();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), null)
                            .show();
                }else{
                    new AlertDialog.Builder(getActivity())
                            .setMessage("You can not proceed with ₹0 amount.")
                            .setPositiveButton(getString(R.string.ok), null)
                            .show();
                }
            }
        });

        idBtnNotClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the text most recently stored in ErrorMessage, which is either the default
                // or the last non-blank msg from a failed check.
                new AlertDialog.Builder(getActivity())
                        .setMessage(ErrorMessage)
                        .setPositiveButton(getString(R.string.ok), null)
                        .show();
            }
        });
    }

    /**
     * Called from onResume with today's date. It formats that date, but the effect that lasts is
     * clearing SelectedStartDate and SelectedEndDate.
     */
    private void showDate(int mYear, int mMonth, int mDay){
        SimpleDateFormat dateFormatWeb= new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat dateFormatEnd = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
        SimpleDateFormat dateFormatAPI = new SimpleDateFormat("yyyy-MM-dd");
        String monthname="";
        // Built from a 1-based month, so dd-MM-yyyy can parse it; for example, day 5 of month 3
        // gives "5-3-" followed by the year.
        String dt =mDay + "-" + mMonth + "-" + mYear;

        try {
            Date enddd=dateFormatWeb.parse(dt);
            monthname=dateFormatEnd.format(enddd);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SelectedStartDate="";
        SelectedEndDate="";
    }

    /**
     * Opens the start picker at the date already shown, or at today when the label still contains
     * "Start" or cannot be parsed. Choosing a date updates the label and SelectedStartDate but
     * sends no request.
     */
    private void showStartDate(){
        int mYear, mMonth, mDay;
        String dateStartNow = tvStartDate.getText().toString();

        if(dateStartNow.trim().contains("Start")){
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            Log.e("SWAPLOGDATE","mYear = "+mYear+" mMonth = "+mMonth+" mDay = "+mDay);
        }else{
            // The label uses the MMM dd,yyyy pattern that onDateSet writes, with US month names,
            // so parsing works under any device locale.
            SimpleDateFormat monthNowFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
            SimpleDateFormat yearNowFormat = new SimpleDateFormat("dd");
            SimpleDateFormat monthBtnowFormat = new SimpleDateFormat("MM");
            SimpleDateFormat dateNowFormat = new SimpleDateFormat("yyyy");

            try {
                Date monthNow = monthNowFormat.parse(dateStartNow);
                mYear = Integer.parseInt(dateNowFormat.format(monthNow));
                // The MM field is 1-based, while DatePickerDialog expects a zero-based month,
                // hence the minus one; for example, "03" becomes 2.
                mMonth = Integer.parseInt(monthBtnowFormat.format(monthNow))-1;
                mDay = Integer.parseInt(yearNowFormat.format(monthNow));

                Log.e("SWAPLOGDATE","Year = "+mYear+" Month = "+mMonth+" Day = "+mDay);
            } catch (ParseException e) {
                e.printStackTrace();

                // Falls back to today when the label holds text in another format, such as a date
                // copied from the server by setChannelDetails that does not match MMM dd,yyyy.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                Log.e("SWAPLOGDATE","mYear = "+mYear+" mMonth = "+mMonth+" mDay = "+mDay);
            }
        }

        DatePickerDialog startDatePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        SimpleDateFormat dateFormatWeb= new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat dateFormatEnd = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
                        SimpleDateFormat dateFormatAPI = new SimpleDateFormat("yyyy-MM-dd");
                        String monthname="";
                        // monthOfYear from the picker is zero-based, so one is added before
                        // parsing with dd-MM-yyyy; for example, day 7 with index 0 becomes "7-1-"
                        // followed by the year.
                        String dt =dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                        try {
                            Date enddd=dateFormatWeb.parse(dt);
                            monthname=dateFormatEnd.format(enddd);
                            // The API gets yyyy-MM-dd, while the label gets MMM dd,yyyy so that
                            // showStartDate and showEndDate can parse it back later.
                            SelectedStartDate=dateFormatAPI.format(enddd);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // If parsing fails, the raw string is shown and SelectedStartDate
                            // keeps its previous value.
                            monthname=dt;
                        }

                        tvStartDate.setText(monthname);
                    }
                }, mYear, mMonth, mDay);
        // Subtracting one second from now limits the choice to today and earlier.
        startDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        startDatePickerDialog.show();
    }

    /**
     * Mirrors showStartDate for the end date, with two differences: the picker cannot go earlier
     * than the start label's date, and choosing a date starts a new withdraw check.
     */
    private void showEndDate() {
        int mYear, mMonth, mDay;
        String dateEndNow = tvEndDate.getText().toString();

        // The label contains "End" until a date is set, and in that case the picker opens at
        // today.
        if(dateEndNow.trim().contains("End")){
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            Log.e("SWAPLOGDATE","mYear = "+mYear+" mMonth = "+mMonth+" mDay = "+mDay);
        }else{
            SimpleDateFormat monthNowFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
            SimpleDateFormat yearNowFormat = new SimpleDateFormat("dd");
            SimpleDateFormat monthBtnowFormat = new SimpleDateFormat("MM");
            SimpleDateFormat dateNowFormat = new SimpleDateFormat("yyyy");

            try {
                Date monthNow = monthNowFormat.parse(dateEndNow);
                mYear = Integer.parseInt(dateNowFormat.format(monthNow));
                // Converts the 1-based MM field to the zero-based month that DatePickerDialog
                // takes.
                mMonth = Integer.parseInt(monthBtnowFormat.format(monthNow))-1;
                mDay = Integer.parseInt(yearNowFormat.format(monthNow));

                Log.e("SWAPLOGDATE","Year = "+mYear+" Month = "+mMonth+" Day = "+mDay);
            } catch (ParseException e) {
                e.printStackTrace();

                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                Log.e("SWAPLOGDATE","mYear = "+mYear+" mMonth = "+mMonth+" mDay = "+mDay);
            }
        }

        DatePickerDialog startDatePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        SimpleDateFormat dateFormatWeb= new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat dateFormatEnd = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
                        SimpleDateFormat dateFormatAPI = new SimpleDateFormat("yyyy-MM-dd");
                        String monthname="";
                        String dt =dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                        try {
                            Date enddd=dateFormatWeb.parse(dt);
                            monthname=dateFormatEnd.format(enddd);
                            // Only a successful parse updates SelectedEndDate; on failure the
                            // previous value is sent.
                            SelectedEndDate=dateFormatAPI.format(enddd);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            monthname=dt;
                        }

                        tvEndDate.setText(monthname);
                        // Fetches with the new range at once; the reply's fromDate and toDate then
                        // overwrite both labels through setChannelDetails.
                        callWebServiceForCheckChannelwithdraw();
                    }
                }, mYear, mMonth, mDay);

        // The end date can not be earlier than the chosen start date
        try {
            // The start label is parsed again here, so the minimum is midnight of that day in the
            // device's time zone.
            String monthNow = tvStartDate.getText().toString();

            SimpleDateFormat monthNowFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
            Date mDate = monthNowFormat.parse(monthNow);
            long timeInMilliseconds = mDate.getTime();

            startDatePickerDialog.getDatePicker().setMinDate(timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
            // When the start label cannot be parsed, the minimum and maximum are both one second
            // before now, which leaves only today selectable.
            startDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }

        // Set after the minimum, with the same one-second margin as the start picker, so no future
        // end date can be chosen.
        startDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);

        startDatePickerDialog.show();
    }

    /**
     * Rebuilds the table from earningHistoryModels each time. Old rows are removed first, then a
     * four-column header is added, then one row per model or a single placeholder row when the
     * list is empty.
     */
    private void setTableView() {
        int rows = main_table.getChildCount();
        // Goes from the last index down, so removing a row does not shift the indices still to be
        // visited; children that are not TableRows stay in place.
        for (int i = rows - 1; i >= 0; i--) {
            // Get the ith row
            View row = main_table.getChildAt(i);
            // Check whether the view is row or not as it will only remove rows
            if (row instanceof TableRow) {
                // Remove the Row
                main_table.removeViewAt(i);
            }
        }
        // Header row
        TableRow head = new TableRow(getActivity());
        head.setBackgroundColor(getResources().getColor(R.color.color_red_lightest));
        head.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        TextView label_date = new TextView(getActivity());
        label_date.setText("Date");
        label_date.setTextColor(Color.WHITE);
        label_date.setPadding(5, 5, 5, 5);
        label_date.setTextSize(12);
        head.addView(label_date);

        TextView label_weight = new TextView(getActivity());
        label_weight.setText("Views");
        label_weight.setTextColor(Color.WHITE);
        label_weight.setPadding(5, 5, 5, 5);
        label_weight.setTextSize(12);
        head.addView(label_weight);

        TextView label_status = new TextView(getActivity());
        label_status.setText("Earning");
        label_status.setTextColor(Color.WHITE);
        label_status.setPadding(5, 5, 5, 5);
        label_status.setTextSize(12);
        head.addView(label_status);

        TextView label_status1 = new TextView(getActivity());
        label_status1.setText("Payment Status");
        label_status1.setTextColor(Color.WHITE);
        label_status1.setPadding(5, 5, 5, 5);
        label_status1.setTextSize(12);
        head.addView(label_status1);

        main_table.addView(head,
                new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT)
        );

        // An empty list gets one placeholder row, so the table never shows only the header.
        if(earningHistoryModels.size()>0){
            for (int i = 0; i < earningHistoryModels.size(); i++) {
                TableRow row = new TableRow(getActivity());
                // Rows alternate colours by index: even indexes use color_white and odd ones
                // color_white_light.
                if(i%2==0){
                    row.setBackgroundColor(getResources().getColor(R.color.color_white));
                }else{
                    row.setBackgroundColor(getResources().getColor(R.color.color_white_light));
                }
                row.setLayoutParams(new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));

                TextView date = new TextView(getActivity());
                date.setText(earningHistoryModels.get(i).getClaimDate());
                date.setTextColor(getResources().getColor(R.color.shadow));
                date.setPadding(5, 5, 5, 5);
                date.setTextSize(10);
                row.addView(date);

                TextView weight = new TextView(getActivity());
                // The second column, headed "Views", takes getClaimLikes from each model.
                weight.setText(earningHistoryModels.get(i).getClaimLikes());
                weight.setTextColor(getResources().getColor(R.color.shadow));
                weight.setPadding(5, 5, 5, 5);
                weight.setTextSize(10);
                row.addView(weight);

                TextView status = new TextView(getActivity());
                status.setText(earningHistoryModels.get(i).getClaimEarning());
                status.setTextColor(getResources().getColor(R.color.shadow));
                status.setPadding(5, 5, 5, 5);
                status.setTextSize(10);
                row.addView(status);

                TextView status1 = new TextView(getActivity());
                // A "Paid" status in any letter case turns green and adds the pay date on a second
                // line when that date is not blank; any other status stays in the shadow colour.
                if(earningHistoryModels.get(i).getClaimStatus().equalsIgnoreCase("Paid")){
                    if(earningHistoryModels.get(i).getPayDate().trim().length()>0){
                        status1.setText(earningHistoryModels.get(i).getClaimStatus()+"\n"+earningHistoryModels.get(i).getPayDate());
                    }else{
                        status1.setText(earningHistoryModels.get(i).getClaimStatus());
                    }
                    status1.setTextColor(getResources().getColor(R.color.color_green));
                }else{
                    status1.setText(earningHistoryModels.get(i).getClaimStatus());
                    status1.setTextColor(getResources().getColor(R.color.shadow));
                }
                status1.setPadding(5, 5, 5, 5);
                status1.setTextSize(10);
                row.addView(status1);

                main_table.addView(row,
                        new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.FILL_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT)
                );
            }
        }else{
            // The placeholder row keeps the four-cell shape and puts its message in the third
            // column, under "Earning".
            TableRow row = new TableRow(getActivity());
            row.setBackgroundColor(getResources().getColor(R.color.color_white));
            row.setLayoutParams(new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.FILL_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));

            TextView date = new TextView(getActivity());
            date.setText("");
            date.setTextColor(getResources().getColor(R.color.shadow));
            date.setPadding(5, 5, 5, 5);
            date.setTextSize(10);
            row.addView(date);

            TextView weight = new TextView(getActivity());
            weight.setText("");
            weight.setTextColor(getResources().getColor(R.color.shadow));
            weight.setPadding(5, 5, 5, 5);
            weight.setTextSize(10);
            row.addView(weight);

            TextView status = new TextView(getActivity());
            status.setText("No record found!");
            status.setTextColor(getResources().getColor(R.color.shadow));
            status.setPadding(5, 5, 5, 5);
            status.setTextSize(10);
            row.addView(status);

            TextView status1 = new TextView(getActivity());
            status1.setText("");
            status1.setTextColor(getResources().getColor(R.color.shadow));
            status1.setPadding(5, 5, 5, 5);
            status1.setTextSize(10);
            row.addView(status1);

            main_table.addView(row,
                    new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT)
            );
        }
    }

    /**
     * Sends user_id, channel_id and the two range strings as a JSON body. The reply chooses which
     * of the two claim buttons is shown and then passes the first item of "response" to
     * setChannelDetails.
     */
    private void callWebServiceForCheckChannelwithdraw() {
        try{
            Log.e("SWAPPROF","URL = "+"https://backend.example/mvb/mvbServicesApi/api.php?request=checkChannelwithdraw");
            // The spinner is stopped in each listener and in the catch below; a successful reply
            // starts it again for the history request.
            mSwipeRefreshLayout.setRefreshing(true);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", new UserEntity(getActivity()).getUserID());
            params.put("channel_id", SKConstants.UserChannelID);
            params.put("fromDate", SelectedStartDate);
            params.put("toDate", SelectedEndDate);

            Log.e("SWAPPROF", "user_id = " + new UserEntity(getActivity()).getUserID());
            Log.e("SWAPPROF", "params = " + new JSONObject(params));

            JsonObjectRequest request = new JsonObjectRequest("https://backend.example/mvb/mvbServicesApi/api.php?request=checkChannelwithdraw", new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                mSwipeRefreshLayout.setRefreshing(false);

                                // The value of "success" is read through
                                // Utility.booleanFromString. A true result shows the Claim button,
                                // and a false one shows the not-claim button with its message.
                                if(Utility.booleanFromString(response.get("success").toString())){
                                    idBtnNotClaim.setVisibility(View.GONE);
                                    idBtnClaim.setVisibility(View.VISIBLE);

                                    JSONArray arr_JsonArray = response.getJSONArray("response");
                                    Log.e("SWAPPROF", "response = " + response);

                                    // Only the first element of "response" is used; an empty array
                                    // throws JSONException, which is caught here, so
                                    // setChannelDetails and the history reload are skipped.
                                    CheckChannelWithdrawEntity checkChannelWithdrawEntity = new CheckChannelWithdrawEntity(arr_JsonArray.getJSONObject(0));
                                    setChannelDetails(checkChannelWithdrawEntity);
                                }else{
                                    // "msg" is read only in this branch and throws JSONException
                                    // when it is missing, which skips the rest of the branch.
                                    String msg = response.get("msg").toString();

                                    JSONArray arr_JsonArray = response.getJSONArray("response");
                                    Log.e("SWAPPROF", "response = " + response);

                                    CheckChannelWithdrawEntity checkChannelWithdrawEntity = new CheckChannelWithdrawEntity(arr_JsonArray.getJSONObject(0));

                                    if(msg.trim().length()>0){
                                        // A blank msg leaves the previous ErrorMessage in place.
                                        ErrorMessage=msg;
                                    }

                                    idBtnNotClaim.setVisibility(View.VISIBLE);
                                    idBtnClaim.setVisibility(View.GONE);

                                    setChannelDetails(checkChannelWithdrawEntity);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mSwipeRefreshLayout.setRefreshing(false);

                    try {
                        // Every Volley error gets the same timeout text; the snackbar stays until
                        // the user taps RETRY, which repeats this same request with the current
                        // range.
                        Snackbar snackbar = Snackbar.make(ll_main_layout,
                                "Oops. The request timed out. Please try again or try after some time!", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callWebServiceForCheckChannelwithdraw();
                            }
                        });
                        snackbar.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Applies the retry policy from SKVolley with arguments 60 and 1 before the request is
            // queued.
            request.setRetryPolicy(SKVolley.getRetryPolicy(60,1));
            queue.add(request);
        }catch (Exception e){
            // A failure while building the request stops the spinner, so it does not keep turning.
            e.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Copies the check reply into the labels and claim fields, but only while
     * SKConstants.isChannelAvailable is true. In every case, including an exception, the earning
     * history is fetched afterwards.
     */
    private void setChannelDetails(CheckChannelWithdrawEntity checkChannelWithdrawEntity) {
        try {
            String fromDate = "", toDate = "", tRevenue = "", tLikes = "", tViews = "", TEarning = "", claimLikes = "",minLikes = "";

            if(SKConstants.isChannelAvailable) {
                // Each field is trimmed, so a null field throws; the catch then leaves that field
                // and the later ones unset and moves on to the history call.
                fromDate = checkChannelWithdrawEntity.fromDate.trim();
                toDate = checkChannelWithdrawEntity.toDate.trim();
                tRevenue = checkChannelWithdrawEntity.TRevenue.trim();
                tViews = checkChannelWithdrawEntity.tViews.trim();
                tLikes = checkChannelWithdrawEntity.tLikes.trim();
                TEarning = checkChannelWithdrawEntity.TEarning.trim();
                claimLikes = checkChannelWithdrawEntity.claimLikes.trim();
                minLikes = checkChannelWithdrawEntity.minLikes.trim();

                // The server's range overwrites both date labels, so the pickers reopen at those
                // dates, and the "Start" test in onResume stops matching.
                tvStartDate.setText(fromDate);
                tvEndDate.setText(toDate);
                textRevenue.setText(tRevenue);
                textLikes.setText(tLikes);
                textViews.setText(tViews);
                textTotal.setText(TEarning);

                ClaimTotalLikes=claimLikes;
                // The same text shown in textTotal becomes the amount tested against "0" and sent
                // by the withdraw call.
                ClaimTotalAmount=TEarning;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callWebServiceForGetEarningHistory();
    }

    /**
     * Requests the history by user and channel only; the selected date range is not sent. Only a
     * success value of "1" replaces the list and redraws the table.
     */
    private void callWebServiceForGetEarningHistory() {
        try {
            mSwipeRefreshLayout.setRefreshing(true);

            JsonObject jo = new JsonObject();
            jo.addProperty("user_id", new UserEntity(getActivity()).getUserID());
            jo.addProperty("channel_id", SKConstants.UserChannelID);

            new RestClient().getApiService().getEarningHistory(jo, new Callback<ImageReceiverModel>() {
                @Override
                public void success(ImageReceiverModel imageReceiverModel, retrofit.client.Response response) {

                    mSwipeRefreshLayout.setRefreshing(false);

                    try {
                        // Any other success value leaves the current table as it is; an exception
                        // such as a null getSuccess is logged and caught.
                        if (imageReceiverModel.getSuccess().equalsIgnoreCase("1")) {

                            // The list reference is replaced, not merged, so setTableView shows
                            // exactly the server's rows.
                            earningHistoryModels = imageReceiverModel.getResponse();
                            setTableView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TAG", "Catch : " + e);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed call only stops the spinner and logs the error; the table keeps its
                    // previous rows.
                    mSwipeRefreshLayout.setRefreshing(false);
                    Log.e("TAG", "RetrofitError : " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Posts the claim values with a non-cancelable progress dialog that each callback dismisses.
     * On every path, success included once its dialog is confirmed, the check runs again so the
     * buttons and totals match the server.
     */
    private void callWebServiceForChannelEearningWithdraw() {
        try {
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Sending withdrawal request...");
            dialog.setCancelable(false);
            dialog.setInverseBackgroundForced(false);
            dialog.show();

            JsonObject jo = new JsonObject();
            jo.addProperty("user_id", new UserEntity(getActivity()).getUserID());
            jo.addProperty("channel_id", SKConstants.UserChannelID);
            jo.addProperty("claimLikes", ClaimTotalLikes);
            jo.addProperty("claimAmount", ClaimTotalAmount);

            new RestClient().getApiService().channelEearningWithdraw(jo, new Callback<ImageReceiverModel>() {
                @Override
                public void success(ImageReceiverModel imageReceiverModel, retrofit.client.Response response) {
                    dialog.dismiss();

                    try {
                        if (imageReceiverModel.getSuccess().equalsIgnoreCase("1")) {

                            // Swaps the buttons at once, so a second claim cannot be started while
                            // the confirmation dialog is open.
                            idBtnClaim.setVisibility(View.GONE);
                            idBtnNotClaim.setVisibility(View.VISIBLE);

                            new AlertDialog.Builder(getActivity())
                                    .setCancelable(false)
                                    .setMessage(imageReceiverModel.getMsg())
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Re-fetching only after OK keeps the refresh from
                                            // redrawing the screen behind the non-cancelable
                                            // message.
                                            callWebServiceForCheckChannelwithdraw();
                                        }
                                    })
                                    .show();
                        } else {
                            new AlertDialog.Builder(getActivity())
                                    .setCancelable(false)
                                    .setMessage(imageReceiverModel.getMsg())
                                    .setPositiveButton(getString(R.string.ok), null)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TAG", "Catch : " + e);
                        // Also covers a null success value or message, after the progress dialog
                        // has already been dismissed.
                        SKAlertDialog.showAlert(getActivity(), "Oops! Some problem seems to have happened. Please try again or try again later.", "OK");
                        callWebServiceForCheckChannelwithdraw();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    Log.e("TAG", "RetrofitError : " + error);
                    SKAlertDialog.showAlert(getActivity(), "Oops! Some problem seems to have happened. Please try again or try again later.", "OK");
                    // A transport failure still runs the check again, so the screen reflects
                    // whatever the server recorded.
                    callWebServiceForCheckChannelwithdraw();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SKAlertDialog.showAlert(getActivity(), "Oops! Some problem seems to have happened. Please try again or try again later.", "OK");
            // Reached only if building or sending the request throws; the progress dialog shown
            // above stays open on this path.
            callWebServiceForCheckChannelwithdraw();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the dispatchers of the queue created in initView; queue can be null only if
        // initView never ran.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroyView();
    }
}
