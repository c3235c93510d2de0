/*
 * Builds a feed entry (ID, topic, date and its message history) from a server JSON object or from
 * a Parcel, and writes it back to a Parcel so it can be passed between activities. The JSON path
 * turns each element of "feedHistory" into a history item and sorts the items oldest first by
 * unixdate. The Parcel path reads the fields back in the same order that writeToParcel writes
 * them.
 */
package com.melnelia.mvb.QuerySubmission;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryFeedItem implements Parcelable {
    public String feedID = "";
    public String topic  = "";
    public String date;
    /**
     * Both constructors set this to a new list; the history activity copies it into the list that
     * backs its adapter.
     */
    public ArrayList<QueryFeedHistoryItem> history;

    public QueryFeedItem(Parcel source) {
        history=new ArrayList<>();
        feedID=source.readString();
        topic=source.readString();
        date=source.readString();
        // The read order must match writeToParcel: feedID, topic and date, then the typed list.
        source.readTypedList(history,QueryFeedHistoryItem.CREATOR);
    }

    public QueryFeedItem(JSONObject jsonFeedItem) {
        history=new ArrayList<>();
        try {
            // Each key is optional; a missing key leaves the field at its default, which is an
            // empty string or, for date, null.
            if(jsonFeedItem.has("Feed_Id"))
                feedID =jsonFeedItem.get("Feed_Id").toString();

            if(jsonFeedItem.has("Topic"))
                topic =jsonFeedItem.get("Topic").toString();

            if(jsonFeedItem.has("Date"))
                date=jsonFeedItem.get("Date").toString();

            if(jsonFeedItem.has("feedHistory")) {
                // getJSONObject throws JSONException for an element that is not an object, which
                // ends parsing with the items read so far kept but not sorted.
                JSONArray jsonFeedHistory = (JSONArray) jsonFeedItem.get("feedHistory");
                for (int i = 0; i < jsonFeedHistory.length(); i++) {
                    JSONObject jObject = jsonFeedHistory.getJSONObject(i);
                    QueryFeedHistoryItem feedHistoryItem = new QueryFeedHistoryItem(jObject);
                    history.add(feedHistoryItem);
                }

                // sort the list according to date
                Collections.sort(history, new Comparator<QueryFeedHistoryItem>(){
                    // Sorts ascending by unixdate: comparing 100 with 200 returns -1, so the item
                    // at 100 comes first; Collections.sort is stable, so ties keep their input
                    // order.
                    public int compare(QueryFeedHistoryItem o1, QueryFeedHistoryItem o2) {
                        if(o1.unixdate>o2.unixdate){
                            return 1;
                        }
                        else if ((o1.unixdate<o2.unixdate)){
                            return -1;
                        }else {
                            return 0;
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // A parse failure is reported and logged but not rethrown, so the object keeps
            // whatever fields were set before the bad key.
            MVBApplication.getInstance().trackException(e);
            Log.e("QueryFeedItem Parsing", e.getLocalizedMessage());
        }
    }

    /**
     * Parcel and Bundle.getParcelable use this to rebuild instances through the Parcel
     * constructor.
     */
    public static Creator<QueryFeedItem> CREATOR = new Creator<QueryFeedItem>() {
        @Override
        public QueryFeedItem createFromParcel(Parcel source) {
            return new QueryFeedItem(source);
        }
        @Override
        public QueryFeedItem[] newArray(int size) {
            return new QueryFeedItem[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feedID);
        dest.writeString(topic);
        dest.writeString(date);
        if(history!=null){
            dest.writeTypedList(history);
        }
    }
}
