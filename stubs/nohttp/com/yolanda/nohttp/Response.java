// Stand-in for the NoHttp library, which no registry serves here.
package com.yolanda.nohttp;

public class Response<T> {
    private final T result;

    Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}
