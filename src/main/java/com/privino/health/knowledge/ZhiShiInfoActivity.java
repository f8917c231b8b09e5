/*
 * Shows the detail of one item whose id arrives in the info_id extra. The id is sent to the detail
 * endpoint. On success, the JSON text is handed to a new thread, which turns the HTML message into
 * styled text while downloading each embedded image. That thread then posts the title and text
 * back to the UI thread. The back view shows the title and closes the screen when clicked.
 */
package com.privino.health.knowledge;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.privino.health.knowledge.nohttp.CallServer;
import com.privino.health.knowledge.nohttp.HttpListener;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class ZhiShiInfoActivity extends Activity {
    private TextView btn_news_back;
    private TextView web_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhishi_info);
        String _id = getIntent().getStringExtra("info_id");
        requestInfoData(_id);
        setView();
    }

    /**
     * 设置控件
     */
    private void setView() {
        btn_news_back = findViewById(R.id.btn_news_back);
        web_info = findViewById(R.id.web_info);
        btn_news_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 请求数据
     *
     * @param _id
     */
    private void requestInfoData(String _id) {
        // A missing or empty id sends no request, leaving the screen blank.
        if (!TextUtils.isEmpty(_id)) {
            Request<JSONObject> request = NoHttp.createJsonObjectRequest(ConfigUrl.SHOW, RequestMethod.GET);
            request.addHeader("apikey", ConfigUrl.API_KEY);
            request.add("id", _id);
            CallServer.getRequestInstance().add(this, 0, request, httpListener, true, true);
        }
    }

    /**
     * @Title:监听
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            Logger.d("返回数据====" + jsonObject);
            final String data = jsonObject.toString();
            // Off the main thread: the image getter reads the network.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    parseInfoData(data);
                }
            }).start();
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            Logger.e("请求错误");
        }
    };

    /**
     * 解析数据
     *
     * @param data
     */
    private void parseInfoData(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Without a true status, nothing is shown.
                boolean state = jsonObject.optBoolean("status");
                if (state) {
                    final String title = jsonObject.optString("title");
                    String message = jsonObject.optString("message");
                    // fromHtml calls the getter once for each img tag, so the images are
                    // downloaded one after another before the text is ready.
                    final Spanned sp=Html.fromHtml(message, new Html.ImageGetter() {

                        @Override
                        public Drawable getDrawable(String source) {
                            Drawable drawable = null;
                            try {
                                // Any failure, from a bad URL to an unreadable image, returns null
                                // for that image instead of stopping the parse.
                                InputStream is = (InputStream) new URL(source).getContent();
                                drawable = Drawable.createFromStream(is, "src");
                                is.close();
                                // Bounds at the image's own size are needed, because a drawable
                                // with empty bounds draws nothing.
                                drawable.setBounds(0, 0, drawable.
                                        getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            } catch (Exception e) {
                                return null;
                            }
                            return drawable;
                        }

                    }, null);

                    // Views may only be changed on the UI thread, so the results are posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_news_back.setText(title);
                            web_info.setMovementMethod(ScrollingMovementMethod.getInstance());
                            // This replaces the scrolling method set on the line above.
                            // LinkMovementMethod extends ScrollingMovementMethod, so the text
                            // still scrolls and its links become clickable.
                            web_info.setMovementMethod(LinkMovementMethod.getInstance());
                            web_info.setText(sp);
                        }
                    });
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallServer.getRequestInstance().cancelAll();
    }
}
