package tv.evrodor.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.k;

import tv.evrodor.R;

public final class ProgressDialogFragment extends k
{
    public static ProgressDialogFragment newInstance(String message)
    {
        ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        frag.e(args);

        return frag;
    }

    @Override
    public final Dialog b()
    {
        ProgressDialog dialog = new ProgressDialog(i());
        Bundle args = h();
        if ((args != null) && (args.containsKey("message")))
        {
            dialog.setMessage(args.getString("message"));
        }
        else
        {
            dialog.setMessage(b_(R.string.loading));
        }
        dialog.setIndeterminate(true);
        return dialog;
    }
}
