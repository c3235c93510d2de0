/*
 * The ad SDK's file store: keeps the ad server's universal header in the app's external files,
 * where AdLoader stores it when the app may write there.
 */
package com.dorvero.android.ads.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    public static final String UNIVERSAL_HEADER_FILE = "vmax_universal_header";

    public static void storeFile(Context context, String content) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, UNIVERSAL_HEADER_FILE))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.d("vmax", "storeFile: " + e.getMessage());
        }
    }
}
