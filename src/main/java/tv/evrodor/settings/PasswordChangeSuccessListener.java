package tv.evrodor.settings;

import android.content.SharedPreferences;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.Source;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.log.AppUtils;

/**
 * Handles the server's reply to a protected-code change. It parses the reply into a Source and
 * shows one of four messages: corrupted reply, server error, changed, or not changed. Only the
 * changed case stores the new code locally.
 */
final class PasswordChangeSuccessListener extends ResponseCallback
{
    private RememberClickListener clickListener;
    /**
     * Captured when the request was sent, so later edits to the field do not change what is saved.
     */
    private String newPassword;

    PasswordChangeSuccessListener(
            RememberClickListener clickListener, String newPassword)
    {
        this.clickListener = clickListener;
        this.newPassword = newPassword;
    }

    @Override
    public final void handleResponse(String response, FormRequest extra)
    {
        // Returns early once the fragment has detached, since every outcome below needs its
        // activity and string resources.
        if (!clickListener.fragment.isAdded())
            return;
        Source source = ResponseParser.parseMessageWrapper(response);
        if (source == null)
            KTVApplication.showSnackbar(clickListener.fragment.getActivity(),
                    clickListener.fragment.getString(R.string.server_response_corr));
        else if (source.getProgress() != null)
            KTVApplication.showSnackbar(clickListener.fragment.getActivity(),
                    AppUtils.errorMessage(source.getProgress(), clickListener.fragment.getActivity(), extra));
        else if (AppUtils.extractMessage(source) != null)
        {
            SharedPreferences.Editor editor = KTVApplication.getAppPreferences().edit();
            editor.putString("protectedPass", newPassword);

            // commit writes synchronously, so the new code is on disk before the confirmation
            // appears.
            editor.commit();
            KTVApplication.showSnackbar(clickListener.fragment.getActivity(),
                    clickListener.fragment.getString(R.string.password_is_changed));
        }
        else
            KTVApplication.showSnackbar(clickListener.fragment.getActivity(),
                    clickListener.fragment.getString(R.string.password_is_not_changed));
    }
}
