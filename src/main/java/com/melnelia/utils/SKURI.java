package com.melnelia.utils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Encodes the characters of a URL that may not stand in one, such as spaces.
 */
public class SKURI {

    public static String encodedUrl(String url) throws MalformedURLException, URISyntaxException {
        URL u = new URL(url);
        return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toASCIIString();
    }
}
