/*
 * Holds one contest, with its question, four options and participant list, parsed from a JSON
 * object, and carries it between Android components as a Parcelable. The JSON constructor copies
 * present keys into fields that have non-null defaults. It derives isExpired from validDate1 and
 * the device clock, and builds one ContestParticipantEntities for each element of listParticipant.
 * writeToParcel and the Parcel constructor must keep the same field order, because the Parcel is
 * read back by position.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotContestEntity implements Parcelable {

    /**
     * Every field has a non-null default, so an absent optional key leaves an empty string, 0 or
     * false.
     */
    public String contestId = "";
    public String contestIdText = "";
    public String contestName = "";
    public String detailLink = "";
    public float contestPrize = 0;
    public float contestCharge = 0;
    public String startDate = "";
    public String validDate = "";
    public long validDate1 = 0;
    public boolean isExpired = false;
    public String question = "";
    public String optionA = "";
    public String optionB = "";
    public String optionC = "";
    public String optionD = "";
    public String winnerName = "";
    public ArrayList<ContestParticipantEntities> listParticipant = new ArrayList<>();

    public HotContestEntity(JSONObject jsonObject) {
        try {

            if (jsonObject.has("contestId")) {
                contestId = jsonObject.get("contestId").toString();
            }
            if (jsonObject.has("contestIdText")) {
                contestIdText = jsonObject.get("contestIdText").toString();
            }
            if (jsonObject.has("contestName")) {
                contestName = jsonObject.get("contestName").toString();
            }
            if (jsonObject.has("detailLink")) {
                // Every backslash is stripped, so escaped text such as a\/b becomes a/b.
                detailLink = jsonObject.get("detailLink").toString().replaceAll("\\\\", "");
            }
            // Float.parseFloat throws NumberFormatException on empty or non-numeric text. That
            // exception is not a JSONException, so it leaves the constructor rather than being
            // logged.
            if (jsonObject.has("contestPrize")) {
                // contestPrize and contestCharge are parsed as decimal text, e.g. "10" or "10.5".
                contestPrize = Float.parseFloat(jsonObject.get("contestPrize").toString());
            }
            if (jsonObject.has("contestCharge")) {
                contestCharge = Float.parseFloat(jsonObject.get("contestCharge").toString());
            }
            if (jsonObject.has("startDate")) {
                startDate = jsonObject.get("startDate").toString();
            }
            if (jsonObject.has("validDate")) {
                validDate = jsonObject.get("validDate").toString();
            }
            if (jsonObject.has("validDate1")) {
                // Seconds are multiplied by 1000, so 60 gives 60000, and from that millisecond
                // onward the contest counts as expired. Text that is not a whole number throws
                // NumberFormatException out of the constructor.
                validDate1 = Long.parseLong(jsonObject.get("validDate1").toString()) * 1000;
                if (System.currentTimeMillis() >= validDate1) {
                    isExpired = true;
                } else {
                    isExpired = false;
                }
            }
            if (jsonObject.has("question")) {
                question = jsonObject.get("question").toString();
            }
            if (jsonObject.has("optionA")) {
                optionA = jsonObject.get("optionA").toString();
            }
            if (jsonObject.has("optionB")) {
                optionB = jsonObject.get("optionB").toString();
            }
            if (jsonObject.has("optionC")) {
                optionC = jsonObject.get("optionC").toString();
            }
            if (jsonObject.has("optionD")) {
                optionD = jsonObject.get("optionD").toString();
            }
            if (jsonObject.has("winnerName")) {
                winnerName = jsonObject.get("winnerName").toString();
            }


            // listParticipant is read without a has check, so an absent key makes get throw
            // JSONException. By then every other field is set, and the list stays empty. A value
            // that is not an array fails the cast with ClassCastException instead.
            JSONArray jsonArrayParticipant = (JSONArray) jsonObject.get("listParticipant");
            for (int jsonA = 0; jsonA < jsonArrayParticipant.length(); jsonA++) {
                // An element that is not an object throws JSONException, and the participants
                // added before it stay in the list.
                JSONObject jsonObjectA = jsonArrayParticipant.getJSONObject(jsonA);
                listParticipant.add(new ContestParticipantEntities(jsonObjectA));
            }
        } catch (JSONException e) {
            // An object is still returned after logging, and fields read before the failure keep
            // their values.
            MVBApplication.getInstance().trackException(e);
            Log.e("HotContestEntity Parsing", e.getLocalizedMessage());
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The participant list comes last
     * on both sides and is rebuilt with the ContestParticipantEntities class loader.
     */
    public HotContestEntity(Parcel in) {
        contestId = in.readString();
        contestIdText = in.readString();
        contestName = in.readString();
        detailLink = in.readString();
        contestPrize = in.readFloat();
        contestCharge = in.readFloat();
        startDate = in.readString();
        validDate = in.readString();
        validDate1 = in.readLong();
        // The boolean is stored as one byte, and any non-zero value reads back as true.
        isExpired = in.readByte() != 0;
        question = in.readString();
        optionA = in.readString();
        optionB = in.readString();
        optionC = in.readString();
        optionD = in.readString();
        winnerName = in.readString();
        listParticipant = in.readArrayList(ContestParticipantEntities.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contestId);
        dest.writeString(contestIdText);
        dest.writeString(contestName);
        dest.writeString(detailLink);
        dest.writeFloat(contestPrize);
        dest.writeFloat(contestCharge);
        dest.writeString(startDate);
        dest.writeString(validDate);
        dest.writeLong(validDate1);
        dest.writeByte((byte) (isExpired ? 1 : 0));
        dest.writeString(question);
        dest.writeString(optionA);
        dest.writeString(optionB);
        dest.writeString(optionC);
        dest.writeString(optionD);
        dest.writeString(winnerName);
        // writeList writes each element with Parcel.writeValue, so elements must be of a type
        // Parcel can write.
        dest.writeList(listParticipant);
    }

    /**
     * Factory that Android looks up by name to rebuild instances and arrays from a Parcel.
     */
    public static Creator<HotContestEntity> CREATOR = new Creator<HotContestEntity>() {
        @Override
        public HotContestEntity createFromParcel(Parcel in) {
            return new HotContestEntity(in);
        }

        @Override
        public HotContestEntity[] newArray(int size) {
            return new HotContestEntity[size];
        }
    };
}
