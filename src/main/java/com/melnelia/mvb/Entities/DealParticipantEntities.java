/*
 * Represents one bid on a deal: its date, the bidding user and the amount, all as strings. It is
 * built from the matching JSON keys when present, or restored from a Parcel, with the read and
 * write order kept identical.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class DealParticipantEntities implements Parcelable {

    public String dealBidDate = "";
    public String dealBidUser = "";
    /**
     * The amount is kept as text, so a value such as 250.50 is neither parsed nor rounded.
     */
    public String dealBidAmt = "";

    /**
     * Android looks up this static field to rebuild bids from a Parcel through the Parcel
     * constructor.
     */
    public static Creator<DealParticipantEntities> CREATOR = new Creator<DealParticipantEntities>() {
        @Override
        public DealParticipantEntities createFromParcel(Parcel in) {
            return new DealParticipantEntities(in);
        }

        @Override
        public DealParticipantEntities[] newArray(int size) {
            return new DealParticipantEntities[size];
        }
    };

    public DealParticipantEntities(JSONObject object) {

        try {
            if(object.has("dealBidDate"))
                dealBidDate = object.get("dealBidDate").toString();

            if(object.has("dealBidUser"))
                dealBidUser = object.get("dealBidUser").toString();

            if(object.has("dealBidAmt"))
                dealBidAmt = object.get("dealBidAmt").toString();

        } catch (JSONException e) {
            MVBApplication.getInstance().trackException(e);
            Log.e("PtEntities Parsing", e.getLocalizedMessage());
        }
    }

    /**
     * Reads date, user and amount in the order writeToParcel writes them, so the two methods must
     * change together.
     */
    public DealParticipantEntities(Parcel in) {
        dealBidDate = in.readString();
        dealBidUser = in.readString();
        dealBidAmt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dealBidDate);
        dest.writeString(dealBidUser);
        dest.writeString(dealBidAmt);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
