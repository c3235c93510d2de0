/*
 * Builds a user profile, including bank and payout details and a list of profile image texts, from
 * one JSON object. The constructor first sets every text field to an empty string and creates an
 * empty image list, then copies each key it finds, turned to text with toString. A JSON null value
 * therefore becomes the text "null" rather than staying empty. Any JSONException is reported to
 * the application and logged.
 */
package com.melnelia.mvb.Entities;

import android.util.Log;

import com.melnelia.MVBApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileEntity {

    public String mProfileID;
    public String mAccNo;
    public String mFirstName;
    public String mLastName;
    public String mNikName;
    public String mAboutMe;
    public String mDOB;
    public String mGender;
    public String mMobile;
    public String mOccupation;
    public String mIncomeRange;
    public String mPincode;
    public String mLandmark;
    public String mAddress;
    public String mCity;
    public String mState;
    public String mEmail;

    public String mAccName;
    public String mAccNumber;
    public String mAccRegMobile;
    public String mPayTmMobile;
    public String mAccbankName;
    public String mAccbankBranch;
    public String mAccIFSC;
    public ArrayList<String> mListProfileImg;

    /**
     * Setting the defaults before the try means every field is non-null even when the JSON lacks a
     * key or parsing stops early.
     */
    public UserProfileEntity(JSONObject jsonObject) {
        mProfileID = "";
        mAccNo = "";
        mFirstName = "";
        mLastName = "";
        mNikName = "";
        mAboutMe = "";
        mDOB = "";
        mGender = "";
        mMobile = "";
        mOccupation = "";
        mIncomeRange = "";
        mPincode = "";
        mLandmark = "";
        mAddress = "";

        mCity = "";
        mState = "";
        mEmail = "";

        mAccName = "";
        mAccNumber = "";
        mAccRegMobile = "";
        mPayTmMobile = "";
        mAccbankName = "";
        mAccbankBranch = "";
        mAccIFSC = "";
        mListProfileImg = new ArrayList<>();
        try {

            // Every read is guarded by has, so a missing key leaves its field empty instead of
            // throwing; values of any JSON type are stored as their toString text, e.g. a numeric
            // ID 42 becomes "42".
            if (jsonObject.has("ID")) {
                mProfileID = jsonObject.get("ID").toString();
            }
            if (jsonObject.has("accNo")) {
                mAccNo = jsonObject.get("accNo").toString();
            }
            if (jsonObject.has("fName")) {
                mFirstName = jsonObject.get("fName").toString();
            }
            if (jsonObject.has("lName")) {
                mLastName = jsonObject.get("lName").toString();
            }
            if (jsonObject.has("nikName")) {
                mNikName = jsonObject.get("nikName").toString();
            }
            if (jsonObject.has("aboutMe")) {
                mAboutMe = jsonObject.get("aboutMe").toString();
            }
            if (jsonObject.has("dob")) {
                mDOB = jsonObject.get("dob").toString();
            }
            if (jsonObject.has("gender")) {
                mGender = jsonObject.get("gender").toString();
            }
            if (jsonObject.has("mobile")) {
                mMobile = jsonObject.get("mobile").toString();
            }
            if (jsonObject.has("occupation")) {
                mOccupation = jsonObject.get("occupation").toString();
            }
            if (jsonObject.has("incomeRange")) {
                mIncomeRange = jsonObject.get("incomeRange").toString();
            }
            if (jsonObject.has("pincode")) {
                mPincode = jsonObject.get("pincode").toString();
            }
            if (jsonObject.has("state")) {
                mState = jsonObject.get("state").toString();
            }
            if (jsonObject.has("landmark")) {
                mLandmark = jsonObject.get("landmark").toString();
            }
            if (jsonObject.has("address_line")) {
                mAddress = jsonObject.get("address_line").toString();
            }
            // The key is spelled "eMail" and lookups are case-sensitive, so an "email" key would
            // be skipped.
            if (jsonObject.has("eMail")) {
                mEmail = jsonObject.get("eMail").toString();
            }
            if (jsonObject.has("city")) {
                mCity = jsonObject.get("city").toString();
            }
            if (jsonObject.has("accName")) {
                mAccName = jsonObject.get("accName").toString();
            }
            if (jsonObject.has("accNumber")) {
                mAccNumber = jsonObject.get("accNumber").toString();
            }
            if (jsonObject.has("accRegMobile")) {
                mAccRegMobile = jsonObject.get("accRegMobile").toString();
            }
            if (jsonObject.has("paytm_number")) {
                mPayTmMobile = jsonObject.get("paytm_number").toString();
            }
            if (jsonObject.has("accbankName")) {
                mAccbankName = jsonObject.get("accbankName").toString();
            }
            if (jsonObject.has("accbankBranch")) {
                mAccbankBranch = jsonObject.get("accbankBranch").toString();
            }
            if (jsonObject.has("accIFSC")) {
                mAccIFSC = jsonObject.get("accIFSC").toString();
            }
            // All other fields are already filled when this runs. getJSONArray throws
            // JSONException if the value is not an array, and getString can throw for an element;
            // either way the catch keeps the images already added, e.g. a failure at index 2
            // leaves the entries from indexes 0 and 1.
            if (jsonObject.has("listProfileImg")) {
                JSONArray array = jsonObject.getJSONArray("listProfileImg");
                if (array != null) {
                    // Images keep the array's order; an empty array leaves the list empty but
                    // non-null.
                    for (int i = 0; i < array.length(); i++) {
                        mListProfileImg.add(array.getString(i));
                    }
                }
            }

        } catch (JSONException e) {

            MVBApplication.getInstance().trackException(e);
            Log.e(e.getLocalizedMessage(), "UserProfileEntity Parsing Failed");

        }

    }
}
