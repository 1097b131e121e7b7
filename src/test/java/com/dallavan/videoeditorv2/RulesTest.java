package com.dallavan.videoeditorv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallavan.videoeditorv2.helper.ResolutionUtils;
import com.dallavan.videoeditorv2.utils.FileUtils;

import org.junit.Test;

/** The rules that the save jobs rest on: output sizes, file names, and ffmpeg's progress. */
public class RulesTest {
    @Test
    public void offersTheSourceSizeThenSmallerOnesOfItsAspect() {
        assertEquals("1080x1920 720x1280 480x854 360x640 240x426", ResolutionUtils.getResolutions(1920, 1080));
    }

    @Test
    public void refusesSpecialCharactersAndKeepsTheExtensionsDot() {
        assertFalse(FileUtils.containsSpecialCharacter("VC_20261215 clip-1"));
        assertTrue(FileUtils.containsSpecialCharacter("a/b"));
        assertTrue(FileUtils.containsSpecialCharacter("a?"));
        assertEquals(".mp4", FileUtils.getExtension("/sdcard/v.1/clip.mp4"));
        assertEquals("", FileUtils.getExtension("/sdcard/v.1/clip"));
    }

    @Test
    public void readsTheSecondsOfAProgressLine() {
        String line = "frame=  50 fps=0.0 q=-1.0 size=     256kB time=00:01:02.50 bitrate= 33.6kbits/s speed=125x";
        assertEquals(62.5, FileUtils.parseProgressTime(line, 100), 0.001);
        assertEquals(30, FileUtils.parseProgressTime(line, 30), 0.001);
        assertEquals(0, FileUtils.parseProgressTime("Press [q] to stop", 30), 0.001);
    }
}
