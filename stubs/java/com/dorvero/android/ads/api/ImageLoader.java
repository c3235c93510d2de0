/*
 * The ad SDK's image loader: downloads each image of the set off the main thread, puts each one
 * into its view on the main thread, then tells the listener: done when all loaded, error when
 * any failed (the ones that loaded are still shown).
 */
package com.dorvero.android.ads.api;

import android.graphics.Bitmap;
import android.util.Log;

import com.dorvero.android.ads.util.AsyncTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ImageLoader extends AsyncTask<Void, Void, Boolean> {

    private final HashSet<NativeImageDownload> downloads;
    private final Map<NativeImageDownload, Bitmap> loaded = new HashMap<NativeImageDownload, Bitmap>();
    private NativeImageDownloadListener listener;

    public ImageLoader(HashSet<NativeImageDownload> downloads) {
        this.downloads = new HashSet<NativeImageDownload>(downloads);
    }

    public void setNativeImageDownloadListener(NativeImageDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean all = true;
        for (NativeImageDownload download : downloads) {
            try {
                loaded.put(download, download.download());
            } catch (IOException | RuntimeException e) {
                Log.d("vmax", "image not loaded: " + download.url + ": " + e);
                all = false;
            }
        }
        return all;
    }

    @Override
    protected void onPostExecute(Boolean all) {
        for (Map.Entry<NativeImageDownload, Bitmap> image : loaded.entrySet()) {
            image.getKey().imageView.setImageBitmap(image.getValue());
        }
        if (listener != null) {
            if (all) {
                listener.onTaskDone();
            } else {
                listener.onTaskError();
            }
        }
    }
}
