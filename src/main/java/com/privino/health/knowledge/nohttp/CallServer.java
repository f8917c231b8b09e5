/*
 * Keeps one lazily created request queue for the whole app, reached through getRequestInstance.
 * add can show a loading dialog, queues the request, and dismisses the dialog before passing
 * success or failure to the caller's HttpListener. Canceling the dialog cancels that request, and
 * cancelAll cancels everything still pending in the queue.
 */
package com.privino.health.knowledge.nohttp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.privino.health.knowledge.R;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;

/**
 * The one request queue of the app.
 */
public class CallServer {
    private static CallServer callServer;
    private RequestQueue requestQueue = NoHttp.newRequestQueue();

    /**
     * Synchronized so two threads calling at once cannot each create an instance and split
     * requests over two queues.
     */
    public synchronized static CallServer getRequestInstance() {
        if (callServer == null) {
            callServer = new CallServer();
        }
        return callServer;
    }

    /**
     * With isLoading a loading dialog shows until the answer comes; canCancel lets it be canceled,
     * which cancels the request.
     */
    public <T> void add(Context context, int what, final Request<T> request, final HttpListener<T> callback,
                        boolean canCancel, boolean isLoading) {
        final ProgressDialog dialog = isLoading ? new ProgressDialog(context) : null;
        if (dialog != null) {
            dialog.setMessage(context.getString(R.string.loading));
            dialog.setCancelable(canCancel);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    request.cancel();
                }
            });
            dialog.show();
        }
        // On either outcome the wrapper dismisses any dialog first, so the caller's callback
        // always runs after the dialog is gone.
        requestQueue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onSucceed(int what, Response<T> response) {
                if (dialog != null) dialog.dismiss();
                callback.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                if (dialog != null) dialog.dismiss();
                callback.onFailed(what, url, tag, exception, responseCode, networkMillis);
            }
        });
    }

    /**
     * Reaches every pending request in the shared queue, whichever context or screen queued it.
     */
    public void cancelAll() {
        requestQueue.cancelAll();
    }
}
