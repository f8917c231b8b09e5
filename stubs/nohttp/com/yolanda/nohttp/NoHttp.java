// Stand-in for the NoHttp library, which no registry serves here.
package com.yolanda.nohttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

public class NoHttp {

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new Request<JSONObject>(url, method) {
            @Override
            JSONObject parse(byte[] body) throws Exception {
                // Always decodes UTF-8 in this stub, ignoring the response charset that NoHttp
                // reads from Content-Type.
                return new JSONObject(new String(body, "UTF-8"));
            }
        };
    }

    public static Request<Bitmap> createImageRequest(String url) {
        return new Request<Bitmap>(url, RequestMethod.GET) {
            @Override
            Bitmap parse(byte[] body) {
                return BitmapFactory.decodeByteArray(body, 0, body.length);
            }
        };
    }
}
