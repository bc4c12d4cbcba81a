package tv.evrodor.settings;

import android.view.View;

/**
 * Returns false, so the long click is not consumed and the view's normal long-press handling still
 * runs.
 */
final class LabelLongClickListener implements View.OnLongClickListener
{
    LabelLongClickListener(SettingsMainFragment fragment) {}

    @Override
    public final boolean onLongClick(View view)
    {
        return false;
    }
}
