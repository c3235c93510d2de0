/*
 * Holds a user's type, plan and plan validity, taken either from the first element of a JSON
 * response array or passed in directly. A single process-wide instance lives in a static field.
 * Callers store an entity with setPremiumInstance and read it back with getPremiumInstance, which
 * logs an error and returns null if nothing has been set.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPremiumUserEntity {

    public String succes = "";
    public String userType = "";
    public String userPlanId = "";
    public String planValidity = "";

    /**
     * This shared static slot stays null until setPremiumInstance is called, and each later call
     * replaces the previous entity.
     */
    private static CheckPremiumUserEntity premiumUserEntity;

    public CheckPremiumUserEntity(JSONObject object) {

        try {
            if(object.has("response"))
            {
                // The cast expects response to hold a JSON array, and only element 0 is read; an
                // empty array makes getJSONObject throw JSONException, so the fields stay empty
                // and only a stack trace is printed.
                JSONArray jArr  = (JSONArray)object.get("response");
                JSONObject jsonObject = jArr.getJSONObject(0);
                if (jsonObject.has("userType"))
                    userType = jsonObject.get("userType").toString();

                // The planName value is stored in userPlanId.
                if (jsonObject.has("planName"))
                    userPlanId = jsonObject.get("planName").toString();

                if (jsonObject.has("planValidity"))
                    planValidity = jsonObject.get("planValidity").toString();
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads four strings in the order succes, userType, userPlanId, planValidity.
     */
    public CheckPremiumUserEntity(Parcel in) {
        succes = in.readString();
        userType = in.readString();
        userPlanId = in.readString();
        planValidity = in.readString();
    }

    public CheckPremiumUserEntity(String userType,String userPlanName,String userValidity)
    {
        this.userType = userType;
        this.userPlanId = userPlanName;
        this.planValidity = userValidity;
    }

    public static CheckPremiumUserEntity getPremiumInstance() {
        if (premiumUserEntity == null)
            Log.e("PremiumUser not set...","");
        return premiumUserEntity;
    }

    public static void setPremiumInstance(CheckPremiumUserEntity premiumUserEntity) {
        CheckPremiumUserEntity.premiumUserEntity = premiumUserEntity;
    }

}
