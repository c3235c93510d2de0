/*
 * Copies a service center's name, address, city and phone from a JSON object into text fields; a
 * missing key makes get throw JSONException, leaving that field and later ones null, and the error
 * is reported and logged, not rethrown.
 */
package com.melnelia.mvb.Entities;

import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCenterEntity {

    public String mName;
    public String mAddress;
    public String mCity;
    public String mPhone;

    public ServiceCenterEntity(JSONObject jsonObject){

        try {

            mName = jsonObject.get("cName").toString() ;
            mAddress = jsonObject.get("cAddress").toString() ;
            mCity = jsonObject.get("City").toString() ;
            mPhone = jsonObject.get("contactNo").toString() ;

        } catch (JSONException e) {

            MVBApplication.getInstance().trackException(e);
            Log.e(e.getLocalizedMessage(), "ServiceCenterEntity Parsing Failed");

        }

    }

}
