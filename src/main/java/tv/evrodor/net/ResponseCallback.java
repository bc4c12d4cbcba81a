package tv.evrodor.net;

import com.android.volley.Response;

/**
 * Proxy class to watch result in string way;
 */
public abstract class ResponseCallback implements Response.Listener {

    /**
     * Handles the raw response
     * @param urlResponse url response as string
     * @param request request object link
     */
    public abstract void handleResponse(String urlResponse, FormRequest request);

    /**
     * Does nothing; FormRequest delivers its result through handleResponse
     *
     * @param urlResponse response
     */
    @Override
    public void onResponse(Object urlResponse) {}
}
