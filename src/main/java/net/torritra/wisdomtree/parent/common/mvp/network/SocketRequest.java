/*
 * Adapts a command object to Volley. The params are serialized to JSON as the request body, and
 * the response bytes are parsed into the class the params name. The outcome then goes to a
 * NetworkListener. Volley calls getBody when sending, parseNetworkResponse on a worker thread,
 * then deliverResponse or deliverError, and onFinish last. onFinish drops the listener, so any
 * later delivery is ignored.
 */
package net.torritra.wisdomtree.parent.common.mvp.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.torritra.wisdomtree.parent.common.mvp.util.GsonHolder;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.BasicParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.BasicResult;

public class SocketRequest<T extends BasicResult> extends Request<T> {

    private final BasicParams params;
    private NetworkListener<T> mListener;

    /**
     * The URL is empty and no Volley error listener is passed, so errors reach mListener only
     * through the overridden deliverError. Caching is switched off, so every call goes to the
     * network.
     */
    public SocketRequest(BasicParams params, NetworkListener<T> mListener) {
        super(Method.GET, "", null);
        this.mListener = mListener;
        this.params = params;
        this.setShouldCache(false);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String s = GsonHolder.getGson().toJson(params);
        return s.getBytes();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String json = new String(response.data);
        Response<T> 返回参数 = null;
        if (mListener != null) {
            try {

                // The target class comes from params.getResponsePojo(), so the params subclass
                // decides the result type. The null cache entry means nothing is stored. Any
                // exception while parsing becomes a VolleyError carrying a parse-error message.
                返回参数 = Response.success(GsonHolder.getGson().fromJson(json, params.getResponsePojo()), null);
            } catch (Exception e) {
                返回参数 = Response.error(new VolleyError("解析错误"));
            }
        } else {
            // With no listener there is nobody to deliver to, so parsing is skipped and an error
            // is returned.
            返回参数 = Response.error(new VolleyError("没有注册Listener"));
        }
        return 返回参数;
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onSuccess(response);
        }
    }


    /**
     * 当出现网络错误之后被调用，以便接收方处理
     */
    @Override
    public void deliverError(VolleyError error) {
        if (mListener != null) {
            mListener.onError(error);
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Clearing the listener releases the caller, and the null checks above then skip any
        // delivery after the request has finished.
        mListener = null;
    }

}
