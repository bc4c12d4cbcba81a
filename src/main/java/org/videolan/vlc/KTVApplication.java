/*
 * Acts as the process-wide application object. onCreate stores itself in a static field,
 * configures the shared image loader and the display options every caller reuses, then runs
 * AppStartup.init. The static helpers read that field, so they work only after onCreate has run.
 * Network requests go through one Volley queue created on first use. The login session, the
 * profile and an unread count live as plain fields, and a single listener is told whenever the
 * count is set.
 */
package org.videolan.vlc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.videolan.vlc.image.DiskCacheNameGenerator;
import tv.evrodor.R;
import tv.evrodor.model.api.AuthStore;
import tv.evrodor.model.api.ResponseBundle;
import tv.evrodor.log.AppUtils;

public class KTVApplication extends Application {

    /**
     * Anchors the snackbar on the activity's content view and reads the OK label through the
     * static instance, so it must not run before onCreate.
     */
    public static void showSnackbar(final Activity activity, String message) {
        final Snackbar s = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT)
                .setAction(instance.getString(R.string.ok), new SnackbarOkListener());
        s.getView().setBackgroundColor(activity.getResources().getColor(R.color.item_common_selected));
        s.show();
    }

    private static KTVApplication instance;
    private RequestQueue requestQueue;
    private DisplayImageOptions imageOptions;
    private ResponseBundle profile;
    private AuthStore session;
    private UpdateListener listener;
    private long unreadCount;

    public static KTVApplication getInstance(){
        return instance;
    }

    public static SharedPreferences getAppPreferences() {
        // On Honeycomb and later the file is opened in multi-process mode so another process of
        // the app sees current values; older devices open it private.
        return instance.getSharedPreferences("KartinaTV", AppUtils.isHoneycombOrLater() ? MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    public static Context getAppContext() {
        return instance;
    }

    public final DisplayImageOptions getImageOptions() {
        return imageOptions;
    }

    /**
     * The single listener is notified synchronously on the caller's thread. Setting the same count
     * again still notifies it.
     */
    public final void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
        if (this.listener != null) listener.onUpdate();
    }

    public final void addToRequestQueue(Request<?> req, String tag) {
        // A null or empty tag falls back to the default tag, so every queued request carries one.
        req.setTag(TextUtils.isEmpty(tag) ? "VLC/KTVApplication" : tag);
        // The queue is created lazily with the application context, so one queue serves the whole
        // process.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(req);
    }

    public final void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public final void setSession(AuthStore session) {
        this.session = session;
    }

    public final void setProfile(ResponseBundle profile) {
        this.profile = profile;
    }

    public final long getUnreadCount() {
        return unreadCount;
    }

    public final AuthStore getSession() {
        if (session == null) {
            session = new AuthStore();
        }
        // Restore the stored session when it is incomplete
        if (TextUtils.isEmpty(session.getSid()) || TextUtils.isEmpty(session.getSidName())) {
            AuthStore current = session;
            SharedPreferences preferences = getAppPreferences();
            current.setSid(preferences.getString("sid", ""));
            current.setSidName(preferences.getString("sidName", ""));
        }
        return session;
    }

    public final ResponseBundle getProfile() {
        return profile;
    }

    public final String getMwUrl() {
        return getAppPreferences().getString("mwUrl", getString(R.string.mw_default));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so anything started by the later steps can already use the static helpers.
        instance = this;
        // Image loader configuration
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new DiskCacheNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
        config.diskCacheSize(50 * 1024 * 1024);
        // LIFO starts the most recently requested image first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
        // Loading, empty-URI and failed images all show the same px drawable; bitmaps decode as
        // RGB_565, 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.px)
                .showImageForEmptyUri(R.drawable.px)
                .showImageOnFail(R.drawable.px)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        AppStartup.init();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w("VLC/KTVApplication", "System is running low on memory");
    }

}
