/*
 * Reads a referrer's id and name from JSON. get throws on a missing key, so no rID leaves both
 * fields null, and no rName leaves only rName null.
 */
package com.melnelia.mvb.Entities;

import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferrerEntity {
	
	public String rName,rID;
	public ReferrerEntity(JSONObject json){
		try {
			rID		= json.get("rID").toString();
			rName	= json.get("rName").toString();
		} catch (JSONException exception) {
			MVBApplication.getInstance().trackException(exception);
			Log.e(exception.getLocalizedMessage(), "ReferrerEntity Parsing Failed");
		}
	}
}
