/*
 * Describes one store application, built either from a server JSON object or from a Parcel so it
 * can be passed between Android components. The JSON constructor copies each key only when it is
 * present, so missing keys keep the defaults: empty strings, 0.0f numbers and false for the viewed
 * flag. The Parcel constructor and writeToParcel list the fields in the same order and types,
 * because a Parcel is read back by position rather than by name.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStoreEntity implements Parcelable {
    public String mAppID = "";
    public String mApplogo ="";
    public String mApName ="";
    public String mAppOfferedBy = "";
    public String mAppCategory = "";
    public String mAppDetail = "";
    public String mAppLink = "";
    public String mAppRequirments = "";
    public String mAppModified = "";
    public String mAppVersion = "";
    public float mAppAmount = 0.0f;
    public float mAppDownload = 0.0f;
    public float mAppRating = 0.0f;
    public float mAppSize = 0.0f;
    /**
     * Set to true only when the hasViewed text equals 1, ignoring case; any other value or an
     * absent key gives false.
     */
    public boolean hasViewd = false;

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; it delegates
     * to the Parcel constructor and sizes arrays for bulk reads.
     */
    public static final Creator<AppStoreEntity> CREATOR = new Creator<AppStoreEntity>() {
        @Override
        public AppStoreEntity createFromParcel(Parcel in) {
            return new AppStoreEntity(in);
        }

        @Override
        public AppStoreEntity[] newArray(int size) {
            return new AppStoreEntity[size];
        }
    };



    public AppStoreEntity(JSONObject object)

    {

        try{
            if(object.has("appID"))
                mAppID = object.get("appID").toString();

            if(object.has("appLogo"))
                mApplogo = object.get("appLogo").toString();

            if(object.has("appName"))
                mApName = object.get("appName").toString();

            if(object.has("appOfferedby"))
                mAppOfferedBy = object.get("appOfferedby").toString();

            if(object.has("appCategory"))
                mAppCategory = object.get("appCategory").toString();

            if(object.has("appDetail"))
                mAppDetail = object.get("appDetail").toString();

            if(object.has("appLink"))
                mAppLink = object.get("appLink").toString();

            if(object.has("appRequirement"))
                mAppRequirments = object.get("appRequirement").toString();

            if(object.has("appModified"))
                mAppModified = object.get("appModified").toString();

            if(object.has("appVersion"))
                mAppVersion = object.get("appVersion").toString();

            // Numeric values are parsed as floats, so "4" becomes 4.0f and "4.5" becomes 4.5f.
            if(object.has("appPrice"))
                mAppAmount = Float.parseFloat(object.get("appPrice").toString());

            if(object.has("appDownload"))
                mAppDownload = Float.parseFloat(object.get("appDownload").toString());

            if(object.has("appRating"))
                mAppRating = Float.parseFloat(object.get("appRating").toString());

            if(object.has("appSize"))
                mAppSize = Float.parseFloat(object.get("appSize").toString());

            if(object.has("hasViewed"))
            {
                // Comparing the text form accepts both the number 1 and the string "1"; a JSON
                // true gives the text true and so yields false, as do 0 and yes.
                if(object.get("hasViewed").toString().equalsIgnoreCase("1"))
                    hasViewd = true;
                else
                    hasViewd = false;
            }else{
                hasViewd = false;
            }
        }catch (JSONException e)
        {
            MVBApplication.getInstance().trackException(e);
            Log.e("BoliEntity Parsing", e.getLocalizedMessage());
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: ten strings, four floats, then one byte for
     * the flag. Reordering either side shifts every later field into the wrong slot.
     */
    public AppStoreEntity(Parcel in) {
        mAppID = in.readString();
        mApplogo = in.readString();
        mApName = in.readString();
        mAppOfferedBy = in.readString();
        mAppCategory = in.readString();
        mAppDetail = in.readString();
        mAppLink = in.readString();
        mAppRequirments = in.readString();
        mAppModified = in.readString();
        mAppVersion = in.readString();
        mAppAmount = in.readFloat();
        mAppDownload = in.readFloat();
        mAppRating = in.readFloat();
        mAppSize = in.readFloat();
        hasViewd = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(mAppID);
        dest.writeString(mApplogo);
        dest.writeString(mApName);
        dest.writeString(mAppOfferedBy);
        dest.writeString(mAppCategory);
        dest.writeString(mAppDetail);
        dest.writeString(mAppLink);
        dest.writeString(mAppRequirments);
        dest.writeString(mAppModified);
        dest.writeString(mAppVersion);
        dest.writeFloat(mAppAmount);
        dest.writeFloat(mAppDownload);
        dest.writeFloat(mAppRating);
        dest.writeFloat(mAppSize);
        // The boolean is stored as a byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte((byte) (hasViewd ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the Parcel holds no special objects such as file descriptors.
        return 0;
    }
}
