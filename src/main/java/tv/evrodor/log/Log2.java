/*
 * Gives the app static tag-and-message calls for each log level plus one taking a throwable;
 * AppUtils.initCrashReporting reports its Mint setup failure through error.
 */
package tv.evrodor.log;

/**
 * Logging class;
 *
 * Class has only empty functions;
 */
public final class Log2 {

    private static boolean enabled = false;

    public static void verbose(final String tag, final String value) {
    }

    public static void logThrowable(final String tag, final String text, final Throwable cause) {
    }

    public static void debug(final String tag, final String value) {
    }

    public static void info(final String tag, final String value) {
    }

    public static void warn(final String tag, final String value) {
    }

    public static void error(final String tag, final String value) {
    }
}
