/*
 * Holds process-wide key strings and mutable static state that any class in the app can read or
 * overwrite. It includes lowercase request parameter names, preference and extra key names, and
 * image folder paths. There are also shared lists, flags and Uris, plus two nested holders.
 * SKUserProfile keeps two parallel sets of profile fields and offers the one reset method here.
 * SKParcel groups the key strings for entities and list positions. Nothing synchronizes these
 * fields, and apart from clearProfileData no code here resets them, so whatever a caller writes
 * stays until someone overwrites it.
 */
package com.melnelia.mvb;

import android.net.Uri;

import com.melnelia.mvb.Talkies.TalkiesEntity;

import java.util.ArrayList;

public class SKConstants {

    /**
     * Unlike the keys below, APP_TAG is not final, so any code may reassign it at runtime.
     */
    public static String APP_TAG = "MVB";

    /**
     * The lowercase name strings from ACCESSCODE through USERTYPE are kept side by side as one
     * group of parameter names. Their values must stay distinct, or two parameters would share one
     * name.
     */
    public static final String ACCESSCODE = "accesscode";
    public static final String AMOUNT = "amount";
    public static final String CANCELURL = "cancel_url";
    public static final String CURRENCY = "currency";
    public static final String RSAKEYURL = "rsakey_url";
    public static final String REDIRECTURL = "redirect_rul";
    public static final String MERCHANTID = "merchantid";
    public static final String ORDERID = "orderid";
    public static final String USERTYPE = "usertype";
    /**
     * A fixed HTTPS endpoint kept with the parameter names above. Because it is final, it can only
     * be changed here.
     */
    public static final String JSONURL ="https://secure.ccavenue.com/transaction/transaction.do";

    public static final String SHARED = "shared";
    public static final String TOOLBARTIMER = "TOOLBAR_TIMER";
    public static final String PLANNAME = "planname";
    public static final String VALIDITYDATE = "validitydate";
    public static final String ENC_VAL = "enc_val";
    /**
     * planId has no initializer, so it is null until code assigns it. Readers must expect null,
     * unlike the profile strings, which start as "".
     */
    public static String planId;
    /**
     * Each list is created once and shared by the whole process. Entries added by one screen stay
     * visible to every other reader until some caller clears the list.
     */
    public static ArrayList<String> PagerImages = new ArrayList<String>();
    public static ArrayList<String> viewMultipleImages = new ArrayList<String>();
    /**
     * IMG_DIR_NAME ends in a slash, so the folder constants nest. For example, "MVB/" + "images/"
     * gives IMG_FILE_NAME, and "MVB/" + "videos/" gives IMG_VIDEO_NAME. IMG_NAME has no slash and
     * reads as a name prefix rather than a folder.
     */
    public static final String IMG_NAME = "MVB_";
    public static final String  IMG_DIR_NAME = "MVB/";
    public static final String  IMG_FILE_NAME = "MVB/images/";
    public static final String  IMG_VIDEO_NAME = "MVB/videos/";
    /**
     * These flags start false, and no code here sets them back. Once a caller sets one to true, it
     * stays true for the rest of the process unless something resets it.
     */
    public static boolean removeProfilePic = false;
    public static boolean isChannelAvailable = false;
    public static boolean isChannelUploaded = false;
    public static boolean isChannelVideoUploaded = false;
    /**
     * Both Uris start null and stay null until a caller selects one. Code reading them must check
     * for null first.
     */
    public static Uri feedSelectedVideoUri = null;
    public static Uri feedSelectedImage = null;
    public static String UserChannelID = "";
    /**
     * The element type comes from the Talkies package. The list is one shared instance, as with
     * the image lists above.
     */
    public static ArrayList<TalkiesEntity> myTubeNavigationList = new ArrayList<>();
    public static boolean fromDeepLink = false;
    public static boolean isFromPrime = false;

    /**
     * Holds two parallel sets of static profile strings that start as "". The m-prefixed set is
     * the main copy, and the ac-prefixed set is marked for autofill. Fields pair by position,
     * although some names differ: mAccRegMobilePayTM pairs with acAccPaytMMobile.
     */
    public static class SKUserProfile {
        public static String mProfileID             = "";
        public static String mAccNo                 = "";
        public static String mFirstName             = "";
        public static String mLastName              = "";
        public static String mNikName               = "";
        public static String mAboutMe               = "";
        public static String mDOB                   = "";
        public static String mGender                = "";
        public static String mMobile                = "";
        public static String mOccupation            = "";
        public static String mIncomeRange           = "";
        public static String mPincode               = "";
        public static String mLandmark              = "";
        public static String mAddress               = "";
        public static String mCity                  = "";
        public static String mState                 = "";
        public static String mEmail                 = "";
        public static String mAccName               = "";
        public static String mAccNumber             = "";
        public static String mAccRegMobile          = "";
        public static String mAccRegMobilePayTM     = "";
        public static String mAccbankName           = "";
        public static String mAccbankBranch         = "";
        public static String mAccIFSC               = "";
        /**
         * Both booleans start false and are reset to false by clearProfileData.
         */
        public static boolean isBankDetailAvailable   = false;

