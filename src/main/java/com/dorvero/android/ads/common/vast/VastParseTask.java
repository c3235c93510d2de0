/*
 * Parses a VAST XML string in the background with VastParser, then hands the resulting Vast to the
 * callback's onVastParsed along with the tracking parameters given at construction. After a parse
 * failure, that Vast is null.
 */
package com.dorvero.android.ads.common.vast;

import com.dorvero.android.ads.api.AdController;
import com.dorvero.android.ads.common.AdBase;
import com.dorvero.android.ads.common.vast.model.Vast;
import com.dorvero.android.ads.util.AsyncTask;

import java.util.Map;

public class VastParseTask extends AsyncTask<String, Void, Vast> {

    private AdBase.VastCallback listener;
    private Map<String, String> trackingParams;

    public VastParseTask(AdBase.VastCallback listener, Map<String, String> trackingParams) {
        this.listener = listener;
        this.trackingParams = trackingParams;
    }

    private Vast parseVastXml(String vastXML) {
        Vast localVast = null;
        VastParser vastParser = new VastParser();

        try {
            localVast = vastParser.parse(vastXML);
        } catch (Exception e) {
            if (listener != null) {
                ((AdController) listener).reportError("Error in parsing Vast Ad");
            }
            return localVast;
        }
        return localVast;
    }

    @Override
    protected Vast doInBackground(String... params) {
        // Only the first argument is used, and it is trimmed first so the pull parser meets the
        // prolog or root tag before any whitespace.
        return parseVastXml(params[0].trim());
    }

    @Override
    protected void onPostExecute(Vast vast) {
        listener.onVastParsed(vast, trackingParams);
    }
}
