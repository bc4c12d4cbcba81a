package tv.evrodor.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;
import tv.evrodor.settings.LoginFragment;

/**
 * This class is a holder for account fragment
 */
public class AccountActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears "changeSubscription" after the back navigation. commit() writes synchronously, so
        // the flag is stored before this method returns.
        SharedPreferences.Editor prefs = KTVApplication.getAppPreferences().edit();
        prefs.putBoolean("changeSubscription", false);
        prefs.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.initCrashReporting(getApplicationContext());

        // The action bar is hidden because this screen shows only the account fragment.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.account_layout);

        // Only on first creation. After recreation savedInstanceState is non-null and this step is
        // skipped, so no second LoginFragment is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.account_fragment, new LoginFragment()).commit();
        }
    }
}
