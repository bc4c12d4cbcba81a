package org.videolan.vlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.splunk.mint.Mint;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import tv.evrodor.MwTest;
import tv.evrodor.R;
import tv.evrodor.activity.FragmentTabsPager;

/**
 * The application starts the image loader; the main screen starts crash reporting with the
 * saved login and asks for a rating once the app has been used long enough.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartServicesTest {

    @Test
    public void imageLoaderCrashReportingAndTheRateDialogStart() throws Exception {
        assertTrue(ImageLoader.getInstance().isInited());

        Application app = RuntimeEnvironment.getApplication();
        MwTest.rememberLogin("2002", "abcd");
        Mint.initAndStartSession(app, null); // forget what earlier screens handed it
        Mint.setUserIdentifier(null);
        // The rate library has seen 9 starts over 8 days; this start is the tenth.
        SharedPreferences rate = app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 8 * 86400000L)
                .putInt("android_rate_launch_times", 9).commit();
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null); // as in a new process

        Robolectric.buildActivity(FragmentTabsPager.class).setup();

        assertEquals(app.getString(R.string.bugsense), Mint.getApiKey());
        assertEquals("2002", Mint.getUserIdentifier());
        assertEquals(10, rate.getInt("android_rate_launch_times", 0));
        Dialog rateDialog = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "Rate this app".equals(org.robolectric.Shadows.shadowOf((AlertDialog) dialog).getTitle().toString())) {
                rateDialog = dialog;
            }
        }
        assertTrue(rateDialog != null && rateDialog.isShowing());
        assertEquals("Remind Me Later", ((AlertDialog) rateDialog).getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }
}
