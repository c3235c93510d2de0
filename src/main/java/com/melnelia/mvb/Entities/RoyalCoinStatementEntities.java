/*
 * Copies six values of one statement row from a JSON object, each turned to text, into public
 * string fields; a parsing failure is reported to the application and logged rather than thrown to
 * the caller.
 */
package com.melnelia.mvb.Entities;

import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class RoyalCoinStatementEntities {

    public String mAccDate;
    public String mAccType;
    public String mAccDetail;
    public String mAccCredit;
    public String mAccDebit;
    public String mAccBalance;

    public RoyalCoinStatementEntities(JSONObject jsonObject){
        try {

            // Each get throws JSONException on a missing key, so the fields after the first
            // missing one stay null.
            mAccDate = jsonObject.get("transactionDate").toString() ;
            mAccType = jsonObject.get("transactionType").toString() ;
            mAccDetail = jsonObject.get("transactionDetail").toString() ;
            mAccCredit = jsonObject.get("rcoinCredit").toString() ;
            mAccDebit = jsonObject.get("rcoinDebit").toString() ;
            mAccBalance = jsonObject.get("rcoinBal").toString() ;

        } catch (JSONException e) {

            MVBApplication.getInstance().trackException(e);
            Log.e(e.getLocalizedMessage(), "AccountStatementEntity Parsing Failed");

        }

    }

}
