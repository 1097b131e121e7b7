/*
 * Plays a Uri with a MediaPlayer drawn on a SurfaceView, under the shrunk method names the editor
 * calls: setSource posts e(), which prepares asynchronously, and onPrepared marks the player ready
 * and starts it when autoPlay is set. Play, pause, stop, preparing, prepared, completion, errors
 * and user seeks are reported to the a_2 callback. While playing, a ticker reposts itself every
 * 200 ms to move the seek bar and feed the progress callback.
 */
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.videomontage.editor.std.R;

/**
 * Stand-in for the BetterVideoPlayer library under the shrunk names the editor calls: plays its source with a
 * MediaPlayer, reports each state to its callback, and gives a person a play/pause button and a seek bar.
 */
public class BetterVideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {
    private static final int PROGRESS_INTERVAL = 200;
    private final LinearLayout controls;
    private final Button playButton;
    private final SeekBar seekBar;
    private SurfaceHolder display;
    private MediaPlayer player;
    private Uri source;
    private a_2 callback;
    private ProgressCallback progressCallback;
    private boolean autoPlay;
    private boolean hideControlsOnPlay;
    private boolean prepared;
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (m()) {
                seekBar.setProgress(player.getCurrentPosition());
                if (progressCallback != null) {
                    progressCallback.onProgress(player.getCurrentPosition(), player.getDuration());
                }
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public interface ProgressCallback {
        void onProgress(int position, int duration);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                display = holder;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                display = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
        playButton = new Button(context);
        playButton.setText(R.string.play);
        playButton.setOnClickListener(view -> {
            if (m()) {
                o();
            } else {
                n();
            }
        });
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        controls = new LinearLayout(context);
        controls.addView(playButton);
        controls.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Tapping the view shows or hides the controls without calling the callback's a(player,
        // boolean), unlike the library's player, which reports each toggle of its controls.
        setOnClickListener(view -> controls.setVisibility(controls.getVisibility() == VISIBLE ? GONE : VISIBLE));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Keeps the source and prepares it once the callback is set. */
    public void setSource(Uri uri) {
        source = uri;
        post(this::e);
    }

    public void setHideControlsOnPlay(boolean hide) {
        hideControlsOnPlay = hide;
    }

    /** This stand-in has no bottom progress bar, and needs no window as it does not go full screen. */
    public void setBottomProgressBarVisibility(boolean visible) {
    }

    public void a(Window window) {
    }

    public void setCallback(a_2 callback) {
        this.callback = callback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /** Prepares the source, asynchronously; nothing once released. */
    public void e() {
        if (source == null) {
            return;
        }
        // No buffering listener is set, so the callback's a(int) is never called in this stub,
        // whereas the library reports the MediaPlayer's buffering percent through it.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }
        try {
            player.setDataSource(getContext(), source);
            player.setDisplay(display);
            callback.d(this);
            player.prepareAsync();
        } catch (Exception ex) {
            callback.a(this, ex);
        }
    }

    /** Whether the source is prepared. */
    public boolean l() {
        return prepared;
    }

    /** Whether it plays. */
    public boolean m() {
        return prepared && player.isPlaying();
    }

    /** Starts playing. */
    public void n() {
        if (!prepared) {
            return;
        }
        player.start();
        playButton.setText(R.string.pause);
        if (hideControlsOnPlay) {
            controls.setVisibility(GONE);
        }
        callback.b(this);
        post(progressTicker);
    }

    /** Pauses. */
    public void o() {
        if (m()) {
            player.pause();
            playButton.setText(R.string.play);
            controls.setVisibility(VISIBLE);
            callback.c(this);
        }
    }

    /** Stops. */
    public void p() {
        if (prepared) {
            player.stop();
            prepared = false;
            playButton.setText(R.string.play);
            callback.a(this);
        }
    }

    /** Resets the player; the source stays, so e() prepares it again. */
    public void q() {
        if (player != null) {
            player.reset();
            prepared = false;
        }
    }

    /** Releases the player and its source. */
    public void r() {
        source = null;
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    /** Sets the volume. */
    public void a(float left, float right) {
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        seekBar.setMax(mediaPlayer.getDuration());
        callback.e(this);
        if (autoPlay) {
            n();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playButton.setText(R.string.play);
        controls.setVisibility(VISIBLE);
        callback.f(this);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        callback.a(this, new Exception("MediaPlayer error " + what + ", " + extra));
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && prepared) {
            player.seekTo(progress);
            callback.a(progress, this);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
