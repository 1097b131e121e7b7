/*
 * Wraps the completion and prepared listeners so that a MediaListener hears of completion, the
 * duration and preparation. setHandleListener(false) mutes only the MediaListener; the caller's
 * own prepared listener is still called.
 */
package com.dallavan.videoeditorv2.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

/** A VideoView that tells a MediaListener of its media, unless told not to, and shows or hides its dependent view on a tap. */
public class MyVideoView_Old extends VideoView {
    private View dependentView;
    private MediaListener mediaListener;
    private boolean handleListener = true;

    public interface MediaListener {
        void onDurationReady(long duration);

        void onCompleted();

        void onPrepared();
    }

    public MyVideoView_Old(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This completion listener is set in the constructor; a later setOnCompletionListener
        // would replace it.
        setOnCompletionListener(mediaPlayer -> {
            if (handleListener && mediaListener != null) {
                mediaListener.onCompleted();
            }
        });
    }

    public void setDependentView(View view) {
        dependentView = view;
    }

    public void setHandleListener(boolean handle) {
        handleListener = handle;
    }

    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Only a listener given through this override is wrapped, so the MediaListener hears of
        // preparation only after some caller sets a prepared listener. onDurationReady, with
        // getDuration in milliseconds, always comes before onPrepared.
        super.setOnPreparedListener(mediaPlayer -> {
            if (handleListener && mediaListener != null) {
                mediaListener.onDurationReady(getDuration());
                mediaListener.onPrepared();
            }
            listener.onPrepared(mediaPlayer);
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The toggle happens on ACTION_UP only, so each tap counts once.
        if (event.getAction() == MotionEvent.ACTION_UP && dependentView != null) {
            dependentView.setVisibility(dependentView.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
        // Every event is consumed, so VideoView's own touch handling never runs.
        return true;
    }
}
