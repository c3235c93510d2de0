/*
 * Holds one channel summary, built from JSON or restored from a Parcel: id, name, picture, owner
 * user id, subscriber count and video count, each kept as a string. Missing JSON keys leave empty
 * strings. The Parcel constructor and writeToParcel use one shared order of six strings.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListEntity implements Parcelable {

    public String mChannelId = "";
    public String mChannelName = "";
    public String mChannelPic ="";
    public String mUserID = "";
    public String mTsubscriber = "";
    public String mTotalVideo = "";

    public ChannelListEntity(JSONObject object)

    {

        // Each get runs only after has confirms its key, so a missing key never reaches get;
        // numbers are stored through toString, so 12 becomes "12".
        try{
            if(object.has("channelId"))
                mChannelId = object.get("channelId").toString();

            if(object.has("channelName"))
                mChannelName = object.get("channelName").toString();

            if(object.has("channelPic"))
                mChannelPic = object.get("channelPic").toString();

            if(object.has("userID"))
                mUserID = object.get("userID").toString();

            if(object.has("Tsubscriber"))
                mTsubscriber = object.get("Tsubscriber").toString();

            if(object.has("totalVideo"))
                mTotalVideo = object.get("totalVideo").toString();

        }catch (JSONException e)
        {
            MVBApplication.getInstance().trackException(e);
            Log.e("ChannelListEntity Parsing", e.getLocalizedMessage());
        }
    }
    /**
     * Reads the six strings in the order writeToParcel writes them; reordering one side swaps
     * field values.
     */
    public ChannelListEntity(Parcel in) {
        mChannelId = in.readString();
        mChannelName = in.readString();
        mChannelPic = in.readString();
        mUserID = in.readString();
        mTsubscriber = in.readString();
        mTotalVideo = in.readString();
    }

    /**
     * Android looks up this static field to rebuild channels from a Parcel through the Parcel
     * constructor.
     */
    public static Creator<ChannelListEntity> CREATOR = new Creator<ChannelListEntity>() {
        @Override
        public ChannelListEntity createFromParcel(Parcel in) {
            return new ChannelListEntity(in);
        }

        @Override
        public ChannelListEntity[] newArray(int size){return new ChannelListEntity[size];}
    };

    @Override
    public int describeContents(){return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mChannelId);
        dest.writeString(mChannelName);
        dest.writeString(mChannelPic);
        dest.writeString(mUserID);
        dest.writeString(mTsubscriber);
        dest.writeString(mTotalVideo);
    }

}
