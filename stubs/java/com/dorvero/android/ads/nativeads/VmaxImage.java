/*
 * The ad SDK's native ad image: its URL, size and the view it may already sit in.
 */
package com.dorvero.android.ads.nativeads;

import android.widget.ImageView;

public class VmaxImage {

    private String url;
    private int width;
    private int height;
    private ImageView imageView;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
