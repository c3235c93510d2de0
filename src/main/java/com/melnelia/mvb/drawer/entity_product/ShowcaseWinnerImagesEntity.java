/*
 * Carries one showcase item's title, image, detail text and action settings parsed from a JSON
 * object, and can be passed through a Parcel. Every field starts as an empty string, so keys
 * absent from the JSON stay "" rather than null. Only the first three fields go through
 * writeToParcel and the Parcel constructor, which handle them in the same order.
 */
package com.melnelia.mvb.drawer.entity_product;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowcaseWinnerImagesEntity implements Parcelable {

    public String showcaseTitle = "";
    public String showcaseImage = "";
    public String showcaseDetail = "";
    public String showcaseAction = "";
    public String showcaseAction_btntxt = "";
    public String showcaseAction_Btnval = "";

    public static  Creator<ShowcaseWinnerImagesEntity> CREATOR = new Creator<ShowcaseWinnerImagesEntity>() {
        @Override
        public ShowcaseWinnerImagesEntity createFromParcel(Parcel in) {
            return new ShowcaseWinnerImagesEntity(in);
        }

        @Override
        public ShowcaseWinnerImagesEntity[] newArray(int size) {
            return new ShowcaseWinnerImagesEntity[size];
        }
    };

    /**
     * Field initializers run before this body, so the three action fields hold "" in an instance
     * rebuilt from a parcel.
     */
    public ShowcaseWinnerImagesEntity(Parcel in) {
        showcaseTitle = in.readString();
        showcaseImage = in.readString();
        showcaseDetail = in.readString();
    }

    /**
     * Copies each key that exists. A JSONException is sent to the app's exception tracker and
     * logged, and the fields not yet reached keep their "" defaults.
     */
    public ShowcaseWinnerImagesEntity(JSONObject resObj) {
        try {
            if(resObj.has("showcaseTitle")) {
                showcaseTitle = resObj.get("showcaseTitle").toString();
            }
            if(resObj.has("showcaseImage")){
                showcaseImage = resObj.get("showcaseImage").toString();
            }
            if(resObj.has("showcaseDetail")){
                showcaseDetail = resObj.get("showcaseDetail").toString();
            }
            if(resObj.has("showcaseAction")){
                showcaseAction = resObj.get("showcaseAction").toString();
            }
            if(resObj.has("showcaseAction_btntxt")){
                showcaseAction_btntxt = resObj.get("showcaseAction_btntxt").toString();
            }
            if(resObj.has("showcaseAction_Btnval")){
                showcaseAction_Btnval = resObj.get("showcaseAction_Btnval").toString();
            }
        }
        catch (JSONException je){
            MVBApplication.getInstance().trackException(je);
            Log.e("BoliEntity Parsing", je.getLocalizedMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match the Parcel constructor: title, then image, then detail.
        parcel.writeString(showcaseTitle);
        parcel.writeString(showcaseImage);
        parcel.writeString(showcaseDetail);
    }

}
