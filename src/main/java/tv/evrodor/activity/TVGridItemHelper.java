/*
 * Holds no state, and its constructor ignores the given activity.
 */
package tv.evrodor.activity;

final class TVGridItemHelper
{
    TVGridItemHelper(final TVGridItemActivity activity) {
    }
}
