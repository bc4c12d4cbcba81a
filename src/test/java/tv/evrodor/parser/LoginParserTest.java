/*
 * Drives ResponseParser.parseLogin with hand-written replies and checks the AuthStore it returns
 * as well as its effects on KTVApplication. On success the store becomes the session, the settings
 * block fills the profile, and messages sets the unread count. An error reply yields a store whose
 * getProgress carries the code. Unreadable input yields null and leaves the application state as
 * it was.
 */
package tv.evrodor.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.KTVApplication;

import tv.evrodor.model.api.AuthStore;

/** ResponseParser.parseLogin and BaseJsonParser.parseError on good, error and broken input. */
@RunWith(RobolectricTestRunner.class)
public class LoginParserTest {

    @Test
    public void parseLoginKeepsSessionProfileAndUnreadCount() {
        AuthStore store = ResponseParser.parseLogin("{\"sid\":\"abc\",\"sid_name\":\"MW_SID\",\"account\":{\"login\":\"1001\"},"
                + "\"settings\":{\"bitrate\":{\"value\":\"900\",\"list\":[\"900\",\"1500\"],\"names\":[]},"
                + "\"timezone\":{\"name\":\"Time zone\",\"value\":\"3\",\"list\":[\"2\",\"3\"],\"scope\":\"account\"}},"
                + "\"messages\":4,\"servertime\":1}");
        KTVApplication app = KTVApplication.getInstance();
        assertEquals("abc", store.getSid());
        assertEquals("MW_SID", store.getSidName());
        // getProgress holds the error, so null means the login succeeded.
        assertNull(store.getProgress());
        assertSame(store, app.getSession());
        assertEquals("900", app.getProfile().getBitrate().getSetting().getValue());
        assertEquals("3", app.getProfile().getTimezone().getSetting().getValue());
        // The timezone setting's list array comes back through getUrls, with two entries here.
        assertEquals(2, app.getProfile().getTimezone().getSetting().getUrls().length);
        assertEquals(4, app.getUnreadCount());
    }

    @Test
    public void parseLoginErrorAndBrokenInput() {
        AuthStore refused = ResponseParser.parseLogin("{\"error\":{\"code\":2,\"message\":\"Wrong login or password\"}}");
        assertEquals(2, refused.getProgress().getCode());
        assertNull(refused.getSid());

        // This good reply comes first so that the checks after the broken ones can show that sid
        // abc and one unread message survived them.
        ResponseParser.parseLogin("{\"sid\":\"abc\",\"sid_name\":\"MW_SID\",\"messages\":1}");
        assertNull(ResponseParser.parseLogin(null));
        assertNull(ResponseParser.parseLogin("{\"sid\":\"xyz\",\"sid_name\""));
        assertNull(ResponseParser.parseLogin("<html>502</html>"));
        // A text error code makes parseError throw, and parseLogin answers null.
        assertNull(ResponseParser.parseLogin("{\"error\":{\"code\":\"x\"}}"));
        // a reply that cannot be read leaves the session and count of the last good one
        assertEquals("abc", KTVApplication.getInstance().getSession().getSid());
        assertEquals(1, KTVApplication.getInstance().getUnreadCount());
    }

    @Test
    public void parseErrorKeepsOnlyTheCode() throws Exception {
        assertEquals(11, BaseJsonParser.parseError(reader("{\"message\":\"Session expired\",\"extra\":[1],\"code\":11}")).getCode());
        // A missing code reads as 0, and the message is dropped.
        assertEquals(0, BaseJsonParser.parseError(reader("{\"message\":\"?\"}")).getCode());
        try {
            BaseJsonParser.parseError(reader("{\"code\":\"eleven\"}"));
            fail("a code that is no number must throw");
        } catch (NumberFormatException expected) {
            // parseLogin turns this into null
        }
    }

    private static JsonReader reader(String json) {
        return new JsonReader(new StringReader(json));
    }
}
