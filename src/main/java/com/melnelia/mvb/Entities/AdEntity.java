/*
 * Holds one advertisement parsed from JSON: its image and page links are percent-encoded, and its
 * detail text is kept raw; absent keys leave empty strings.
 */
package com.melnelia.mvb.Entities;

import android.net.Uri;
import android.util.Log;

import com.melnelia.MVBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEntity {

    /**
     * These characters pass through Uri.encode unescaped, so URL separators such as : / ? & =
     * survive, while a space becomes %20.
     */
    final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    public String imageLink = "";
    public String webPageLink = "";
    public String detail = "";

    public AdEntity(JSONObject object) {

        try {
            if(object.has("adsimg"))
                imageLink = Uri.encode(object.get("adsimg").toString(), ALLOWED_URI_CHARS);

            if(object.has("adslink"))
                webPageLink = Uri.encode(object.get("adslink").toString(), ALLOWED_URI_CHARS);

            if(object.has("detail"))
                detail = object.get("detail").toString();

        }catch (JSONException e)
        {
            MVBApplication.getInstance().trackException(e);
           Log.e(e.getLocalizedMessage(), "AdEntity Parsing Failed");
        }
    }
}
