/*
 * Builds a video item from JSON and passes it between Android components as a Parcelable. The JSON
 * constructor starts every field at an empty or zero default, then overwrites those whose keys are
 * present. The parcel constructor and writeToParcel must agree on field order; videoReferrer is
 * not part of the parcel, so a copy rebuilt from a Parcel keeps its initializer value.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoEntity implements Parcelable {

    public String videoID;
    public String videoReferrer = "";
    public String title;
    public String url;
    public String videoURL;
    public String isPremium;
    public int totalViews;
    public int duration;
    public int amount;
    public boolean hasViewed;

    /**
     * Reads nine values in exactly the order writeToParcel writes them; hasViewed travels as a
     * byte where any nonzero value means true.
     */
    public VideoEntity(Parcel source) {
        super();
        videoID = source.readString();
        title = source.readString();
        url = source.readString();
        videoURL = source.readString();
        totalViews = source.readInt();
        duration = source.readInt();
        amount = source.readInt();
        hasViewed = source.readByte() != 0;
        isPremium = source.readString();


    }


    public static Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel source) {
            return new VideoEntity(source);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };


    public VideoEntity(JSONObject jsonObject) {
        videoID = "";
        videoReferrer = "";
        title = "";
        url = "";
        videoURL = "";
        isPremium="";
        totalViews = 0;
        duration = 0;
        amount = 0;
        hasViewed = false;
        try {
            if (jsonObject.has("vdoId")) {
                videoID = jsonObject.get("vdoId").toString();
            }
            if (jsonObject.has("vdoReferredBy")) {
                videoReferrer = jsonObject.get("vdoReferredBy").toString();
            }
            if (jsonObject.has("detail")) {
                title = jsonObject.get("detail").toString();
            }
            if (jsonObject.has("vdoimg")) {
                url = jsonObject.get("vdoimg").toString().replaceAll("\\\\", "");
            }
            if (jsonObject.has("vdolink")) {
                videoURL = jsonObject.get("vdolink").toString().replaceAll("\\\\", "");
            }
            if (jsonObject.has("hasViewed")) {
                // Only the text "1" counts as viewed, so a numeric 1 or string "1" gives true,
                // while true, "yes" or 2 give false.
                if (jsonObject.get("hasViewed").toString().equalsIgnoreCase("1")) {
                    hasViewed = true;
                } else {
                    hasViewed = false;
                }
            }
            if (jsonObject.has("userType")) {
                isPremium = jsonObject.get("userType").toString();
            }
            if (jsonObject.has("totalViews")) {
                // These values must be whole-number text. "12.5" or "" throws
                // NumberFormatException, which the catch below handles and which ends parsing.
                totalViews = Integer.parseInt(jsonObject.get("totalViews").toString());
            }
            // Integer.parseInt also rejects values above 2147483647, so a too-large duration or
            // price ends parsing the same way.
            if (jsonObject.has("duration")) {
                duration = Integer.parseInt(jsonObject.get("duration").toString());
            }
            if (jsonObject.has("price")) {
                amount = Integer.parseInt(jsonObject.get("price").toString());
            }


        } catch (JSONException e) {
            // A JSONException is reported to the application as well as logged, while a
            // NumberFormatException is only logged; in both cases fields set earlier keep their
            // values and later ones keep their defaults.
            MVBApplication.getInstance().trackException(e);
            Log.e(e.getLocalizedMessage(), "VideoEntity Parsing Failed");
        } catch (NumberFormatException e) {
            Log.e("VideoEntity", "VideoEntity Parsing Failed", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means writing and reading it at the same position in both methods;
        // otherwise later values shift into the wrong fields.
        dest.writeString(videoID);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(videoURL);
        dest.writeInt(totalViews);
        dest.writeInt(duration);
        dest.writeInt(amount);
        dest.writeByte((byte) (hasViewed ? 1 : 0));
        // Written last to match the read order in VideoEntity(Parcel)
        dest.writeString(isPremium);
    }
}
