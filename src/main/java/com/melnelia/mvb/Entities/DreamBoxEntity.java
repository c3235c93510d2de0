/*
 * Holds one deal parsed from a JSON object and carries it between Android components as a
 * Parcelable. The JSON constructor copies each present key into a field that has a non-null
 * default. It also derives isExpired from validDate1 and the device clock, and builds one
 * ParticipantEntities for each element of listParticipant. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because the Parcel is read back
 * strictly by position.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;
import com.melnelia.utils.SKStringFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DreamBoxEntity implements Parcelable {
    /**
     * Every field starts with a non-null default, so any key missing from the JSON leaves an empty
     * string, zero or false rather than null.
     */
    public String dealId = "";
    public String dealIdText = "";
    public String isPremium = "";
    public String productType = "";
    public String dealtype = "";
    public String paymentType = "";
    public String productTitle = "";
    public String productImg = "";
    public String detailLink = "";
    public float mrp = 0;
    public float minBoli = 0;
    public float boliCharge = 0;
    public String startDate = "";
    public String validDate = "";
    public long validDate1 = 0;
    /**
     * isExpired is fixed when the object is parsed and is not recomputed later, even after the
     * object is carried through a Parcel.
     */
    public boolean isExpired = false;
    public float maxBoli = 0;
    public String boliUser = "";
    public String winnerName = "";
    public ArrayList<ParticipantEntities> listParticipant = new ArrayList<>();
    public String buyLink="";




    public DreamBoxEntity(JSONObject jsonObject) {
        try {

            if (jsonObject.has("dealId")) {
                dealId = jsonObject.get("dealId").toString();
            }
            if (jsonObject.has("dealIdText")) {
                dealIdText = jsonObject.get("dealIdText").toString();
            }

            // The userType key fills isPremium, and the field keeps the raw text.
            if (jsonObject.has("userType")) {
                isPremium = jsonObject.get("userType").toString();
            }
            if (jsonObject.has("productType")) {
                productType = jsonObject.get("productType").toString();
            }
            if (jsonObject.has("dealtype")) {
                dealtype = jsonObject.get("dealtype").toString();
            }
            if (jsonObject.has("paymentType")) {
                paymentType = jsonObject.get("paymentType").toString();
            }
            if (jsonObject.has("productTitle")) {
                productTitle = jsonObject.get("productTitle").toString();
            }
            if (jsonObject.has("productImg")) {
                // replaceAll with this pattern removes every backslash, so escaped text such as
                // a\/b becomes a/b.
                productImg = jsonObject.get("productImg").toString().replaceAll("\\\\", "");
            }
            if (jsonObject.has("detailLink")) {
                detailLink = jsonObject.get("detailLink").toString().replaceAll("\\\\", "");
            }
            // optDouble accepts whole or decimal text. "500" gives 500.0f and "500.5" gives
            // 500.5f, while empty or non-numeric text keeps the current value.
            if (jsonObject.has("mrp")) {
                mrp = (float) jsonObject.optDouble("mrp", mrp);
            }
            if (jsonObject.has("minBoli")) {
                minBoli = (float) jsonObject.optDouble("minBoli", minBoli);
            }
            if (jsonObject.has("boliCharge")) {
                boliCharge = (float) jsonObject.optDouble("boliCharge", boliCharge);
            }
            if (jsonObject.has("startDate")) {
                startDate = jsonObject.get("startDate").toString();
            }
            if (jsonObject.has("validDate")) {
                validDate = jsonObject.get("validDate").toString();
            }
            if (jsonObject.has("validDate1")) {
                // The value is read as whole seconds and turned into milliseconds, so 60 gives
                // 60000. Text that is not a whole number throws NumberFormatException, which the
                // JSONException handler below does not catch, so the exception leaves the
                // constructor.
                validDate1 = Long.parseLong(jsonObject.get("validDate1").toString()) * 1000;
                // The deal counts as expired from the exact millisecond of validDate1 onward, and
                // equal times count as expired.
                if (System.currentTimeMillis() >= validDate1) {
                    isExpired = true;
                } else {
                    isExpired = false;
                }
            }
            if (jsonObject.has("maxBoli")) {
                SKStringFunctions skStringFunctions = new SKStringFunctions();
                // maxBoli is parsed only when SKStringFunctions.isNumericOnly accepts the text;
                // otherwise it stays 0.
                if (skStringFunctions.isNumericOnly(jsonObject.get("maxBoli").toString())) {
                    maxBoli = Float.parseFloat(jsonObject.get("maxBoli").toString());
                }
            }
            if (jsonObject.has("boliUser")) {
                boliUser = jsonObject.get("boliUser").toString();
            }
            if (jsonObject.has("winnerName")) {
                winnerName = jsonObject.get("winnerName").toString();
            }

            // A missing key gives an empty list, so the loop is skipped and buyLink is still read.
            JSONArray jsonArrayParticipant = jsonObject.has("listParticipant")
                    ? (JSONArray) jsonObject.get("listParticipant") : new JSONArray();
            for (int jsonA = 0; jsonA < jsonArrayParticipant.length(); jsonA++) {
                // getJSONObject throws JSONException for an element that is not an object.
                // Participants already added stay in the list, but buyLink is then left empty.
                JSONObject jsonObjectA = jsonArrayParticipant.getJSONObject(jsonA);
                listParticipant.add(new ParticipantEntities(jsonObjectA));
            }
            if (jsonObject.has("buyLink")) {
                buyLink = jsonObject.get("buyLink").toString();
            }
        } catch (JSONException e) {
            // Fields set before the failing read keep their values and later ones keep their
            // defaults, so a partly filled object is still returned.
            MVBApplication.getInstance().trackException(e);
            Log.e("DreamBoxEntity Parsing", e.getLocalizedMessage());
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later read.
     */
    public DreamBoxEntity(Parcel in) {
        dealId = in.readString();
        dealIdText = in.readString();
        isPremium = in.readString();
        productType = in.readString();
        dealtype = in.readString();
        paymentType = in.readString();
        productTitle = in.readString();
        productImg = in.readString();
        detailLink = in.readString();
        mrp = in.readFloat();
        minBoli = in.readFloat();
        boliCharge = in.readFloat();
        startDate = in.readString();
        validDate = in.readString();
        validDate1 = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isExpired = in.readByte() != 0;
        maxBoli = in.readFloat();
        boliUser = in.readString();
        winnerName = in.readString();
        // readArrayList uses the ParticipantEntities class loader to rebuild the elements written
        // by writeList.
        listParticipant = in.readArrayList(ParticipantEntities.class.getClassLoader());
        buyLink=in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dealId);
        dest.writeString(dealIdText);
        dest.writeString(isPremium);
        dest.writeString(productType);
        dest.writeString(dealtype);
        dest.writeString(paymentType);
        dest.writeString(productTitle);
        dest.writeString(productImg);
        dest.writeString(detailLink);
        dest.writeFloat(mrp);
        dest.writeFloat(minBoli);
        dest.writeFloat(boliCharge);
        dest.writeString(startDate);
        dest.writeString(validDate);
        dest.writeLong(validDate1);
        dest.writeByte((byte) (isExpired ? 1 : 0));
        dest.writeFloat(maxBoli);
        dest.writeString(boliUser);
        dest.writeString(winnerName);
        // writeList writes each element with Parcel.writeValue, so list elements must be of a type
        // Parcel can write.
        dest.writeList(listParticipant);
        dest.writeString(buyLink);
    }

    /**
     * CREATOR is the factory Android looks up by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static Creator<DreamBoxEntity> CREATOR = new Creator<DreamBoxEntity>() {
        @Override
        public DreamBoxEntity createFromParcel(Parcel source) {
            return new DreamBoxEntity(source);
        }

        @Override
        public DreamBoxEntity[] newArray(int size) {
            return new DreamBoxEntity[size];
        }
    };
}
