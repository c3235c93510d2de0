/*
 * Holds one bid item parsed from a JSON object and carries it between Android components as a
 * Parcelable. The JSON constructor maps server keys onto differently named fields, such as dealId
 * to boliID, detail to boliTitle and dealType to bidType. It also derives isExpired from
 * validDate1 and the device clock. writeToParcel and the Parcel constructor must list their fields
 * in the same order, because the Parcel is read back by position.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;
import com.melnelia.utils.SKStringFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalEntity implements Parcelable{

    /**
     * Fields start non-null, so a missing key leaves an empty string, 0 or false.
     */
    public String boliID = "";
    public String boliIDText = "";
    public String boliTitle = "";
    public String boliThumbUrl = "";
    public String videoURL = "";
    public int boliVideoDuration = 0;
    public float boliItemMRP = 0;
    public float boliMinAmount = 0;
    public float boliCharge = 0;
    /**
     * Milliseconds, taken from validDate1 in seconds times 1000.
     */
    public long boliValidTillInterval = 0;
    public String boliValidTillDateString = "";
    public String boliStartDate="";
    public boolean isExpired=false;
    public String winnerAmt = "";
    public String winnerName = "";
    public String winnerId = "";
    /**
     * A boxed Float that writeToParcel unboxes, so it must not be null when written. The JSON path
     * only assigns 0.0f or a parsed value.
     */
    public Float highestBidAmount = 0.0f;
    public String highestBidderName = "";
    public String isPremium = "";
    public String bidType = "";



    public HorizontalEntity(JSONObject jsonObject) {
        try {

            if (jsonObject.has("dealId")) {
                boliID = jsonObject.get("dealId").toString();
            }
            if (jsonObject.has("dealIdText")) {
                boliIDText = jsonObject.get("dealIdText").toString();
            }

            if (jsonObject.has("detail")) {
                boliTitle = jsonObject.get("detail").toString();
            }
            if (jsonObject.has("vdoimg")) {
                // replaceAll with this pattern strips every backslash, turning escaped text such
                // as a\/b into a/b.
                boliThumbUrl = jsonObject.get("vdoimg").toString().replaceAll("\\\\", "");
            }
            if (jsonObject.has("vdolink")) {
                videoURL = jsonObject.get("vdolink").toString().replaceAll("\\\\", "");
            }
            if (jsonObject.has("mrp")) {
                // mrp, minBoli and boliCharge take whole or decimal text; duration needs a whole
                // number.
                boliItemMRP = (float) jsonObject.optDouble("mrp", boliItemMRP);
            }
            if (jsonObject.has("minBoli")) {
                boliMinAmount = (float) jsonObject.optDouble("minBoli", boliMinAmount);
            }
            if (jsonObject.has("boliCharge")) {
                boliCharge = (float) jsonObject.optDouble("boliCharge", boliCharge);
            }
            if (jsonObject.has("duration")) {
                // Text such as "90.5" makes Integer.parseInt throw NumberFormatException. That is
                // not a JSONException, so it escapes this constructor instead of being logged.
                boliVideoDuration = Integer.parseInt(jsonObject.get("duration").toString());
            }
            if (jsonObject.has("startDate")) {
                boliStartDate = jsonObject.get("startDate").toString();
            }
            if (jsonObject.has("validDate")) {
                boliValidTillDateString = jsonObject.get("validDate").toString();
            }
            if (jsonObject.has("validDate1")) {
                // Seconds become milliseconds, so 60 becomes 60000, which lies in the past, and
                // isExpired is set to true. Equal times also count as expired, and the flag is not
                // recomputed after parsing.
                boliValidTillInterval = Long.parseLong(jsonObject.get("validDate1").toString())*1000;
                if (System.currentTimeMillis() >= boliValidTillInterval) {
                    isExpired=true;
                }else {
                    isExpired=false;
                }
            }
            if (jsonObject.has("winnerName"))
                winnerName =jsonObject.get("winnerName").toString();
            if (jsonObject.has("winnerID"))
                winnerId =jsonObject.get("winnerID").toString();
            // The boliUser key feeds highestBidderName after passing through
            // SKStringFunctions.toNameCase.
            if (jsonObject.has("boliUser"))
                highestBidderName=SKStringFunctions.toNameCase(jsonObject.get("boliUser").toString());

            if (jsonObject.has("maxBoli")) {
                SKStringFunctions skStringFunctions = new SKStringFunctions();
                // The highest bid is parsed only when SKStringFunctions.isNumericOnly accepts the
                // text; otherwise highestBidAmount stays 0.0f.
                if (skStringFunctions.isNumericOnly(jsonObject.get("maxBoli").toString())) {
                    highestBidAmount = Float.parseFloat(jsonObject.get("maxBoli").toString());
                }
            }
            if (jsonObject.has("userType"))
                isPremium=jsonObject.get("userType").toString();
            if (jsonObject.has("dealType"))
                bidType=jsonObject.get("dealType").toString();
        } catch (JSONException e) {
            // Fields set before the failing read keep their values and the rest keep their
            // defaults, so a partly filled object is returned.
            MVBApplication.getInstance().trackException(e);
            Log.e("BoliEntity Parsing", e.getLocalizedMessage());
        }
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Duration comes after the three
     * amounts on both sides, and changing either side alone shifts every later field.
     */
    public HorizontalEntity(Parcel in) {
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
        // One byte carries the boolean: 1 for true and 0 for false.
        isExpired = in.readByte()!=0;
        highestBidAmount = in.readFloat();
        highestBidderName = in.readString();
        winnerName = in.readString();
        isPremium= in.readString();
        bidType= in.readString();
    }

    /**
     * 0 means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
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

    /**
     * Factory that Android looks up by name to rebuild instances and arrays from a Parcel.
     */
    public static Creator<HorizontalEntity> CREATOR = new Creator<HorizontalEntity>() {
        @Override
        public HorizontalEntity createFromParcel(Parcel in) {
            return new HorizontalEntity(in);
        }

        @Override
        public HorizontalEntity[] newArray(int size) {
            return new HorizontalEntity[size];
        }
    };
}
