/*
 * One message in a query's conversation, built from a server JSON object, from a locally typed
 * message or from a Parcel. isSentByUser is true only when the sender text equals "me", ignoring
 * case. Parcel support lets items travel between activities in intent extras, so writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.melnelia.mvb.QuerySubmission;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryFeedHistoryItem implements Parcelable {

	/**
	 * Set only by the JSON constructor; otherwise it stays 0.
	 */
	public long unixdate;
	public String date;

	public boolean isSentByUser = false;
	public String text = "";

	/**
	 * Locally typed items start as MESSAGE_SENDING; items loaded from JSON get
	 * MESSAGE_STATUS_NONE.
	 */
	public SendingStatus sendingStatus;


	public static Parcelable.Creator<QueryFeedHistoryItem> CREATOR = new Parcelable.Creator<QueryFeedHistoryItem>() {

		public QueryFeedHistoryItem createFromParcel(Parcel in) {

			return new QueryFeedHistoryItem(in);
		}

		public QueryFeedHistoryItem[] newArray(int size) {
			return new QueryFeedHistoryItem[size];
		}

	};

	public QueryFeedHistoryItem(Parcel in) {

		// Reads in the order writeToParcel writes: byte, date, text. unixdate stays 0 and
		// sendingStatus stays null on a restored item.
		isSentByUser = in.readByte() != 0;
		date = in.readString();
		text = in.readString();
	}

	public QueryFeedHistoryItem(String sender,String text,SendingStatus messageStatus) {

		// The match ignores case, so "Me" or "ME" also mark the message as the user's.
		if (sender.equalsIgnoreCase("me")) {

			isSentByUser = true;
		}
		else{

			isSentByUser = false;
		}

		this.text = text;

		// Default status as Message Sending
		sendingStatus = SendingStatus.MESSAGE_SENDING;
	}

	/**
	 * Missing keys leave the defaults: isSentByUser false, text "", date null and unixdate 0. Keys
	 * are matched exactly, so the text must arrive under "Text" with a capital T.
	 */
	public QueryFeedHistoryItem(JSONObject jsonObject) {

		try {

			if (jsonObject.has("sender")) {

				String sender = jsonObject.get("sender").toString();

				if (sender.equalsIgnoreCase("me")) {

					isSentByUser = true;
				}
				else{

					isSentByUser = false;
				}
			}

			if (jsonObject.has("Text")) {

				text = jsonObject.get("Text").toString();
			}

			if (jsonObject.has("date")) {

				date = jsonObject.get("date").toString();
			}
			if (jsonObject.has("unixdate")) {

				unixdate = Long.parseLong(jsonObject.get("unixdate").toString());
			}

			// Assigned last, so a JSONException thrown earlier skips it and leaves sendingStatus
			// null.
			sendingStatus = SendingStatus.MESSAGE_STATUS_NONE;

		}
		catch (JSONException je) {

			MVBApplication.getInstance().trackException(je);
			Log.e(QueryFeedHistoryItem.class.getSimpleName(), je.getLocalizedMessage());
		}
	}

	public int describeContents() {

		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {

		// The boolean is stored as a byte, 1 or 0, which the Parcel constructor reads back with !=
		// 0.
		out.writeByte((byte) (isSentByUser ? 1 : 0));
		out.writeString(date);
		out.writeString(text);
	}
}
