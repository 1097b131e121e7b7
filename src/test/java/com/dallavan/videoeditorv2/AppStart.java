/*
 * Device.open launches the app on a real file; the visible view tree is then printed as text and
 * drawn into a bitmap that is written out. Native graphics mode is what gives draw real pixels to
 * save.
 */
package com.dallavan.videoeditorv2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.videoeditorv2.video.VideoTimelineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the video named by -Dvideo with the app under Robolectric, prints what the screen shows and saves
 * it as a PNG (-Dpng, target/screen.png by default). See the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The "video" property must be set; new File(null) throws NullPointerException.
        View screen = Device.open(new File(System.getProperty("video")).getAbsolutePath()).getWindow().getDecorView();
        System.out.println("== The screen shows:");
        print(screen);
        // Only the latest toast is reported, and only if one was shown.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Uses the decor view's size after layout. PNG is lossless, so the quality of 100 has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved as " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that isn't visible hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is tested before ViewGroup so that button labels print. An empty TextView falls
        // through both other branches and prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof VideoTimelineView) {
            VideoTimelineView timeline = (VideoTimelineView) view;
            // Prints the length and both fractions to two places, e.g. "[timeline of 5000 ms,
            // handles at 0.00 and 1.00]".
            System.out.printf("[timeline of %d ms, handles at %.2f and %.2f]%n", timeline.getVideoLength(),
                    timeline.getLeftProgress(), timeline.getRightProgress());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
