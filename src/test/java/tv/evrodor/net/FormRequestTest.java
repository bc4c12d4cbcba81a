/*
 * Each call to paramsWith installs a new AuthStore as the application session. It then reads the
 * parameters of a fresh FormRequest for the messages URL, whose form starts as cmd=list. The
 * preference writes between calls build on each other, so every assertion depends on what the
 * lines before it left stored.
 */
package tv.evrodor.net;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.KTVApplication;

import tv.evrodor.model.api.AuthStore;

/** FormRequest.getParams adds the session parameter only when both sid and sidName are set. */
@RunWith(RobolectricTestRunner.class)
public class FormRequestTest {

    @Test
    public void sessionParameterNeedsSidAndSidName() {
        assertEquals(Map.of("cmd", "list", "MW_SID", "abc"), paramsWith("abc", "MW_SID"));
        assertEquals(Map.of("cmd", "list"), paramsWith(null, null));

        // an incomplete session takes the stored one, which may be incomplete too
        KTVApplication.getAppPreferences().edit().putString("sidName", "MW_SID").commit();
        // No sid is stored yet. The stored pair therefore lacks its sid, and no session entry is
        // added.
        assertEquals(Map.of("cmd", "list"), paramsWith("abc", null));
        KTVApplication.getAppPreferences().edit().putString("sid", "old").remove("sidName").commit();
        assertEquals(Map.of("cmd", "list"), paramsWith(null, "MW_SID"));
        KTVApplication.getAppPreferences().edit().putString("sidName", "MW_SID").commit();
        // An empty sid counts as missing. The stored pair sid=old, sidName=MW_SID is used instead,
        // which gives MW_SID=old.
        assertEquals(Map.of("cmd", "list", "MW_SID", "old"), paramsWith("", "MW_SID"));
    }

    private static Map paramsWith(String sid, String sidName) {
        session(sid, sidName);
        // The form starts as cmd=list in a mutable HashMap rather than in the immutable Map.of
        // result.
        return new FormRequest(MwUrls.messages(), new HashMap<>(Map.of("cmd", "list")), null, null).getParams();
    }

    private static void session(String sid, String sidName) {
        AuthStore session = new AuthStore();
        session.setSid(sid);
        session.setSidName(sidName);
        KTVApplication.getInstance().setSession(session);
    }
}
