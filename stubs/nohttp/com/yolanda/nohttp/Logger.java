// Stand-in for the NoHttp library, which no registry serves here.
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {
    private static final String TAG = "NoHttp";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
