/*
 * Holds one product's details as strings, filled either from a JSON object or from a Parcel, and
 * writes itself back to a Parcel so it can travel in an Intent bundle between screens. The JSON
 * constructor copies each present key's value through toString, so numbers arrive as their text
 * and absent keys leave the field null. The Parcel constructor and writeToParcel must handle the
 * fields in exactly the same order.
 */
package com.melnelia.mvb.drawer.entity_product;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductEntity implements Parcelable {

    public String mIDProduct;
    public String mNameProduct;
    public String mMRPProduct;
    public String mOfferPriceProduct;
    public String mPriceProduct;
    public String mReedemPointProduct;
    public String mImgProduct;
    public String mDetailLinkProduct;
    public String mOffPercentProduct;
    public String mProdSize;
    public String mProdColor;

    /**
     * Each field is set only when its key exists, so a missing key leaves that field null. A
     * JSONException is reported to the application's exception tracker and logged, and any fields
     * parsed before it keep their values.
     */
    public ProductEntity(JSONObject resObj) {
        try {
            if(resObj.has("productId")) {
                // get().toString() turns numeric JSON values into text, for example an ID of 1024
                // becomes "1024".
                mIDProduct = resObj.get("productId").toString();
            }
            if(resObj.has("prodName")){
            mNameProduct = resObj.get("prodName").toString();
            }
            if(resObj.has("prodMRP")) {
                mMRPProduct = resObj.get("prodMRP").toString();
            }
            if (resObj.has("offerPrice")) {
                mOfferPriceProduct = resObj.get("offerPrice").toString();
            }
            if(resObj.has("prodPrice")) {
                mPriceProduct = resObj.get("prodPrice").toString();
            }
            if(resObj.has("redeemPoints")) {
                mReedemPointProduct = resObj.get("redeemPoints").toString();
            }
            if(resObj.has("productImg")) {
                mImgProduct = resObj.get("productImg").toString();
            }
            if(resObj.has("detailLink")) {
                mDetailLinkProduct = resObj.get("detailLink").toString();
            }
            if(resObj.has("offPercent")) {
                mOffPercentProduct = resObj.get("offPercent").toString();
            }
            if(resObj.has("prodSize")) {
                mProdSize = resObj.get("prodSize").toString();
            }
            if(resObj.has("prodColor")) {
                mProdColor = resObj.get("prodColor").toString();
            }
        }
        catch (JSONException je){
            MVBApplication.getInstance().trackException(je);
            Log.e("BoliEntity Parsing", je.getLocalizedMessage());
        }
    }

    /**
     * Reads the eleven strings back in the sequence writeToParcel wrote them; swapping any two
     * reads would put one field's value into another, for example the name into the ID.
     */
    public ProductEntity(Parcel in) {
        mIDProduct = in.readString();
        mNameProduct = in.readString();
        mMRPProduct = in.readString();
        mOfferPriceProduct = in.readString();
        mPriceProduct = in.readString();
        mReedemPointProduct = in.readString();
        mImgProduct = in.readString();
        mDetailLinkProduct = in.readString();
        mOffPercentProduct = in.readString();
        mProdSize = in.readString();
        mProdColor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the contract with the Parcel constructor, so a new field must be
        // added at the same position in both.
        parcel.writeString(mIDProduct);
        parcel.writeString(mNameProduct);
        parcel.writeString(mMRPProduct);
        parcel.writeString(mOfferPriceProduct);
        parcel.writeString(mPriceProduct);
        parcel.writeString(mReedemPointProduct);
        parcel.writeString(mImgProduct);
        parcel.writeString(mDetailLinkProduct);
        parcel.writeString(mOffPercentProduct);
        parcel.writeString(mProdSize);
        parcel.writeString(mProdColor);

    }

    /**
     * Used by the Parcelable mechanism to rebuild instances, for example when CheckoutPageActivity
     * reads the product from its Intent extras.
     */
    public static  Creator<ProductEntity> CREATOR = new Creator<ProductEntity>() {
        @Override
        public ProductEntity createFromParcel(Parcel in) {
            return new ProductEntity(in);
        }

        @Override
        public ProductEntity[] newArray(int size) {
            return new ProductEntity[size];
        }
    };
}
