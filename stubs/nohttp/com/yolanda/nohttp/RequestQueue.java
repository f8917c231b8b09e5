// Stand-in for the NoHttp library, which no registry serves here.
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Set<Request<?>> pending = ConcurrentHashMap.newKeySet();

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        pending.add(request);
        String url = request.fullUrl();
        executor.execute(() -> {
            long start = System.currentTimeMillis();
            int[] code = {0};
            Runnable delivery;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(request.method.name());
                request.headers.forEach(connection::setRequestProperty);
                code[0] = connection.getResponseCode();
                try (InputStream in = connection.getInputStream()) {
                    T result = request.parse(in.readAllBytes());
                    delivery = () -> listener.onSucceed(what, new Response<>(result));
                }
            } catch (Exception e) {
                long millis = System.currentTimeMillis() - start;
                // The tag is always null in this stub, whereas NoHttp passes the failed request's
                // own tag here.
                delivery = () -> listener.onFailed(what, url, null, e, code[0], millis);
            }
            Runnable answer = delivery;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (pending.remove(request) && !request.isCanceled()) {
                    answer.run();
                }
            });
        });
    }

    public void cancelAll() {
        pending.forEach(Request::cancel);
        pending.clear();
    }
}
