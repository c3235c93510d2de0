/*
 * Holds one membership plan as four strings and carries it from JSON to the list and then between
 * screens as a Parcelable. The Parcel constructor and writeToParcel must use the same field order
 * (id, name, price, detail), or values land in the wrong fields.
 */
package com.melnelia.mvb.buy_membership;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadPlanEntity implements Parcelable {


    public String mPlanID;
    public String buyPlanDetail;
    public String buyPlanName;
    public String buyPlanPrice;

    public LoadPlanEntity(Parcel in) {
        mPlanID = in.readString();
        buyPlanName = in.readString();
        buyPlanPrice = in.readString();
        buyPlanDetail = in.readString();
    }

    /**
     * Each field starts as "" and is overwritten only when its key is present; toString turns
     * numbers into text. For example, {"planID":5,"planName":"Gold"} gives id "5", name "Gold",
     * and empty price and detail.
     */
    public LoadPlanEntity(JSONObject jsonObject) {
        mPlanID = "";
        buyPlanDetail = "";
        buyPlanName = "";
        buyPlanPrice = "";

        try {
            if (jsonObject.has("planID")) {
                mPlanID = jsonObject.get("planID").toString();
            }
            if (jsonObject.has("planName")) {
                buyPlanName = jsonObject.get("planName").toString();
            }
            if (jsonObject.has("planPrice")) {
                buyPlanPrice = jsonObject.get("planPrice").toString();
            }
            if (jsonObject.has("planDetail")) {
                buyPlanDetail = jsonObject.get("planDetail").toString();
            }
        } catch (JSONException e) {
            MVBApplication.getInstance().trackException(e);
            Log.e("Membership Parsing", e.getLocalizedMessage());
        }
    }


    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPlanID);
        dest.writeString(buyPlanName);
        dest.writeString(buyPlanPrice);
        dest.writeString(buyPlanDetail);
    }

    /**
     * Android rebuilds parcelled instances through this static field, which must be named CREATOR.
     */
    public static Parcelable.Creator<LoadPlanEntity> CREATOR = new Parcelable.Creator<LoadPlanEntity>() {

        public LoadPlanEntity createFromParcel(Parcel in) {
            return new LoadPlanEntity(in);
        }

        public LoadPlanEntity[] newArray(int size) {
            return new LoadPlanEntity[size];
        }
    };
}
