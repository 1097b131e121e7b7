/*
 * Supplies three titled pages; the length of TITLES fixes the page count, and each title is looked
 * up by position.
 */
package com.dallavan.videoeditorv2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The pages of the trim, GIF and music tabs; the pager stays hidden, so each page is a plain Fragment. */
public class TrimPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"Trim", "GIF", "Music"};

    public TrimPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return new Fragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be 0 to 2; anything larger throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }
}
