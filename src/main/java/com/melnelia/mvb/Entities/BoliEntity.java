/*
 * Represents one bidding deal with its video, prices, validity time, winner and current highest
 * bid, built from server JSON or restored from a Parcel. The JSON constructor sets a field only
 * when its key exists, strips backslashes from media URLs, and derives isExpired by comparing the
 * validity time with the device clock at construction. The Parcel constructor and writeToParcel
 * share one fixed field order so that an instance can travel between Android components.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;
import com.melnelia.utils.SKStringFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class BoliEntity implements Parcelable {

    /**
     * Android looks up this static field to rebuild deals from a Parcel; each call goes through
     * the Parcel constructor.
     */
    public static Creator<BoliEntity> CREATOR = new Creator<BoliEntity>() {
        @Override
        public BoliEntity createFromParcel(Parcel in) {
            return new BoliEntity(in);
        }

        @Override
        public BoliEntity[] newArray(int size) {
            return new BoliEntity[size];
        }
    };
    public String boliID = "";
    public String boliIDText ="";
    public String boliTitle = "";
    public String boliThumbUrl = "";
    public String videoURL = "";
    public int boliVideoDuration = 0;
    public float boliItemMRP = 0.0F;
    public float boliMinAmount = 0.0F;
    public float boliCharge = 0.0F;
    public long boliValidTillInterval = 0L;
    public String boliValidTillDateString = "";
    public String boliStartDate = "";
    public boolean isExpired = false;
    public String winnerName = "";
    public String winnerId = "";
    public String winnerAmt = "";
    /**
     * This is a boxed Float that starts at 0.0F and is assigned only parsed values, so the
     * unboxing in writeToParcel receives a number.
     */
    public Float highestBidAmount = 0.0F;
    public String highestBidderName = "";
    public String isPremium = "";
    public String  bidType = "";

    public BoliEntity(JSONObject object) {

        try {
            if (object.has("dealId"))
                boliID = object.get("dealId").toString();

            if (object.has("dealIdText"))
                boliIDText = object.get("dealIdText").toString();

            if (object.has("detail"))
                boliTitle = object.get("detail").toString();

            if (object.has("vdoimg"))
                boliThumbUrl = object.get("vdoimg").toString().replaceAll("\\\\","");

            if (object.has("vdolink"))
                videoURL = object.get("vdolink").toString().replaceAll("\\\\","");

            // Whole or decimal text is read; empty or non-numeric text keeps the current value.
            if (object.has("mrp"))
                boliItemMRP = (float) object.optDouble("mrp", boliItemMRP);

            if (object.has("minBoli"))
                boliMinAmount = (float) object.optDouble("minBoli", boliMinAmount);

            if (object.has("boliCharge"))
                boliCharge = (float) object.optDouble("boliCharge", boliCharge);

            // Integer.parseInt needs whole-number text, so a duration of 30 is read as 30.
            if(object.has("duration"))
                boliVideoDuration = Integer.parseInt(object.get("duration").toString());

            if(object.has("startDate"))
                boliStartDate = object.get("startDate").toString();

            if(object.has("validDate"))
                boliValidTillDateString = object.get("validDate").toString();

            if(object.has("validDate1"))
            {
                // validDate1 is in seconds
                boliValidTillInterval = Long.parseLong(object.get("validDate1").toString()) * 1000;
                // For example, a validDate1 of 100 becomes 100000 ms, and isExpired is true once
                // the clock reaches that value. The flag is computed only here and does not change
                // as time passes after construction.
                if (System.currentTimeMillis() >= boliValidTillInterval ){
                    isExpired = true;
                } else {
                    isExpired = false;
                }
            }

            if(object.has("winnerName"))
                winnerName = object.get("winnerName").toString();

            if(object.has("winnerID"))
                winnerId = object.get("winnerID").toString();

            if(object.has("boliUser"))
                highestBidderName = SKStringFunctions.toNameCase(object.get("boliUser").toString());

            if(object.has("maxBoli")) {
                // The numeric check runs first, so Float.parseFloat sees only text that passed it;
                // otherwise highestBidAmount keeps its 0.0F default.
                if(SKStringFunctions.isNumericOnly(object.get("maxBoli").toString()))
                    highestBidAmount = Float.parseFloat(object.get("maxBoli").toString());
            }
            if(object.has("userType")) {
                isPremium = object.get("userType").toString();
            }
            if(object.has("dealType")) {
                bidType = object.get("dealType").toString();
            }

        } catch (JSONException e) {
            MVBApplication.getInstance().trackException(e);
            Log.e("BoliEntity Parsing", e.getLocalizedMessage());
        }
    }

    /**
     * Reads fields in the same order and types that writeToParcel writes them, so a change to one
     * method must be mirrored in the other.
     */
    public BoliEntity(Parcel in) {
        boliID = in.readString();
        boliIDText = in.readString();
        boliTitle = in.readString();
        boliThumbUrl = in.readString();
        videoURL = in.readString();
        boliItemMRP = in.readFloat();
        boliMinAmount = in.readFloat();
        boliCharge = in.readFloat();
        boliVideoDuration = in.readInt();
        boliValidTillDateString = in.readString();
        boliStartDate = in.readString();
        boliValidTillInterval = in.readLong();
        // A nonzero byte restores true, matching the 1 or 0 that writeToParcel writes.
        isExpired = in.readByte() != 0;
        highestBidAmount = in.readFloat();
        highestBidderName = in.readString();
        winnerName = in.readString();
        isPremium = in.readString();
        bidType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boliID);
        dest.writeString(boliIDText);
        dest.writeString(boliTitle);
        dest.writeString(boliThumbUrl);
        dest.writeString(videoURL);
        dest.writeFloat(boliItemMRP);
        dest.writeFloat(boliMinAmount);
        dest.writeFloat(boliCharge);
        dest.writeInt(boliVideoDuration);
        dest.writeString(boliValidTillDateString);
        dest.writeString(boliStartDate);
        dest.writeLong(boliValidTillInterval);
        dest.writeByte((byte) (isExpired ? 1 : 0));
        dest.writeFloat(highestBidAmount);
        dest.writeString(highestBidderName);
        dest.writeString(winnerName);
        dest.writeString(isPremium);
        dest.writeString(bidType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
