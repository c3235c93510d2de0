/*
 * Holds one bid: date, user and amount, copied as text from JSON keys bidDate, bidUser and bidAmt
 * when present, otherwise "". It is Parcelable, and writeToParcel and the Parcel constructor use
 * the same three-string order.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantEntities implements Parcelable{
	
	public String bidDate = "",bidUser = "",bidAmt = "";
	
	public ParticipantEntities(JSONObject json) {
		try {
			if (json.has("bidDate"))
				bidDate	= json.get("bidDate").toString();
			if (json.has("bidUser"))
				bidUser	= json.get("bidUser").toString();
			if (json.has("bidAmt"))
				bidAmt	= json.get("bidAmt").toString();
			
		} catch (JSONException exception) {
			// A parse failure keeps any fields already set and leaves the rest as "".
			MVBApplication.getInstance().trackException(exception);
			Log.e("PtEntities Parsing", exception.getLocalizedMessage());
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new field needs a write here and a read at the same position in the Parcel
		// constructor.
		dest.writeString(bidDate);
		dest.writeString(bidUser);
		dest.writeString(bidAmt);
	}
	
	public static Parcelable.Creator<ParticipantEntities>	CREATOR	=	new Parcelable.Creator<ParticipantEntities>() {
		
		@Override
		public ParticipantEntities createFromParcel(Parcel source)
		{	
			return new ParticipantEntities(source);
		}
		
		@Override
		public ParticipantEntities[] newArray(int size)
		{
			return new ParticipantEntities[size];
		}
	};
	
	public ParticipantEntities(Parcel source){
		bidDate	= source.readString();
		bidUser	= source.readString();
		bidAmt	= source.readString();
	}
}
