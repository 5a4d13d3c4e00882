/*
 * Builds one SongFragment per category name, taking the page count and order from the list given
 * at construction.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garlato.birthdaysongmaker.lyriclavideomaker.fragment.SongFragment;

import java.util.ArrayList;

/**
 * One page per song category, in the list's order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> categories;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<String> categories) {
        // With this behaviour only the page in view is resumed; neighbouring pages kept alive stop
        // at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.categories = categories;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Called only when the FragmentManager holds no fragment for this page yet.
        return SongFragment.newInstance(categories.get(position));
    }

    @Override
    public int getCount() {
        return categories.size();
    }
}
