/*
 * Draws the track between two handle-wide margins, the chosen range over it, and a handle just
 * outside each end of the range. Handle positions are fractions from 0 to 1 of the video's length,
 * kept so that left is at most right. A drag reports the moved handle's time in milliseconds,
 * which is 0 until setVideoPath has given a length.
 */
package com.dallavan.videoeditorv2.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dallavan.videoeditorv2.utils.FileUtils;

/** The video's length as a bar with two handles that a finger drags to choose a range. */
public class VideoTimelineView extends View {
    private final Paint paint = new Paint();
    /**
     * This is 12 dp in pixels. The track is inset by this much on each side, so handles drawn
     * outside the range ends stay on the view.
     */
    private final float handleWidth = 12 * getResources().getDisplayMetrics().density;
    private long videoLength;
    private float leftProgress;
    private float rightProgress = 1f;
    /** The handle being dragged: 0 none, 1 left, 2 right. */
    private int dragging;
    private OnProgressChangeListener listener;

    public interface OnProgressChangeListener {
        void onProgressChanged(boolean isRight, long progress);
    }

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        // Back to the whole range and no length, as before any video was set.
        videoLength = 0;
        leftProgress = 0f;
        rightProgress = 1f;
        invalidate();
    }

    public void setVideoPath(String path) {
        // The length is read synchronously on the calling thread; the handles keep their
        // fractions.
        videoLength = FileUtils.getDuration(path);
        invalidate();
    }

    /** Milliseconds; 0 for a file that can't be read. */
    public long getVideoLength() {
        return videoLength;
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private float toX(float progress) {
        // At density 1 on a 1000 px view, handleWidth is 12 and the track is 976 px, so progress
        // 0.5 maps to x = 12 + 488 = 500.
        return handleWidth + progress * (getWidth() - 2 * handleWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(handleWidth, 0, getWidth() - handleWidth, getHeight(), paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawRect(toX(leftProgress), 0, toX(rightProgress), getHeight(), paint);
        paint.setColor(Color.WHITE);
        // The left handle is drawn left of its range end and the right handle right of its end, so
        // neither covers the range.
        canvas.drawRect(toX(leftProgress) - handleWidth, 0, toX(leftProgress), getHeight(), paint);
        canvas.drawRect(toX(rightProgress), 0, toX(rightProgress) + handleWidth, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This is the inverse of toX, clamped to 0..1. In the 1000 px example, x 500 gives 0.5,
        // and x 5 gives a negative value that clamps to 0.
        float progress = Math.max(0f, Math.min(1f, (event.getX() - handleWidth) / (getWidth() - 2 * handleWidth)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The handle on the touched side of the range's midpoint is chosen. With handles
                // at 0.2 and 0.6 the midpoint is 0.4, so a touch at 0.3 takes the left one;
                // nothing moves until the finger does.
                dragging = progress < (leftProgress + rightProgress) / 2 ? 1 : 2;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    // Each handle is clamped against the other, so they can meet but never cross.
                    leftProgress = Math.min(progress, rightProgress);
                } else if (dragging == 2) {
                    rightProgress = Math.max(progress, leftProgress);
                }
                invalidate();
                if (dragging != 0 && listener != null) {
                    boolean isRight = dragging == 2;
                    // For example, the right handle at 0.75 of an 8,000 ms video reports 6,000. A
                    // report goes out on every move, even when the handle stayed put.
                    listener.onProgressChanged(isRight, (long) ((isRight ? rightProgress : leftProgress) * videoLength));
                }
                return true;
            default:
                // UP, CANCEL and any other action end the drag, so later MOVE events without a
                // DOWN change nothing.
                dragging = 0;
                return true;
        }
    }
}
