/*
 * Fills the list from FileDatabase once, on first view creation. Because BaseFragment keeps its
 * view, files saved afterwards show only in a new instance.
 */
package com.dallavan.videoeditorv2.trim;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallavan.videoeditorv2.database.FileDatabase;
import com.videomontage.editor.std.R;

/** Lists by name the saved files of the type in "open_fragment": 0 videos, 2 GIFs. */
public class SavedFilesFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void setupViews() {
        // A missing "open_fragment" reads as 0, which means videos. Any type other than 2 gets the
        // videos title.
        int type = getArguments().getInt("open_fragment");
        getToolbar().setTitle(type == 2 ? R.string.saved_gifs : R.string.saved_videos);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                FileDatabase.getInstance(getContext()).getFileNames(type)));
    }
}
