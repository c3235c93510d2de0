/*
 * Holds one film record as public fields. The record is filled either from a server JSON object or
 * from an Android Parcel, and written back to a Parcel so it can pass between components. The JSON
 * constructor copies each known key that is present: it strips backslashes from the image and link
 * values, decodes &amp; in titles, parses counts into ints, and maps flags and the transaction
 * type to booleans and ints. Keys that are absent leave the field at its default. The Parcel
 * constructor and writeToParcel must handle the same fields in exactly the same order, because a
 * Parcel carries no field names.
 */
package com.melnelia.mvb.Talkies;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkiesEntity implements Parcelable {

    /**
     * Android rebuilds instances through this static CREATOR: createFromParcel delegates to the
     * Parcel constructor, and newArray allocates an empty array of the requested size when
     * unmarshalling arrays.
     */
    public static Creator<TalkiesEntity> CREATOR = new Creator<TalkiesEntity>() {
        @Override
        public TalkiesEntity createFromParcel(Parcel parcel) {
            return new TalkiesEntity(parcel);
        }

        @Override
        public TalkiesEntity[] newArray(int i) {
            return new TalkiesEntity[i];
        }
    };
    public String filmId = "";
    public String filmtitle = "";
    public String filmdetail = "";
    public String filmLanguage = "";
    public String producer = "";
    public String director = "";
    public String cast = "";
    public String music = "";
    public String filmimg = "";
    public String filmlink = "";
    public String filmTrailerLink = "";
    public int duration = 0;
    public int price = 0;
    public boolean hasViewed = false;
    public boolean hasLiked = false;
    public boolean hasdisLiked = false;
    public int likes = 0;
    public int dislikes = 0;
    public int views = 0;

    public String isPremium = "";
    public int transactionType;

    /**
     * Unlike the other strings this has no initial value, so it stays null when the JSON lacks
     * "filmDesc"; writeString and readString carry that null through a Parcel.
     */
    public String mTalkiesLinkProduct;

    public String mChannelId = "";
    public String mChannelName = "";

    public String mChannelPic = "";

    public String mUserID = "";

    public String mDiplink = "";

    public String mKeyword = "";

    /**
     * Each field is filled only when its key exists. get(...).toString() accepts both string and
     * numeric JSON values, so 42 and "42" both become "42". A JSONException stops parsing at that
     * point: earlier fields keep their parsed values, later ones keep their defaults, and the
     * error is tracked and logged. Integer.parseInt failures throw NumberFormatException, which
     * this catch does not cover, so they propagate out of the constructor.
     */
    public TalkiesEntity(JSONObject obj) {
        try {

            if (obj.has("filmId")) {
                filmId = obj.get("filmId").toString();
                Log.e("SWAPLD", "filmId = " + filmId);
            }
            if (obj.has("filmtitle")) {
                filmtitle = obj.get("filmtitle").toString();

                try {
                    // Replaces every "&amp;" with a plain ampersand, e.g. "Tom &amp; Jerry"
                    // becomes "Tom & Jerry"; other entities are left as they are.
                    if (filmtitle.contains("&amp;")) {
                        filmtitle = filmtitle.replaceAll("&amp;","&");
                    }
                } catch (Exception e) {
                }

                Log.e("SWAPLD", "filmtitle = " + filmtitle);
            }

            if (obj.has("filmLanguage")) {
                filmLanguage = obj.get("filmLanguage").toString();
            }
            // The producer value is read from the key "poducer", spelled exactly as here.
            if (obj.has("poducer")) {
                producer = obj.get("poducer").toString();
            }
            if (obj.has("director")) {
                director = obj.get("director").toString();
            }
            if (obj.has("cast")) {
                cast = obj.get("cast").toString();
            }
            if (obj.has("music")) {
                music = obj.get("music").toString();
            }
            if (obj.has("filmdetail")) {
                filmdetail = obj.get("filmdetail").toString();
            }

            if (obj.has("filmimg")) {
                // The regex "\\\\" matches one backslash, so every backslash is removed: an
                // escaped path such as "img\/a.jpg" becomes "img/a.jpg". The same applies to
                // filmlink and trailerlink.
                filmimg = obj.get("filmimg").toString().replaceAll("\\\\", "");
            }
            if (obj.has("filmlink")) {
                filmlink = obj.get("filmlink").toString().replaceAll("\\\\", "");
            }
            if (obj.has("trailerlink")) {
                filmTrailerLink = obj.get("trailerlink").toString().replaceAll("\\\\", "");
            }


            if (obj.has("duration")) {
                // duration, likes, dislikes, views and price must hold whole-number text; a value
                // such as "12.5" or "" makes parseInt throw.
                duration = Integer.parseInt(obj.get("duration").toString());
            }
            if (obj.has("likes")) {
                likes = Integer.parseInt(obj.get("likes").toString());
                Log.e("SWAPLD", "likes = " + likes);
            }
            if (obj.has("dislikes")) {
                dislikes = Integer.parseInt(obj.get("dislikes").toString());
                Log.e("SWAPLD", "dislikes = " + dislikes);
            }
            if (obj.has("views")) {
                views = Integer.parseInt(obj.get("views").toString());
            }
            // Matching ignores case, so "credit" also gives 1. A missing key defaults to 1, while
            // a present key with any other text leaves the field at 0.
            if (obj.has("transactionType")) {
                String transactionTypeStr = obj.get("transactionType").toString();

                if (transactionTypeStr.equalsIgnoreCase("Credit")) {
                    transactionType = 1;
                } else if (transactionTypeStr.equalsIgnoreCase("Debit")) {
                    transactionType = 2;
                } else if (transactionTypeStr.equalsIgnoreCase("None")) {
                    transactionType = 3;
                }
            } else {
                transactionType = 1;
            }
            if (obj.has("price")) {
                price = Integer.parseInt(obj.get("price").toString());
            }

            // A flag is true only when the key exists and its text is "1". A JSON number 1 also
            // passes, since its toString is "1", but "true" or 2 give false.
            if (obj.has("hasViewed") && obj.get("hasViewed").toString().equalsIgnoreCase("1"))
                hasViewed = true;
            else
                hasViewed = false;
            if (obj.has("hasLiked") && obj.get("hasLiked").toString().equalsIgnoreCase("1"))
                hasLiked = true;
            else
                hasLiked = false;
            if (obj.has("hasdisLiked") && obj.get("hasdisLiked").toString().equalsIgnoreCase("1"))
                hasdisLiked = true;
            else
                hasdisLiked = false;


            // The userType string is stored as isPremium; both adapters compare it with "Premium"
            // to show the badge and to lock the film.
            if (obj.has("userType"))
                isPremium = obj.get("userType").toString();

            if (obj.has("filmDesc"))
                mTalkiesLinkProduct = obj.get("filmDesc").toString();


            if (obj.has("channelId"))
                mChannelId = obj.get("channelId").toString();

            if (obj.has("channelName"))
                mChannelName = obj.get("channelName").toString();

            if (obj.has("channelPic"))
                mChannelPic = obj.get("channelPic").toString();

            if (obj.has("userID"))
                mUserID = obj.get("userID").toString();

            if (obj.has("diplink"))
                mDiplink = obj.get("diplink").toString();

            if (obj.has("keywords"))
                mKeyword = obj.get("keywords").toString();


        } catch (JSONException e) {
            MVBApplication.getInstance().trackException(e);
            Log.e("TalkiesEntity Parsing", e.getLocalizedMessage());
        }
    }


    /**
     * Reads the fields in the same order writeToParcel writes them: eleven strings, six ints,
     * three booleans as bytes, then eight more strings. Adding, removing or reordering a field on
     * only one side shifts every later read.
     */
    public TalkiesEntity(Parcel parcel) {
        filmId = parcel.readString();
        filmtitle = parcel.readString();
        filmdetail = parcel.readString();
        filmLanguage = parcel.readString();
        producer = parcel.readString();
        director = parcel.readString();
        cast = parcel.readString();
        music = parcel.readString();
        filmimg = parcel.readString();
        filmlink = parcel.readString();
        filmTrailerLink = parcel.readString();
        duration = parcel.readInt();
        price = parcel.readInt();
        likes = parcel.readInt();
        dislikes = parcel.readInt();
        views = parcel.readInt();
        transactionType = parcel.readInt();
        hasViewed = parcel.readByte() != 0;
        hasLiked = parcel.readByte() != 0;
        hasdisLiked = parcel.readByte() != 0;
        isPremium = parcel.readString();

        mTalkiesLinkProduct = parcel.readString();

        mChannelId = parcel.readString();
        mChannelName = parcel.readString();
        mChannelPic = parcel.readString();
        mUserID = parcel.readString();
        mDiplink = parcel.readString();
        mKeyword = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filmId);

        dest.writeString(filmtitle);
        dest.writeString(filmdetail);
        dest.writeString(filmLanguage);
        dest.writeString(producer);
        dest.writeString(director);
        dest.writeString(cast);
        dest.writeString(music);
        dest.writeString(filmimg);
        dest.writeString(filmlink);
        dest.writeString(filmTrailerLink);
        dest.writeInt(duration);
        dest.writeInt(price);
        dest.writeInt(likes);
        dest.writeInt(dislikes);
        dest.writeInt(views);
        dest.writeInt(transactionType);
        // Writes 1 for true and 0 for false, matching the != 0 test on the reading side.
        dest.writeByte((byte) (hasViewed ? 1 : 0));
        dest.writeByte((byte) (hasLiked ? 1 : 0));
        dest.writeByte((byte) (hasdisLiked ? 1 : 0));
        dest.writeString(isPremium);

        dest.writeString(mTalkiesLinkProduct);
        dest.writeString(mChannelId);
        dest.writeString(mChannelName);
        dest.writeString(mChannelPic);
        dest.writeString(mUserID);
        dest.writeString(mDiplink);
        dest.writeString(mKeyword);
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the special content this value
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
