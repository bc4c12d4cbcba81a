/*
 * Exercises the protected-channels part of the settings screen. The test opens that screen through
 * SettingsTest.openSettingsScreen, flips two switches, sets a code and then changes it, first with
 * a wrong old code and then with the right one. Finally it builds a new main screen and polls its
 * TV list until a protected channel shows up. enterCodes fills the change-code form and
 * listsChannel searches the list adapter. restoreCode runs after the test and posts a code change
 * back to 0000, so it expects the test to have ended with the code 4321.
 */
package tv.evrodor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.KTVApplication;

import tv.evrodor.MwTest;
import tv.evrodor.R;
import tv.evrodor.activity.FragmentTabsPager;
import tv.evrodor.model.Program;

/** Settings -> channels: protected channels switch, one-section switch, enter and change the code. */
@RunWith(RobolectricTestRunner.class)
public class ProtectedChannelsTest {

    @After
    public void restoreCode() {
        // The old code sent here is the 4321 that the test sets last, and the new code is the 0000
        // that the test started from.
        MwTest.post("settings_set", MwTest.sid() + "&var=pcode&old_code=4321&new_code=0000&confirm_code=0000");
    }

    /**
     * Needs the change-code screen to be showing: both fields and the remember button are looked
     * up on the pager and used without a null check.
     */
    private static void enterCodes(FragmentTabsPager pager, String oldCode, String newCode) {
        ((EditText) pager.findViewById(R.id.ch_old_password)).setText(oldCode);
        ((EditText) pager.findViewById(R.id.ch_password)).setText(newCode);
        // Pressing remember is what submits the form, so the fields have to be filled before it.
        pager.findViewById(R.id.ch_remember).performClick();
    }

    /** Whether the TV tab's channel list holds a channel with this name. */
    private static boolean listsChannel(FragmentTabsPager pager, String name) {
        ExpandableListView list = (ExpandableListView) pager.findViewById(R.id.tv_exp_list);
        // A missing list or adapter makes the method return false rather than throw, so it can be
        // polled while the new screen is still building.
        ExpandableListAdapter adapter = list == null ? null : list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Every child is cast to Program, and the title must match exactly.
                if (name.equals(((Program) adapter.getChild(g, c)).getTitle())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void protectedChannelsSettings() {
        FragmentTabsPager pager = SettingsTest.openSettingsScreen();
        SharedPreferences prefs = KTVApplication.getAppPreferences();
        pager.findViewById(R.id.ch_chann).performClick();
        // The click on the channels row does not build the switches at once, so the test waits for
        // them before pressing one.
        MwTest.waitFor(() -> pager.findViewById(R.id.ch_enable_protected) != null);

        pager.findViewById(R.id.ch_enable_protected).performClick();
        // The default in the lookup is false, so the assertion holds only if the click really
        // stored true.
        assertTrue(prefs.getBoolean("enableProtected", false));
        pager.findViewById(R.id.ch_one_section).performClick();
        assertTrue(prefs.getBoolean("oneSection", false));

        pager.findViewById(R.id.ch_protected).performClick();
        // The code form appears after the protected row is clicked.
        MwTest.waitFor(() -> pager.findViewById(R.id.ch_password) != null);
        ((EditText) pager.findViewById(R.id.ch_password)).setText("0000");
        pager.findViewById(R.id.ch_remember).performClick();
        MwTest.waitFor(() -> MwTest.shows(pager, pager.getString(R.string.password_accepted)));
        // The accepted code is kept in preferences under protectedPass.
        assertEquals("0000", prefs.getString("protectedPass", null));

        pager.onBackPressed();
        MwTest.waitFor(() -> pager.findViewById(R.id.ch_protected_change) != null);
        pager.findViewById(R.id.ch_protected_change).performClick();
        MwTest.waitFor(() -> pager.findViewById(R.id.ch_old_password) != null);
        enterCodes(pager, "9999", "4321");
        // A wrong old code (9999 against the stored 0000) brings a notice and leaves the stored
        // code as it was, as the next assertion checks.
        MwTest.waitFor(() -> MwTest.shows(pager, "Wrong protect code"));
        assertEquals("0000", prefs.getString("protectedPass", null));
        // With the right old code the stored value changes from 0000 to 4321.
        enterCodes(pager, "0000", "4321");
        MwTest.waitFor(() -> MwTest.shows(pager, pager.getString(R.string.password_is_changed)));
        assertEquals("4321", prefs.getString("protectedPass", null));
        // the screen is left before the reply comes: the reply finds it gone
        enterCodes(pager, "4321", "4321");
        pager.onBackPressed();
        // Gives the reply that is still pending time to arrive after the screen is gone.
        MwTest.waitMillis(1000);

        // The next channel list request carries the new code: the hidden protected channel is listed.
        FragmentTabsPager next = Robolectric.buildActivity(FragmentTabsPager.class).setup().get();
        // Polls until the new screen's list contains the channel.
        MwTest.waitFor(() -> listsChannel(next, "Adult Club"));
    }
}
