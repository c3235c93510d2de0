/*
 * The ad SDK's VAST element and attribute names, as VastParser compares them (ignoring case).
 */
package com.dorvero.android.ads.util;

public class VastXMLKeys {
    public static final String VAST_TAG = "VAST";
    public static final String VERSION_ATTRIB = "version";
    public static final String AD_TAG = "Ad";
    public static final String INLINE = "InLine";
    public static final String WRAPPER = "Wrapper";
    public static final String ERROR = "Error";
    public static final String Impression_STRING_ELE = "Impression";
    public static final String CREATIVE_ELE_LIST = "Creatives";
    public static final String CREATIVE_ELEMENT = "Creative";
    public static final String VAST_AD_TAG_URI_STRING_ELE = "VASTAdTagURI";
}
