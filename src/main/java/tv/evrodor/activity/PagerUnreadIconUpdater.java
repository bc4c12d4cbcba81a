/*
 * Runnable that refreshes unread-message state in the tabbed pager: it asks the settings fragment,
 * when one is found, to update its message count, then sets or clears the settings tab icon.
 */
package tv.evrodor.activity;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.settings.SettingsMainFragment;

final class PagerUnreadIconUpdater implements Runnable
{
    private FragmentTabsPager pager;
    
    PagerUnreadIconUpdater(final FragmentTabsPager pager) {
        this.pager = pager;
    }
    
    @Override
    public final void run() {
        final SettingsMainFragment settingsFrag = FragmentTabsPager.findSettingsFragment(this.pager);
        if (settingsFrag != null) {
            settingsFrag.updateMessagesAmount();
        }
        final KTVApplication app = KTVApplication.getInstance();
        // When the application instance or the settings tab is null, the icon is left as it is.
        if (app != null && this.pager.settingsTab != null) {
            // Any count above zero shows ic_action_unread, and zero or less clears the icon.
            if (app.getUnreadCount() > 0L) {
                this.pager.settingsTab.setIcon(R.drawable.ic_action_unread);
            }
            else {
                this.pager.settingsTab.setIcon(null);
            }
        }
    }
}
