package tv.evrodor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.mw.MiddlewareServer;

/**
 * Starts the middleware stand-in on 127.0.0.1 once for all tests and points the app's mwUrl at it.
 */
public final class MwTest {

    private static MiddlewareServer server;

    private MwTest() {
    }

    public static synchronized MiddlewareServer server() {
        if (server == null) {
            server = MiddlewareServer.start(0);
        }
        return server;
    }

    /** Sets the mwUrl preference of the running application to the stand-in. */
    public static void pointAppAtServer() {
        KTVApplication.getAppPreferences().edit().putString("mwUrl", server().getBaseUrl()).commit();
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met within 30 s");
    }
}
