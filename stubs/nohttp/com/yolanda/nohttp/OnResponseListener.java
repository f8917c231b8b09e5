// Stand-in for the NoHttp library, which no registry serves here.
package com.yolanda.nohttp;

public interface OnResponseListener<T> {
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);
}
