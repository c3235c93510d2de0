/*
 * Builds a state-to-cities lookup from a JSON array and answers queries from it.
 * prepareFromResponse must be called first, because it creates stateMap; before that call,
 * getAllStates and getCitiesInState fail.
 */
package com.melnelia.mvb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityAndStateHelper {
    public HashMap<String, ArrayList<String>> stateMap;
    public CityAndStateHelper(){

    }

    public void prepareFromResponse(JSONArray jsonArray){
        ArrayList<String> cities;
        // Each call replaces the whole map. Entries without "state" are skipped, a state without
        // "cities" is left out, and a repeated state keeps its last list. A JSONException ends the
        // loop but keeps the entries already added.
        stateMap = new HashMap<>();
        try {
            for(int i=0; i< jsonArray.length(); i++){
                JSONObject object = (JSONObject)jsonArray.get(i);
                String state = null;
                if(object.has("state"))
                    state = object.get("state").toString();
                else
                    continue;
                if (object.has("cities")) {
                    cities = new ArrayList<String>();
                    JSONArray citiesArr = (JSONArray) object.get("cities");
                    for(int j=0; j< citiesArr.length(); j++)
                        cities.add(citiesArr.get(j).toString());

                    stateMap.put(state,cities);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getAllStates(){
        // States come back in natural String order, which is case-sensitive, so "Goa" sorts before
        // "assam".
        ArrayList<String> statesList = new ArrayList<String>(stateMap.keySet());
        Collections.sort(statesList);
        return statesList;
    }

    public ArrayList<String> getCitiesInState(String state) {
        ArrayList<String> citiesList = new ArrayList<String>();
        // An empty state returns a new empty list. An unknown state returns null from the map, not
        // an empty list.
        if(!state.equals("")) {
            citiesList = stateMap.get(state);
            return citiesList;
        }
        else{
            return citiesList;
        }
    }
}
