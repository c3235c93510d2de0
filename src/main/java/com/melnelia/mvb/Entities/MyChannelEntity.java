/*
 * Reads a channel summary JSON object into public String fields. Name, picture, description, start
 * date and id default to "". The four totals (views, likes, dislikes, subscribers) default to "0",
 * so a missing count still shows zero. Unlike the other entities here, it is not Parcelable.
 */
package com.melnelia.mvb.Entities;

import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class MyChannelEntity {
	
	public String mChannelName, mChannelPic, mChannelDesc, mDateStarted, mChannelId;
	public String mTviews, mTLikes, mTDislikes, mTsubscriber;
	
	public MyChannelEntity(JSONObject json){
		mChannelName 	= "";
		mChannelPic 	= "";
		mChannelDesc 	= "";
		mDateStarted 	= "";
		mChannelId 		= "";
		mTviews 		= "0";
		mTLikes 		= "0";
		mTDislikes 		= "0";
		mTsubscriber 	= "0";
		try {
			if(json.has("channelName"))
				mChannelName = json.get("channelName").toString();
			if(json.has("channelPic"))
				mChannelPic = json.get("channelPic").toString();
			if(json.has("channelDesc"))
				mChannelDesc = json.get("channelDesc").toString();
			if(json.has("dateStarted"))
				mDateStarted = json.get("dateStarted").toString();
			if(json.has("channelId"))
				mChannelId = json.get("channelId").toString();
			
			// The totals stay text and are never parsed, so a non-numeric value is kept as sent.
			if(json.has("Tviews"))
				mTviews = json.get("Tviews").toString();
			if(json.has("TLikes"))
				mTLikes = json.get("TLikes").toString();
			if(json.has("TDislikes"))
				mTDislikes = json.get("TDislikes").toString();
			if(json.has("Tsubscriber"))
				mTsubscriber = json.get("Tsubscriber").toString();
			
		} catch (JSONException exception) {
			// After a JSONException, fields read so far keep their values and the rest keep the
			// defaults set above.
			MVBApplication.getInstance().trackException(exception);
			Log.e(exception.getLocalizedMessage(), "MyChannelEntity Parsing Failed");
		}
	}
}
