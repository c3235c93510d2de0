/*
 * Builds one contest statement row from a JSON object, storing each of its eight keys as its
 * string form.
 */
package com.melnelia.mvb.Entities;

import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class HotContestStatementEntities {


    public String contestDate;
    public String contestDetail;
    public String contestWinner;
    public String bidID;
    public String contestPrize;
    public String contestCharges;
    public String contestResult;
    public String contestAnswer;

    public HotContestStatementEntities(JSONObject jsonObject) {
        try {

            // Each get runs without a has check, so the first missing key throws JSONException.
            // That field and every later one stay null; for example, a missing bidID also leaves
            // contestPrize, contestCharges, contestResult and contestAnswer null.
            contestDate = jsonObject.get("contestDate").toString();
            contestDetail = jsonObject.get("contestDetail").toString();
            contestWinner = jsonObject.get("contestWinner").toString();
            bidID = jsonObject.get("bidID").toString();
            contestPrize = jsonObject.get("contestPrize").toString();
            contestCharges = jsonObject.get("contestCharges").toString();
            contestResult = jsonObject.get("contestResult").toString();
            contestAnswer = jsonObject.get("contestAnswer").toString();

        } catch (JSONException e) {
            MVBApplication.getInstance().trackException(e);
            Log.e(e.getLocalizedMessage(), "AccountStatementEntity Parsing Failed");
        }
    }


}
