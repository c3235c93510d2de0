/*
 * Holds one top-up plan's ID, name, price, detail and credit as strings. It is built either from a
 * server JSON object or from a Parcel, which lets it be passed between activities as an intent
 * extra.
 */
package com.melnelia.mvb.buy_membership.ontopupplan;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class OnTopEntity implements Parcelable {
    /**
     * The fields start as empty strings, so a key missing from the JSON leaves the field non-null.
     */
    public String mPlanID          ="";
    public String mPlanDetail      ="";
    public String mPlanName        ="";
    public String mPlanPrice       ="";
    public String mPlanCredit      ="";

    public OnTopEntity(JSONObject userProfile) {

        // Each key is read only if present. A JSONException stops parsing, keeps the fields
        // already set and leaves the rest at their defaults.
        try {
            if (userProfile.has("planID")) {
                this.mPlanID = userProfile.get("planID").toString();
            }
            if (userProfile.has("planName")) {
                this.mPlanName = userProfile.get("planName").toString();
            }
            if (userProfile.has("planPrice")) {
                this.mPlanPrice = userProfile.get("planPrice").toString();
            }
            if (userProfile.has("planDetail")) {
                this.mPlanDetail = userProfile.get("planDetail").toString();
            }
            if (userProfile.has("planCredit")) {
                this.mPlanCredit = userProfile.get("planCredit").toString();
            }

        } catch (JSONException e) {
            MVBApplication application = MVBApplication.getInstance();
            application.trackException(e);
            Log.e("Membership Parsing", e.getLocalizedMessage());
        }
    }

    /**
     * Fields are read in the same order writeToParcel writes them; changing one order without the
     * other would mix up the values.
     */
    public OnTopEntity(Parcel in) {
        mPlanID = in.readString();
        mPlanName = in.readString();
        mPlanPrice = in.readString();
        mPlanDetail = in.readString();
        mPlanCredit = in.readString();

    }

    /**
     * Android looks up this static CREATOR to rebuild objects from a Parcel, for example from an
     * intent extra.
     */
    public static Creator<OnTopEntity> CREATOR = new Parcelable.Creator<OnTopEntity>() {
        @Override
        public OnTopEntity createFromParcel(Parcel source) {
            return new OnTopEntity(source);
        }

        @Override
        public OnTopEntity[] newArray(int size) {
            OnTopEntity[] mem = new OnTopEntity[size];
            return mem;
        }
    };

    @Override
    public int describeContents() {
        // Zero because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPlanID);
        dest.writeString(mPlanName);
        dest.writeString(mPlanPrice);
        dest.writeString(mPlanDetail);
        dest.writeString(mPlanCredit);
    }
}
