/*
 * Builds one account statement row (date, type, detail, credit, debit and balance) from a JSON
 * object by copying six required keys into public strings as text.
 */
package com.melnelia.mvb.Entities;

import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class

AccountStatementEntity {

    public String mAccDate;
    public String mAccType;
    public String mAccDetail;
    public String mAccCredit;
    public String mAccDebit;
    public String mAccBalance;


    public AccountStatementEntity(JSONObject object)
    {

        // Unlike the other entities, no key is checked with has first, so object.get throws
        // JSONException at the first missing key; fields read before that are set, and the rest
        // stay null.
        try{
            mAccDate = object.get("accDate").toString();
            mAccType     = object.get("accType").toString();
            mAccDetail     = object.get("accDetail").toString();
            mAccCredit        = object.get("accCredit").toString();
            mAccDebit   = object.get("accDebit").toString();
            mAccBalance  = object.get("accBal").toString();
        }catch (JSONException e)
        {
            MVBApplication.getInstance().trackException(e);
            Log.e(e.getLocalizedMessage(), "AccountStatementEntity Parsing Failed");
        }
    }
}
