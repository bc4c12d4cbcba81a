package tv.evrodor.net;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.model.api.AuthStore;

/**
 * POST string request with parameters as map; the session id is added to them.
 */

public final class FormRequest extends StringRequest {

    /**
     * The caller's map is kept, not copied, so getParams writes the session id into that same map.
     */
    private final Map params;

    private final ResponseCallback listener;

    /**
     * Create POST request
     *
     * @param methodUrl url with method
     * @param params    parameters of the request
     * @param listener  callback to handle response
     * @param errorListener error handler
     */
    public FormRequest(String methodUrl, Map params, ResponseCallback listener, Response.ErrorListener errorListener) {
        // Always sent as POST; getParams supplies the body parameters.
        super(Method.POST, methodUrl, listener, errorListener);
        this.params = params;
        this.listener = listener;
    }

    /**
     * Passes the raw string result together with this request to the callback
     *
     * @param response raw string result
     */
    @Override
    protected final void deliverResponse(String response) {
        listener.handleResponse(response, this);
    }

    /**
     * Adds the session id parameter of the current session, if there is one;
     *
     * @return parameters of request;
     */
    @Override
    protected final Map getParams() {
        final AuthStore authStore = KTVApplication.getInstance().getSession();

        // Both the sid and its parameter name must be non-empty, or no session parameter is sent.
        // A repeated call overwrites the same key instead of adding a second one.
        if (authStore != null && !TextUtils.isEmpty(authStore.getSid()) &&  !TextUtils.isEmpty(authStore.getSidName())) {
            params.put(authStore.getSidName(), authStore.getSid());
        }

        return params;
    }
}
