package tv.evrodor.model.api;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.model.Progress;

/** The login session (sid and its parameter name) and the credentials kept in the app preferences. */
public class AuthStore {
    private String sid;
    private String sidName;
    private String login;
    private String password;
    private Progress progress;

    /** A fresh map with the stored "login" and "pass" ("" when none is stored), as the login request sends them. */
    public static Map<String, String> toParams() {
        SharedPreferences preferences = KTVApplication.getAppPreferences();
        Map<String, String> params = new HashMap<>();
        params.put("login", preferences.getString("login", ""));
        params.put("pass", preferences.getString("pass", ""));
        return params;
    }

    /** Stores the login, password, sid and sidName of the given store in the app preferences. */
    public static void save(AuthStore store) {
        SharedPreferences.Editor editor = KTVApplication.getAppPreferences().edit();
        editor.putString("login", store.login);
        editor.putString("pass", store.password);
        editor.putString("sid", store.sid);
        editor.putString("sidName", store.sidName);
        editor.commit();
    }

    /** The stored login, or null when none is stored. */
    public static String getSavedLogin() {
        return KTVApplication.getAppPreferences().getString("login", null);
    }

    /** Takes over the sid and sidName of other, and its login and password when it has them. */
    public void copySessionFrom(AuthStore other) {
        sid = other.sid;
        sidName = other.sidName;
        if (other.login != null) {
            login = other.login;
        }
        if (other.password != null) {
            password = other.password;
        }
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSidName() {
        return sidName;
    }

    public void setSidName(String sidName) {
        this.sidName = sidName;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The error of a login reply, null on success. */
    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
