/*
 * Gathers static screen helpers: mapping a server error code to text and, for codes 11 and 12,
 * starting a re-login that retries the failed request; showing and hiding a progress dialog kept
 * under the fragment tag "progress_dialog"; starting Mint crash reporting; and reading
 * preferences, the device id and the UI language. The re-login relies on showProgress running
 * first, since both login listeners call hideProgress when the login ends.
 */
package tv.evrodor.log;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import tv.evrodor.net.MwUrls;

import com.splunk.mint.Mint;

import java.util.Locale;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.Progress;
import tv.evrodor.model.Source;
import tv.evrodor.model.api.AuthStore;
import tv.evrodor.net.FormRequest;
import tv.evrodor.settings.ProgressDialogFragment;

/**
 * Utilities class;
 */
public final class AppUtils {
    private static boolean progressShown;
    private static boolean sessionEnabled = true;
    /**
     * setServerSearch and isServerSearch go through the "searchServer" preference and neither
     * writes nor reads this field.
     */
    public static boolean serverSearch = true;

    /**
     * Method error message
     *
     * @param message message
     * @param activity an activity
     * @param request  request
     * @return message
     */
    public static String errorMessage(final Progress message, final Activity activity, final FormRequest request) {
        String error;
        // A null message or activity yields an empty string and starts no login.
        if (message != null && activity != null) {
            int errorId = message.getCode();
            // codes 11 and 12 trigger a new login
            if (errorId == 11 || errorId == 12) {
                // The text is returned at once while the login runs later; on success
                // LoginResponseListener requeues request, and a null request skips that retry.
                showProgress(activity);
                final FormRequest formRequest = new FormRequest(MwUrls.login(), AuthStore.toParams(), new LoginResponseListener(activity, request), new ErrorResponseListener(activity));
                KTVApplication.getInstance().addToRequestQueue(formRequest, "login");
            }
            // The code indexes R.array.errors directly, so code 11 returns the twelfth entry.
            error = activity.getResources().getStringArray(R.array.errors)[errorId];
        } else {
            error = "";
        }
        return error;
    }

    /**
     * Extract failure message from source
     *
     * @param source video url and message
     * @return message
     */
    public static String extractMessage(final Source source) {
        String message = "";
        // Only a quality of type 3 carries a message; a null source or quality, or any other type,
        // gives an empty string.
        if (source != null && source.getQuality() != null && source.getQuality().getType() == 3) {
            message = source.getQuality().getMessage();
        }

        return message;
    }

    public static void showProgress(final Activity activity) {
        try {
            // Any exception, such as a ClassCastException when activity is not a FragmentActivity,
            // is swallowed and no dialog appears.
            final FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
            final Fragment frag = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("progress_dialog");

            if (frag != null) {
                // Removing the old fragment in the same transaction that shows the new one leaves
                // a single "progress_dialog" fragment.
                ft.remove(frag);
            }

            ProgressDialogFragment.newInstance(activity.getString(R.string.loading)).show(ft, "progress_dialog");
        } catch (Exception ignored) {}
    }

    public static void initCrashReporting(final Context context) {
        try {
            // sessionEnabled starts true and nothing here changes it; a saved login becomes the
            // Mint user id, and any failure goes to Log2.error.
            if (sessionEnabled) {
                Mint.initAndStartSession(context, context.getString(R.string.bugsense));
                if (AuthStore.getSavedLogin() != null) {
                    Mint.setUserIdentifier(AuthStore.getSavedLogin());
                }
            }
        } catch (Exception ignored) {
            Log2.error("Error", "splunk init error");
        }
    }

    public static void showProgressMessage(final FragmentActivity activity, final String message) {
        try {
            final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            final Fragment frag = activity.getSupportFragmentManager().findFragmentByTag("progress_dialog");

            if (frag != null) {
                ft.remove(frag);
            }
            ProgressDialogFragment.newInstance(message).show(ft, "progress_dialog");
        } catch (Exception ignored) {}
    }

    public static void setProgressShown(final boolean isShown) {
        progressShown = isShown;
    }

    public static boolean isProgressShown() {
        return progressShown;
    }

    public static void hideProgress(final Activity activity) {
        try {
            final FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
            final Fragment frag = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("progress_dialog");

            if (frag != null) {
                // The transaction is committed only when a dialog fragment exists; otherwise it is
                // left uncommitted.
                ft.remove(frag);
                ft.commit();
            }
        } catch (Exception ignored) {}
    }

    public static void setServerSearch(final boolean enabled) {
        final SharedPreferences.Editor editor = KTVApplication.getAppPreferences().edit();
        editor.putBoolean("searchServer", enabled);
        // A later isServerSearch call reads this key, defaulting to true when it was never
        // written.
        editor.commit();
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isTimeRecalcEnabled(final Context context) {
        // Reads the "KartinaTV" file straight from the context rather than
        // KTVApplication.getAppPreferences; a null context or missing key gives false.
        return context != null && context.getSharedPreferences("KartinaTV", Context.MODE_PRIVATE).getBoolean("recalcTime", false);
    }

    public static boolean isServerSearch() {
        return KTVApplication.getAppPreferences().getBoolean("searchServer", true);
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(KTVApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getLanguageCode() {
        String code;
        // Only ru, de and pl pass through; any other language, for example fr, maps to en.
        switch (Locale.getDefault().getLanguage()) {
            case "ru":
                code = "ru";
                break;
            case "de":
                code = "de";
                break;
            case "pl":
                code = "pl";
                break;
            default:
                code = "en";
                break;
        }
        return code;
    }
}
