package tv.evrodor.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import tv.evrodor.R;

/**
 * An indeterminate progress dialog whose message is passed in through fragment arguments. Because
 * the message sits in the arguments rather than a field, a dialog rebuilt after recreation still
 * shows it.
 */
public final class ProgressDialogFragment extends DialogFragment
{
    public static ProgressDialogFragment newInstance(String message)
    {
        ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        Bundle args = getArguments();
        // When there are no arguments or no "message" key, for example if the fragment was made
        // without newInstance, the generic loading text is used instead.
        if ((args != null) && (args.containsKey("message")))
        {
            dialog.setMessage(args.getString("message"));
        }
        else
        {
            dialog.setMessage(getString(R.string.loading));
        }
        dialog.setIndeterminate(true);
        return dialog;
    }
}
