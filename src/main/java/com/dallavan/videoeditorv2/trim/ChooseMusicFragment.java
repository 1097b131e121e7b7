/*
 * Builds a plain list of music file names. A pick sends a local "choose_music" broadcast carrying
 * the output path and an ffmpeg argument list, then pops this screen so the previous one returns.
 */
package com.dallavan.videoeditorv2.trim;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.videomontage.editor.std.R;

import java.io.File;
import java.util.Arrays;

/** Lists the audio files of the public Music folder; a pick asks the editor to convert it into the cache. */
public class ChooseMusicFragment extends BaseFragment {
    public static ChooseMusicFragment newInstance() {
        return new ChooseMusicFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void setupViews() {
        getToolbar().setTitle(R.string.choose_music);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // The match is case-insensitive and needs at least one character before the extension, so
        // "Song.MP3" matches but ".mp3" does not.
        File[] files = folder.listFiles((dir, name) -> name.matches("(?i).+\\.(mp3|m4a|aac|wav|ogg|flac)"));
        // listFiles gives null for a missing or unreadable folder; the empty array then leaves the
        // list empty.
        File[] music = files == null ? new File[0] : files;
        // Sorted by File order, which compares paths, so the list and the array share one order.
        Arrays.sort(music);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                Arrays.stream(music).map(File::getName).toArray(String[]::new)));
        // The position indexes the same sorted array the adapter was built from, so names and
        // files line up.
        list.setOnItemClickListener((parent, view, position, id) -> onMusicPicked(music[position]));
    }

    private void onMusicPicked(File music) {
        // The same cache file is used every time, and "-y" overwrites it, so each pick replaces
        // the last.
        String output = new File(getContext().getCacheDir(), "music.m4a").getAbsolutePath();
        Intent intent = new Intent("choose_music");
        intent.putExtra("path_music", output);
        // "-vn" drops any video stream and "-c:a aac" encodes the audio as AAC into the .m4a.
        intent.putExtra("command", new String[]{"-y", "-i", music.getAbsolutePath(), "-vn", "-c:a", "aac", output});
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        getFragmentManager().popBackStack();
    }
}
