/*
 * Feeds a ViewPager the fragments of a list and a title for each page. The two-argument
 * constructor keeps the two default titles and the three-argument one replaces them. getCount
 * follows the fragment list, so the titles array needs at least as many entries as there are
 * fragments.
 */
package com.dorletec.m3u8videodownload;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pages with their tab titles; by default those of the download tab: the downloading list
 * and the finished list.
 */
public class TaskFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held as given, not copied: getItem and getCount read the caller's list on each call.
     */
    private List<Fragment> fragmentList;
    private String[] titles = new String[]{"正在下载", "已完成"};

    public TaskFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    public TaskFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        this(fm, fragmentList);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end of titles throws ArrayIndexOutOfBoundsException, e.g. a third
        // fragment with the default two titles.
        return titles[position];
    }
}
