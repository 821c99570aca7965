/*
 * Builds bodiless GET requests: params become a query string appended to url, and headers and tag
 * are copied onto the okhttp Request. The GET-mode base constructor gives the request a readClient
 * taken from HttpManager's download client.
 */
package net.torritra.wisdomtree.net.callback;

import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

public class GetRequest extends BaseRequest2 {

    protected GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers, "GET");
    }

    @Override
    protected RequestBody createBody() {
        return null;
    }

    @Override
    protected Request buildRequest() {
        if (TextUtils.isEmpty(url)) {
            // Rejects a null or empty url before any work is done.
            throw new IllegalArgumentException("url can not be empty!");
        }
        url = appendParams(url, params);
        Request.Builder builder = new Request.Builder();
        addHeaders(builder, headers);
        builder.url(url).tag(tag).get();
        return builder.build();
    }

    /**
     * For example, "/list" with {page=2} gives "/list?page=2", and "/list?x=1" gives
     * "/list?x=1&page=2". Keys and values are not URL-encoded, pairs follow the map's iteration
     * order, and the trailing "&" is removed.
     */
    private String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (params != null && !params.isEmpty()) {
            if (url.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            for (String key : params.keySet()) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
            sb = sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
