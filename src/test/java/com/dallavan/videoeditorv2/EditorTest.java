/*
 * Drives the editor through Robolectric the way a person would and checks what it produces. Each
 * test opens a clip of a given length through Device and moves the timeline handles with synthetic
 * touches. It then clicks buttons, reading back the newest dialog or toast through ShadowDialog
 * and ShadowToast. Finally it inspects the files saved under the external storage folder with
 * Device.probe, Device.run or the file database. The helpers all read the activity field that open
 * or Device.open sets, so every test opens first.
 */
package com.dallavan.videoeditorv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.dallavan.videoeditorv2.activity.MainActivity;
import com.dallavan.videoeditorv2.database.FileDatabase;
import com.dallavan.videoeditorv2.trim.SavedFilesFragment;
import com.dallavan.videoeditorv2.video.VideoTimelineView;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.videomontage.editor.std.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** Each job of the editor as a person does it from the app's start, and the error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Each test gets a fresh directory for its input clips, deleted afterwards; the editor's
     * outputs go to external storage instead, through saved.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by open, or directly through Device.open; view, text, drag and savedFilesListed all read
     * it, so they fail with a NullPointerException before a test has opened.
     */
    private MainActivity activity;

    /**
     * The length is in seconds: open(6) gives a timeline length of 6000 ms, as the first test
     * asserts.
     */
    private void open(int seconds) {
        activity = Device.open(Device.make(new File(folder.getRoot(), "clip.mp4"), seconds));
    }

    /**
     * The generic return lets a caller assign the view to any View subtype without a cast; a wrong
     * type throws ClassCastException at that assignment.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** A finger drags a handle of the timeline from one point of the video's length to another. */
    private void drag(float from, float to) {
        View timeline = view(R.id.video_timeline);
        // The handles are 12 dp wide, turned into pixels here. A fraction maps onto the track
        // between the two handles as x = handle + fraction * (width - 2 * handle). For example,
        // width 1000 px at density 1 gives handle 12, and fraction 1/6 gives x = 12 + 976 / 6 ≈
        // 174.7.
        float handle = 12 * activity.getResources().getDisplayMetrics().density;
        // DOWN lands on the handle sitting at from; MOVE and UP both go to to, so the handle ends
        // there.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = handle + (action == MotionEvent.ACTION_DOWN ? from : to) * (timeline.getWidth() - 2 * handle);
            timeline.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
        }
    }

    private Dialog click(View view) {
        // Resetting first makes getLatestDialog return null when the click opened no dialog, which
        // the refusal tests assert with assertNull.
        ShadowDialog.reset();
        view.performClick();
        Device.idle(Duration.ZERO);
        return ShadowDialog.getLatestDialog();
    }

    private String nameIn(Dialog dialog, int field) {
        return ((EditText) dialog.findViewById(field)).getText().toString();
    }

    /** Waits for the saved files screen and returns the newest name it lists. */
    private String savedFilesListed() throws InterruptedException {
        // The fragment shown in view_container changes when a save finishes; the test waits until
        // it is the saved files screen.
        Device.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof SavedFilesFragment);
        Device.idle(Duration.ofMillis(100));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        ListView list = view(R.id.list);
        // The newest save is taken to be the last row, and its text is the name without extension,
        // so callers compare it with the name typed in the dialog.
        return list.getAdapter().getItem(list.getCount() - 1).toString();
    }

    private static File saved(String name) {
        // saved("") gives the BsVideoEditor folder itself, which the refusal test creates before
        // writing a file into it.
        return new File(Environment.getExternalStorageDirectory(), "BsVideoEditor/" + name);
    }

    @Test
    public void opensTheVideoInTheEditorAndLeavesIt() {
        open(6);
        // The main view stays hidden for as long as the editor is shown.
        assertEquals(View.GONE, view(R.id.main_view).getVisibility());
        assertEquals("Trim video", text(R.id.tv_trim));
        TabLayout tabs = view(R.id.tabLayout);
        assertEquals("Music", tabs.getTabAt(2).getText());
        assertEquals(6000, ((VideoTimelineView) view(R.id.video_timeline)).getVideoLength());
        ViewGroup toolbar = view(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked; the test expects this to leave the editor,
        // so the main view is visible again.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Device.idle(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, view(R.id.main_view).getVisibility());
    }

    @Test
    public void leavesTheEditorOnAFileItCannotRead() throws Exception {
        File broken = folder.newFile("broken.mp4");
        // The file has a video's extension but text content, so opening it must fail: a toast
        // appears and no back stack entry is kept.
        Files.writeString(broken.toPath(), "not a video");
        activity = Device.open(broken.getAbsolutePath());
        Device.idle(Duration.ofMillis(100));
        assertEquals("This file is not supported", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void trimsTheRangeAndSavesIt() throws Exception {
        open(6);
        // The start handle moves to 1/6 of 6 s and the end handle to 4/6, choosing 1 to 4 s. The
        // saved file should therefore last 3 s, within 0.3 s.
        drag(0, 1 / 6f);
        drag(1, 4 / 6f);
        Dialog dialog = click(view(R.id.tv_trim));
        assertEquals("640x360", ((TextView) dialog.findViewById(R.id.tv_preview_resolution)).getText().toString());
        assertEquals("Fast (Recommended)", ((TextView) dialog.findViewById(R.id.tv_fast)).getText().toString());
        String name = nameIn(dialog, R.id.edt_file_name);
        // The dialog offers a default name beginning VC_; OK saves under it as an .mp4.
        assertTrue(name.startsWith("VC_"));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(name, savedFilesListed());
        assertEquals(3.0, Double.parseDouble(Device.probe(saved(name + ".mp4").getPath()).get("duration")), 0.3);
    }

    @Test
    public void trimsAtASmallerSizeInSlowMode() throws Exception {
        open(6);
        Dialog dialog = click(view(R.id.tv_trim));
        Spinner sizes = dialog.findViewById(R.id.spinner);
        // Choosing slow mode enables the size spinner, whose second entry is 426x240.
        dialog.findViewById(R.id.view_slow_convert).performClick();
        assertTrue(sizes.isEnabled());
        assertEquals("426x240", sizes.getAdapter().getItem(1));
        sizes.setSelection(1);
        Device.idle(Duration.ZERO);
        dialog.findViewById(R.id.tv_ok).performClick();
        Map<String, String> output = Device.probe(saved(savedFilesListed() + ".mp4").getPath());
        assertEquals("426x240", output.get("width") + "x" + output.get("height"));
        // No handle was moved, so the whole 6 s clip is saved; the row stores the chosen size and
        // the duration in ms, within 100 ms. The first row is taken as this save's row.
        try (Cursor row = FileDatabase.getInstance(activity).getReadableDatabase().rawQuery("SELECT resolution, duration FROM files", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("426x240", row.getString(0));
            assertEquals(6000, row.getLong(1), 100);
        }
    }

    @Test
    public void refusesBadRangesAndNamesAndStopsOnCancel() throws Exception {
        open(6);
        // The end handle moves to 0.05 of 6 s, so 0 to 0.3 s is chosen. Being under 1 s, it opens
        // no dialog and shows only a toast.
        drag(1, 0.05f);
        assertNull(click(view(R.id.tv_trim)));
        assertEquals("Choose at least 1 second", ShadowToast.getTextOfLatestToast());
        // The touch at 0.05 grabs the end handle left there and takes it back to the end, so the
        // whole clip is chosen again.
        drag(0.05f, 1);
        Dialog dialog = click(view(R.id.tv_trim));
        EditText name = dialog.findViewById(R.id.edt_file_name);
        // Each pair gives a name and the toast it should cause.
        String[][] refusals = {{"", "The file name can't be empty"}, {"a/b", "The file name can't contain special characters"},
                {"taken", "A file of that name exists"}};
        saved("").mkdirs();
        Files.writeString(saved("taken.mp4").toPath(), "kept");
        for (String[] refusal : refusals) {
            name.setText(refusal[0]);
            dialog.findViewById(R.id.tv_ok).performClick();
            assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
            // This compares by identity, so only the third pair, the taken name, is expected to
            // close the dialog; the empty name and the name with a slash leave it open.
            assertEquals(refusal != refusals[2], dialog.isShowing());
        }
        // The existing file keeps its content, so the refused name never overwrote it.
        assertEquals("kept", Files.readString(saved("taken.mp4").toPath()));

        dialog = click(view(R.id.tv_trim));
        ((EditText) dialog.findViewById(R.id.edt_file_name)).setText("cancelled");
        dialog.findViewById(R.id.view_slow_convert).performClick();
        // click returns the newest dialog, which after OK is the save's progress dialog.
        ProgressDialog progress = (ProgressDialog) click(dialog.findViewById(R.id.tv_ok));
        // A person cancels while the save runs: once ffmpeg has made its file, and before the slow mode's encoding ends.
        Device.waitFor(() -> saved("cancelled.mp4").exists());
        click(progress.getButton(ProgressDialog.BUTTON_NEGATIVE));
        assertFalse(progress.isShowing());
        Device.waitFor(() -> !FFmpeg.getInstance(activity).isFFmpegCommandRunning());
        // A real-time sleep and Device.idle both run before the check that the cancelled file is
        // gone.
        Thread.sleep(500);
        Device.idle(Duration.ofMillis(500));
        assertFalse(saved("cancelled.mp4").exists());
        // The latest toast is still the one from the refusal loop, so cancelling showed no new
        // toast, such as Saved.
        assertEquals("A file of that name exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void convertsTheRangeToAGif() throws Exception {
        open(6);
        ((TabLayout) view(R.id.tabLayout)).getTabAt(1).select();
        assertEquals("Convert to GIF", text(R.id.tv_trim));
        // The same 1 to 4 s range as the trim test, so the GIF should last 3 s, within 0.2 s, at a
        // width of 480.
        drag(0, 1 / 6f);
        drag(1, 4 / 6f);
        AlertDialog dialog = (AlertDialog) click(view(R.id.tv_trim));
        String name = nameIn(dialog, android.R.id.edit);
        assertTrue(name.startsWith("GIF_"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(name, savedFilesListed());
        assertEquals("Saved GIFs", ((Toolbar) view(R.id.toolbar)).getTitle());
        Map<String, String> gif = Device.probe(saved(name + ".gif").getPath());
        assertEquals("480", gif.get("width"));
        assertEquals(3.0, Double.parseDouble(gif.get("duration")), 0.2);
    }

    @Test
    public void takesOnlyOneToTwentySecondsForAGif() {
        // A 25 s clip: the whole length is over the 20 s limit.
        open(25);
        ((TabLayout) view(R.id.tabLayout)).getTabAt(1).select();
        assertNull(click(view(R.id.tv_trim)));
        assertEquals("A GIF takes 1 to 20 seconds", ShadowToast.getTextOfLatestToast());
        // The end handle moves to 0.25 s, under the 1 s minimum. The reset ensures the second
        // assertion reads a toast shown by this click rather than the first one.
        drag(1, 0.01f);
        ShadowToast.reset();
        assertNull(click(view(R.id.tv_trim)));
        assertEquals("A GIF takes 1 to 20 seconds", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsMusicAndSavesTheMix() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        // An 8 s file in the public Music folder, which the picker later lists as its first entry.
        Device.make(new File(music, "tone.mp3"), 8);
        open(6);
        ((TabLayout) view(R.id.tabLayout)).getTabAt(2).select();
        Toolbar toolbar = view(R.id.toolbar);
        assertEquals("Add music", toolbar.getTitle());
        File other = new File(folder.getRoot(), "other.m4a");
        // The broadcast carries a path and an ffmpeg command that makes a 1 s silent file from the
        // anullsrc source; even after it, saving reports that no music was added.
        activity.sendBroadcast(new Intent("choose_music").putExtra("path_music", other.getPath())
                .putExtra("command", new String[]{"-f", "lavfi", "-i", "anullsrc", "-t", "1", other.getPath()}));
        Device.idle(Duration.ofMillis(500));
        toolbar.getMenu().performIdentifierAction(R.id.item_save, 0);
        assertEquals("You have not added music", ShadowToast.getTextOfLatestToast());
        BetterVideoPlayer player = view(R.id.bvp);
        view(R.id.view_choose_music).performClick();
        Device.idle(Duration.ofMillis(500));
        ListView list = view(R.id.list);
        assertEquals("tone.mp3", list.getAdapter().getItem(0));
        // Picking the tone should play the video, which the test waits for through the player's m,
        // and start the editor's private musicPlayer, read by reflection.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Device.waitFor(player::m);
        Object editor = activity.getSupportFragmentManager().findFragmentById(R.id.view_container);
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(editor, "musicPlayer")).isPlaying());
        ((SeekBar) view(R.id.seekbar_music)).setProgress(40);
        assertEquals("40%", text(R.id.tv_music_pecent));
        AlertDialog dialog = (AlertDialog) click(toolbar.findViewById(R.id.item_save));
        String name = nameIn(dialog, android.R.id.edit);
        assertTrue(name.startsWith("VA_"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(name, savedFilesListed());
        // The mix should hold exactly one h264 video stream followed by one aac audio stream.
        assertEquals("h264,video\naac,audio\n", Device.run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_name,codec_type", "-of", "csv=p=0", saved(name + ".mp4").getPath()));
    }

    @Test
    public void previewsTheRange() {
        open(6);
        VideoView video = view(R.id.video_view);
        ViewGroup controller = view(R.id.foreground_video);
        TextView play = (TextView) controller.getChildAt(0);
        // The end handle goes to 4 s first and the start handle to 1 s second; moving the start
        // handle seeks the video to 1000 ms.
        drag(1, 4 / 6f);
        drag(0, 1 / 6f);
        assertEquals(1000, video.getCurrentPosition(), 5);
        // Playing from 2000 ms restarts at the range's start, 1000 ms.
        video.seekTo(2000);
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(1000, video.getCurrentPosition(), 5);
        // At 4200 ms, past the range's end of 4000 ms, playback stops within 600 ms and the button
        // reads Play again.
        video.seekTo(4200);
        Device.idle(Duration.ofMillis(600));
        assertEquals("Play", play.getText().toString());
        play.performClick();
        play.performClick();
        assertFalse(video.isPlaying());

        SeekBar scrub = (SeekBar) controller.getChildAt(1);
        // The x of the seek bar's middle, inside its padding.
        float middle = scrub.getPaddingLeft() + (scrub.getWidth() - scrub.getPaddingLeft() - scrub.getPaddingRight()) / 2f;
        scrub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle, 5, 0));
        scrub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle, 5, 0));
        // The middle gives 3000 ms, half of 6 s, so the bar spans the whole clip rather than the 1
        // to 4 s range; playing from there keeps the position because it is already inside the
        // range.
        assertEquals(3000, video.getCurrentPosition(), 100);
        play.performClick();
        assertEquals(3000, video.getCurrentPosition(), 100);

        ((TabLayout) view(R.id.tabLayout)).getTabAt(2).select();
        Device.idle(Duration.ZERO);
        assertFalse(video.isPlaying());
        assertEquals(View.GONE, view(R.id.view_trim1).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.view).getVisibility());
        assertFalse(view(R.id.viewPager).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }
}
