/*
 * Volley error callback for the tab pager: unless the pager activity is finishing, it shows the
 * not_resp string as a snackbar on it.
 */
package tv.evrodor.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

final class PagerErrorListener implements Response.ErrorListener
{
    private FragmentTabsPager pager;
    
    PagerErrorListener(final FragmentTabsPager pager) {
        this.pager = pager;
    }
    
    @Override
    public final void onErrorResponse(final VolleyError error) {
        if (!this.pager.isFinishing()) {
            KTVApplication.showSnackbar(this.pager, this.pager.getString(R.string.not_resp));
        }
    }
}
