/*
 * Turns one jackpot game JSON object into text fields, a millisecond end time and an expiry flag,
 * and passes it between Android components as a Parcelable. The JSON constructor copies a key only
 * when it is present, so an absent key keeps the "" default. The Parcel constructor reads fields
 * back in the order writeToParcel wrote them. Expiry is decided once, when the JSON is parsed, and
 * is then carried through the parcel.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class JackpotEntity implements Parcelable{
	
	/**
	 * A key sent as JSON null becomes the text "null" through toString.
	 */
	public String gameId = "", gameCode = "", gameName = "", mUsertype = "", startTime = "", endTime = "", drawTime = "", unitPrice = "", unitPrize = "", gameResult = "";
	public boolean isExpired = false;
	/**
	 * Milliseconds since the epoch; 0 when the JSON has no endTimeUnix.
	 */
	public long endTimeUnix = 0;
	
	public JackpotEntity(JSONObject json) {
		try {
			if (json.has("gameID"))
				gameId		= json.get("gameID").toString();
			if (json.has("gameCode"))
				gameCode	= json.get("gameCode").toString();
			if (json.has("gameName"))
				gameName	= json.get("gameName").toString();
			if (json.has("userType"))
				mUsertype	= json.get("userType").toString();
			if (json.has("startTime"))
				startTime	= json.get("startTime").toString();
			if (json.has("endTime"))
				endTime		= json.get("endTime").toString();
			if (json.has("endTimeUnix")) {
				// Seconds from the server are scaled to match System.currentTimeMillis, so "5"
				// becomes 5000. Text that is not an integer makes parseLong throw
				// NumberFormatException, which the JSONException catch below does not handle.
				endTimeUnix	= ((Long.parseLong(json.get("endTimeUnix").toString())) * 1000);
				// An end time equal to now counts as expired. Without endTimeUnix the flag stays
				// false.
				if((System.currentTimeMillis()) >= endTimeUnix){
					isExpired=true;
				}else{
					isExpired=false;
				}
			}
			if (json.has("drawTime"))
				drawTime	= json.get("drawTime").toString();
			if (json.has("unitPrice"))
				unitPrice	= json.get("unitPrice").toString();
			if (json.has("unitPrize"))
				unitPrize	= json.get("unitPrize").toString();
			if (json.has("gameResult"))
				gameResult	= json.get("gameResult").toString();
			
		} catch (JSONException exception) {
			MVBApplication.getInstance().trackException(exception);
			Log.e("JackpotEntity Parsing", exception.getLocalizedMessage());
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gameId);
		dest.writeString(gameCode);
		dest.writeString(gameName);
		dest.writeString(mUsertype);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeLong(endTimeUnix);
		dest.writeString(drawTime);
		// The boolean is written as an int, 1 or 0.
		dest.writeInt(isExpired ? 1 : 0);
		dest.writeString(unitPrice);
		dest.writeString(unitPrize);
		dest.writeString(gameResult);
	}
	
	public static Parcelable.Creator<JackpotEntity>	CREATOR	=	new Parcelable.Creator<JackpotEntity>() {
		
		@Override
		public JackpotEntity createFromParcel(Parcel source)
		{	
			return new JackpotEntity(source);
		}
		
		@Override
		public JackpotEntity[] newArray(int size)
		{
			return new JackpotEntity[size];
		}
	};
	
	public JackpotEntity(Parcel source){
		gameId		= source.readString();
		gameCode	= source.readString();
		gameName	= source.readString();
		mUsertype	= source.readString();
		startTime	= source.readString();
		endTime		= source.readString();
		endTimeUnix	= source.readLong();
		drawTime	= source.readString();
		// Any non-zero int reads back as true. The flag keeps its parse-time value; it is not
		// recomputed against the clock.
		isExpired	= source.readInt() != 0;
		unitPrice	= source.readString();
		unitPrize	= source.readString();
		gameResult	= source.readString();
	}
}
