/*
 * Stand-in for ExoPlayer 2's DataSource: what a media source reads its media through.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    /** Opens the media at uri; the caller closes the stream. */
    InputStream open(Uri uri) throws IOException;

    interface Factory {

        DataSource createDataSource();
    }
}
