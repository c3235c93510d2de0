/*
 * Turns a VAST XML string into a Vast model tree with an XmlPullParser, descending from Vast to
 * Ad, then InLine or Wrapper, Creatives, and finally each Creative's Linear and CompanionAds.
 * Nearly every reader is entered with the parser on its element's start tag and loops on next()
 * until that element's end tag. It returns with the parser still there, so the caller's own next()
 * moves on to the sibling. Tag names are compared case-insensitively, and unrecognised tags are
 * stepped over by these loops. Text is taken through readText, and the Vast being built lives in a
 * field shared by readVast and readAds.
 */
package com.dorvero.android.ads.common.vast;

import com.dorvero.android.ads.common.vast.model.Ad;
import com.dorvero.android.ads.common.vast.model.ClickTracking;
import com.dorvero.android.ads.common.vast.model.Companion;
import com.dorvero.android.ads.common.vast.model.Creative;
import com.dorvero.android.ads.common.vast.model.InLine;
import com.dorvero.android.ads.common.vast.model.Linear;
import com.dorvero.android.ads.common.vast.model.MediaFile;
import com.dorvero.android.ads.common.vast.model.Tracking;
import com.dorvero.android.ads.common.vast.model.Vast;
import com.dorvero.android.ads.common.vast.model.VideoClicks;
import com.dorvero.android.ads.common.vast.model.Wrapper;
import com.dorvero.android.ads.util.VastXMLKeys;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VastParser {
    /**
     * Replaced on each parse by readVast; readAds fills its ads list, so readAds must run after
     * readVast has created it.
     */
    private Vast vast;
    private static final String noNamespace = null;

    private Vast readVast(XmlPullParser parser) throws XmlPullParserException, IOException {
        vast = new Vast();

        // createParser can return null when the factory fails, in which case an empty Vast with
        // nothing read comes back.
        if (parser != null) {
            // Skips the prolog and whitespace to reach the root start tag; nextTag throws if
            // non-whitespace text comes first.
            parser.nextTag();
            // A root other than the VAST tag leaves version and ads unset.
            if (VastXMLKeys.VAST_TAG.equalsIgnoreCase(parser.getName())) {
                vast.version = parser.getAttributeValue(null, VastXMLKeys.VERSION_ATTRIB);
                readAds(parser);
            }
        }
        return vast;
    }

    private void readCompanionTracking(XmlPullParser parser, final Companion companion) throws XmlPullParserException, IOException {
        // Collects every Tracking child until the TrackingEvents end tag; readText leaves the
        // parser on each Tracking end tag, so the following next() reaches its sibling.
        while (!(parser.next() == XmlPullParser.END_TAG && "TrackingEvents".equalsIgnoreCase(parser.getName()))) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Tracking".equalsIgnoreCase(parser.getName())) {
                Tracking tracking = new Tracking();
                // The event attribute must be read before readText, which moves the parser off the
                // start tag where attributes are available.
                tracking.event = parser.getAttributeValue(noNamespace, "event");
                tracking.url = readText(parser);
                companion.trackingEvents.add(tracking);
            }
        }
    }

    private void readMediaFile(XmlPullParser parser, List<MediaFile> mediaFiles) throws XmlPullParserException, IOException {
        MediaFile mediaFile = new MediaFile();
        mediaFiles.add(mediaFile);
        // Entered on the MediaFile start tag: the first pass copies the attributes, then readText
        // takes the URL and leaves the parser on the MediaFile end tag, which ends the loop
        // without another next().
        while (true) {
            final String videoType = parser.getName();
            if (parser.getEventType() == XmlPullParser.START_TAG && "MediaFile".equalsIgnoreCase(videoType)) {
                mediaFile.width = parser.getAttributeValue(noNamespace, "width");
                mediaFile.height = parser.getAttributeValue(noNamespace, "height");
                mediaFile.type = parser.getAttributeValue(noNamespace, "type");
                mediaFile.delivery = parser.getAttributeValue(noNamespace, "delivery");
                mediaFile.bitrate = parser.getAttributeValue(noNamespace, "bitrate");
                mediaFile.scalable = parser.getAttributeValue(noNamespace, "scalable");
                mediaFile.maintainAspectRatio = parser.getAttributeValue(noNamespace, "maintainAspectRatio");
            }
            if (parser.getEventType() == XmlPullParser.START_TAG && "MediaFile".equalsIgnoreCase(parser.getName())) {
                mediaFile.url = readText(parser);
            }
            if (parser.getEventType() == XmlPullParser.END_TAG && "MediaFile".equalsIgnoreCase(parser.getName())) break;
            parser.next();
        }
    }

    private void readVideoClicks(XmlPullParser parser, final Linear linear) throws XmlPullParserException, IOException {
        VideoClicks videoClicks = new VideoClicks();
        // A VideoClicks element without ClickTracking children still yields an empty list rather
        // than null.
        videoClicks.clickTrackings = new ArrayList<ClickTracking>();
        linear.videoClicks = videoClicks;
        while (!(parser.next() == XmlPullParser.END_TAG && "VideoClicks".equalsIgnoreCase(parser.getName()))) {
            // Only the last ClickThrough is kept, while each ClickTracking adds an entry.
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("ClickThrough")) {
                videoClicks.clickThrough = readText(parser);
            } else if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("ClickTracking")) {
                videoClicks.clickTrackings.add(new ClickTracking(readText(parser)));
            }
        }
    }

    /**
     * Expects each Companion to start with an HTMLResource, StaticResource or IFrameResource, then any run of
     * CompanionClickThrough and CompanionClickTracking elements, then an optional TrackingEvents.
     */
    private void readCompanions(XmlPullParser parser, final List<Companion> companions) throws IOException, XmlPullParserException {
        parser.getAttributeValue(noNamespace, "required");
        while (!(parser.next() == XmlPullParser.END_TAG && "CompanionAds".equalsIgnoreCase(parser.getName()))) {
            // Whitespace, end tags and any other tags are skipped until the next Companion start
            // tag or the CompanionAds end tag.
            if (!(parser.getEventType() == XmlPullParser.START_TAG && "Companion".equalsIgnoreCase(parser.getName()))) {
                continue;
            }

            Companion companion = new Companion();
            companion.companionClickTracking = new ArrayList<ClickTracking>();
            companions.add(companion);
            companion.trackingEvents = new ArrayList<Tracking>();

            if (parser.getEventType() == XmlPullParser.START_TAG && "Companion".equalsIgnoreCase(parser.getName())) {
                companion.height = parser.getAttributeValue(noNamespace, "height");
                companion.width = parser.getAttributeValue(noNamespace, "width");
                companion.id = parser.getAttributeValue(noNamespace, "id");
            }
            // clickThroughPending means the parser already stands on a CompanionClickThrough start
            // tag; onNextTag means it already stands on the tag after StaticResource, so the loop
            // must test it before advancing.
            boolean clickThroughPending = false;
            boolean onNextTag = false;
            // Moves to the first child tag, skipping whitespace; this is expected to be the
            // resource element.
            parser.nextTag();
            String t = parser.getName();
            if ("HTMLResource".equalsIgnoreCase(t)) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "HTMLResource".equalsIgnoreCase(parser.getName()))
                    companion.htmlResource = readText(parser);
            } else if ("StaticResource".equalsIgnoreCase(t)) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "StaticResource".equalsIgnoreCase(parser.getName()))
                    companion.staticResource = readText(parser);
                // next() is used instead of nextTag() here: if it lands on whitespace text,
                // onNextTag stays false and the loop's nextTag skips it; otherwise the tag reached
                // is examined as it is.
                if (parser.next() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("CompanionClickThrough")) {
                    clickThroughPending = true; // already on the CompanionClickThrough start tag, read it in the loop below
                } else {
                    onNextTag = parser.getEventType() != XmlPullParser.TEXT; // already on the next tag, examine it in the loop below
                }
            } else if ("IFrameResource".equalsIgnoreCase(t)) {
                // The IFrameResource text is consumed to move past the element but is not stored.
                readText(parser);
            }
            // Example: after
            // <StaticResource>u</StaticResource><CompanionClickThrough>c</CompanionClickThrough><CompanionClickTracking>t</CompanionClickTracking><TrackingEvents>,
            // pending is set, the first pass stores c, the second adds t, and the third stops on
            // the TrackingEvents start tag.
            while (true) {
                if (clickThroughPending) {
                    companion.companionClickThrough = readText(parser);
                    clickThroughPending = false;
                } else if ((onNextTag ? parser.getEventType() : parser.nextTag()) == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("CompanionClickTracking")) {
                    companion.companionClickTracking.add(new ClickTracking(readText(parser)));
                    clickThroughPending = false;
                    onNextTag = false;
                } else if (parser.getName().equalsIgnoreCase("CompanionClickThrough")) {
                    clickThroughPending = true;
                } else {
                    // Stops on the first other tag, such as TrackingEvents or the Companion end
                    // tag, leaving the parser on it.
                    break;
                }
            }
            // If the loop stopped on the Companion end tag, nothing more is read and the outer
            // loop's next() moves past it.
            if ("TrackingEvents".equalsIgnoreCase(parser.getName())) {
                readCompanionTracking(parser, companion);
            }
        }
    }

    private Wrapper readWrapper(XmlPullParser parser) throws IOException, XmlPullParserException {
        Wrapper wrapper = new Wrapper();
        wrapper.creatives = new ArrayList<Creative>();
        wrapper.impressions = new ArrayList<String>();
        // The name is captured before the branches because readText moves the parser to the end
        // tag.
        while (!(parser.next() == XmlPullParser.END_TAG && VastXMLKeys.WRAPPER.equalsIgnoreCase(parser.getName()))) {
            String name = parser.getName();
            if (parser.getEventType() == XmlPullParser.START_TAG) {

                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (VastXMLKeys.VAST_AD_TAG_URI_STRING_ELE.equalsIgnoreCase(name)) {
                        wrapper.vastAdTagUri = readText(parser);
                    } else if (VastXMLKeys.ERROR.equalsIgnoreCase(name)) {
                        wrapper.error = readText(parser);
                    } else if (VastXMLKeys.Impression_STRING_ELE.equalsIgnoreCase(name)) {
                        // Each Impression element adds one URL, so repeated impressions are all
                        // kept in order.
                        wrapper.impressions.add(readText(parser));
                    }
                }
                if (VastXMLKeys.CREATIVE_ELE_LIST.equalsIgnoreCase(name)) {
                    // readCreatives is entered on the list start tag and returns on its end tag.
                    readCreatives(parser, wrapper.creatives);
                }
            }
        }
        return wrapper;
    }

    private void readCreatives(XmlPullParser parser, List<Creative> creatives) throws XmlPullParserException, IOException {
        // Unlike the other readers, this loop tests the current event before advancing, because
        // the parser arrives on the list start tag; the next() at the bottom advances after each
        // check.
        while (!(VastXMLKeys.CREATIVE_ELE_LIST.equalsIgnoreCase(parser.getName()) && parser.getEventType() == XmlPullParser.END_TAG)) {
            if (VastXMLKeys.CREATIVE_ELEMENT.equalsIgnoreCase(parser.getName()) && parser.getEventType() == XmlPullParser.START_TAG) {
                // readCreative returns on the Creative end tag, which the following next() steps
                // past.
                creatives.add(readCreative(parser));
            }
            parser.next();
        }
    }

    private XmlPullParser createParser(final String xml) {
        XmlPullParser parser = null;
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns local names without prefixes, which is
            // what the tag comparisons expect.
            pullParserFactory.setNamespaceAware(true);
            parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(xml));

        } catch (XmlPullParserException e) {
            // On a factory or input failure the stack trace is printed and the returned parser may
            // be null.
            e.printStackTrace();

        }
        return parser;
    }

    private InLine readInLine(XmlPullParser parser) throws IOException, XmlPullParserException {
        InLine inLine = new InLine();
        inLine.creatives = new ArrayList<Creative>();
        inLine.impressions = new ArrayList<String>();
        // Same walk as readWrapper, except that AdSystem is recorded in place of the ad tag URI.
        while (!(parser.next() == XmlPullParser.END_TAG && VastXMLKeys.INLINE.equalsIgnoreCase(parser.getName()))) {
            String eventType = parser.getName();
            if (parser.getEventType() == XmlPullParser.START_TAG) {

                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if ("AdSystem".equalsIgnoreCase(eventType)) {
                        inLine.adSystem = readText(parser);
                    } else if (VastXMLKeys.ERROR.equalsIgnoreCase(eventType)) {
                        inLine.error = readText(parser);
                    } else if (VastXMLKeys.Impression_STRING_ELE.equalsIgnoreCase(eventType)) {
                        inLine.impressions.add(readText(parser));
                    }
                }
                if (VastXMLKeys.CREATIVE_ELE_LIST.equalsIgnoreCase(eventType)) {
                    readCreatives(parser, inLine.creatives);
                }
            }
        }
        return inLine;
    }

    private void readAd(XmlPullParser parser, final Ad ad) throws IOException, XmlPullParserException {
        while (!(parser.next() == XmlPullParser.END_TAG && VastXMLKeys.AD_TAG.equalsIgnoreCase(parser.getName()))) {
            String name = parser.getName();
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (VastXMLKeys.ERROR.equalsIgnoreCase(name) && parser.getEventType() == XmlPullParser.START_TAG) {
                ad.error = readText(parser);
            } else if (parser.getEventType() == XmlPullParser.START_TAG && "id".equalsIgnoreCase(name)) {
                // An Ad child element named id overwrites the id attribute that readAds stored
                // beforehand.
                ad.id = readText(parser);
            } else if (VastXMLKeys.INLINE.equalsIgnoreCase(name)) {
                ad.inLine = readInLine(parser);
            } else if (VastXMLKeys.WRAPPER.equalsIgnoreCase(name)) {
                ad.wrapper = readWrapper(parser);
            }
        }
    }

    private Creative readCreative(XmlPullParser parser) throws IOException, XmlPullParserException {
        Creative creative = new Creative();
        creative.companions = new ArrayList<Companion>();
        while (!(parser.next() == XmlPullParser.END_TAG && VastXMLKeys.CREATIVE_ELEMENT.equalsIgnoreCase(parser.getName()))) {
            String name = parser.getName();

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if ("id".equalsIgnoreCase(name)) {
                    creative.id = readText(parser);
                } else if ("sequence".equalsIgnoreCase(name)) {
                    creative.sequence = readText(parser);
                }
            }

            // The start-tag check above has already skipped other events, so this dispatch only
            // sees start tags.
            if ("Linear".equalsIgnoreCase(name)) {
                creative.linear = readLinear(parser);
            } else if ("CompanionAds".equalsIgnoreCase(name)) {
                // companions is created once per Creative, so several CompanionAds blocks append
                // to the same list.
                readCompanions(parser, creative.companions);
            }
        }
        return creative;
    }

    private Linear readLinear(XmlPullParser parser) throws XmlPullParserException, IOException {
        Linear linear = new Linear();
        linear.trackingEvents = new ArrayList<Tracking>();
        linear.mediaFiles = new ArrayList<MediaFile>();
        // Each sub-reader returns on its own element's end tag, so a TrackingEvents or MediaFiles
        // end tag never ends this loop early.
        while (!(parser.next() == XmlPullParser.END_TAG && "Linear".equalsIgnoreCase(parser.getName()))) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String eventType = parser.getName();
            if (parser.getEventType() == XmlPullParser.START_TAG && "Duration".equalsIgnoreCase(eventType)) {
                linear.duration = readText(parser);
            } else if ("MediaFiles".equalsIgnoreCase(eventType)) {
                readMediaFiles(parser, linear);
            } else if ("TrackingEvents".equalsIgnoreCase(eventType)) {
                readLinearTracking(parser, linear);
            } else if ("VideoClicks".equalsIgnoreCase(eventType)) {
                readVideoClicks(parser, linear);
            }
        }
        return linear;
    }

    private void readLinearTracking(XmlPullParser parser, final Linear linear) throws XmlPullParserException, IOException {

        // Same pattern as readCompanionTracking, but the entries go to the Linear's list.
        while (!(parser.next() == XmlPullParser.END_TAG && "TrackingEvents".equalsIgnoreCase(parser.getName()))) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Tracking".equalsIgnoreCase(parser.getName())) {
                Tracking tracking = new Tracking();
                tracking.event = parser.getAttributeValue(noNamespace, "event");
                tracking.url = readText(parser);
                linear.trackingEvents.add(tracking);
            }
        }
    }

    private void readMediaFiles(XmlPullParser parser, final Linear linear) throws XmlPullParserException, IOException {

        while (!(parser.next() == XmlPullParser.END_TAG && "MediaFiles".equalsIgnoreCase(parser.getName()))) {
            if (!(parser.getEventType() == XmlPullParser.START_TAG && XmlPullParser.START_TAG == parser.getEventType() && "MediaFile".equalsIgnoreCase(parser.getName()))) {
                continue;
            }
            // Called once per MediaFile start tag, so the list gets one entry per MediaFile, in
            // document order.
            readMediaFile(parser, linear.mediaFiles);
        }
    }


    private void readAds(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Created before reading, so a VAST root without any Ad yields an empty list.
        this.vast.ads = new ArrayList<Ad>();
        while (!(parser.next() == XmlPullParser.END_TAG && VastXMLKeys.VAST_TAG.equalsIgnoreCase(parser.getName()))) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // A top-level Error element is stored on the Vast itself rather than on an Ad.
            if (VastXMLKeys.ERROR.equalsIgnoreCase(name) && parser.getEventType() == XmlPullParser.START_TAG) {
                vast.error = readText(parser);
            } else if (VastXMLKeys.AD_TAG.equalsIgnoreCase(name) && parser.getEventType() == XmlPullParser.START_TAG) {
                Ad ad = new Ad();
                // The id attribute is read from the Ad start tag before readAd moves the parser
                // away from it.
                ad.id = parser.getAttributeValue(null, "id");
                readAd(parser, ad);
                vast.ads.add(ad);
            }
        }
    }

    // Reads the element's text and leaves the parser on its end tag
    private String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        String result = "";
        // nextText returns the element's text, or an empty string for an empty element, and throws
        // if the element holds child tags or the parser is not on a start tag.
        result = parser.nextText();
        // The extra nextTag runs only when nextText has not already stopped on the end tag.
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return result;
    }

    /**
     * Parsing exceptions propagate to the caller, and each call builds a new Vast.
     */
    public Vast parse(String vastXML) throws Exception {
        XmlPullParser vastXmlParser;
        vastXmlParser = createParser(vastXML);
        final Vast vast = readVast(vastXmlParser);
        return vast;
    }
}
