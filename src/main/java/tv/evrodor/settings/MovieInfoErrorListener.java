package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;

final class MovieInfoErrorListener implements Response.ErrorListener
{
    private MoviesFragment fragment;

    MovieInfoErrorListener(MoviesFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        if (fragment.n())
        {
            AppUtils.hideProgress(fragment.i());
            KTVApplication.showSnackbar(fragment.i(), fragment.b_(R.string.not_resp));
        }
    }
}