        public static boolean isEditable              = false;

        //Autofill purpose

        public static String acProfileID            = "";
        public static String acAccNo                = "";
        public static String acFirstName            = "";
        public static String acLastName             = "";
        public static String acNikName              = "";
        public static String acAboutMe              = "";
        public static String acDOB                  = "";
        public static String acGender               = "";
        public static String acMobile               = "";
        public static String acOccupation           = "";
        public static String acIncomeRange          = "";
        public static String acPincode              = "";
        public static String acLandmark             = "";
        public static String acAddress              = "";
        public static String acCity                 = "";
        public static String acState                = "";
        public static String acEmail                = "";
        public static String acAccName              = "";
        public static String acAccNumber            = "";
        public static String acAccRegMobile         = "";
        public static String acAccPaytMMobile       = "";
        public static String acAccbankName          = "";
        public static String acAccbankBranch        = "";
        public static String acAccIFSC              = "";

        /**
         * Resets the 24 m-prefixed strings and both booleans, then the 24 ac-prefixed strings.
         * Strings go back to "" and booleans to false. It touches only SKUserProfile, so outer
         * state such as planId, removeProfilePic or the shared lists keeps its value. A new
         * profile field must also be added here, or it will survive a reset.
         */
        public static void clearProfileData(){
            SKUserProfile.mProfileID             = "";
            SKUserProfile.mAccNo                 = "";
            SKUserProfile.mFirstName             = "";
            SKUserProfile.mLastName              = "";
            SKUserProfile.mNikName               = "";
            SKUserProfile.mAboutMe               = "";
            SKUserProfile.mDOB                   = "";
            SKUserProfile.mGender                = "";
            SKUserProfile.mMobile                = "";
            SKUserProfile.mOccupation            = "";
            SKUserProfile.mIncomeRange           = "";
            SKUserProfile.mPincode               = "";
            SKUserProfile.mLandmark              = "";
            SKUserProfile.mAddress               = "";
            SKUserProfile.mCity                  = "";
            SKUserProfile.mState                 = "";
            SKUserProfile.mEmail                 = "";
            SKUserProfile.mAccName               = "";
            SKUserProfile.mAccNumber             = "";
            SKUserProfile.mAccRegMobile          = "";
            SKUserProfile.mAccRegMobilePayTM     = "";
            SKUserProfile.mAccbankName           = "";
            SKUserProfile.mAccbankBranch         = "";
            SKUserProfile.mAccIFSC               = "";
            SKUserProfile.isBankDetailAvailable  = false;
            SKUserProfile.isEditable             = false;

            // The autofill set is cleared in the same call, so no autofill value from a previous
            // profile remains afterwards.
            SKUserProfile.acProfileID            = "";
            SKUserProfile.acAccNo                = "";
            SKUserProfile.acFirstName            = "";
            SKUserProfile.acLastName             = "";
            SKUserProfile.acNikName              = "";
            SKUserProfile.acAboutMe              = "";
            SKUserProfile.acDOB                  = "";
            SKUserProfile.acGender               = "";
            SKUserProfile.acMobile               = "";
            SKUserProfile.acOccupation           = "";
            SKUserProfile.acIncomeRange          = "";
            SKUserProfile.acPincode              = "";
            SKUserProfile.acLandmark             = "";
            SKUserProfile.acAddress              = "";
            SKUserProfile.acCity                 = "";
            SKUserProfile.acState                = "";
            SKUserProfile.acEmail                = "";
            SKUserProfile.acAccName              = "";
            SKUserProfile.acAccNumber            = "";
            SKUserProfile.acAccRegMobile         = "";
            SKUserProfile.acAccPaytMMobile       = "";
            SKUserProfile.acAccbankName          = "";
            SKUserProfile.acAccbankBranch        = "";
            SKUserProfile.acAccIFSC              = "";
        }
    }

