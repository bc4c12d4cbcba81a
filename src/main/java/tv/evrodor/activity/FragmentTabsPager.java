/*
 * Main tabbed screen: TabsPagerAdapter binds three action-bar tabs (TV guide, movies, settings, in
 * that order) to a ViewPager. While the activity is resumed it is the application's
 * UpdateListener, and every update or resume posts a PagerUnreadIconUpdater to its handler. When
 * server search is enabled, onCreate queues a nearest-server request whose handler gets this
 * activity and a params map that the handler later reuses. Back first pops the current tab's child
 * back stack; with nothing to pop, a second press within three seconds finishes the activity. The
 * selected tab index is saved under "tab" and reselected on recreation.
 */
package tv.evrodor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import tv.evrodor.net.MwUrls;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import hotchemi.android.rate.AppRate;

import java.util.HashMap;

import org.videolan.vlc.KTVApplication;
import org.videolan.vlc.UpdateListener;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;
import tv.evrodor.net.FormRequest;
import tv.evrodor.settings.GenresFragment2;
import tv.evrodor.settings.SettingsContainerFragment;
import tv.evrodor.settings.SettingsMainFragment;
import tv.evrodor.settings.TvGuideFragment;

public class FragmentTabsPager extends AppCompatActivity implements UpdateListener {
    /**
     * Millis of the last back press that showed the exit hint; it starts at 0, so the first press
     * can never pass the three-second check.
     */
    private long lastBackPressTime;
    TabsPagerAdapter mTabsAdapter;
    ActionBar.Tab settingsTab;

    /**
     * Created in onCreate, which runs before onResume registers this activity as listener, so
     * scheduleTabUpdate finds it set.
     */
    private Handler handler;

    // Settings fragment nested inside the settings tab, or null when it is not shown
    static SettingsMainFragment findSettingsFragment(FragmentTabsPager pager) {
        if (pager.getSupportFragmentManager() != null) {
            // Index 2 is the settings tab, the third one added in onCreate; this index must change
            // if the tab order does.
            Fragment fragment = pager.mTabsAdapter.getExistingFragment(pager.getSupportFragmentManager(), 2);
            if (fragment != null && fragment instanceof SettingsContainerFragment && fragment.getChildFragmentManager() != null) {
                Fragment child = fragment.getChildFragmentManager().findFragmentById(R.id.settings_fragment);
                if (child != null && child instanceof SettingsMainFragment) {
                    return (SettingsMainFragment) child;
                }
            }
        }
        return null;
    }

    private void scheduleTabUpdate() {
        // Posting defers the update to the looper the handler was created on in onCreate, instead
        // of running it inside the caller.
        handler.post(new PagerUnreadIconUpdater(this));
    }

    @Override
    public final void onUpdate() {
        scheduleTabUpdate();
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default back behaviour when the selected tab has no fragment yet, or
        // when fragment.getView() is null.
        Fragment fragment = mTabsAdapter.getExistingFragment(getSupportFragmentManager(), getSupportActionBar().getSelectedNavigationIndex());
        if (fragment == null || fragment.getView() == null) {
            super.onBackPressed();
            return;
        }

        // popBackStackImmediate returns false when the tab has nothing on its child back stack;
        // only then does the exit logic run.
        if (!fragment.getChildFragmentManager().popBackStackImmediate()) {
            // Example: a press at 10000 ms stores 10000; a second press at 12500 finishes, since
            // 13000 > 12500, while one at 13500 shows the hint again and stores 13500.
            if (lastBackPressTime + 3000 > System.currentTimeMillis()) {
                finish();
            } else {
                KTVApplication.showSnackbar(this, getString(R.string.back_pressed));
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window and views are
        // created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        AppUtils.initCrashReporting(getApplicationContext());

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
        setContentView(R.layout.fragment_tabs_pager_layout);
        handler = new Handler();

        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        mTabsAdapter = new TabsPagerAdapter(this, mViewPager);

        ActionBar.Tab tab = actionBar.newTab();
        tab.setText(getString(R.string.tv_tab));
        mTabsAdapter.addTab(tab, TvGuideFragment.class, null);
        tab = actionBar.newTab();
        tab.setText(getString(R.string.movies_tab));
        mTabsAdapter.addTab(tab, GenresFragment2.class, null);
        settingsTab = actionBar.newTab();
        settingsTab.setText(getString(R.string.tab_settings));
        mTabsAdapter.addTab(settingsTab, SettingsContainerFragment.class, null);

        // Runs after all three tabs are added, since the saved index has to refer to an existing
        // tab.
        if (savedInstanceState != null) {
            getSupportActionBar().setSelectedNavigationItem(savedInstanceState.getInt("tab"));
        }

        // NearestServerResponseHandler clears this flag only after a parsed reply without error,
        // so the lookup repeats on each creation until one succeeds; the params map is shared with
        // that handler, which fills it for the follow-up request.
        if (AppUtils.isServerSearch()) {
            HashMap params = new HashMap();
            FormRequest request = new FormRequest(MwUrls.nearestServer(), params, new NearestServerResponseHandler(this, params), new PagerErrorListener(this));
            KTVApplication.getInstance().addToRequestQueue(request, "nearest_server");
        }

        // Counts this launch and offers the rating dialog once 7 days have passed since install
        // and 10 launches are reached, reminding again after 2 days if postponed.
        AppRate.with(this)
                .setInstallDays(7)
                .setLaunchTimes(10)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .monitor();
        AppRate.showRateDialogIfMeetsConditions(this);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPause() {
        if (KTVApplication.getInstance() != null) {
            // Cleared on pause, so updates stop posting tab refreshes while the screen is in the
            // background.
            KTVApplication.getInstance().setListener((UpdateListener) null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (KTVApplication.getInstance() != null) {
            KTVApplication.getInstance().setListener(this);
        }
        // Refreshes once on resume to pick up any update missed while paused.
        scheduleTabUpdate();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Read back in onCreate after the tabs are rebuilt.
        bundle.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
    }
}
