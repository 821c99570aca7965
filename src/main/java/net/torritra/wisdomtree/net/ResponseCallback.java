package net.torritra.wisdomtree.net;

/**
 * 网络请求回调。HttpRequester 只调用 requestSucceed / requestFailed；
 * 调用方覆写其中任一同义方法即可（默认实现依次转给下一个同义方法）。
 * 必须保持为接口：JsonHelper.getTypeArgument 从 getGenericInterfaces() 读取 T。
 */
public interface ResponseCallback<T> {

    default void requestSucceed(T result) throws Exception {
        onSuccess(result);
    }

    default void onSuccess(T result) throws Exception {
        onRequestSucceed(result);
    }

    default void onRequestSucceed(T result) throws Exception {
    }

    default void requestFailed(int errorCode, Object msg) {
        onFailure(errorCode, msg);
    }

    default void onFailure(int errorCode, Object msg) {
        onError(errorCode, msg);
    }

    default void onError(int errorCode, Object msg) {
        onFailed(errorCode, msg);
    }

    default void onFailed(int errorCode, Object msg) {
        onFail(errorCode, msg);
    }

    default void onFail(int errorCode, Object msg) {
        onRequestFailed(errorCode, msg);
    }

    default void onRequestFailed(int errorCode, Object msg) {
    }
}