    /**
     * Key strings for passing entities and list positions. Every value differs from every other,
     * and that must hold, since two keys with equal strings would address the same entry. Some
     * values do not match their constant names, for example "PARCEL_APPSTORE", so look up the
     * value rather than guessing it.
     */
    public static class SKParcel {
        public static final String KEY_PARCEL_VIDEO_ENTITY = "PARCEL_VIDEO_ENTITY";
        public static final String KEY_PARCEL_TALKIES_ENTITY = "PARCEL_TALKIES_ENTITY";
        public static final String KEY_PARCEL_JACKPOT_ENTITY = "PARCEL_JACKPOT_ENTITY";
        public static final String KEY_PARCEL_BOLI_ENTITY = "PARCEL_BOLI_ENTITY";
        public static final String KEY_PARCEL_HORIZONTAL_BOLI_ENTITY = "PARCEL_HORIZONTAL_BOLI_ENTITY";
        public static final String KEY_PARCEL_HOTCONTEST_ENTITY = "PARCEL_HOTCONTEST_ENTITY";
        public static final String KEY_PARCEL_DREAMBOX_ENTITY = "PARCEL_DREAMBOX_ENTITY";
        public static final String KEY_PARCEL_APPSTORE_ENTITY = "PARCEL_APPSTORE";
        public static final String KEY_PARCEL_BUY_MEMBER = "PARCEL_BUY_MEMBER";
        public static final String KEY_PARCEL_BUY_ROYALCOINS = "PARCEL_BUY_ROYALCOINS";
        public static final String KEY_PARCEL_QUERY_ENTITY = "KEY_PARCEL_QUERY_ENTITY";
        public static final String KEY_PARCEL_AD_WEB_URL = "KEY_PARCEL_AD_WEB_URL";
        public static final String KEY_PARCEL_TRACK_ORDER = "PARCEL_TRACK_ORDER_ENTITY";
        // Purchase Item
        public static final String KEY_PARCEL_BUY_TOPUP_PLAN = "PARCEL_TOPUP_PLAN";
        // Product
        public static final String KEY_PARCEL_PRODUCT = "PARCEL_PRODUCT_MYSTORE";
        // video details page
        public static final String KEY_PARCEL_VIDEO_PLAY_MOVIE = "PARCEL_VIDEO_PLAY_MOVIE";
        /**
         * Movie and trailer use separate keys, so both can be carried at once without one
         * overwriting the other.
         */
        public static final String KEY_PARCEL_VIDEO_PLAY_TRAILER = "PARCEL_VIDEO_PLAY_TRAILER";
        // Positions
        public static final String KEY_PARCEL_TALKIES_ENTITY_POSITION = "PARCEL_TALKIES_ENTITY_POSITION";
        /**
         * Each position key pairs with the entity key of the same name above. Some values are
         * shorter than the constant name, such as "PARCEL_JACKPOT_POSITION".
         */
        public static final String KEY_PARCEL_JACKPOT_ENTITY_POSITION = "PARCEL_JACKPOT_POSITION";
        public static final String KEY_PARCEL_BOLI_ENTITY_POSITION = "PARCEL_BOLI_ENTITY_POSITION";
        public static final String KEY_PARCEL_HORIZONTAL_BOLI_ENTITY_POSITION = "PARCEL_HORIZONTAL_BOLI_POSITION";
        public static final String KEY_PARCEL_HOTCONTEST_ENTITY_POSITION = "PARCEL_HOTCONTEST_ENTITY_POSITION";
        public static final String KEY_PARCEL_DREAMBOX_ENTITY_POSITION = "PARCEL_DREAMBOX_ENTITY_POSITION";
        public static final String KEY_PARCEL_APPSTORE_ENTITY_POSITION = "PARCEL_APPSTORE_POSITION";
        /**
         * KEY_PARCEL_BUY_POSITION is the one key in this group that is not final. If code
         * reassigns it, readers and writers holding the old value would no longer match.
         */
        public static String KEY_PARCEL_BUY_POSITION = "PARCEL_BUY_MEMBER_POSITION";
        public static final String KEY_PARCEL_ROYALCOINS_POSITION = "PARCEL_BUY_ROYALCOINS_POSITION";
        public static final String KEY_PARCEL_URL_FOR_WEBVIEW = "PARCEL_URL_FOR_WEBVIEW";
        public static final String KEY_PARCEL_TRACK_POSITION = "PARCEL_TRACK_ORDER_POSITION";
        public static final String KEY_PARCEL_BUY_TOPUP_POSITION = "PARCEL_TOPUP_POSITION";
        // Product
        public static final String KEY_PARCEL_PRODUCT_POSITION = "PARCEL_PRODUCT_MYSTORE_POSITION";
        // Query Submission Success
        public static final  String KEY_IS_PARCEL_QUERY_SUBMISSION_SUCCESSFULL = "IS_PARCEL_QUERY_SUBMISSION_SUCCESSFULL";
        /**
         * The web-view keys for these two sections differ from the general
         * KEY_PARCEL_URL_FOR_WEBVIEW, so each one holds its own URL.
         */
        public static final String KEY_PARCEL_DREAMBOX_URL_FOR_WEBVIEW = "PARCEL_DREAMBOX_URL_FOR_WEBVIEW";
        public static final String KEY_PARCEL_HOTCONTEST_URL_FOR_WEBVIEW = "PARCEL_HOTCONTEST_URL_FOR_WEBVIEW";
        public static final String KEY_PARCEL_IS_EDITING_MY_PROFILE = "PARCEL_IS_EDITING_MY_PROFILE";
        public static final String KEY_PARCEL_WITHDRAW_AMOUNT = "PARCEL_WITHDRAW_AMOUNT";
    }
}
