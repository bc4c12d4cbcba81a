// Stand-in for the Splunk Mint crash reporting service, which cannot be had here: it only keeps
// what the app hands it, and reports nothing.
package com.splunk.mint;

import android.content.Context;

public final class Mint {

    private static String apiKey;
    private static String userIdentifier;

    private Mint() {
    }

    public static void initAndStartSession(Context context, String key) {
        apiKey = key;
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }
}
