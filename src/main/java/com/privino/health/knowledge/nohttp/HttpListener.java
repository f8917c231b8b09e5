/*
 * The callback pair to which CallServer.add forwards a queue result unchanged, once any loading
 * dialog is closed.
 */
package com.privino.health.knowledge.nohttp;

import com.yolanda.nohttp.Response;

/**
 * The answer to a request queued through CallServer.
 */
public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);
}
