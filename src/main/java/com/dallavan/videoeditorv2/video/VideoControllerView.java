/*
 * A horizontal bar built in code from a play/pause button and a seek bar filling the rest. While
 * attached, a loop copies the video's duration and position into the seek bar every 200 ms. The
 * button only asks the listener to play or pause; the owner calls setPlayingState or
 * setPausedState to change its label. The listener must be set before the first touch, and
 * setViewVideoView before the bar can follow a video.
 */
package com.dallavan.videoeditorv2.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.videomontage.editor.std.R;

/** The controls over the video: a play/pause button and a seek bar that follows the video. */
public class VideoControllerView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private static final int UPDATE_INTERVAL = 200;
    private final Button playButton;
    private final SeekBar seekBar;
    private VideoView videoView;
    private VideoControllerListener listener;
    /**
     * The runnable reposts itself, so a single post in onAttachedToWindow starts a loop that runs
     * until onDetachedFromWindow removes it. With no video set it only reposts.
     */
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            if (videoView != null) {
                // Max is set before progress each time, because SeekBar clamps progress to max.
                // With both in milliseconds, 3,000 of 10,000 puts the thumb at 30%.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
            }
            postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public interface VideoControllerListener {
        void onPlayPressed();

        void onPausePressed();

        void onScrubStart(long position);

        void onScrubEnd(long position);

        void resetSeekFlag();
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playButton = new Button(context);
        playButton.setOnClickListener(view -> {
            // The choice follows the video's real state, not the label; with no video set it
            // always asks to play.
            if (videoView != null && videoView.isPlaying()) {
                listener.onPausePressed();
            } else {
                listener.onPlayPressed();
            }
        });
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        addView(playButton);
        // Zero width with weight 1 gives the seek bar all the width the button leaves.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The bar starts out showing the play label.
        setPausedState();
    }

    public void setListener(VideoControllerListener listener) {
        this.listener = listener;
    }

    public void setViewVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(updater);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updater);
        super.onDetachedFromWindow();
    }

    public void setPlayingState() {
        playButton.setText(R.string.pause);
    }

    public void setPausedState() {
        playButton.setText(R.string.play);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only drags by the user seek the video. The updater's setProgress calls arrive with
        // fromUser false, so they don't loop back into seekTo.
        if (fromUser && videoView != null) {
            videoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Positions are in milliseconds, since the seek bar's max is the video's duration.
        listener.onScrubStart(bar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        listener.onScrubEnd(bar.getProgress());
        // resetSeekFlag is always called right after onScrubEnd.
        listener.resetSeekFlag();
    }
}
