/*
 * Represents one contest participant entry: a date, a user and the submitted answer. It is read
 * from the JSON keys partcipantDate, partcipantUser and contestAnswer, or restored from a Parcel
 * for passing between Android components. Missing keys leave empty strings.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ContestParticipantEntities implements Parcelable {

    /**
     * Filled from the partcipantDate key; bidUser comes from partcipantUser.
     */
    public String bidDate = "";
    public String bidUser = "";
    public String contestAnswer = "";

    /**
     * Android looks up this static field to rebuild entries from a Parcel through the Parcel
     * constructor.
     */
    public static Creator<ContestParticipantEntities> CREATOR = new Creator<ContestParticipantEntities>() {
        @Override
        public ContestParticipantEntities createFromParcel(Parcel in) {
            return new ContestParticipantEntities(in);
        }

        @Override
        public ContestParticipantEntities[] newArray(int size) {
            return new ContestParticipantEntities[size];
        }
    };

    public ContestParticipantEntities(JSONObject object) {

        try {
            if(object.has("partcipantDate"))
                bidDate = object.get("partcipantDate").toString();

            if(object.has("partcipantUser"))
                bidUser = object.get("partcipantUser").toString();

            if(object.has("contestAnswer"))
                contestAnswer = object.get("contestAnswer").toString();

        } catch (JSONException e) {
           MVBApplication.getInstance().trackException(e);
            Log.e("PtEntities Parsing", e.getLocalizedMessage());
        }
    }

    /**
     * Reads bidDate, bidUser and contestAnswer in the same order writeToParcel writes them;
     * swapping either side would exchange values between fields.
     */
    public ContestParticipantEntities(Parcel in) {
        bidDate = in.readString();
        bidUser = in.readString();
        contestAnswer = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bidDate);
        dest.writeString(bidUser);
        dest.writeString(contestAnswer);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
