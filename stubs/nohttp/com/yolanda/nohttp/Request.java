// Stand-in for the NoHttp library, which no registry serves here.
package com.yolanda.nohttp;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {
    final String url;
    final RequestMethod method;
    final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private volatile boolean canceled;

    Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void add(String key, String value) {
        params.put(key, value);
    }

    public void add(String key, int value) {
        add(key, Integer.toString(value));
    }

    public void cancel() {
        canceled = true;
    }

    boolean isCanceled() {
        return canceled;
    }

    String fullUrl() {
        StringBuilder sb = new StringBuilder(url);
        // This stub puts parameters in the query string for every method, POST included, whereas
        // NoHttp sends a POST request's parameters in its body.
        params.forEach((key, value) -> sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(key, UTF_8))
                .append('=').append(URLEncoder.encode(value, UTF_8)));
        return sb.toString();
    }

    abstract T parse(byte[] body) throws Exception;
}
