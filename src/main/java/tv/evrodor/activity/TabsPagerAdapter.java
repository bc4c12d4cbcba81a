/*
 * Links an action bar's tabs to a ViewPager of fragments. addTab records a TabInfo for each tab
 * and adds the tab to the action bar, and the pager creates fragments from those records by
 * position. Selecting a page selects the matching tab, and selecting a tab moves the pager. The
 * tag of each created fragment is kept so callers can find it later.
 */
package tv.evrodor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class TabsPagerAdapter extends FragmentPagerAdapter implements OnPageChangeListener, ActionBar.TabListener
{
    private final Context context;
    private final ActionBar actionBar;
    private final ViewPager viewPager;
    /**
     * TabInfo records in tab order, where the list index is the page position.
     */
    private final ArrayList tabs;
    /**
     * Maps a page position to the FragmentManager tag of the fragment instantiated there.
     */
    private final SparseArray fragmentTags;
    
    public TabsPagerAdapter(final AppCompatActivity activity, final ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.tabs = new ArrayList();
        this.fragmentTags = new SparseArray();
        this.actionBar = activity.getSupportActionBar();
        this.context = activity;
        (this.viewPager = pager).setAdapter(this);
        this.viewPager.addOnPageChangeListener(this);
    }
    
    @Override
    public final int getCount() {
        return this.tabs.size();
    }
    
    @Override
    public final Fragment getItem(final int position) {
        final TabInfo info = (TabInfo)this.tabs.get(position);
        // Builds a new fragment by class name with the tab's bundle as its arguments;
        // FragmentPagerAdapter calls this only when no fragment exists under the tag for that
        // position.
        return Fragment.instantiate(this.context, info.fragmentClass.getName(), info.args);
    }
    
    public final Fragment getExistingFragment(final FragmentManager fm, final int position) {
        final String tag = (String)this.fragmentTags.get(position);
        // Returns null when the position was never instantiated or fm is null; otherwise it
        // returns the fragment found by the saved tag, which may itself be null.
        if (tag == null) {
            return null;
        }
        return (fm == null) ? null : fm.findFragmentByTag(tag);
    }
    
    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        // The base class returns either an existing fragment or a new one, and recording the tag
        // covers both cases.
        final Object result = super.instantiateItem(container, position);
        if (result instanceof Fragment) {
            final String tag = ((Fragment)result).getTag();
            this.fragmentTags.put(position, tag);
        }
        return result;
    }
    
    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }
    
    public final void addTab(final ActionBar.Tab tab, final Class clss, final Bundle args) {
        tab.getTag();
        tab.setTabListener(this);
        final TabInfo info = new TabInfo(clss, args);
        this.tabs.add(info);
        this.actionBar.addTab(tab);
        // Tells the pager that the page count has grown.
        this.notifyDataSetChanged();
    }
    
    @Override
    public final void onPageSelected(final int position) {
        // Keeps the action bar selection on the page the pager shows.
        this.actionBar.setSelectedNavigationItem(position);
    }
    
    @Override
    public final void onPageScrollStateChanged(final int state) {
    }
    
    @Override
    public final void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
    }
    
    /**
     * A tab selection moves the pager to the selected tab; with onPageSelected this gives two-way
     * sync.
     */
    @Override
    public final void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
        final int currentPosition = this.actionBar.getSelectedNavigationIndex();
        this.viewPager.setCurrentItem(currentPosition);
    }
    
    @Override
    public final void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
    }
}
