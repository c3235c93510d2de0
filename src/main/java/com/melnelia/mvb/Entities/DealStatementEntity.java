/*
 * Builds one statement row from a JSON object, copying each key that is present into a matching
 * public field. Text keys keep their string form. The three amount keys go through
 * parseFloatOrNull, so an amount field stays null both when its key is absent and when its text is
 * not a number.
 */
package com.melnelia.mvb.Entities;

import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class DealStatementEntity {

    public String boliID;
    public String boliDetail;
    public Float boliMRP;
    public Float boliAmt;
    public Float boliCharge;
    public String boliDate;
    public String boliResult;

    public DealStatementEntity(JSONObject jsonObject) {
        try {

            if (jsonObject.has("boliID")) {
                boliID = jsonObject.get("boliID").toString();
            }

            if (jsonObject.has("boliDetail")) {
                boliDetail = jsonObject.get("boliDetail").toString();
            }

            // Float.parseFloat accepts decimal text. Empty or non-numeric text
            // leaves the field null.
            if (jsonObject.has("boliMRP")) {
                boliMRP = parseFloatOrNull(jsonObject.get("boliMRP").toString());
            }

            if (jsonObject.has("boliAmt")) {
                boliAmt = parseFloatOrNull(jsonObject.get("boliAmt").toString());
            }

            if (jsonObject.has("boliCharge")) {
                boliCharge = parseFloatOrNull(jsonObject.get("boliCharge").toString());
            }

            if (jsonObject.has("boliDate")) {
                boliDate = jsonObject.get("boliDate").toString();
            }

            if (jsonObject.has("boliResult")) {
                boliResult = jsonObject.get("boliResult").toString();
            }
        } catch (JSONException e) {
            // Fields read before the failing key keep their values and the rest stay null, so a
            // partly filled object is still returned.
            MVBApplication.getInstance().trackException(e);
            Log.e(e.getLocalizedMessage(), "DealStatementEntity Parsing Failed");
        }
    }

    /**
     * Returns the parsed value, or null when Float.parseFloat rejects the text. Leading and
     * trailing whitespace is trimmed first, so " 12.5 " gives 12.5.
     */
    private static Float parseFloatOrNull(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
