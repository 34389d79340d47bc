/*
 * Builds the pages of a shelf ViewPager and lets callers point the three magazine pages at
 * positions 2 to 4 at a category and title. setPager must run before the pager needs pages, since
 * the constructor leaves the list empty. A page the pager has already attached is updated in
 * place; otherwise its list entry is replaced so the pager creates it with the category.
 */
package com.telravan.pdf.ibooktest.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.telravan.pdf.ibooktest.Fragment.FavoriteFragment;
import com.telravan.pdf.ibooktest.Fragment.MagazineFragment;
import com.telravan.pdf.ibooktest.Fragment.NewFragment;
import com.telravan.pdf.ibooktest.Fragment.OtherFragment;

import java.util.ArrayList;

public class PagerAdapterMainShelf extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments;
    FragmentManager fragmentManager;
    ViewPager mViewPager;

    public PagerAdapterMainShelf(FragmentManager fm, ViewPager mViewPager) {
        super(fm);
        this.fragmentManager = fm;
        this.mViewPager = mViewPager;
        fragments = new ArrayList<>();
    }

    public void setPager() {
        // A new list is assigned, so any pages from an earlier call are dropped.
        fragments = new ArrayList<>();
        fragments.add(NewFragment.newInstance());
        fragments.add(FavoriteFragment.newInstance());
        fragments.add(MagazineFragment.newInstanceMain());
        fragments.add(MagazineFragment.newInstanceMain());
        fragments.add(MagazineFragment.newInstanceMain());
        fragments.add(OtherFragment.newInstance());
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

    public void setCategory(int position, int categoryId, String title) {
        // Only positions 2, 3 and 4 hold a MagazineFragment; other positions are ignored, which
        // also keeps the cast below from failing.
        if (position == 2 || position == 3 || position == 4) {

            // Null means the pager has not yet called getItem for this position, so replacing the
            // entry takes effect when it does.
            MagazineFragment magazineFragment = (MagazineFragment) getFragment(position);
            if (magazineFragment == null) {
                fragments.set(position, MagazineFragment.newInstanceMain(categoryId, title));
            } else {
                magazineFragment.setCategory(categoryId);
                magazineFragment.setTitleText(title);
            }
        }
    }

    /**
     * Looks up the attached fragment by the tag FragmentPagerAdapter assigns, as built by
     * makeFragmentName.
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
}
