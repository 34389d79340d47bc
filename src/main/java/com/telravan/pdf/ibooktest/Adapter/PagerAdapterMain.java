/*
 * Feeds the main ViewPager a list of page fragments, built by setAdapter for the full page set or
 * by setAdapterGuest for a shorter set, and lets callers push search text into the search results
 * page. Pages exist only after one of those setters runs; getCount and getItem just read that
 * list. Search text reaches the page through the live fragment found by the pager's tag. If that
 * fragment does not exist yet, the list entry is replaced so the pager builds the page with the
 * text.
 */
package com.telravan.pdf.ibooktest.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.telravan.pdf.ibooktest.Fragment.CalendarFragment;
import com.telravan.pdf.ibooktest.Fragment.MainFragment;
import com.telravan.pdf.ibooktest.Fragment.MyFavorShelfFragment;
import com.telravan.pdf.ibooktest.Fragment.ProfileFragment;
import com.telravan.pdf.ibooktest.Fragment.ResultSearchFragment;
import com.telravan.pdf.ibooktest.Fragment.SettingFragment;
import com.telravan.pdf.ibooktest.Fragment.ShelfOfflineFragment;

import java.util.ArrayList;

public class PagerAdapterMain extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments;
    FragmentManager fragmentManager;
    ViewPager mViewPager;
    String textSearch;

    public PagerAdapterMain(FragmentManager fm, ViewPager viewPager) {
        super(fm);
        this.fragmentManager = fm;
        this.mViewPager = viewPager;
        fragments = new ArrayList<>();
    }

    /**
     * Seven pages; page 4 is the search results page that setTextSearch and setAdvanceSearch rely
     * on.
     */
    public void setAdapter() {
        fragments.clear();
        fragments.add(MainFragment.newInstance());
        fragments.add(ShelfOfflineFragment.newInstance());
        fragments.add(SettingFragment.newInstance());
        fragments.add(CalendarFragment.newInstance());
        // Built with whatever the textSearch field holds at this moment.
        fragments.add(ResultSearchFragment.newInstance(textSearch));
        fragments.add(ProfileFragment.newInstance());
        fragments.add(MyFavorShelfFragment.newInstance());
        notifyDataSetChanged();
    }

    /**
     * The same first five pages as setAdapter, without the profile and favourite shelf pages; page
     * 4 is still the search results page.
     */
    public void setAdapterGuest() {
        fragments.clear();
        fragments.add(MainFragment.newInstance());
        fragments.add(ShelfOfflineFragment.newInstance());
        fragments.add(SettingFragment.newInstance());
        fragments.add(CalendarFragment.newInstance());
        fragments.add(ResultSearchFragment.newInstance(textSearch));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    public void setTextSearch(String textSearch) {
        // FragmentPagerAdapter calls getItem only once per position, so a page that already exists
        // must be updated in place; the list entry is replaced only while the page has not been
        // added yet.
        ResultSearchFragment resultSearchFragment = (ResultSearchFragment) getFragment(4);
        if (resultSearchFragment == null) {
            fragments.set(4, ResultSearchFragment.newInstance(textSearch));
        } else {
            resultSearchFragment.setTextSearch(textSearch);
        }

    }

    /**
     * Follows the same update-or-replace rule as setTextSearch for page 4.
     */
    public void setAdvanceSearch(String textSearch) {
        ResultSearchFragment resultSearchFragment = (ResultSearchFragment) getFragment(4);
        if (resultSearchFragment == null) {
            fragments.set(4, ResultSearchFragment.newInstance(textSearch));
        } else {
            resultSearchFragment.setTextSearch(textSearch);
        }
    }

    /**
     * Finds the fragment the pager has already attached for a position, or null if that page has
     * not been created.
     */
    private Fragment getFragment(int itemId) {
        String name = makeFragmentName(mViewPager.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        Log.d(getClass().getSimpleName(), "" + name);
        return fragment;
    }

    /**
     * Matches the tag FragmentPagerAdapter gives the fragments it adds, e.g. pager id 10 and
     * position 4 give "android:switcher:10:4".
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
