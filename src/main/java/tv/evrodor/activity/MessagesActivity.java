/*
 * Hosts MessagesListFragment under a colored action bar with a custom view, and routes the action
 * bar home item to the back action.
 */
package tv.evrodor.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;
import tv.evrodor.settings.MessagesListFragment;

public class MessagesActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the AppCompat theme, which supplies the action bar
        // configured below, is in place when the window is built.
        setTheme(R.style.Theme_AppCompat);
        super.onCreate(savedInstanceState);

        AppUtils.initCrashReporting(getApplicationContext());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.font_default)));
            actionBar.setDisplayOptions(16);
            actionBar.setCustomView(R.layout.actionbar_messages);
        }

        setContentView(R.layout.messages_layout);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.messages_fragment, new MessagesListFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean b = true;
        switch (menuItem.getItemId()) {
            default: {
                b = super.onOptionsItemSelected(menuItem);
                break;
            }
            // The home item behaves like back, and leaving b true reports the item as handled.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return b;
    }
}
