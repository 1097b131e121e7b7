/*
 * Drives the video editing screen where a source video can be cut to a range, turned into a GIF,
 * or mixed with a music track, each finished by an FFmpeg command. setupViews binds the trim
 * preview with its timeline handles and controller, plus a second player for the music tab whose
 * callbacks keep a separate music MediaPlayer in step. Saving goes from saveOrConvert to the
 * resolution or name dialog, then to saveWithName, which builds the command, and to runFfmpegTask,
 * which drives the progress dialog, records the file and opens the saved-files screen. The
 * selected tab, cancel flag, output path and range length are fields shared by these steps and
 * their asynchronous callbacks. Local broadcasts bring in pause requests and music commands.
 */
package com.dallavan.videoeditorv2.trim;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.videoeditorv2.activity.MainActivity;
import com.dallavan.videoeditorv2.adapter.TrimPagerAdapter;
import com.dallavan.videoeditorv2.custom.CustomViewPager;
import com.dallavan.videoeditorv2.custom.adapter.ResolutionSpinnerAdapter;
import com.dallavan.videoeditorv2.database.FileDatabase;
import com.dallavan.videoeditorv2.dialog.SaveDialogHelper;
import com.dallavan.videoeditorv2.helper.ResolutionUtils;
import com.dallavan.videoeditorv2.listener.ProgressListener;
import com.dallavan.videoeditorv2.model.VideoModel;
import com.dallavan.videoeditorv2.utils.AppLogger;
import com.dallavan.videoeditorv2.utils.FileUtils;
import com.dallavan.videoeditorv2.utils.MediaScanner;
import com.dallavan.videoeditorv2.utils.Preferences;
import com.dallavan.videoeditorv2.utils.toast.ToastUtils;
import com.dallavan.videoeditorv2.video.MyVideoView_Old;
import com.dallavan.videoeditorv2.video.VideoControllerView;
import com.dallavan.videoeditorv2.video.VideoTimelineView;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.videomontage.editor.std.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The fragment itself is the listener for the music MediaPlayer, the volume seek bars, the
 * controller view, click targets and the save dialog helper, so most callbacks below work on
 * shared fields rather than on separate objects.
 */
