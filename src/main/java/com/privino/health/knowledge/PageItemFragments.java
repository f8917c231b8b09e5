/*
 * Shows one category's items as a list with pull-to-refresh and load-more, and opens an item's
 * detail screen on tap. The category id comes from the cid argument. The first request fetches
 * page 1 with 10 rows, load-more fetches the page held in currentPage, and refresh fetches page 1
 * again. Every response goes to one listener. It clears listData only for a refresh (what 4),
 * otherwise appends the parsed rows, and then notifies the adapter. XListView calls onRefresh and
 * onLoadMore, which queue their requests after a short delay.
 */
package com.privino.health.knowledge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.privino.health.knowledge.nohttp.CallServer;
import com.privino.health.knowledge.nohttp.HttpListener;
import com.privino.health.knowledge.xview.XListView;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageItemFragments extends Fragment implements XListView.IXListViewListener {

    private Context mContext;
    private XListView mListView;
    private List<ListData> listData = new ArrayList<ListData>();
    private ListAdapter listAdapter;
    private String cId;
    private Handler mHandler;
    /**
     * Next page to request. requestListData already fetches page 1, so this starts at 2.
     */
    private int currentPage = 2;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // mContext is set before requestListData because the request is queued with it.
        mContext = getContext();
        cId = getArguments().getString("cid");
        requestListData(cId);
        initView(view);
        return view;
    }

    /**
     * 实例化控件
     *
     * @param view
     */
    private void initView(View view) {
        mListView = view.findViewById(R.id.listview);
        listAdapter = new ListAdapter(listData, mContext);
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(listAdapter);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getDateToString(System.currentTimeMillis()));

        // The handler is tied to the thread that builds the view, so the delayed runnables in
        // onRefresh and onLoadMore run on that thread.
        mHandler = new Handler();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(mContext, ZhiShiInfoActivity.class);
                // The list position is one above the listData index, so tapping position 1 opens
                // listData entry 0. That row's id goes to the detail screen as info_id.
                mIntent.putExtra("info_id", listData.get(position - 1).get_id());
                startActivity(mIntent);
            }
        });
    }


    /**
     * 请求分类数据
     *
     * @param _id
     */
    private void requestListData(String _id) {
        // An empty or missing cid sends nothing, so the page stays empty until the user refreshes
        // or loads more.
        if (!TextUtils.isEmpty(_id)) {
            Request<JSONObject> request = NoHttp.createJsonObjectRequest(ConfigUrl.LIST, RequestMethod.GET);
            request.addHeader("apikey", ConfigUrl.API_KEY);
            request.add("id", _id);
            request.add("page", 1 + "");
            request.add("rows", 10 + "");
            // what 0 marks the first load; the listener appends for it, just as for load more.
            CallServer.getRequestInstance().add(mContext, 0, request, httpListener, true, false);

        }
    }

    /**
     * @Title:监听
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            Logger.d("返回数据" + jsonObject);
            // Only a refresh (what 4) replaces the list; load more (what 3) and the first load
            // (what 0) append. For example, after two load-mores the list holds 30 rows, and a
            // refresh brings it back to the 10 rows from page 1.
            if(what==4){
                if (listData.size()>0){
                    listData.clear();
                }
            }
            parseListData(jsonObject.toString());
            // Also after a failed parse, which may have changed the list.
            listAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            Logger.e("请求错误");
        }
    };

    /**
     * 解析分类数据
     *
     * @param data
     * @return
     */
    private boolean parseListData(String data) {
        boolean state = false;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing status reads as false and adds nothing.
                boolean status = jsonObject.optBoolean("status", false);
                if (status) {
                    JSONArray jsonArray = jsonObject.optJSONArray("tngou");
                    // A missing array or a non-object entry throws inside this loop. The catch
                    // ends parsing, keeps the rows added so far, and leaves state false.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        ListData list = new ListData();
                        list.set_id(json.optString("id"));
                        list.setDescription(json.optString("description"));
                        list.setImg(json.optString("img"));
                        list.setTime(json.optString("time"));
                        list.setTitle(json.optString("title"));
                        listData.add(list);
                    }
                    state = true;
                }
            } catch (Exception e) {

            }

        }
        // True only when status was true and every entry was read.
        return state;
    }

    /**
     * 请求加载更多
     */
    private void requestLoadMore() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(ConfigUrl.LIST, RequestMethod.GET);
        request.addHeader("apikey", ConfigUrl.API_KEY);
        request.add("id", cId);
        // Sends the current value and then advances, e.g. 2 now and 3 next. requestRefresh resets
        // it to 2.
        request.add("page", currentPage++);
        request.add("rows", 10+"");
        // what 3 makes the listener append, continuing the list after its current rows.
        CallServer.getRequestInstance().add(mContext, 3, request, httpListener, true, false);
    }

    private void requestRefresh() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(ConfigUrl.LIST, RequestMethod.GET);
        request.addHeader("apikey", ConfigUrl.API_KEY);
        request.add("id", cId);
        // Refresh takes page 1 again, so load more goes on from page 2.
        request.add("page", 1 + "");
        currentPage = 2;
        request.add("rows", 10+"");
        // what 4 makes the listener clear listData before it adds page 1.
        CallServer.getRequestInstance().add(mContext, 4, request, httpListener, true, false);
    }

    @Override
    public void onLoadMore() {
        // After 500 ms the next page is queued, and onLoad stops both indicators at once, before
        // the response arrives. The new rows appear when the listener notifies the adapter.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLoadMore();
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onRefresh() {
        // Same pattern with a 1000 ms delay; the list is replaced only when the refresh response
        // comes back.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestRefresh();
                onLoad();
            }
        }, 1000);
    }

    /**
     * Stops the refresh header and the load-more footer, whichever was active, and shows the
     * current time as the last refresh.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getDateToString(System.currentTimeMillis()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests are cancelled when this page's view goes, because the listener works on this
        // fragment's list and adapter.
        CallServer.getRequestInstance().cancelAll();
    }

    private static String getDateToString(long time) {
        // Formats as year年month月day日, followed by 24-hour hours, minutes and seconds. A new
        // formatter is made on each call.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return sf.format(new Date(time));
    }
}
