/*
 * Maps one jackpot play-statement JSON object onto 22 public String fields and carries it between
 * Android components as a Parcelable. The JSON constructor copies each key only when it is
 * present, so a missing key leaves "". writeToParcel and the Parcel constructor both walk the
 * fields in declaration order. Nothing is converted to a number, so prices, units and amounts stay
 * in the text form the server sent.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class JackpotStatementEntity implements Parcelable{
	
	/**
	 * mNo0 through mNo9 hold JSON keys No0 to No9 as ten independent slots, so a missing No3
	 * empties only mNo3.
	 */
	public String mPlayId = "", mPlayDate = "", mGameCode = "", mGameName = "", mNo0 = "", mNo1 = "", mNo2 = "", mNo3 = "", mNo4 = "";
	public String mNo5 = "", mNo6 = "", mNo7 = "", mNo8 = "", mNo9 = "", mUnitPrice = "", mUnitPrize = "", mTotalUnit = "", mTotalAmount = "";
	public String mGameResult = "", mClaimStatus = "", mWinPrice = "", mDrawTime = "";
	
	public JackpotStatementEntity(JSONObject json) {
		try {
			if (json.has("playID"))
				mPlayId		= json.get("playID").toString();
			if (json.has("playDate"))
				mPlayDate	= json.get("playDate").toString();
			if (json.has("gameCode"))
				mGameCode	= json.get("gameCode").toString();
			if (json.has("gameName"))
				mGameName	= json.get("gameName").toString();
			if (json.has("No0"))
				mNo0		= json.get("No0").toString();
			if (json.has("No1"))
				mNo1		= json.get("No1").toString();
			if (json.has("No2"))
				mNo2		= json.get("No2").toString();
			if (json.has("No3"))
				mNo3		= json.get("No3").toString();
			if (json.has("No4"))
				mNo4		= json.get("No4").toString();
			if (json.has("No5"))
				mNo5		= json.get("No5").toString();
			if (json.has("No6"))
				mNo6		= json.get("No6").toString();
			if (json.has("No7"))
				mNo7		= json.get("No7").toString();
			if (json.has("No8"))
				mNo8		= json.get("No8").toString();
			if (json.has("No9"))
				mNo9		= json.get("No9").toString();
			if (json.has("unitPrice"))
				mUnitPrice	= json.get("unitPrice").toString();
			if (json.has("unitPrize"))
				mUnitPrize	= json.get("unitPrize").toString();
			if (json.has("totalUnit"))
				mTotalUnit	= json.get("totalUnit").toString();
			// The JSON key is totalAmt while the field is mTotalAmount; if the key on either side
			// changes, the field silently stays "".
			if (json.has("totalAmt"))
				mTotalAmount= json.get("totalAmt").toString();
			if (json.has("gameResult"))
				mGameResult	= json.get("gameResult").toString();
			// claimStatus and winPrice are copied as sent; nothing here checks them against
			// mGameResult.
			if (json.has("claimStatus"))
				mClaimStatus= json.get("claimStatus").toString();
			if (json.has("winPrice"))
				mWinPrice	= json.get("winPrice").toString();
			if (json.has("drawTime"))
				mDrawTime	= json.get("drawTime").toString();
			
		} catch (JSONException exception) {
			// After a JSONException, fields already read keep their values, the rest stay "", and
			// the object is still built.
			MVBApplication.getInstance().trackException(exception);
			Log.e("JackpotStatementEntity Parsing", exception.getLocalizedMessage());
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mPlayId);
		dest.writeString(mPlayDate);
		dest.writeString(mGameCode);
		dest.writeString(mGameName);
		dest.writeString(mNo0);
		dest.writeString(mNo1);
		dest.writeString(mNo2);
		dest.writeString(mNo3);
		dest.writeString(mNo4);
		dest.writeString(mNo5);
		dest.writeString(mNo6);
		dest.writeString(mNo7);
		dest.writeString(mNo8);
		dest.writeString(mNo9);
		dest.writeString(mUnitPrice);
		dest.writeString(mUnitPrize);
		dest.writeString(mTotalUnit);
		dest.writeString(mTotalAmount);
		dest.writeString(mGameResult);
		dest.writeString(mClaimStatus);
		dest.writeString(mWinPrice);
		dest.writeString(mDrawTime);
	}
	
	/**
	 * Android finds this static CREATOR by name to rebuild single instances or arrays from a
	 * parcel.
	 */
	public static Parcelable.Creator<JackpotStatementEntity>	CREATOR	=	new Parcelable.Creator<JackpotStatementEntity>() {
		
		@Override
		public JackpotStatementEntity createFromParcel(Parcel source)
		{	
			return new JackpotStatementEntity(source);
		}
		
		@Override
		public JackpotStatementEntity[] newArray(int size)
		{
			return new JackpotStatementEntity[size];
		}
	};
	
	/**
	 * Reads strings back in exactly the order writeToParcel wrote them. The blank lines group the
	 * same blocks as the writes.
	 */
	public JackpotStatementEntity(Parcel source){
		mPlayId		= source.readString();
		mPlayDate	= source.readString();
		mGameCode	= source.readString();
		mGameName	= source.readString();
		
		mNo0		= source.readString();
		mNo1		= source.readString();
		mNo2		= source.readString();
		mNo3		= source.readString();
		mNo4		= source.readString();
		mNo5		= source.readString();
		mNo6		= source.readString();
		mNo7		= source.readString();
		mNo8		= source.readString();
		mNo9		= source.readString();
		
		mUnitPrice	= source.readString();
		mUnitPrize	= source.readString();
		mTotalUnit	= source.readString();
		mTotalAmount= source.readString();
		mGameResult	= source.readString();
		
		mClaimStatus= source.readString();
		mWinPrice	= source.readString();
		mDrawTime	= source.readString();
	}
}
