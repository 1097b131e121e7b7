/*
 * Unit tests of two FileUtils helpers, called directly without Robolectric: the extension of a
 * path, and the seconds read from an ffmpeg progress line.
 */
package com.dallavan.videoeditorv2;

import static org.junit.Assert.assertEquals;

import com.dallavan.videoeditorv2.utils.FileUtils;

import org.junit.Test;

/** The rules the save jobs rest on that the job tests don't reach: a path without extension, ffmpeg's progress. */
public class RulesTest {
    @Test
    public void keepsTheExtensionsDotAndNothingWithoutOne() {
        // The dot in the folder name v.1 is not taken as the extension's dot.
        assertEquals(".mp4", FileUtils.getExtension("/sdcard/v.1/clip.mp4"));
        assertEquals("", FileUtils.getExtension("/sdcard/v.1/clip"));
    }

    @Test
    public void readsTheSecondsOfAProgressLine() {
        String line = "frame=  50 fps=0.0 q=-1.0 size=     256kB time=00:01:02.50 bitrate= 33.6kbits/s speed=125x";
        // The time field 00:01:02.50 reads as 62.5 s, but the second argument caps the result, so
        // 30 gives 30. A line without a time field gives 0.
        assertEquals(62.5, FileUtils.parseProgressTime(line, 100), 0.001);
        assertEquals(30, FileUtils.parseProgressTime(line, 30), 0.001);
        assertEquals(0, FileUtils.parseProgressTime("Press [q] to stop", 30), 0.001);
    }
}
