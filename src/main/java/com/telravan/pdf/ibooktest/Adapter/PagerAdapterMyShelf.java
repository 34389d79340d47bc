/*
 * Supplies six pages for a shelf ViewPager: five MagazineFragment pages followed by one
 * OtherFragment page at position 5. The two-argument constructor fills the magazine pages with the
 * my-shelf variant and the three-argument one with the favourite variant. setCategory and
 * setCategoryOffline then point a magazine page at a category and title. Each call updates the
 * live fragment the pager has attached, found by its pager tag, or replaces the list entry so the
 * pager builds the page with that category.
 */
package com.telravan.pdf.ibooktest.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.telravan.pdf.ibooktest.Fragment.MagazineFragment;
import com.telravan.pdf.ibooktest.Fragment.OtherFragment;

import java.util.ArrayList;

public class PagerAdapterMyShelf extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments;
    FragmentManager fragmentManager;
    ViewPager mViewPager;

    public PagerAdapterMyShelf(FragmentManager fm, ViewPager mViewPager) {
        super(fm);
        this.fragmentManager = fm;
        this.mViewPager = mViewPager;
        fragments = new ArrayList<>();
        // The pages are created during construction, so the pager can use the adapter straight
        // away.
        fragments.add(MagazineFragment.newInstanceMyShelf());
        fragments.add(MagazineFragment.newInstanceMyShelf());
        fragments.add(MagazineFragment.newInstanceMyShelf());
        fragments.add(MagazineFragment.newInstanceMyShelf());
        fragments.add(MagazineFragment.newInstanceMyShelf());
        fragments.add(OtherFragment.newInstance(true));
    }

    /**
     * Choosing this overload fills the magazine pages with newInstanceFavor instead of
     * newInstanceMyShelf.
     */
    public PagerAdapterMyShelf(FragmentManager fm, ViewPager mViewPager, Boolean isNotMyShelf) {
        super(fm);
        this.fragmentManager = fm;
        this.mViewPager = mViewPager;
        fragments = new ArrayList<>();
        fragments.add(MagazineFragment.newInstanceFavor());
        fragments.add(MagazineFragment.newInstanceFavor());
        fragments.add(MagazineFragment.newInstanceFavor());
        fragments.add(MagazineFragment.newInstanceFavor());
        fragments.add(MagazineFragment.newInstanceFavor());
        fragments.add(OtherFragment.newInstance(true));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Returns the fragment attached under FragmentPagerAdapter's tag for this position, or null if
     * the pager has not created it yet.
     */
    private Fragment getFragment(int itemId) {
        String name = makeFragmentName(mViewPager.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        Log.d(getClass().getSimpleName(), "" + name);
        return fragment;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Position 5 is the OtherFragment page, so it is skipped because the cast below would fail on
     * it; positions 0 to 4 are updated.
     */
    public void setCategory(int position, int categoryId, String title) {
        if (position != 5) {

            MagazineFragment magazineFragment = (MagazineFragment) getFragment(position);
            if (magazineFragment == null) {
                // Replacing the entry only matters before the pager first calls getItem for this
                // position; an attached fragment is never requested again, so it is changed in
                // place instead.
                fragments.set(position, MagazineFragment.newInstanceFavor(categoryId, title));
            } else {
                magazineFragment.setCategory(categoryId);
                magazineFragment.setTitleText(title);
            }
        }
    }

    /**
     * Same as setCategory, except that a page not yet created is rebuilt with the my-shelf
     * variant, matching the two-argument constructor.
     */
    public void setCategoryOffline(int position, int categoryId, String title) {
        if (position != 5) {

            MagazineFragment magazineFragment = (MagazineFragment) getFragment(position);
            if (magazineFragment == null) {
                fragments.set(position, MagazineFragment.newInstanceMyShelf(categoryId, title));
            } else {
                magazineFragment.setCategory(categoryId);
                magazineFragment.setTitleText(title);
            }
        }
    }
}
