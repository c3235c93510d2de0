/*
 * Stand-in for ExoPlayer 2's ExtractorMediaSource: media at a Uri, read through a DataSource.
 * No frames are decoded: loading reads the MP4 boxes up to the movie header (moov/mvhd) for the
 * duration. Media that is no MP4, or has no movie header, loads with its duration unknown.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class ExtractorMediaSource implements MediaSource {

    private static final int MOOV = 0x6D6F6F76;
    private static final int MVHD = 0x6D766864;

    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private ExtractorMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public long load() throws IOException {
        try (InputStream stream = dataSourceFactory.createDataSource().open(uri)) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
            while (true) {
                long size = in.readInt() & 0xFFFFFFFFL;
                int type = in.readInt();
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (type == MOOV) {
                    continue; // its boxes follow
                }
                if (type == MVHD) {
                    int version = in.readUnsignedByte();
                    skip(in, 3 + (version == 1 ? 16 : 8)); // flags, creation and modification times
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    return timescale == 0 ? C.TIME_UNSET : duration * 1000 / timescale;
                }
                if (size < header) {
                    return C.TIME_UNSET; // a box running to the end, or no box at all
                }
                skip(in, size - header);
            }
        } catch (EOFException e) {
            return C.TIME_UNSET;
        }
    }

    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }
}
