/*
 * Carries the signed-in subscriber's details and stores them and app flags in Android
 * SharedPreferences. One shared instance is kept in a static field, set with setInstance or lazily
 * created empty by getInstance. The JSON constructor fills fields from the first element of a
 * "response" array, and the save, clear and royal-coin getter methods use the "PrefFile" store. A
 * separate instance built with a Context uses the "MVBPreference" store for ids, profile picture,
 * a timestamp and first-launch flags.
 */
package com.melnelia.mvb.Entities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.melnelia.MVBApplication;
import com.melnelia.utils.SKStringFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEntity {

    public String user_id="";
    public String subscriber_number="";
    public String status="";
    public String name="";
    public String phone="";
    public String account_balance="0";
    public String royal_coins_balance ="0";
    public boolean anyUpdate=false;
    public String user_profile_pic="";
    private Integer MUTEX_SYNCHRONIZED_IS_ACTIVE;
    public static final String KEY_USER_ENTITY_STATUS_ACTIVE="Active";
    public static final String KEY_USER_ENTITY_STATUS_PARTIAL="partial";
    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    String PREF_NAME = "MVBPreference";
    int PRIVATE_MODE = 0;

    /**
     * Shared instance; setInstance stores the given reference itself, so later changes to that
     * object show through getInstance.
     */
    private static UserEntity userEntity;
    public boolean isFirsTimeBidAndWin=false;
    public boolean isFirsTimeHotContest=false;
    public boolean isFirsTimeMyStore=false;

    /**
     * Never returns null: if nothing was set, it logs and creates a blank instance with empty text
     * and balances of "0", which every later call then shares.
     */
    public static UserEntity getInstance() {
        if(userEntity == null){
            Log.e("UserEntity not set...","");
            userEntity = new UserEntity();
        }
        return userEntity;
    }

    public static void setInstance(UserEntity appUserEntity){

        userEntity = appUserEntity;

    }

    public UserEntity(){

    }

    /**
     * Fields whose keys are absent keep their defaults. An empty "response" array makes
     * getJSONObject(0) throw JSONException, which is caught, leaving every field at its default.
     */
    public UserEntity(JSONObject jsonObject){

        try {

            if(jsonObject.has("response"))
            {
                JSONArray jsonArray = (JSONArray)jsonObject.get("response");
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                if(jsonObject1.has("MVB_subr_userID")){
                    user_id = jsonObject1.get("MVB_subr_userID").toString() ;
                }
                if(jsonObject1.has("MVB_subr_no")){
                    subscriber_number = jsonObject1.get("MVB_subr_no").toString() ;
                }
                if(jsonObject1.has("MVB_status")){
                    status = jsonObject1.get("MVB_status").toString() ;
                }
                if(jsonObject1.has("MVB_subr_name")){
                    name = SKStringFunctions.toNameCase(jsonObject1.get("MVB_subr_name").toString()) ;
                }
                if(jsonObject1.has("MVB_accBal")){
                    account_balance = jsonObject1.get("MVB_accBal").toString() ;
                }
                if(jsonObject1.has("MVB_phone")){
                    phone = jsonObject1.get("MVB_phone").toString() ;
                }
                if(jsonObject1.has("MVB_rcoinBal"))
                {
                    royal_coins_balance = jsonObject1.get("MVB_rcoinBal").toString() ;
                }

                // A JSON null reaches here as the text "null" from toString, so both balances are
                // normalized, e.g. "MVB_accBal": null gives account_balance "0" rather than
                // "null".
                if(account_balance==null || account_balance.equalsIgnoreCase("null")){
                    account_balance="0";
                }
                if(royal_coins_balance==null || royal_coins_balance.equalsIgnoreCase("null")){
                    royal_coins_balance="0";
                }
                if (jsonObject1.has("profile_pic")){
                    user_profile_pic=jsonObject1.get("profile_pic").toString();
                }

            }


        } catch (JSONException e) {

            MVBApplication.getInstance().trackException(e);
            Log.e(e.getLocalizedMessage(), "UserEntity Parsing Failed");

        }

    }

    /**
     * Copies the arguments as given; unlike the JSON constructor, no "null" to "0" normalization
     * is applied to the balances.
     */
    public UserEntity(String user_id,String subscriber_number,String status,String name,String phone,String account_balance,
                      String royal_coins_balance)
    {
        this.user_id=user_id;
        this.subscriber_number=subscriber_number;
        this.status=status;
        this.name=name;
        this.phone=phone;
        this.account_balance=account_balance;
        this.royal_coins_balance=royal_coins_balance;
    }

    /**
     * Case-insensitive match of status against "Active"; a null status gives false. The check runs
     * while holding this object's lock.
     */
    public boolean isActivated(){
        synchronized (this) {
            if(status != null && status.toLowerCase().contentEquals(KEY_USER_ENTITY_STATUS_ACTIVE.toLowerCase())) {
                return true;
            }else{
                return false;
            }

        }
    }

    /**
     * Same comparison against "partial" without taking the lock, so "PARTIAL" and "Partial" both
     * return true.
     */
    public boolean isPartial(){
        if(status != null && status.toLowerCase().contentEquals(KEY_USER_ENTITY_STATUS_PARTIAL.toLowerCase())) {
            return true;
        }else{
            return false;
        }
    }


    /**
     * Writes seven fields to "PrefFile" in one batch, storing user_id under "subscriber_id";
     * commit writes synchronously and its success result is ignored. user_profile_pic and the
     * first-time flags are not saved here.
     */
    public void saveUserState(){
        SharedPreferences.Editor editor = MVBApplication.getAppContext().getSharedPreferences("PrefFile", Context.MODE_PRIVATE).edit();

        editor.putString("subscriber_id", user_id);
        editor.putString("subscriber_number", subscriber_number);
        editor.putString("status", status);
        editor.putString("name", name);
        editor.putString("phone", phone);
        editor.putString("account_balance", account_balance);
        editor.putString("royal_coins_balance", royal_coins_balance);

        editor.commit();
    }
    /**
     * Updates the field first, then persists only that key, leaving the other saved values
     * untouched.
     */
    public void saveUserAccountState(String account_balance){
        this.account_balance=account_balance;
        SharedPreferences.Editor editor = MVBApplication.getAppContext().getSharedPreferences("PrefFile", Context.MODE_PRIVATE).edit();
        editor.putString("account_balance", this.account_balance);

        editor.commit();
    }
    public void saveUserRoyalCoinsBalance(String royal_coins_balance)
    {
        this.royal_coins_balance=royal_coins_balance;

        SharedPreferences.Editor editor = MVBApplication.getAppContext().getSharedPreferences("PrefFile", Context.MODE_PRIVATE).edit();
        editor.putString("royal_coins_balance", this.royal_coins_balance);

        editor.commit();
    }
    /**
     * Reads from "PrefFile", not from the field, and returns null if no balance was ever saved or
     * after clearUserState; the initial empty string is always overwritten.
     */
    public String getUserRoyalCoinsBalance() {

        String royal_coins_balance="";

        SharedPreferences prefs = MVBApplication.getAppContext().getSharedPreferences("PrefFile", Context.MODE_PRIVATE);
        royal_coins_balance = prefs.getString("royal_coins_balance", null);
        return royal_coins_balance;
    }
    /**
     * Removes every key in "PrefFile"; the "MVBPreference" store used by the Context-built
     * instance is left as is.
     */
    public void clearUserState(){
        SharedPreferences.Editor editor = MVBApplication.getAppContext().getSharedPreferences("PrefFile", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

    }

    /**
     * Only instances built here have preferences and editor set, so the getters and setters below
     * throw NullPointerException on any other instance. The editor is made once and reused by
     * every setter.
     */
    public UserEntity(Context context)
    {
        this.context=context;
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = preferences.edit();

    }

    /**
     * A null argument is ignored, leaving any stored value; getUserID returns "" until one is
     * saved.
     */
    public void setUserID(String userID)
    {
        if (userID != null)
        {
            editor.putString("USER_ID", userID);
            editor.commit();
        }
    }


    public String getUserID() {
        String public_ip = preferences.getString("USER_ID", "");
        return public_ip;
    }

    public void setRegId(String regId)
    {
        if (regId != null)
        {
            editor.putString("REG_ID", regId);
            editor.commit();
        }
    }


    public String getRegId() {
        String regId = preferences.getString("REG_ID", "");
        return regId;
    }

    public void setProfilePic(String profile_pic)
    {
        if (profile_pic != null)
        {
            editor.putString("PROFILE_PIC", profile_pic);
            editor.commit();
        }
    }


    public String getProfilePic() {
        String profile_pic = preferences.getString("PROFILE_PIC", "");
        return profile_pic;
    }

    /**
     * A null time throws NullPointerException when unboxed for putLong.
     */
    public void setTimeInMilliseconds(Long time)
    {
        editor.putLong("TIME_IN_MILISEC", time);
        editor.commit();
    }


    /**
     * Returns 0 when no time has been stored.
     */
    public Long getTimeInMilliseconds() {
        Long time = preferences.getLong("TIME_IN_MILISEC", 0);

        return time;
    }

    /**
     * Each first-launch flag has its own key and reads false until set, so the getters cannot tell
     * an unset flag from one stored as false.
     */
    public  void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("FIRST_TIME_LAUNCH", isFirstTime);
        editor.commit();
    }

    public  boolean getFirstTimeLaunch() {
        return preferences.getBoolean("FIRST_TIME_LAUNCH", false);

    }

    public  void setFirstTimeBidWinLaunch(boolean isFirstTime) {
        editor.putBoolean("FIRST_TIME_BID_WIN_LAUNCH", isFirstTime);
        editor.commit();
    }

    public  boolean getFirstTimeBidWinLaunch() {
        return preferences.getBoolean("FIRST_TIME_BID_WIN_LAUNCH", false);

    }

    public  void setFirstTimeHotContestLaunch(boolean isFirstTime) {
        editor.putBoolean("FIRST_TIME_HOT_CONTEST_LAUNCH", isFirstTime);
        editor.commit();
    }

    public  boolean getFirstTimeHotContestLaunch() {
        return preferences.getBoolean("FIRST_TIME_HOT_CONTEST_LAUNCH", false);

    }

    public  void setFirstTimeStoreLaunch(boolean isFirstTime) {
        editor.putBoolean("FIRST_TIME_STORE_LAUNCH", isFirstTime);
        editor.commit();
    }

    public  boolean getFirstTimeStoreLaunch() {
        return preferences.getBoolean("FIRST_TIME_STORE_LAUNCH", false);

    }

    public  void setFirstTimeMyTubeLaunch(boolean isFirstTime) {
        editor.putBoolean("FIRST_TIME_MY_TUBE_LAUNCH", isFirstTime);
        editor.commit();
    }

    public  boolean getFirstTimeMyTubeLaunch() {
        return preferences.getBoolean("FIRST_TIME_MY_TUBE_LAUNCH", false);

    }
}
