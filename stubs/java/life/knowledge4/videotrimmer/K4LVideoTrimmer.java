/*
 * Stand-in for K4LVideoTrimmer (life.knowledge4.videotrimmer), a video trimming view that no
 * registry serves. It reads the video (a file path, a file: or a content: URI), shows its length
 * and size, lets the user choose the start and the end with two seek bars (whole seconds; the span
 * at most the maximum duration), and on Save writes the chosen part as an MP4 under the
 * destination path. The cutting is done by the served mp4parser (org.mp4parser:muxer): each track
 * is clipped to its samples between the start and the end, the start moved back to the key frame
 * before it. It shows no video frames. Listeners are called on the main thread.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends LinearLayout {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextView info;
    private final SeekBar start;
    private final SeekBar end;
    private int maxDuration = Integer.MAX_VALUE;
    private String destinationPath = "";
    private File source;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        info = new TextView(context);
        addView(info);
        start = bar(context, "Start");
        end = bar(context, "End");
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> trimListener.cancelAction());
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(v -> save());
        buttons.addView(cancel);
        buttons.addView(save);
        addView(buttons);
    }

    private SeekBar bar(Context context, String name) {
        TextView label = new TextView(context);
        SeekBar bar = new SeekBar(context);
        bar.setContentDescription(name);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int seconds, boolean fromUser) {
                label.setText(name + " " + time(seconds));
                // the start stays at or before the end, and the span within the maximum duration
                SeekBar other = seekBar == start ? end : start;
                int span = end.getProgress() - start.getProgress();
                if (span < 0) {
                    other.setProgress(seconds);
                } else if (span > maxDuration) {
                    other.setProgress(seekBar == start ? seconds + maxDuration : seconds - maxDuration);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(label);
        addView(bar);
        return bar;
    }

    /** The longest part that may be chosen, in seconds. */
    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    /** The folder the trimmed video is written to. */
    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    public void setVideoInformationVisibility(boolean visible) {
        info.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Reads the video (off the main thread) and offers its whole length for trimming. */
    public void setVideoURI(Uri uri) {
        new Thread(() -> {
            try {
                File copy = new File(getContext().getCacheDir(), "k4l_source.mp4");
                try (InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
                        : getContext().getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[65536];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                Movie movie = MovieCreator.build(copy.getPath());
                double length = 0;
                for (Track track : movie.getTracks()) {
                    length = Math.max(length, track.getDuration() / (double) track.getTrackMetaData().getTimescale());
                    track.close();
                }
                int seconds = (int) Math.ceil(length);
                main.post(() -> {
                    source = copy;
                    start.setMax(seconds);
                    end.setMax(seconds);
                    end.setProgress(Math.min(seconds, maxDuration));
                    info.setText(String.format(Locale.US, "%s  %d KB", time(seconds), copy.length() / 1024));
                    if (videoListener != null) {
                        videoListener.onVideoPrepared();
                    }
                });
            } catch (Exception e) {
                main.post(() -> trimListener.onError("This video can't be read."));
            }
        }).start();
    }

    private void save() {
        if (source == null) {
            trimListener.onError("The video is not ready yet.");
            return;
        }
        trimListener.onTrimStarted();
        int from = start.getProgress();
        int to = end.getProgress();
        new Thread(() -> {
            try {
                File folder = new File(destinationPath);
                folder.mkdirs();
                File out = new File(folder, "MVB_TRIM_" + System.currentTimeMillis() + ".mp4");
                trim(source, from, to, out);
                main.post(() -> trimListener.getResult(Uri.fromFile(out)));
            } catch (Exception e) {
                main.post(() -> trimListener.onError("The video could not be trimmed."));
            }
        }).start();
    }

    /** Writes the part of the video between the two times (seconds) to out. */
    static void trim(File video, double from, double to, File out) throws Exception {
        Movie movie = MovieCreator.build(video.getPath());
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new ArrayList<>());
        for (Track track : tracks) {
            long[] keyFrames = track.getSyncSamples();
            if (keyFrames != null && keyFrames.length > 0) {
                from = keyFrameBefore(track, from);
                break;
            }
        }
        for (Track track : tracks) {
            movie.addTrack(new ClippedTrack(track, sampleAt(track, from), sampleAt(track, to)));
        }
        Container mp4 = new DefaultMp4Builder().build(movie);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            mp4.writeContainer(stream.getChannel());
        }
        for (Track track : tracks) {
            track.close();
        }
    }

    /** The number of the track's samples that start before the time. */
    private static long sampleAt(Track track, double time) {
        double timescale = track.getTrackMetaData().getTimescale();
        long elapsed = 0;
        long[] durations = track.getSampleDurations();
        for (int i = 0; i < durations.length; i++) {
            if (elapsed / timescale >= time) {
                return i;
            }
            elapsed += durations[i];
        }
        return durations.length;
    }

    /** The time of the last key frame at or before the time. */
    private static double keyFrameBefore(Track track, double time) {
        double timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        double found = 0;
        long elapsed = 0;
        int next = 0;
        long[] keyFrames = track.getSyncSamples();
        for (int i = 0; i < durations.length && elapsed / timescale <= time; i++) {
            if (next < keyFrames.length && keyFrames[next] == i + 1) {
                found = elapsed / timescale;
                next++;
            }
            elapsed += durations[i];
        }
        return found;
    }

    public void destroy() {
        if (source != null) {
            source.delete();
        }
    }

    private static String time(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
