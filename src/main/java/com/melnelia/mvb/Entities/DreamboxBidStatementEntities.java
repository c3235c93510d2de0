/*
 * Builds one bid statement row from a JSON object, storing each of its seven keys as its string
 * form.
 */
package com.melnelia.mvb.Entities;

import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class DreamboxBidStatementEntities {
    public String dreamboxDate;
    public String dreamboxDetail;
    public String dreamboxMRP;
    public String bidID;
    public String bidAmt;
    public String bidCharges;
    public String dreamboxResult;

    public DreamboxBidStatementEntities(JSONObject jsonObject) {
        try {

            // No key is checked with has first, so the first missing key makes get throw
            // JSONException. That field and every later one stay null; for example, a missing
            // bidID also leaves bidAmt, bidCharges and dreamboxResult null.
            dreamboxDate = jsonObject.get("dreamboxDate").toString();
            dreamboxDetail = jsonObject.get("dreamboxDetail").toString();
            dreamboxMRP = jsonObject.get("dreamboxMRP").toString();
            bidID = jsonObject.get("bidID").toString();
            bidAmt = jsonObject.get("bidAmt").toString();
            bidCharges = jsonObject.get("bidCharges").toString();
            dreamboxResult = jsonObject.get("dreamboxResult").toString();

        } catch (JSONException e) {
            MVBApplication.getInstance().trackException(e);
            Log.e(e.getLocalizedMessage(), "AccountStatementEntity Parsing Failed");
        }
    }


}
