/*
 * Passes a tap on the guide's previous-date control to the child EPG fragment, which receives the
 * same view.
 */
package tv.evrodor.settings;

import android.view.View;

import tv.evrodor.R;

final class PrevDateClickListener implements View.OnClickListener {
    private TvGuideFragment f;

    PrevDateClickListener(TvGuideFragment frag) {f = frag;};

    @Override
    public final void onClick(View view) {
        EpgFragment epgFragment = (EpgFragment) f.getChildFragmentManager().findFragmentById(R.id.channels_epg_fragment);
        // If the child EPG fragment isn't found, the tap has no effect.
        if (epgFragment != null) epgFragment.onClick(view);
    }

}
