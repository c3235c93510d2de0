/*
 * The ad SDK's image loader callback: every image is in its view, or some could not be loaded.
 */
package com.dorvero.android.ads.api;

public interface NativeImageDownloadListener {
    void onTaskDone();

    void onTaskError();
}
