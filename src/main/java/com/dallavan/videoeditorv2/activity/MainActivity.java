/*
 * Starts the editor on the file named by the launching intent. It reads the video's width, height
 * and duration, packs them into arguments and pushes a TrimVideoFragment onto the back stack over
 * the main view. A back-stack listener keeps the main view showing only while the stack is empty.
 * Two local broadcasts are handled: "close_keyboard" hides the keyboard, and
 * "action_back_video_editor" pops the top fragment. The receiver is registered in onCreate and
 * unregistered in onDestroy. Preferences.init runs before openEditor, so the fragment it creates
 * can already use Preferences.getInstance.
 */
package com.dallavan.videoeditorv2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dallavan.videoeditorv2.model.VideoModel;
import com.dallavan.videoeditorv2.trim.TrimVideoFragment;
import com.dallavan.videoeditorv2.utils.AppLogger;
import com.dallavan.videoeditorv2.utils.FileUtils;
import com.dallavan.videoeditorv2.utils.Preferences;
import com.videomontage.editor.std.R;

/** The start: opens the video that the app is asked to view in the editor. */
public class MainActivity extends AppCompatActivity {
    private View mainView;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only two actions, so any other action reaching here is the back
            // action.
            if ("close_keyboard".equals(intent.getAction())) {
                FileUtils.hideKeyboard(MainActivity.this);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Preferences.init(this);
        mainView = findViewById(R.id.main_view);
        getSupportFragmentManager().addOnBackStackChangedListener(() ->
                setMainViewVisible(getSupportFragmentManager().getBackStackEntryCount() == 0));
        IntentFilter filter = new IntentFilter("close_keyboard");
        filter.addAction("action_back_video_editor");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // editor fragment itself, so opening again would stack a second one. A launch without data
        // leaves the main view showing.
        if (savedInstanceState == null && getIntent().getData() != null) {
            openEditor(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void setMainViewVisible(boolean visible) {
        mainView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void openEditor(Intent intent) {
        String path = intent.getData().getPath();
        // The slots are width, height and duration, in the same order as keys. "0" stays wherever
        // the file can't be read or a key has no value, so an unreadable file gives resolution
        // "0x0" and duration "0".
        String[] metadata = {"0", "0", "0"};
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                MediaMetadataRetriever.METADATA_KEY_DURATION};
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            for (int i = 0; i < keys.length; i++) {
                String value = retriever.extractMetadata(keys[i]);
                metadata[i] = value == null ? "0" : value;
            }
        } catch (Exception e) {
            AppLogger.log("Can't read " + path + ": " + e);
        }
        Bundle args = new Bundle();
        // The "actrion" extra is passed through unchanged, and is 0 when the intent has none.
        args.putInt("actrion", intent.getIntExtra("actrion", 0));
        args.putParcelable("video_model", new VideoModel(path, metadata[2]));
        args.putString("video_resolution", metadata[0] + "x" + metadata[1]);
        // The main view is hidden at once rather than left to the back-stack listener, which only
        // fires after the commit is carried out.
        setMainViewVisible(false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.view_container, TrimVideoFragment.newInstance(args)).addToBackStack(null).commit();
    }
}
