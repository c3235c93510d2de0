package com.melnelia.search_adapter_customercare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One FAQ keyword of a getFAQSuggestions answer: {"keyword": ...}.
 */
public class SearchKeywordsEntity {

    public String keyword;

    public SearchKeywordsEntity(JSONObject jsonObject) throws JSONException {
        keyword = jsonObject.getString("keyword");
    }
}
