package tv.evrodor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.A;
import android.support.v4.app.E;
import android.support.v4.app.Fragment;
import android.support.v4.app.t;
import android.support.v4.view.ViewPager;
import android.support.v4.view.Z;
import android.support.v4.view.aQ;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Keeps action bar tabs and the ViewPager in step; list index, tab index and pager position are
 * the same number.
 */
public final class TabsPagerAdapter extends A implements aQ, ActionBar.TabListener
{
    private final Context context;
    private final ActionBar actionBar;
    private final ViewPager viewPager;
    private final ArrayList tabs;
    /**
     * Maps a pager position to the tag of the fragment created for it, so that fragment can be
     * found again later.
     */
    private final SparseArray fragmentTags;
    
    public TabsPagerAdapter(final AppCompatActivity activity, final ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.tabs = new ArrayList();
        this.fragmentTags = new SparseArray();
        this.actionBar = activity.getSupportActionBar();
        this.context = activity;
        (this.viewPager = pager).a((Z)this);
        this.viewPager.a((aQ)this);
    }
    
    @Override
    public final int a() {
        return this.tabs.size();
    }
    
    @Override
    public final Fragment a(final int position) {
        final TabInfo info = (TabInfo)this.tabs.get(position);
        return Fragment.a(this.context, info.fragmentClass.getName(), info.args);
    }
    
    /**
     * Returns null when no fragment has been created for this position yet, or when fm is null.
     */
    public final Fragment getExistingFragment(final t fm, final int position) {
        final String tag = (String)this.fragmentTags.get(position);
        if (tag == null) {
            return null;
        }
        return (fm == null) ? null : fm.a(tag);
    }
    
    @Override
    public final Object a(final ViewGroup container, final int position) {
        // The fragment tag is only known after the superclass call, so it is recorded here, per
        // position.
        final Object result = super.a(container, position);
        if (result instanceof Fragment) {
            final String tag = ((Fragment)result).g();
            this.fragmentTags.put(position, tag);
        }
        return result;
    }
    
    @Override
    public final void a(final int position, final float positionOffset) {
    }
    
    /**
     * Tabs must be added in the order of their pages, because the list index is the pager
     * position.
     */
    public final void addTab(final ActionBar.Tab tab, final Class clss, final Bundle args) {
        tab.getTag();
        tab.setTabListener(this);
        final TabInfo info = new TabInfo(clss, null);
        this.tabs.add(info);
        this.actionBar.addTab(tab);
        this.b();
    }
    
    /**
     * A page change in the pager moves the action bar selection, keeping both in step.
     */
    @Override
    public final void a_(final int position) {
        this.actionBar.setSelectedNavigationItem(position);
    }
    
    @Override
    public final void b(final int state) {
    }
    
    @Override
    public final void onTabReselected(final ActionBar.Tab tab, final E ft) {
    }
    
    /**
     * A tab selection moves the pager to the selected index; together with a_ this gives two-way
     * sync.
     */
    @Override
    public final void onTabSelected(final ActionBar.Tab tab, final E ft) {
        final int currentPosition = this.actionBar.getSelectedNavigationIndex();
        this.viewPager.a(currentPosition);
    }
    
    @Override
    public final void onTabUnselected(final ActionBar.Tab tab, final E ft) {
    }
}
