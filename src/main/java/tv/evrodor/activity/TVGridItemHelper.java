package tv.evrodor.activity;

/**
 * No members; the constructor ignores its activity argument.
 */
final class TVGridItemHelper implements android.support.v4.b.f
{
    TVGridItemHelper(final TVGridItemActivity activity) {
    }
}
