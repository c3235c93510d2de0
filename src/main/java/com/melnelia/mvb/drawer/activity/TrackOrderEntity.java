/*
 * Holds one order's tracking details as ten strings, built either from one JSON object of the
 * track-order reply or from a Parcel when it is passed between activities. Every field starts as
 * "", so a key missing from the JSON leaves an empty string rather than null. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, because a Parcel is read back
 * by position.
 */
package com.melnelia.mvb.drawer.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackOrderEntity implements Parcelable {

    public String orderDate = "";
    public String orderNo = "";
    public String productName = "";
    /**
     * Filled from the JSON key "Total".
     */
    public String mTotalTrack = "";
    public String shippingDate = "";
    public String shippingMethod = "";
    public String shippingNo = "";
    public String deliveredDate = "";
    /**
     * Filled from the JSON key "status". TrackDetailsActivity compares it with "Complete" and
     * "Shipped".
     */
    public String mStatus = "";
    public String imageLink = "";



    /**
     * The reads must follow the write order in writeToParcel exactly, or values land in the wrong
     * fields.
     */
    public TrackOrderEntity(Parcel in) {
        this.orderDate = in.readString();
        this.orderNo = in.readString();
        this.productName = in.readString();
        this.mTotalTrack = in.readString();
        this.shippingDate = in.readString();
        this.shippingMethod = in.readString();
        this.shippingNo = in.readString();
        this.deliveredDate = in.readString();
        this.mStatus = in.readString();
        this.imageLink = in.readString();
    }

    /**
     * Each key is copied only when present and converted with toString, so a number 1250 becomes
     * "1250" and a JSON null becomes "null". If a JSONException occurs, the fields read so far are
     * kept, the rest stay "", and the exception is reported and logged.
     */
    public TrackOrderEntity(JSONObject obj){
        try {

            if (obj.has("orderDate")) {
                this.orderDate = obj.get("orderDate").toString();
            }
            if (obj.has("orderNo")) {
                this.orderNo = obj.get("orderNo").toString();
            }
            if (obj.has("productName")) {
                this.productName = obj.get("productName").toString();
            }
            if (obj.has("Total")) {
                this.mTotalTrack = obj.get("Total").toString();
            }
            if (obj.has("shippingDate")) {
                this.shippingDate= obj.get("shippingDate").toString();
            }
            if (obj.has("shippingMethod")) {
                this.shippingMethod= obj.get("shippingMethod").toString();
            }
            if (obj.has("shippingNo")) {
                this.shippingNo= obj.get("shippingNo").toString();
            }
            if (obj.has("deliveredDate")) {
                this.deliveredDate= obj.get("deliveredDate").toString();
            }
            if (obj.has("status")) {
                this.mStatus= obj.get("status").toString();
            }
            if (obj.has("imageLink")) {
                this.imageLink = obj.get("imageLink").toString();
            }

        } catch (JSONException e) {
            MVBApplication.getInstance().trackException(e);
            Log.e("TrackOrderEntity Parsing", e.getLocalizedMessage());
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.orderDate);
        dest.writeString(this.orderNo);
        dest.writeString(this.productName);
        dest.writeString(this.mTotalTrack);
        dest.writeString(this.shippingDate);
        dest.writeString(this.shippingMethod);
        dest.writeString(this.shippingNo);
        dest.writeString(this.deliveredDate);
        dest.writeString(this.mStatus);
        dest.writeString(this.imageLink);
    }

    /**
     * Android calls createFromParcel to rebuild the entity from the extras, which goes through the
     * Parcel constructor above.
     */
    public static Parcelable.Creator<TrackOrderEntity> CREATOR = new Parcelable.Creator<TrackOrderEntity>() {
        @Override
        public TrackOrderEntity createFromParcel(Parcel source) {
            return new TrackOrderEntity(source);
        }

        @Override
        public TrackOrderEntity[] newArray(int size) {
            return new TrackOrderEntity[size];
        }
    };
}
