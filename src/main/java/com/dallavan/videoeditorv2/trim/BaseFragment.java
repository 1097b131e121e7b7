/*
 * Base of the editor's screens. A subclass gives its layout id and sets up its views; in return it
 * gets view lookup inside its own layout, the toolbar, a paused flag and a way to push another
 * screen.
 */
package com.dallavan.videoeditorv2.trim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.videomontage.editor.std.R;

/** Inflates its layout once and keeps it, so the screen comes back as it was when a fragment over it is popped. */
public abstract class BaseFragment extends Fragment {
    private View rootView;
    private boolean paused;

    protected abstract int getLayoutId();

    public abstract void setupViews();

    public void setupToolbar() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupToolbar and setupViews run only on the first onCreateView, and later calls return
        // the same view. rootView is assigned before they run, so both may already call
        // findViewById.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            setupToolbar();
            setupViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is true only between onPause and the next onResume, and false before the first
        // resume.
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * This looks only inside rootView, so it needs onCreateView to have run first.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public Toolbar getToolbar() {
        // The subclass's layout needs an R.id.toolbar that is a Toolbar; with none, this gives
        // null.
        return (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Replaces whatever is in view_container and adds the change to the back stack. Back then
     * returns to this screen with its kept view, and MainActivity keeps its main view hidden
     * meanwhile.
     */
    public void openFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.view_container, fragment).addToBackStack(null).commit();
    }
}