public class TrimVideoFragment extends BaseFragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ProgressListener, VideoControllerView.VideoControllerListener, NiceVideoPlayer.a_2,
        com.xiao.nicevideoplayer.k.a_2 {
    /**
     * Upper bound of both volume seek bars and of the progress dialog. The timeline math
     * multiplies and then divides by it, which cancels out: 0.5 * 100 * 60000 / 100 = 30000.
     */
    private static final int MAX_PERCENT = 100;
    private static final int ACTION_CHOOSE_MUSIC = 1;
    private static final int ACTION_PAUSE_VIDEO = 0;
    private static final int MODE_ADD_MUSIC = 2;
    private BetterVideoPlayer videoPlayer;
    private String[] args;
    private int videoHeight;
    private int videoWidth;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog saveDialog;
    private EditText fileNameEdit;
    private TextView fastLabel;
    private ImageView fastRadio;
    private ImageView slowRadio;
    private Spinner resolutionSpinner;
    private ResolutionSpinnerAdapter resolutionAdapter;
    private VideoModel videoModel;
    private SeekBar volumeSeekBar;
    private SeekBar musicSeekBar;
    private View spareView;
    private MediaPlayer musicPlayer;
    private Uri videoUri;
    private FFmpeg ffmpeg;
    private SaveDialogHelper saveHelper;
    private TextView videoPercentText;
    private TextView musicPercentText;
    private ProgressDialog progressDialog;
    private FileDatabase fileDatabase;
    private NiceVideoPlayer niceVideoPlayer;
    private MyVideoView_Old videoView;
    private VideoTimelineView timeline;
    private VideoControllerView controller;
    private Handler handler;
    private TextView trimText;
    /**
     * Registered in registerActionReceiver and unregistered in onDestroy; it reacts to the local
     * pause and music-command broadcasts.
     */
    private BroadcastReceiver actionReceiver = new ActionReceiver();
    private String videoResolution;
    private String outputResolution;
    private View viewPanel;
    private View trimPanel;
    private View addMusicPanel;
    private View chooseMusicView;
    private TextView titleText;
    /**
     * Current mode shared by the save path: 0 trim, 1 GIF, MODE_ADD_MUSIC (2) music mix. It
     * decides the range check, the output extension, the FFmpeg command and what is recorded on
     * success.
     */
    private int selectedTab = 0;
    private ProgressDialog commandDialog;
    /**
     * True while the fast option keeps the source size, in which case saveWithName copies streams
     * instead of scaling. It is reset to true each time the resolution dialog opens.
     */
    private boolean useOriginalResolution = true;
    /**
     * Length of the selected range, set by saveWithName and read later by onProgress to turn the
     * reported FFmpeg time into a percentage.
     */
    int durationSeconds = 0;
    private int resolutionIndex = 1;
    /**
     * Set from the choose_music broadcast. Null means no track has been chosen, which blocks
     * saving in the music tab.
     */
    private String musicPath = null;
    private String videoScope;
    /**
     * Mixing gains in 0..1 taken from the seek bars; they are applied live to the players and
     * written into the amix filter when saving.
     */
    private float videoVolume = 1.0f;
    private float musicVolume = 1.0f;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    private boolean isTracking = false;
    /**
     * Set by openMusicChooser and by the f callback. The next b callback seeks the music to 0 and
     * clears it.
     */
    private boolean restartOnStart = false;
    /**
     * Holds the output folder first; once saveWithName appends the file name, it holds the full
     * output path that cancelSaving deletes.
     */
    private String saveDir = null;
    private boolean isProcessing = false;
    /**
     * When true, the next play press jumps to the left trim handle first. It is set by handle
     * drags and by the end-of-range check.
     */
    private boolean needsSeek = false;
    /**
     * Set by cancelSaving. It stops onSuccess from recording or navigating and makes onProgress
     * kill any FFmpeg process still running.
     */
    private boolean cancelled = false;
    /**
     * Read from the "actrion" argument. 0 labels the action button for trimming and also turns on
     * the unsupported-length check in setupTimeline.
     */
    private int actionType = 0;
    private TextView resolutionText;
    private ImageView dropdownIcon;

    /**
     * Handles two local broadcasts: a pause request, which onTabUnselected sends, and a music
     * choice that carries an FFmpeg command and the track path.
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the intent and its action are checked because a switch on a null String throws
            // NullPointerException.
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "action_pause_video":
                        pauseVideo();
                        break;
                    case "choose_music":
                        // Keeps the layout from resizing for the keyboard while the spinner dialog
                        // runs. onDestroy and a successful save put resize mode back.
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        commandDialog = new ProgressDialog(getContext());
                        commandDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        commandDialog.setTitle(R.string.progress_dialog_saving);
                        commandDialog.setIndeterminate(true);
                        commandDialog.setCancelable(false);
                        // musicPath is stored before the command runs, so prepareMusicPlayer,
                        // which is called on success, loads the new track.
                        String[] command = intent.getStringArrayExtra("command");
                        musicPath = intent.getStringExtra("path_music");
                        runCommand(command);
                        break;
                }
            }
        }
    }


    /**
     * Stop, reset and release free the previous player before the field is overwritten, since
     * nothing else holds it. The new player gets musicPath and this fragment as its prepared and
     * completion listener but is not prepared here; prepare() is called from the video player's e
     * callback. On IOException the trace is printed and musicPlayer keeps the new instance without
     * a source.
     */
    private void prepareMusicPlayer() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.reset();
            musicPlayer.release();
        }
        try {
            musicPlayer = new MediaPlayer();
            musicPlayer.setDataSource(musicPath);
            musicPlayer.setOnPreparedListener(this);
            musicPlayer.setOnCompletionListener(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the command delivered with the choose_music broadcast. The spinner dialog opens on
     * onStart and closes on success or failure, and success rebuilds the music player. If another
     * command is already running, execute throws before onStart, so the dialog never appears and
     * the music is not reloaded.
     */
    private void runCommand(final String[] command) {
        try {
            ffmpeg.execute(command, new FFmpegExecuteResponseHandler() {
                @Override
                public void onFailure(String message) {
                    AppLogger.log("Failed   " + message);
                    if (commandDialog != null) {
                        commandDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(String message) {
                    AppLogger.log("Successs  ad đ     " + message);
                    if (commandDialog != null) {
                        commandDialog.dismiss();
                    }
                    if (videoPlayer != null) {
                        videoPlayer.p();
                        videoPlayer.q();
                        if (!videoPlayer.l()) {
                            videoPlayer.e();
                        }

                    }
                    prepareMusicPlayer();
                }

                @Override
                public void onProgress(String message) {

                }

                @Override
                public void onStart() {
                    // commandDialog is created in the receiver right before runCommand, so it is
                    // set when this path starts.
                    commandDialog.show();
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * The arguments must hold "actrion", "video_model", "video_resolution" (WIDTHxHEIGHT) and
     * "video_scope", which initFromArguments reads.
     */
    public static TrimVideoFragment newInstance(Bundle args) {
        TrimVideoFragment fragment = new TrimVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        getToolbar().setNavigationIcon(R.drawable.ic_back);
        getToolbar().setNavigationOnClickListener(view -> onBackClicked(view));
    }

    /**
     * Back pops this fragment off the back stack; onDestroy then releases players and the
     * receiver.
     */
    private void onBackClicked(View view) {
        getFragmentManager().popBackStack();
    }

    /**
     * Used by the music tab's save item. It pauses the trim preview and opens the name dialog with
     * VA_ plus a yyyyMMdd_HHmmss timestamp as the default name.
     */
    public void showSaveDialog() {
        pauseVideo();
        String defaultFileName = "VA_" + dateFormat.format(System.currentTimeMillis());
        saveHelper = new SaveDialogHelper(getContext(), this, defaultFileName, getString(R.string.save));
        saveHelper.show();
    }

    /**
     * The view pager stays hidden with paging off; it exists so setupWithViewPager can build the
     * tabs from the adapter, and getTabAt(0..2) assumes the adapter has three pages. Switching
     * tabs swaps panels and the toolbar menu in place instead of showing pager pages.
     */
    public void setupTabs() {
        TrimPagerAdapter adapter = new TrimPagerAdapter(getChildFragmentManager());
        CustomViewPager pager = (CustomViewPager) findViewById(R.id.viewPager);
        pager.setVisibility(View.GONE);
        pager.setAdapter(adapter);
        pager.setPagingEnabled(false);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(pager);
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_cut);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_gift);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_msic);
        // A limit of 2 keeps all three pages alive around any selection.
        pager.setOffscreenPageLimit(2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Forces the page for the selected position to be created even though the pager is
                // never shown.
                pager.getAdapter().instantiateItem(pager, tab.getPosition());
                // Music tab: hides the trim timeline and panel, shows the mixing panel and
                // installs a save menu item.
                if (tab.getPosition() == MODE_ADD_MUSIC) {
                    selectedTab = tab.getPosition();
                    pager.setVisibility(View.INVISIBLE);
                    timeline.setVisibility(View.GONE);
                    viewPanel.setVisibility(View.VISIBLE);
                    trimPanel.setVisibility(View.GONE);
                    addMusicPanel.setVisibility(View.VISIBLE);
                    trimText.setVisibility(View.GONE);
                    getToolbar().getMenu().clear();
                    getToolbar().setTitle(getString(R.string.add_music));
                    getToolbar().inflateMenu(R.menu.menu_save);
                    getToolbar().getMenu().findItem(R.id.item_save).setOnMenuItemClickListener(item -> {
                        // Saving needs a chosen track; without musicPath only a toast is shown.
                        if (videoPlayer != null && musicPath != null) {
                            videoPlayer.o();
                            showSaveDialog();
                            return false;
                        } else {
                            ToastUtils.makeToast(getContext(), getString(R.string.you_not_add_music), ToastUtils.DEFAULT_DURATION, 2).show();
                            return true;
                        }
                    });
                } else {
                    // Tabs 0 and 1 share the trim UI and differ only in the action label. The
                    // toolbar menu is cleared so the music save item cannot be used from them.
                    if (tab.getPosition() == 0) {
                        selectedTab = tab.getPosition();
                        trimText.setText(getString(R.string.trim_video));
                    } else {
                        AppLogger.log("xxx index GIF" + tab.getPosition());
                        selectedTab = tab.getPosition();
                        trimText.setText(getString(R.string.convert_to_gif));
                    }
                    trimText.setVisibility(View.VISIBLE);
                    pager.setVisibility(View.INVISIBLE);
                    timeline.setVisibility(View.VISIBLE);
                    viewPanel.setVisibility(View.GONE);
                    trimPanel.setVisibility(View.VISIBLE);
                    addMusicPanel.setVisibility(View.GONE);
                    getToolbar().getMenu().clear();
                    getToolbar().setTitle(getString(R.string.video_editor));
                    if (videoPlayer != null && videoPlayer.m()) {
                        videoPlayer.o();
                    }
                }
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Any tab change pauses the trim preview through the receiver's action_pause_video
                // case.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_pause_video"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Order matters: initFromArguments finds the views and the FFmpeg instance that the later
     * steps use. setupTabs comes last because its listener touches the timeline and panels found
     * earlier.
     */
    @Override
    public void setupViews() {
        initFromArguments();
        setupVideoPlayer();
        setupVideoView();
        setupTimeline();
        registerActionReceiver();
        setupTabs();
    }

    /**
     * This player serves the music tab. Its callback keeps the separate music MediaPlayer in step,
     * starting, pausing, seeking and stopping it with the video. The progress callback pauses
     * music that has run past its own length.
     */
    private void setupVideoPlayer() {
        videoUri = Uri.fromFile(new File(videoModel.getPath()));
        videoPlayer = (BetterVideoPlayer) findViewById(R.id.bvp);
        videoPlayer.setAutoPlay(false);
        videoPlayer.setSource(videoUri);
        videoPlayer.setHideControlsOnPlay(true);
        videoPlayer.setBottomProgressBarVisibility(false);
        videoPlayer.a(getActivity().getWindow());
        videoPlayer.setCallback(new com.halilibo.bettervideoplayer.a_2() {
            @Override
            public void a(BetterVideoPlayer player) {
                AppLogger.log(" Stop video ");
                if (musicPlayer == null) {
                    return;
                }
                musicPlayer.stop();
            }

            @Override
            public void b(BetterVideoPlayer player) {
                // Reapplies the current video volume each time this callback runs, so the seek bar
                // setting survives restarts, then starts the music at musicVolume.
                player.a(videoVolume, videoVolume);
                AppLogger.log("Started");
                if (musicPlayer == null) {
                    return;
                }
                try {
                    musicPlayer.start();
                    musicPlayer.setVolume(musicVolume, musicVolume);
                    // After the music chooser or the f callback, the music restarts from 0 rather
                    // than resuming.
                    if (restartOnStart) {
                        musicPlayer.seekTo(0);
                    }
                    restartOnStart = false;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void c(BetterVideoPlayer player) {
                AppLogger.log("Paused");
                if (musicPlayer == null) {
                    return;
                }
                try {
                    musicPlayer.pause();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void d(BetterVideoPlayer player) {
                AppLogger.log("Preparing");
            }

            // Prepares the music synchronously each time this callback runs and a track exists.
            // Any failure, including a player without a data source, is only printed.
            @Override
            public void e(BetterVideoPlayer player) {
                AppLogger.log("Prepared");
                try {
                    if (musicPlayer == null) {
                        return;
                    }
                    musicPlayer.prepare();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void a(int progress) {
                AppLogger.log("Buffering " + progress);
            }

            @Override
            public void a(BetterVideoPlayer player, Exception e) {
                AppLogger.log("Errorxxx " + e.getMessage());
                ToastUtils.makeToast(getContext(), getString(R.string.not_support_this_file), ToastUtils.DEFAULT_DURATION, 3).show();
                getFragmentManager().popBackStack();
            }

            @Override
            public void a(BetterVideoPlayer player, boolean isPlaying) {

            }

            // Marks the music to restart from 0 at the next b callback and pauses it.
            @Override
            public void f(BetterVideoPlayer player) {
                restartOnStart = true;
                if (musicPlayer == null) {
                    return;
                }
                try {
                    musicPlayer.pause();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            // Mirrors a video seek onto the music and resumes the music when player.m() returns
            // true.
            @Override
            public void a(int position, BetterVideoPlayer player) {
                if (musicPlayer == null) {
                    return;
                }
                AppLogger.log("xxx position " + position);
                // Keep the music in sync with the video unless the position is past the end of the music
                if (position < musicPlayer.getDuration() - 1000) {
                    AppLogger.log("xxx seek " + position);
                    musicPlayer.seekTo(position);
                    if (player.m()) {
                        musicPlayer.start();
                    }
                } else {
                    // For example, with 30000 ms of music a seek to 29500 is not below 29000, so
                    // the music is paused instead of seeked.
                    if (musicPlayer.isPlaying()) {
                        musicPlayer.pause();
                    }
                }
            }
        });
        // Seeks are handled by the callback above; this covers plain playback reaching the end of
        // the music.
        videoPlayer.setProgressCallback((position, duration) -> onPlaybackProgress(position, duration));
    }

    /**
     * Pauses the music once the video position reaches the music duration, for example position
     * 30000 with 30000 ms of music. Before that the music keeps playing on its own.
     */
    private void onPlaybackProgress(int position, int duration) {
        if (musicPlayer == null) {
            return;
        }
        if (position >= musicPlayer.getDuration()) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        }
    }

    /**
     * Only these two actions reach ActionReceiver. Because it is registered with
     * LocalBroadcastManager, onDestroy must unregister it through the same manager.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause_video");
        filter.addAction("choose_music");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(actionReceiver, filter);
    }

    /**
     * Clearing pending callbacks first means repeated play presses never stack several pollers.
     * The runnable checks every 500 ms, so playback can run up to about half a second past the
     * right handle before it pauses.
     */
    private void scheduleEndCheck() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacksAndMessages(null);
        // Polls the playback position and pauses once the right trim handle is reached
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLogger.log(" posssss     " + videoView.getCurrentPosition() + "___" + timeline.getRightProgress() * MAX_PERCENT * videoView.getDuration() / MAX_PERCENT);
                // The target is rightProgress times duration: 0.8 of a 50000 ms clip gives 40000
                // ms. Reaching it sets needsSeek, so the next play starts again at the left
                // handle.
                if (videoView.getCurrentPosition() >= (timeline.getRightProgress() * MAX_PERCENT * videoView.getDuration() / MAX_PERCENT)) {
                    AppLogger.log("paissssssssssssssss  ");
                    needsSeek = true;
                    pauseVideo();
                    handler.removeCallbacksAndMessages(null);
                } else {
                    handler.postDelayed(this, 500);
                }
            }
        }, 500);
    }

    /**
     * Reads the arguments and binds the trim-side views and listeners. video_resolution must be
     * two integers joined by x; for example 1920x1080 gives width 1920 and height 1080.
     */
    private void initFromArguments() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        fileDatabase = FileDatabase.getInstance(getContext());
        actionType = getArguments().getInt("actrion");
        videoModel = getArguments().getParcelable("video_model");
        videoResolution = getArguments().getString("video_resolution");
        videoScope = getArguments().getString("video_scope");
        String[] res = videoResolution.split("x");
        videoWidth = Integer.parseInt(res[0]);
        videoHeight = Integer.parseInt(res[1]);
        AppLogger.log("xxx " + videoResolution + "___" + videoScope);
        // Without a video model the fragment pops itself off the back stack.
        if (videoModel == null) {
            getFragmentManager().popBackStack();
            return;
        }

        ffmpeg = FFmpeg.getInstance(getContext());

        trimText = (TextView) findViewById(R.id.tv_trim);
        trimText.setOnClickListener(view -> onTrimClicked(view));
        timeline = (VideoTimelineView) findViewById(R.id.video_timeline);
        videoView = (MyVideoView_Old) findViewById(R.id.video_view);
        videoView.setDependentView(findViewById(R.id.foreground_video));
        controller = (VideoControllerView) findViewById(R.id.foreground_video);
        controller.setListener(this);
        controller.setViewVideoView(videoView);
        // actionType only picks the initial label; selecting a tab relabels the button later.
        if (actionType == 0) {
            trimText.setText(getString(R.string.trim_video));
        } else {
            trimText.setText(getString(R.string.convert_to_gif));
        }
        viewPanel = findViewById(R.id.view);
        addMusicPanel = findViewById(R.id.view_add_music1);
        trimPanel = findViewById(R.id.view_trim1);
        musicPercentText = (TextView) findViewById(R.id.tv_music_pecent);
        videoPercentText = (TextView) findViewById(R.id.tv_video_pecent);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekbar_volume);
        musicSeekBar = (SeekBar) findViewById(R.id.seekbar_music);
        // Both bars span 0..100 and start full, matching the default gains of 1.0.
        musicSeekBar.setMax(MAX_PERCENT);
        volumeSeekBar.setMax(MAX_PERCENT);
        volumeSeekBar.setProgress(MAX_PERCENT);
        musicSeekBar.setProgress(MAX_PERCENT);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        musicSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.view2).setOnClickListener(this);
        findViewById(R.id.view3).setOnClickListener(this);
        // These clicks go to onClick, which acts only on view_choose_music.
        findViewById(R.id.view_choose_music).setOnClickListener(this);

    }

    private void onTrimClicked(View view) {
        saveOrConvert();
    }

    /**
     * Entry point of the action button. It checks the selected range for trim and GIF, then opens
     * the resolution dialog for trim or the name dialog for GIF and music. It always returns true.
     */
    private boolean saveOrConvert() {
        if (selectedTab == 1 || selectedTab == 0) {
            // Progress values are fractions of the timeline length. With length 40000 and handles
            // at 0.25 and 0.75, the start is round(10.0) = 10 s and the duration is 30 - 10 = 20
            // s.
            int startSeconds = Math.round(timeline.getLeftProgress() * timeline.getVideoLength() / 1000.0F);
            int selectedDuration = Math.round(timeline.getRightProgress() * timeline.getVideoLength() / 1000.0F) - startSeconds;
            if (selectedTab == 0) {
                if (selectedDuration < 1) {
                    ToastUtils.makeToast(getContext(), getString(R.string.time_fail), ToastUtils.DEFAULT_DURATION, 2).show();
                    return true;
                }
            } else {
                // A GIF must span 1 to 20 whole seconds: 20 passes, while 0 or 21 shows a toast.
                if (selectedDuration < 1 || selectedDuration > 20) {
                    ToastUtils.makeToast(getContext(), getString(R.string.not_convert_to_gif), ToastUtils.DEFAULT_DURATION, 2).show();
                    return true;
                }
            }
        }

        if (selectedTab == 0) {
            showResolutionDialog();
        } else if (selectedTab == 1) {
            String defaultFileName = "GIF_" + dateFormat.format(System.currentTimeMillis());
            saveHelper = new SaveDialogHelper(getContext(), this, defaultFileName, getString(R.string.save));
            saveHelper.show();
        } else if (selectedTab == MODE_ADD_MUSIC) {
            String defaultFileName = "VA_" + dateFormat.format(System.currentTimeMillis());
            saveHelper = new SaveDialogHelper(getContext(), this, defaultFileName, getString(R.string.save));
            saveHelper.show();
        }
        // The preview is paused whichever dialog opened.
        pauseVideo();
        return true;
    }

    /**
     * Slow option: unlocks the spinner so another size can be picked and flips the radio icons.
     * saveWithName then scales instead of copying.
     */
    private void enableCustomResolution() {
        useOriginalResolution = false;
        resolutionSpinner.setEnabled(true);
        slowRadio.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
        fastRadio.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        resolutionText.setTextColor(getResources().getColor(R.color.white));
        dropdownIcon.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
    }

    /**
     * Reports whether the fast, original-size option is active.
     */
    public boolean isDefaultResolution() {
        return useOriginalResolution;
    }

    /**
     * Fast option: moves the spinner back to its first entry, shows videoWidth x videoHeight,
     * flips the radio icons and locks the spinner again.
     */
    private void selectOriginalResolution() {
        resolutionText.setTextColor(getResources().getColor(R.color.white_80pc));
        dropdownIcon.setImageResource(R.drawable.iv_drop_not_select);
        resolutionSpinner.setSelection(0, false);
        resolutionText.setText(videoWidth + "x" + videoHeight);
        fastRadio.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
        slowRadio.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        useOriginalResolution = true;
        resolutionSpinner.setEnabled(false);
    }

    /**
     * Restores videoWidth and videoHeight from the source resolution, undoing any earlier spinner
     * pick. showResolutionDialog calls it before listing sizes.
     */
    private void parseResolution() {
        String[] res = videoResolution.split("x");
        videoWidth = Integer.parseInt(res[0]);
        videoHeight = Integer.parseInt(res[1]);
    }

    /**
     * Builds a fresh dialog each time and resets useOriginalResolution to true and
     * outputResolution to null, so a choice from an earlier, cancelled dialog does not carry over.
     * The size list comes from ResolutionUtils as space-separated WxH entries, given height then
     * width.
     */
    private void showResolutionDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_save, null);
        View resolutionPanel = view.findViewById(R.id.view_choose_resolution);
        dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(view);
        saveDialog = dialogBuilder.create();
        useOriginalResolution = true;
        outputResolution = null;
        fileNameEdit = view.findViewById(R.id.edt_file_name);
        fileNameEdit.setText("VC_" + dateFormat.format(System.currentTimeMillis()));
        fileNameEdit.setTextColor(Color.WHITE);
        fileNameEdit.setSelection(fileNameEdit.getText().length());
        fastRadio = view.findViewById(R.id.iv_fast);
        slowRadio = view.findViewById(R.id.iv_slow);
        resolutionSpinner = view.findViewById(R.id.spinner);
        fastLabel = view.findViewById(R.id.tv_fast);
        fastLabel.setText(getContext().getString(R.string.fast) + "(" + getContext().getString(R.string.recommend) + ")");
        resolutionText = view.findViewById(R.id.tv_preview_resolution);
        dropdownIcon = view.findViewById(R.id.iv_dropdown);
        parseResolution();
        resolutionText.setText(videoWidth + "x" + videoHeight);
        resolutionText.setTextColor(getResources().getColor(R.color.white_80pc));
        String[] resolutions = ResolutionUtils.getResolutions(videoHeight, videoWidth).split(" ");
        resolutionAdapter = new ResolutionSpinnerAdapter<>(getContext(), R.layout.item_spinner, resolutions);
        resolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner stays disabled until the slow option is chosen.
        resolutionSpinner.setEnabled(false);
        resolutionSpinner.setAdapter(resolutionAdapter);
        resolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppLogger.log("xxxxxxxxxxxxxx");
                // Example: the entry 1280x720 sets width 1280, height 720 and outputResolution
                // 1280:720, the form the scale filter takes.
                String[] selection = resolutions[position].split("x");
                videoWidth = Integer.parseInt(selection[0]);
                videoHeight = Integer.parseInt(selection[1]);
                outputResolution = selection[0] + ":" + selection[1];
                resolutionIndex = position;
                resolutionText.setText(selection[0] + "x" + selection[1]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        fileNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        final TextView showText1 = view.findViewById(R.id.tv_show1);
        showText1.setText(getString(R.string.stronger_video) + " " + getString(R.string.slower_convert));
        view.findViewById(R.id.view_fast_convert).setOnClickListener(fastButton -> onFastSelected(fastButton));
        view.findViewById(R.id.view_slow_convert).setOnClickListener(slowButton -> onSlowSelected(slowButton));
        view.findViewById(R.id.tv_cancel).setOnClickListener(cancelButton -> onCancelClicked(cancelButton));
        view.findViewById(R.id.tv_ok).setOnClickListener(okButton -> onOkClicked(okButton));
        saveDialog.show();
    }

    private void onFastSelected(View view) {
        selectOriginalResolution();
    }

    private void onSlowSelected(View view) {
        enableCustomResolution();
    }

    private void onCancelClicked(View view) {
        FileUtils.hideKeyboard(getActivity());
        saveDialog.dismiss();
    }

    /**
     * Checks the trimmed name: an empty name, or one with a character FileUtils rejects, keeps the
     * dialog open with a toast. Otherwise saving starts and the dialog closes.
     */
    private void onOkClicked(View view) {
        String name = fileNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.makeToast(getContext(), getString(R.string.name_file_can_not_empty), ToastUtils.DEFAULT_DURATION, 3).show();
            return;
        }

        if (FileUtils.containsSpecialCharacter(name)) {
            ToastUtils.makeToast(getContext(), getString(R.string.name_file_can_not_contain_character), ToastUtils.DEFAULT_DURATION, 3).show();
            return;
        }
        saveWithName(name);
        saveDialog.dismiss();
    }

    /**
     * Pauses the trim preview and updates the controller icon. It does nothing before the views
     * are bound, which matters for the receiver and onPause.
     */
    public void pauseVideo() {
        if (videoView == null || controller == null) {
            return;
        }
        videoView.pause();
        controller.setPausedState();
    }

    /**
     * Points the timeline at the source file. In trim mode, a length of 0 or less shows a toast
     * and broadcasts action_back_video_editor; this fragment does not pop itself here.
     */
    private void setupTimeline() {
        timeline.reset();
        timeline.setVideoPath(videoModel.getPath());
        timeline.setOnProgressChangeListener((isRight, progress) -> onTimelineSeek(isRight, progress));
        if (actionType == 0) {
            if (timeline.getVideoLength() <= 0) {
                AppLogger.log("xxxxxxxxxxxxxxxaaaaaaaaaa");
                ToastUtils.makeToast(getContext(), getString(R.string.not_support_this_file), ToastUtils.DEFAULT_DURATION, 0).show();
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_back_video_editor"));
            }
        }
    }

    /**
     * Dragging either handle pauses playback and shows the frame at the handle's position.
     * needsSeek makes the next play restart from the left handle, even if the right one was
     * dragged.
     */
    private void onTimelineSeek(boolean isRight, long progress) {
        needsSeek = true;
        if (videoView.isPlaying()) {
            videoView.pause();
            controller.setPausedState();
        }
        videoView.seekTo((int) progress);
    }

    /**
     * The media listener bodies are empty; preparation and errors go through the standard
     * listeners set below.
     */
    private void setupVideoView() {
        videoView.setVideoPath(videoModel.getPath());
        videoView.setMediaListener(new MyVideoView_Old.MediaListener() {
            @Override
            public void onDurationReady(long duration) {


            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onPrepared() {

            }
        });
        videoView.setOnPreparedListener(mediaPlayer -> onVideoPrepared(mediaPlayer));
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> onVideoError(mediaPlayer, what, extra));
    }

    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        // Start and pause at once so that the first frame is shown without notifying the listener
        videoView.setHandleListener(false);
        videoView.start();
        videoView.pause();
        videoView.setHandleListener(true);
    }

    /**
     * Returning true marks the error as handled for the MediaPlayer error callback.
     */
    private static boolean onVideoError(MediaPlayer mediaPlayer, int what, int extra) {
        return true;
    }

    /**
     * Undoes what setup registered: it restores resize input mode, unregisters the receiver, stops
     * the end-of-range poller and releases both players, so no callback reaches the views after
     * the fragment is gone.
     */
    @Override
    public void onDestroy() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(actionReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (videoPlayer != null) {
            videoPlayer.p();
            videoPlayer.q();
            videoPlayer.r();
        }
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.reset();
            musicPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void resetSeekFlag() {
        needsSeek = false;
    }

    @Override
    public void k() {

    }

    @Override
    public void n() {

    }

    @Override
    public void o() {

    }

    /**
     * If a handle moved or the end check fired, playback restarts at the left handle; for example,
     * leftProgress 0.2 of 50000 ms seeks to 10000. In both cases the end-of-range poller is
     * scheduled again.
     */
    @Override
    public void onPlayPressed() {
        if (videoView != null && controller != null) {
            if (needsSeek) {
                AppLogger.log(" xxx              " + (int) (timeline.getLeftProgress() * MAX_PERCENT * videoView.getDuration() / MAX_PERCENT));
                videoView.seekTo((int) (timeline.getLeftProgress() * MAX_PERCENT * videoView.getDuration() / MAX_PERCENT));
                videoView.start();
                controller.setPlayingState();
                needsSeek = false;
            } else {
                AppLogger.log(" xxx endddd");
                videoView.start();
                controller.setPlayingState();
            }
        }
        scheduleEndCheck();
    }

    /**
     * Pauses without touching needsSeek, so the next play continues from here. The poller is not
     * cancelled; it keeps posting until the position reaches the right handle or onDestroy clears
     * it.
     */
    @Override
    public void onPausePressed() {
        if (videoView == null || controller == null) {
            return;
        }
        videoView.pause();
        controller.setPausedState();
    }

    @Override
    public void q() {

    }

    /**
     * Leaving the foreground pauses the trim preview.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    /**
     * A name from the GIF or music name dialog goes through the same save path as the resolution
     * dialog, then a close_keyboard broadcast is sent.
     */
    @Override
    public void onFileNameEntered(String fileName, String tags) {
        saveWithName(fileName);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("close_keyboard"));
    }

    /**
     * Builds the output path and FFmpeg command for the selected tab and starts it with a progress
     * dialog. The folder comes from the local_save_file preference, or else a folder under
     * external storage, and is created if missing. Trim and GIF check the range again, and an
     * existing file with the same name stops the save with a toast.
     */
    private void saveWithName(String fileName) {
        cancelled = false;
        int startSeconds = 0;
        saveDir = Preferences.getInstance().get("local_save_file", String.class, "");
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BsVideoEditor/";
        }
        if (!new File(saveDir).exists()) {
            new File(saveDir).mkdirs();
        }
        if (selectedTab == 0 || selectedTab == 1) {
            startSeconds = Math.round(timeline.getLeftProgress() * timeline.getVideoLength() / 1000.0F);
            durationSeconds = Math.round(timeline.getRightProgress() * timeline.getVideoLength() / 1000.0F) - startSeconds;
            if (durationSeconds < 1) {
                ToastUtils.makeToast(getContext(), getString(R.string.time_fail), ToastUtils.DEFAULT_DURATION, 3).show();
                return;
            }
        }

        if (selectedTab == 0 || selectedTab == MODE_ADD_MUSIC) {
            // Trim and music keep the source extension from FileUtils.getExtension, while GIF uses
            // .gif; for example, the name clip becomes the folder path followed by clip.gif.
            saveDir += fileName + FileUtils.getExtension(videoModel.getPath());
        } else {
            saveDir += fileName + ".gif";
        }

        if (new File(saveDir).exists()) {
            Toast.makeText(getContext(), getString(R.string.name_file_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // GIF (tab 1) reads the same range, uses -y to overwrite, scales to 480 wide with -1
        // keeping the aspect ratio and writes 10 frames a second.
        String[] command = null;
        if (selectedTab == 0) {
            // Fast path: -ss before -i seeks the input, -t limits the length and -c copy copies
            // the streams without re-encoding.
            if (useOriginalResolution) {
                command = new String[]{"-ss", "" + startSeconds, "-i", videoModel.getPath(), "-t", String
                        .valueOf(durationSeconds), "-async", "-1", "-c", "copy", saveDir};
            } else {
                // If no spinner entry was picked, the current width and height form the scale
                // target, for example 1920:1080.
                if (outputResolution == null) {
                    outputResolution = videoWidth + ":" + videoHeight;
                }
                // Scaling forces a re-encode; the ultrafast preset trades compression for speed.
                command = new String[]{"-ss", "" + startSeconds, "-i", videoModel.getPath(), "-t", String
                        .valueOf(durationSeconds), "-async", "-1", "-vf", "scale=" + outputResolution, "-preset", "ultrafast", saveDir};
            }
        } else if (selectedTab == 1) {
            // convert to gif
            command = new String[]{"-ss", "" + startSeconds, "-t", "" + durationSeconds, "-y", "-i", videoModel.getPath(), "-vf", "scale=480:-1", "-r", "10", saveDir};
        } else {
            // Music mix over the whole video: each input's audio gets its own volume, amix merges
            // the two, the first input's video is copied and the mixed audio is encoded as AAC.
            // With videoVolume 0.5 the filter starts [0:a]volume=0.5[a0].
            command = new String[]{"-i", videoModel.getPath(), "-i", musicPath, "-filter_complex", "" +
                    "[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + musicVolume + "[a1];[a0][a1]amix=inputs=2[a]", "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", saveDir};
        }
        // The progress dialog exists before FFmpeg starts, so onProgress and onSuccess find it
        // set.
        showProgressDialog();
        runFfmpegTask(command, saveDir, fileName, false);
    }


    /**
     * Runs the command and handles its callbacks. With noDialog false, as saveWithName passes,
     * progress drives the dialog and success records the file and opens the saved-files screen;
     * with true, output is only logged. An already-running command only prints the exception.
     */
    private void runFfmpegTask(String[] command, final String filePath, final String fileName, final boolean noDialog) {
        try {
            ffmpeg.execute(command, new FFmpegExecuteResponseHandler() {
                @Override
                public void onStart() {
                    AppLogger.log("xxx starttttttttttttt");
                }

                @Override
                public void onFailure(String message) {
                    // Failure closes the dialog and shows a toast; the fragment stays on screen.
                    AppLogger.log("Failed     " + message);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.makeToast(getContext(), getString(R.string.can_not_create_file), ToastUtils.DEFAULT_DURATION, 3).show();
                }

                @Override
                public void onSuccess(String message) {
                    if (noDialog) {
                        AppLogger.log("naaaaaaaaaaa  " + message);
                        FileUtils.printLog(message);
                    } else {
                        // A cancelled save stops here, so a process that still finished is neither
                        // recorded nor opened.
                        if (cancelled) {
                            return;
                        }
                        // Videos are added to the media store and recorded as type 0 with their
                        // duration and resolution, either the source size or the scaled size from
                        // the spinner. GIFs are recorded as type 2 with duration 0.
                        if (selectedTab == 0 || selectedTab == MODE_ADD_MUSIC) {
                            MediaScanner.scanVideo(getContext(), filePath, fileName);
                            String resolution = videoResolution;
                            if (selectedTab == 0) {
                                if (useOriginalResolution) {
                                    resolution = videoResolution;
                                } else {
                                    resolution = videoWidth + "x" + videoHeight;
                                }
                            }
                            fileDatabase.addFile(fileName, filePath, FileUtils.getDuration(filePath), String.valueOf(new File(filePath).length()), 0, resolution, "");
                        } else {
                            MediaScanner.scanGif(getContext(), filePath, fileName);
                            fileDatabase.addFile(fileName, filePath, 0L, String.valueOf(new File(filePath).length()), 2, "", "");
                        }
                        ToastUtils.makeToast(getContext(), getString(R.string.save_video_success), ToastUtils.DEFAULT_DURATION, 1).show();
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        progressDialog.setProgress(MAX_PERCENT);
                        progressDialog.dismiss();
                        // Trim and music open the saved-files screen with open_fragment 0; GIF
                        // uses 2.
                        Bundle bundle = new Bundle();
                        if (selectedTab == 0 || selectedTab == MODE_ADD_MUSIC) {
                            bundle.putInt("open_fragment", 0);
                        } else {
                            bundle.putInt("open_fragment", 2);
                        }
                        SavedFilesFragment fragment = new SavedFilesFragment();
                        fragment.setArguments(bundle);
                        openFragment(fragment);
                        ((MainActivity) getActivity()).setMainViewVisible(false);

                    }
                }

                @Override
                public void onProgress(String message) {
                    if (noDialog) {
                        return;
                    }
                    // Cancel is also checked here, killing a process that is still reporting after
                    // cancelSaving.
                    if (cancelled) {
                        if (ffmpeg.isFFmpegCommandRunning()) {
                            ffmpeg.killRunningProcesses();
                        }
                    }
                    AppLogger.log("xxx" + message);
                    float percent = 0;
                    try {
                        // Percent is the parsed time over the expected length. The music mix uses
                        // the full video duration, milliseconds divided by 1000, so 30 of 60000
                        // gives 0.5; trim and GIF use durationSeconds, so 5 of 20 gives 0.25.
                        if (selectedTab == MODE_ADD_MUSIC) {
                            int duration = (int) FileUtils.parseProgressTime(message, Long.parseLong(videoModel.getDuration()));
                            percent = duration / (Float.parseFloat(videoModel.getDuration()) / 1000);
                        } else {
                            int duration = (int) FileUtils.parseProgressTime(message, durationSeconds);
                            percent = ((float) duration) / durationSeconds;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: 0.25 becomes 25 on the 0..100 bar.
                    int p = (int) (percent * MAX_PERCENT);
                    AppLogger.log("xxx     " + p);
                    if (progressDialog != null && p > 0) {
                        progressDialog.setProgress(p);
                    }
                }

                @Override
                public void onFinish() {
                    AppLogger.log("aaaaaaaaaa");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Horizontal and not cancelable by back or an outside touch; only its Cancel button stops the
     * save, through cancelSaving.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getString(R.string.progress_dialog_saving));
        progressDialog.setProgress(0);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog, which) -> onProgressCancel(dialog, which));
        progressDialog.show();
    }

    private void onProgressCancel(DialogInterface dialog, int which) {
        cancelSaving();
    }

    /**
     * Sets cancelled before killing FFmpeg so callbacks that still arrive are ignored. It then
     * deletes saveDir, which holds the output file path once saveWithName has appended the name.
     */
    private void cancelSaving() {
        cancelled = true;
        if (ffmpeg.isFFmpegCommandRunning()) {
            ffmpeg.killRunningProcesses();
        }
        if (saveDir != null) {
            new File(saveDir).delete();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only closes the name dialog and the keyboard; the save itself is started by
     * onFileNameEntered, not here.
     */
    @Override
    public void onSaveConfirmed() {
        if (saveHelper == null) {
            return;
        }
        saveHelper.dismiss();
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("close_keyboard"));
    }

    @Override
    public void onEmptyName() {
        ToastUtils.makeToast(getContext(), getString(R.string.name_file_can_not_empty), ToastUtils.DEFAULT_DURATION, 3).show();
    }

    @Override
    public void onInvalidName() {
        ToastUtils.makeToast(getContext(), getString(R.string.name_file_can_not_contain_character), ToastUtils.DEFAULT_DURATION, 3).show();
    }

    /**
     * Maps the 0..100 bars to 0..1 gains, so 75 becomes 0.75. It updates the label and applies the
     * gain at once to the matching player if one exists; the stored value is still used when
     * saving.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekbar_music:
                musicVolume = musicSeekBar.getProgress() / 100f;
                musicPercentText.setText(musicSeekBar.getProgress() + "%");
                if (musicPlayer == null) {
                    return;
                }
                musicPlayer.setVolume(musicVolume, musicVolume);
                break;
            case R.id.seekbar_volume:
                videoVolume = volumeSeekBar.getProgress() / 100f;
                videoPercentText.setText(volumeSeekBar.getProgress() + "%");
                if (videoPlayer == null) {
                    return;
                }
                try {
                    videoPlayer.a(videoVolume, videoVolume);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStop() {
        super.onStop();
        videoPlayer.o();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_choose_music) {
            openMusicChooser();
        }
    }

    /**
     * Flags the music to restart from 0, then replaces the main container with ChooseMusicFragment
     * on the back stack so back returns here. This fragment learns of a choice only through the
     * choose_music broadcast that ActionReceiver handles.
     */
    private void openMusicChooser() {
        restartOnStart = true;
        if (videoPlayer != null && videoPlayer.m()) {
            videoPlayer.o();
        }
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.animation_left_to_right, R.anim.animation_right_to_left, R.anim.animation_left_to_right
                        , R.anim.animation_right_to_left)
                .replace(R.id.view_container, ChooseMusicFragment.newInstance())
                .addToBackStack(null).commit();
        ((MainActivity) getActivity()).setMainViewVisible(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trim_video;
    }

    /**
     * Registered on the music player in prepareMusicPlayer. Once the music is ready it calls n()
     * on the video player, and also o() when isPaused() is true.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        AppLogger.log(" prepare  media  ");
        if (!isPaused()) {
            videoPlayer.n();
        } else {
            videoPlayer.n();
            videoPlayer.o();
        }
    }

    /**
     * Also registered on the music player: when the track ends, it is paused in place.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.pause();
    }

    @Override
    public void onScrubStart(long position) {

    }

    @Override
    public void onScrubEnd(long position) {

    }


}
