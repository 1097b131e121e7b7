/*
 * Static helpers for file names, paths, media length and ffmpeg progress lines.
 */
package com.dallavan.videoeditorv2.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {
    /**
     * Anything other than a letter or digit in any script, a space, an underscore or a hyphen
     * counts as special. So "vidéo_1" passes and "a/b" does not.
     */
    private static final Pattern SPECIAL_CHARACTER = Pattern.compile("[^\\p{L}\\p{N} _-]");
    private static final Pattern PROGRESS_TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard hides whichever view has focus.
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static boolean containsSpecialCharacter(String name) {
        return SPECIAL_CHARACTER.matcher(name).find();
    }

    /** The extension of the path with its dot, or "" when it has none. */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so "/a.b/c" gives "" while "/a/c.mp4"
        // gives ".mp4". For "/a/.hidden" the whole ".hidden" is returned.
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    public static void printLog(String message) {
        AppLogger.log(message);
    }

    /** The length of a media file in milliseconds, 0 when it can't be read. */
    public static long getDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            // prepare blocks until the file is read, and getDuration needs it to have succeeded.
            // The finally block releases the player on every path, including after the return.
            return player.getDuration();
        } catch (Exception e) {
            return 0;
        } finally {
            player.release();
        }
    }

    /** The seconds of the "time=" of an ffmpeg progress line, at most duration; 0 for a line without one. */
    public static double parseProgressTime(String line, long duration) {
        Matcher matcher = PROGRESS_TIME.matcher(line);
        if (!matcher.find()) {
            return 0;
        }
        // For example, "time=00:01:02.50" gives 0*3600 + 1*60 + 62.5 = 62.5 seconds.
        double seconds = Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                + Double.parseDouble(matcher.group(3));
        return Math.min(seconds, duration);
    }
}
