package net.torritra.wisdomtree.net.callback;

/**
 * HttpRequester.sendRequest 支持的请求方式
 */
public enum HttpMethod {
    HTTP_GET,
    HTTP_POST,
    HTTP_PUT
}
