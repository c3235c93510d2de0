package com.melnelia.utils;

/**
 * Held by the video screens; they call nothing on it.
 */
public class PlayerUtilities {
}
