/*
 * Holds one Royal Coins plan as strings read from a plan JSON object, plus a flag that says
 * whether its card is drawn as selected. The JSON constructor copies each of planID, planName,
 * planPrice, planDetail and planCredit only when present, so missing keys stay empty strings. The
 * Parcelable side carries the five strings in a fixed order but not the flag, so a plan passed
 * through a parcel always arrives unselected.
 */
package com.melnelia.mvb.royal_coins;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class RoyalCoinsPlanEntity implements Parcelable{

    public String mPlanID = "";
    public String buyPlanDetail = "";
    public String buyPlanName = "";
    public String buyPlanPrice = "";
    public String buyCreditPrice = "";
    public boolean selectedItem = false;

    /**
     * A JSONException while reading is reported to MVBApplication and logged; the fields not yet
     * read keep their defaults, and selectedItem stays false.
     */
    public RoyalCoinsPlanEntity(JSONObject object, boolean selected) {
        try {
            if(object.has("planID")) mPlanID = object.get("planID").toString();
            if(object.has("planName")) buyPlanName = object.get("planName").toString();
            if(object.has("planPrice")) buyPlanPrice = object.get("planPrice").toString();
            if(object.has("planDetail")) buyPlanDetail = object.get("planDetail").toString();
            if(object.has("planCredit")) buyCreditPrice = object.get("planCredit").toString();
            this.selectedItem = selected;
        } catch (JSONException e) {
            MVBApplication.getInstance().trackException(e);
            Log.e("Membership Parsing",e.getLocalizedMessage());
        }
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; changing one order without
     * the other swaps fields.
     */
    public RoyalCoinsPlanEntity(Parcel parcel) {
        this.mPlanID = parcel.readString();
        this.buyPlanName = parcel.readString();
        this.buyPlanPrice = parcel.readString();
        this.buyPlanDetail = parcel.readString();
        this.buyCreditPrice = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mPlanID);
        parcel.writeString(this.buyPlanName);
        parcel.writeString(this.buyPlanPrice);
        parcel.writeString(this.buyPlanDetail);
        parcel.writeString(this.buyCreditPrice);
    }
    /**
     * Used by Android to rebuild plans from parcels, such as the bundle RoyalCoinsActivity sends
     * to the payment screen.
     */
    public static Creator<RoyalCoinsPlanEntity> CREATOR = new Creator<RoyalCoinsPlanEntity>() {
        @Override
        public RoyalCoinsPlanEntity createFromParcel(Parcel parcel) {
            return new RoyalCoinsPlanEntity(parcel);
        }

        @Override
        public RoyalCoinsPlanEntity[] newArray(int size) {
            return new RoyalCoinsPlanEntity[size];
        }
    };
}
