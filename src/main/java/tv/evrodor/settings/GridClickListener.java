/*
 * Opens the TV grid activity when the guide's grid control is tapped, using the guide fragment's
 * host activity as the intent's context.
 */
package tv.evrodor.settings;

import android.content.Intent;
import android.view.View;

import tv.evrodor.activity.TVGridActivity;

final class GridClickListener implements View.OnClickListener {
    private TvGuideFragment f;

    GridClickListener(TvGuideFragment frag) {f = frag;}

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(f.getActivity(), TVGridActivity.class);
        f.startActivity(intent);
    }

}
