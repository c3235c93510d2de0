/*
 * The ad SDK's VAST model: a Creative with its linear part and companions.
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.List;

public class Creative {
    public String id;
    public String sequence;
    public Linear linear;
    public List<Companion> companions;
}
