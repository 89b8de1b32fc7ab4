/*
 * Feeds a FragmentPagerAdapter with two lazily built fragments: position 0 yields a MainFragment
 * and every other position yields one shared MyFragment. Each fragment is created on first request
 * and then cached. getMainFragment and getMyFragment return null until the pager has asked for the
 * matching position.
 */
package com.fenmefen.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenmefen.android.fragment.MainFragment;
import com.fenmefen.android.fragment.MyFragment;

/**
 * ViewPager(FragmentPagerAdapter)适配器
 *
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

    private MainFragment mainFragment;
    private MyFragment myFragment;
    /**
     * Page count fixed by the caller at construction and returned unchanged by getCount.
     */
    private final int size;

    public MyViewPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.size = count;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if(mainFragment == null) {
                mainFragment = MainFragment.newInstance();
            }
            return mainFragment;
        }

        if(myFragment == null) {
            myFragment = MyFragment.newInstance();
        }

        return myFragment;
    }

    @Override
    public int getCount() {
        return size;
    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }

    public MyFragment getMyFragment() {
        return myFragment;
    }
}
