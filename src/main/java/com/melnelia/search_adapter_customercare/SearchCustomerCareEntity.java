package com.melnelia.search_adapter_customercare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One FAQ of a getfaq answer: its question and answer, {"ques": ..., "answ": ...}.
 */
public class SearchCustomerCareEntity {

    public String ques;
    public String answ;

    public SearchCustomerCareEntity(JSONObject jsonObject) throws JSONException {
        ques = jsonObject.getString("ques");
        answ = jsonObject.getString("answ");
    }
}
