/*
 * Derives the scaled output sizes offered for a source video. Note that the arguments come as
 * height first, then width.
 */
package com.dallavan.videoeditorv2.helper;

public class ResolutionUtils {
    /** Short sides of the common sizes offered below the source's own. */
    private static final int[] COMMON_SIDES = {1080, 720, 480, 360, 240};

    /** The output sizes as "WxH" joined by spaces: the source size first, then the smaller common sizes, aspect kept. */
    public static String getResolutions(int height, int width) {
        StringBuilder resolutions = new StringBuilder(width + "x" + height);
        float shortSide = Math.min(width, height);
        for (int side : COMMON_SIDES) {
            if (side < shortSide) {
                // Each size is scaled by side/shortSide. For 1920x1080 the result is "1920x1080
                // 1280x720 854x480 640x360 426x240"; the source size itself is never evened.
                resolutions.append(' ').append(even(width * side / shortSide)).append('x').append(even(height * side / shortSide));
            }
        }
        return resolutions.toString();
    }

    /**
     * Rounds to the nearest even number: 853.33 halves to 426.67, rounds to 427 and gives 854.
     */
    private static int even(float length) {
        return Math.round(length / 2) * 2;
    }
}
