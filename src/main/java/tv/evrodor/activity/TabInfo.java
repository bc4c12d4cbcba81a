/*
 * Holds the fragment class and argument bundle that TabsPagerAdapter stores for each tab to create
 * its fragment.
 */
package tv.evrodor.activity;

import android.os.Bundle;

final class TabInfo
{
    final Class fragmentClass;
    final Bundle args;
    
    TabInfo(final Class clss, final Bundle bundle) {
        this.fragmentClass = clss;
        this.args = bundle;
    }
}
