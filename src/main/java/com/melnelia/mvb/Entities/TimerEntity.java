/*
 * Holds an amount and a message read from JSON, and can pass between Android components as a
 * Parcelable. Both fields start empty, so keys absent from the JSON leave empty strings.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerEntity implements Parcelable {

    public String amount="";
    public String msgg="";

    /**
     * Reads in the same order writeToParcel writes, amount then msgg; changing one order without
     * the other swaps the two values.
     */
    public TimerEntity(Parcel source) {
        super();
        amount = source.readString();
        msgg = source.readString();
    }


    public static Creator<TimerEntity> CREATOR = new Creator<TimerEntity>() {
        @Override
        public TimerEntity createFromParcel(Parcel source) {
            return new TimerEntity(source);
        }
        @Override
        public TimerEntity[] newArray(int size) {
            return new TimerEntity[size];
        }
    };

    public TimerEntity(JSONObject jsonObject){

        try {

            if(jsonObject.has("amount")){
                amount = jsonObject.get("amount").toString() ;
            }
            if(jsonObject.has("msg")){
                // The JSON key is "msg", stored into msgg.
                msgg = jsonObject.get("msg").toString() ;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(msgg);
    }
}
