/*
 * Robolectric tests that read VAST XML into the model classes. Two tests call VastParser.parse
 * directly, on an inline ad and on a wrapper ad, and check the fields each part fills. These are
 * the version and ad id, impressions, linear duration, media files, tracking events, clicks and
 * companion, and for a wrapper its tag URI and error URL. The third test runs VastParseTask with
 * an AdController that records its calls. It checks that a broken document is reported and then
 * handed on as a null Vast.
 */
package com.dorvero.android.ads.common.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvero.android.ads.api.AdController;
import com.dorvero.android.ads.common.vast.model.Companion;
import com.dorvero.android.ads.common.vast.model.InLine;
import com.dorvero.android.ads.common.vast.model.Linear;
import com.dorvero.android.ads.common.vast.model.Vast;
import com.dorvero.android.ads.common.vast.model.Wrapper;
import com.melnelia.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VastParserTest {

    /**
     * Every tracking and media URL starts with this prefix, so asserts can be written as T plus a
     * short tail.
     */
    private static final String T = "https://img.vserv.mobi/t/";

    @Test
    public void inlineAdIsReadIntoTheModel() throws Exception {
        // The document mixes a CDATA impression with a plain one, a media file without a bitrate,
        // and companion children indented with newlines, so each case is read through the same
        // path.
        Vast vast = new VastParser().parse("<?xml version=\"1.0\"?>\n<VAST version=\"2.0\"><Ad id=\"a1\"><InLine>"
                + "<AdSystem>Stub</AdSystem><Impression><![CDATA[" + T + "imp1]]></Impression><Impression>" + T + "imp2</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:30</Duration>"
                + "<TrackingEvents><Tracking event=\"start\">" + T + "start</Tracking><Tracking event=\"midpoint\">" + T + "mid</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>https://shop.example/offer</ClickThrough><ClickTracking>" + T + "click</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\" bitrate=\"500\">" + T + "ad.mp4</MediaFile>"
                + "<MediaFile delivery=\"streaming\" type=\"video/webm\" width=\"1280\" height=\"720\">" + T + "ad.webm</MediaFile></MediaFiles>"
                + "</Linear></Creative><Creative><CompanionAds><Companion id=\"c1\" width=\"300\" height=\"250\">\n"
                + "  <StaticResource creativeType=\"image/png\">" + T + "c.png</StaticResource>\n"
                + "  <CompanionClickThrough>https://shop.example/c</CompanionClickThrough>\n"
                + "  <TrackingEvents><Tracking event=\"creativeView\">" + T + "cv</Tracking></TrackingEvents>\n"
                + "</Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>");

        // The version comes from the root attribute and the id from the Ad element.
        assertEquals("2.0", vast.version);
        assertEquals("a1", vast.ads.get(0).id);
        InLine inLine = vast.ads.get(0).inLine;
        assertEquals("Stub", inLine.adSystem);
        // Both impressions come out as bare URLs in document order, without the CDATA wrapper.
        assertEquals(Arrays.asList(T + "imp1", T + "imp2"), inLine.impressions);
        Linear linear = inLine.creatives.get(0).linear;
        assertEquals("00:00:30", linear.duration);
        // Both media files are kept in document order, whatever their delivery or type.
        assertEquals(2, linear.mediaFiles.size());
        // The first file's attributes become its type, width, height and bitrate fields, and its
        // URL comes from the element text.
        assertEquals("video/mp4 640x360 500 " + T + "ad.mp4", linear.mediaFiles.get(0).type + " " + linear.mediaFiles.get(0).width
                + "x" + linear.mediaFiles.get(0).height + " " + linear.mediaFiles.get(0).bitrate + " " + linear.mediaFiles.get(0).url);
        assertEquals("streaming " + T + "ad.webm", linear.mediaFiles.get(1).delivery + " " + linear.mediaFiles.get(1).url);
        // Index 1 is midpoint, so tracking events keep document order.
        assertEquals("midpoint " + T + "mid", linear.trackingEvents.get(1).event + " " + linear.trackingEvents.get(1).url);
        assertEquals("https://shop.example/offer", linear.videoClicks.clickThrough);
        assertEquals(T + "click", linear.videoClicks.clickTrackings.get(0).url);
        // The companion comes from the second Creative, so creatives also keep document order.
        Companion companion = inLine.creatives.get(1).companions.get(0);
        // The values match exactly, so the newlines and indentation between the companion's child
        // elements do not leak into them.
        assertEquals("c1 300x250 " + T + "c.png https://shop.example/c", companion.id + " " + companion.width + "x" + companion.height
                + " " + companion.staticResource + " " + companion.companionClickThrough);
        assertEquals("creativeView", companion.trackingEvents.get(0).event);
    }

    @Test
    public void wrapperKeepsItsTagUriImpressionsAndTracking() throws Exception {
        // The wrapper has a tag URI, an error, an impression, and a linear that holds only
        // tracking, with no duration or media.
        Vast vast = new VastParser().parse("<VAST version=\"3.0\"><Ad id=\"w1\"><Wrapper><AdSystem>Stub</AdSystem>"
                + "<VASTAdTagURI>" + T + "next.xml</VASTAdTagURI><Error>" + T + "err</Error><Impression>" + T + "imp</Impression>"
                + "<Creatives><Creative><Linear><TrackingEvents><Tracking event=\"complete\">" + T + "done</Tracking>"
                + "</TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>");

        Wrapper wrapper = vast.ads.get(0).wrapper;
        // inLine stays null when the Ad holds a Wrapper.
        assertNull(vast.ads.get(0).inLine);
        assertEquals(T + "next.xml", wrapper.vastAdTagUri);
        assertEquals(T + "err", wrapper.error);
        assertEquals(Arrays.asList(T + "imp"), wrapper.impressions);
        assertEquals(T + "done", wrapper.creatives.get(0).linear.trackingEvents.get(0).url);
    }

    @Test
    public void malformedDocumentIsReportedAndGivesNoVast() {
        List<String> said = new ArrayList<>();
        // A one-element array lets the anonymous controller overwrite it. It starts non-null, so a
        // null afterwards proves onVastParsed passed null.
        Vast[] parsed = {new Vast()};
        AdController controller = new AdController() {
            @Override
            public void reportError(String error) {
                said.add(error);
            }

            @Override
            public void onVastParsed(Vast vast, Map<String, String> trackingParams) {
                said.add("parsed");
                parsed[0] = vast;
            }
        };

        // Leading spaces and an InLine closed by the Ad end tag make the document malformed; the
        // task's outcome arrives only through the controller.
        new VastParseTask(controller, Collections.emptyMap()).execute("  <VAST version=\"2.0\"><Ad><InLine></Ad></VAST>");

        // Waits for onVastParsed, which must be the last call.
        App.until("parse task done", () -> said.contains("parsed"));
        // The error is reported first, and onVastParsed still follows it with a null Vast.
        assertEquals(Arrays.asList("Error in parsing Vast Ad", "parsed"), said);
        assertNull(parsed[0]);
    }
}
