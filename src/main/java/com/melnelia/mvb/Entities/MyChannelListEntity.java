/*
 * Turns one film entry of a channel listing JSON object into public fields and passes it between
 * Android components as a Parcelable. While reading JSON, the constructor unescapes &amp; in the
 * title and strips backslashes from the image, film and trailer links. It also parses counts and
 * price as ints, maps the transaction type text to a code, and reads the "1" flags as booleans.
 * writeToParcel and the Parcel constructor share one fixed order, which differs from the
 * declaration order.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class MyChannelListEntity implements Parcelable{
	
	public String filmId	= "";
	public String filmtitle = "";
	public String filmLanguage = "";
	public String producer	= "";
	public String director	= "";
	public String cast = "";
	public String music		= "";
	public String filmdetail = "";
	public String filmimg	= "";
	public String filmlink	= ""; 
	public String filmTrailerLink = "";
	
	public int duration		= 0;
	public int price	 	= 0;
	public boolean hasViewed = false;
	public boolean hasLiked = false;
	public boolean hasdisLiked = false;
	public int likes		= 0;
	public int dislikes		= 0;
	public int views		= 0;
	/**
	 * Code set by the transactionType mapping below. It stays 0 when the key holds text other than
	 * Credit, Debit or None.
	 */
	public int transactionType;
	public String isPremium = "";
	/**
	 * Unlike the other strings this has no "" default, so it is null when filmDesc is absent.
	 */
	public String mTalkiesLinkProduct;
	
	public String mChannelId = "";
	public String mChannelName = "";
	public String mChannelPic = "";
	public String mUserID = "";
	
	public MyChannelListEntity(JSONObject json) {
		
		try
		{
			if(json.has("filmId")){
				filmId 		= json.get("filmId").toString();
				// Some fields are also logged at error level under the tag SWAPLD as they are
				// read.
				Log.e("SWAPLD", "filmId = "+filmId);
			}
			if(json.has("filmtitle")){
				filmtitle 	= json.get("filmtitle").toString();
				
				try
				{
					// Only the &amp; entity is turned back into &, so "A &amp; B" becomes "A & B".
					// Any other entity stays as sent.
					if(filmtitle.contains("&amp;"))
					{
						filmtitle = filmtitle.replaceAll("&amp;", "&");
					}
				}
				catch(Exception e)
				{
					
				}
				
				Log.e("SWAPLD", "filmtitle = "+filmtitle);
			}
			if(json.has("filmLanguage"))
				filmLanguage = json.get("filmLanguage").toString();
			
			// producer is filled from the JSON key spelled poducer; that key must match the server
			// exactly.
			if(json.has("poducer"))
				producer 	= json.get("poducer").toString();
			if(json.has("director"))
				director 	= json.get("director").toString();
			if(json.has("cast"))
				cast 		= json.get("cast").toString();
			if(json.has("music"))
				music 		= json.get("music").toString();
			if(json.has("filmdetail"))
				filmdetail 	= json.get("filmdetail").toString();
			if(json.has("filmimg"))
				filmimg = json.get("filmimg").toString().replaceAll("\\\\", "");
			if(json.has("filmlink"))
				filmlink = json.get("filmlink").toString().replaceAll("\\\\", "");
			if(json.has("trailerlink"))
				filmTrailerLink = json.get("trailerlink").toString().replaceAll("\\\\", "");
			
			if(json.has("duration"))
				duration = Integer.parseInt(json.get("duration").toString());
			if(json.has("likes")){
				likes = Integer.parseInt(json.get("likes").toString());
				Log.e("SWAPLD", "likes = "+likes);
			}
			if(json.has("dislikes")){
				dislikes = Integer.parseInt(json.get("dislikes").toString());
				Log.e("SWAPLD", "dislikes = "+dislikes);
			}
			if(json.has("views"))
				views = Integer.parseInt(json.get("views").toString());	
			
			// 1 = credit, 2 = debit, 3 = none
			if(json.has("transactionType"))
			{
				String tType = json.get("transactionType").toString();
				// Matching ignores case, so CREDIT and credit both give 1. A missing key also
				// gives 1 through the else branch.
				if(tType.equalsIgnoreCase("Credit"))
				{
					transactionType = 1;
				}
				else if(tType.equalsIgnoreCase("Debit"))
				{
					transactionType = 2;
				}
				else if(tType.equalsIgnoreCase("None"))
				{
					transactionType = 3;
				}
			}
			else
			{
				transactionType = 1;
			}
			
			if(json.has("price"))
				price = Integer.parseInt(json.get("price").toString());
			
			
			if(json.has("hasViewed")){
				// Only the exact text 1 sets the flag. JSON true becomes "true" through toString
				// and so gives false; the same rule holds for the two flags below.
				if(json.get("hasViewed").toString().equalsIgnoreCase("1"))
					hasViewed = true;
				else
					hasViewed = false;
			}else{
				hasViewed = false;
			}
			
			if(json.has("hasLiked")){
				if(json.get("hasLiked").toString().equalsIgnoreCase("1"))
					hasLiked = true;
				else
					hasLiked = false;
			}else{
				hasLiked = false;
			}
			
			if(json.has("hasdisLiked")){
				if(json.get("hasdisLiked").toString().equalsIgnoreCase("1"))
					hasdisLiked = true;
				else
					hasdisLiked = false;
			}else{
				hasdisLiked = false;
			}
			
			if(json.has("userType"))
				isPremium = json.get("userType").toString();
			
			if(json.has("filmDesc"))
				mTalkiesLinkProduct = json.get("filmDesc").toString();
			
			if(json.has("channelId"))
				mChannelId = json.get("channelId").toString();
			if(json.has("channelName"))
				mChannelName = json.get("channelName").toString();
			if(json.has("channelPic"))
				mChannelPic = json.get("channelPic").toString();
			if(json.has("userID"))
				mUserID = json.get("userID").toString();
			
			
		} catch (JSONException exception) {
			// After a JSONException, fields read so far keep their values and later ones keep
			// their defaults.
			MVBApplication.getInstance().trackException(exception);
			Log.e("MyChannelListEntity Parsing", exception.getLocalizedMessage());
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filmId);
		dest.writeString(filmtitle);
		dest.writeString(filmdetail);
		dest.writeString(filmLanguage);
		dest.writeString(producer);
		dest.writeString(director);
		dest.writeString(cast);
		dest.writeString(music);
		dest.writeString(filmimg);
		dest.writeString(filmlink);
		dest.writeString(filmTrailerLink);
		
		dest.writeInt(duration);
		dest.writeInt(price);
		dest.writeInt(likes);
		dest.writeInt(dislikes);
		dest.writeInt(views);
		dest.writeInt(transactionType);
		
		// Each boolean is one byte, 1 or 0; the reader treats any non-zero byte as true.
		dest.writeByte((byte) (hasViewed ? 1 : 0));
		dest.writeByte((byte) (hasLiked ? 1 : 0));
		dest.writeByte((byte) (hasdisLiked ? 1 : 0));
		dest.writeString(isPremium);
		dest.writeString(mTalkiesLinkProduct);
		
		dest.writeString(mChannelId);
		dest.writeString(mChannelName);
		dest.writeString(mChannelPic);
		dest.writeString(mUserID);
		
	}
	
	public static Parcelable.Creator<MyChannelListEntity>	CREATOR	=	new Parcelable.Creator<MyChannelListEntity>() {
		
		@Override
		public MyChannelListEntity createFromParcel(Parcel source)
		{	
			return new MyChannelListEntity(source);
		}
		
		@Override
		public MyChannelListEntity[] newArray(int size)
		{
			return new MyChannelListEntity[size];
		}
	};
	
	/**
	 * Mirrors writeToParcel field for field. A mismatch in order or type would shift every later
	 * value.
	 */
	public MyChannelListEntity(Parcel source){
		filmId 			= source.readString();
		filmtitle 		= source.readString();
		filmdetail 		= source.readString();
		filmLanguage 	= source.readString();
		producer 		= source.readString();
		director 		= source.readString();
		cast 			= source.readString();
		music 			= source.readString();
		filmimg 		= source.readString();
		filmlink 		= source.readString();
		filmTrailerLink	= source.readString();
		
		duration 		= source.readInt();
		price 			= source.readInt();
		likes 			= source.readInt();
		dislikes 		= source.readInt();
		views 			= source.readInt();
		transactionType = source.readInt();
		
		hasViewed 		= source.readByte() != 0;
		hasLiked 		= source.readByte() != 0;
		hasdisLiked 	= source.readByte() != 0;
		isPremium		= source.readString();
		mTalkiesLinkProduct = source.readString();
		
		mChannelId 		= source.readString();
		mChannelName 	= source.readString();
		mChannelPic 	= source.readString();
		mUserID 		= source.readString();
		
	}
}
