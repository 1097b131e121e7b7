/*
 * Helpers for the headless runs. run starts a process and returns its merged output, and probe
 * turns ffprobe output into a map. open clears the singletons, wires the shadows and launches
 * MainActivity, while idle and waitFor advance the paused main looper. A file must exist before
 * probe or open reads it, which make provides.
 */
package com.dallavan.videoeditorv2;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dallavan.videoeditorv2.activity.MainActivity;
import com.dallavan.videoeditorv2.database.FileDatabase;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.videomontage.editor.std.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The device's part under Robolectric, which has no media decoder: tells its MediaPlayer, MediaMetadataRetriever and
 * VideoView shadows the real length and size of files, read with the machine's ffprobe; puts the machine's ffmpeg where
 * the FFmpeg library keeps the binary it runs (its own is built for Android); makes media with ffmpeg.
 */
public class Device {
    /**
     * Output and error are merged into one stream that is read to its end, which lasts until the
     * process closes it. The result is that text, whatever the exit status; a command that can't
     * start fails with AssertionError.
     */
    public static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            return new String(process.getInputStream().readAllBytes());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first stream's width and height and the file's duration in milliseconds, as ffprobe reads them. */
    public static Map<String, String> probe(String path) {
        Map<String, String> values = new HashMap<>();
        // With nw=1 the output is bare lines such as "width=640", "height=360" and
        // "duration=5.000000".
        for (String line : run("ffprobe", "-v", "error", "-show_entries", "stream=width,height:format=duration",
                "-of", "default=nw=1", path).split("\n")) {
            String[] pair = line.split("=", 2);
            // "N/A" values are dropped, and putIfAbsent keeps the first value of each key, so the
            // first stream that has a width sets it.
            if (pair.length == 2 && !pair[1].equals("N/A")) {
                values.putIfAbsent(pair[0], pair[1]);
            }
        }
        if (values.containsKey("duration")) {
            // "5.000000" becomes 5000 and "2.5" becomes 2500. Without a duration there is no "ms"
            // key, and callers treat the file as unreadable.
            values.put("ms", String.valueOf(Math.round(Double.parseDouble(values.get("duration")) * 1000)));
        }
        return values;
    }

    /** Starts the app on the video as Android does for a VIEW intent, and prepares the video view once it shows. */
    public static MainActivity open(String path) {
        // These are cleared so that each open builds the database, the FFmpeg helper and the
        // broadcast manager afresh for the current application, rather than reusing one kept in a
        // static from an earlier run.
        ReflectionHelpers.setStaticField(FileDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        try {
            // Creates a link rather than a copy, at the files-dir path "ffmpeg". It fails with
            // AssertionError when the link already exists, e.g. on a second open within one
            // application.
            Files.createSymbolicLink(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ffmpeg").toPath(),
                    Paths.get("/usr/bin/ffmpeg"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Every MediaPlayer the app prepares asks this provider. Its data source may be a file:
        // URI or a plain path, so a URI is turned into a path before probing. The duration is
        // given with a preparation delay of 0, or null when ffprobe finds none.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String name = ReflectionHelpers.getField(source, "dataSource");
            String ms = probe(name.startsWith("file:") ? Uri.parse(name).getPath() : name).get("ms");
            return ms == null ? null : new ShadowMediaPlayer.MediaInfo(Integer.parseInt(ms), 0);
        });
        Map<String, String> values = probe(path);
        String ms = values.get("ms");
        // The metadata is registered under the same string MainActivity passes to setDataSource,
        // the path of the file URI. An unreadable file gets none, so the app falls back to its
        // zero defaults.
        if (ms != null) {
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, ms);
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, values.get("width"));
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, values.get("height"));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "video/*");
        // setup() drives the activity through to resumed, so onCreate has already opened the
        // editor; idle then runs the posted work due within 100 ms.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(Duration.ofMillis(100));
        // Robolectric's VideoView never prepares on its own, so the duration is set on its shadow
        // and its prepared listener is called by hand with a null player. This needs the screen to
        // have set a prepared listener on R.id.video_view.
        if (ms != null && activity.findViewById(R.id.video_view) != null) {
            ShadowVideoView video = shadowOf(activity.<android.widget.VideoView>findViewById(R.id.video_view));
            video.setDuration(Integer.parseInt(ms));
            video.getOnPreparedListener().onPrepared(null);
        }
        return activity;
    }

    /** Lets the main thread run what falls due in the given time. */
    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main thread until the condition holds, while ffmpeg works in the background. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Real time bounds the wait at 60 s. Each round sleeps 20 ms to give ffmpeg's thread time,
        // then advances the main looper 20 ms so callbacks posted to it run.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(Duration.ofMillis(20));
        }
    }

    /** Makes a clip of the given seconds, 640x360 with a tone and a key frame a second, or a tone alone for an .mp3. */
    public static String make(File file, int seconds) {
        // The lavfi sine source gives a tone of the given length. For video, testsrc draws a test
        // pattern and -shortest ends the output at the shorter input; "-y" overwrites an existing
        // file.
        String tone = "sine=duration=" + seconds;
        run(file.getName().endsWith(".mp3") ? new String[]{"ffmpeg", "-y", "-f", "lavfi", "-i", tone, file.getPath()}
                : new String[]{"ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=640x360:duration=" + seconds, "-f", "lavfi",
                "-i", tone, "-pix_fmt", "yuv420p", "-g", "25", "-shortest", file.getPath()});
        return file.getAbsolutePath();
    }
}
