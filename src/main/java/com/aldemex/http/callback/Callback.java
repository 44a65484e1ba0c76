package com.aldemex.http.callback;

/**
 * Answer of a VKHttp request, called on the http worker thread.
 */
public interface Callback {

    /**
     * The server answered with a 2xx code; body is the answer's text.
     */
    void onSuccess(String body);

    /**
     * The request failed (after the retries) or the server answered with another code.
     */
    void onError(Exception e);
}
