/*
 * Carries a channel's withdrawal summary for a date range: revenue, views, likes, earnings,
 * claimed likes and minimum likes. Each is copied as a string from whichever JSON keys are
 * present.
 */
package com.melnelia.mvb.Entities;

import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckChannelWithdrawEntity {

    public String fromDate = "";
    public String toDate = "";

    /**
     * These counters default to the text 0 rather than an empty string, so a missing key still
     * reads as zero.
     */
    public String TRevenue = "0";
    public String tViews = "0";
    public String tLikes = "0";
    public String TEarning = "0";
    public String claimLikes = "0";
    public String minLikes = "0";


    public CheckChannelWithdrawEntity(JSONObject object)
    {
        // Every value is stored through toString, so a number 1500 becomes "1500" and 12.5 stays
        // 12.5 as text without rounding.
        try{
            if(object.has("fromDate"))
                fromDate = object.get("fromDate").toString();

            if(object.has("toDate"))
                toDate = object.get("toDate").toString();

            if(object.has("TRevenue"))
                TRevenue = object.get("TRevenue").toString();

            if(object.has("tViews"))
                tViews = object.get("tViews").toString();

            if(object.has("tLikes"))
                tLikes = object.get("tLikes").toString();

            if(object.has("TEarning"))
                TEarning = object.get("TEarning").toString();

            if(object.has("claimLikes"))
                claimLikes = object.get("claimLikes").toString();

            if(object.has("minLikes"))
                minLikes = object.get("minLikes").toString();



        }catch (JSONException e)
        {
            MVBApplication.getInstance().trackException(e);
            Log.e(e.getLocalizedMessage(), "MyChannelEntity Parsing Failed");
        }
    }
}
