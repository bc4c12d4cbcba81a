// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library, Chris Banes), which
// Maven Central serves only as an apklib of sources, a form this build cannot take: the label setters
// of the pull header/footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Second line of the header/footer, under the main label. */
    void setLastUpdatedLabel(CharSequence label);

    /** Main label while pulling, before the pull is far enough. */
    void setPullLabel(CharSequence pullLabel);

    /** Main label while the refresh runs. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Main label once a release would start the refresh. */
    void setReleaseLabel(CharSequence releaseLabel);
}
