/*
 * Stand-in for the K4LVideoTrimmer library (not served by any registry): what the trimmer tells its
 * host about a trim. See K4LVideoTrimmer.
 */
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onTrimStarted();

    /** The trimmed video, written under the destination path. */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
