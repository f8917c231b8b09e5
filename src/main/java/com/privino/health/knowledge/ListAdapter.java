/*
 * Binds a list of ListData to list rows and fills each row's title, description and time text. It
 * then asks CallServer's shared queue for a thumbnail at ConfigUrl.IMAGE followed by the item's
 * img value. Each ImageView's tag remembers the url it shows or is loading, so a reused row clears
 * the old picture and ignores answers meant for its previous item.
 */
package com.privino.health.knowledge;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.health.knowledge.nohttp.CallServer;
import com.privino.health.knowledge.nohttp.HttpListener;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Response;

import java.util.List;

/**
 * One row per article: thumbnail, title, description and time.
 */
public class ListAdapter extends BaseAdapter {
    private List<ListData> listData;
    private Context mContext;

    public ListAdapter(List<ListData> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Android hands back an earlier row here when it can, and only a null one is inflated.
        // Every text and the image below is overwritten, so no stale content stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
        }
        ListData data = listData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(data.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_description)).setText(data.getDescription());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(data.getTime());
        loadImage(convertView.findViewById(R.id.iv_img), ConfigUrl.IMAGE + data.getImg());
        return convertView;
    }

    /**
     * 加载缩略图; the ImageView's tag holds the url it shows, so a recycled row drops a late answer.
     */
    private void loadImage(final ImageView imageView, final String url) {
        // The url is already requested for this view, so rebinding an unchanged row while
        // scrolling starts no second download.
        if (url.equals(imageView.getTag())) {
            return;
        }
        imageView.setTag(url);
        // Cleared first so a recycled row does not keep showing the previous item's picture while
        // the new one loads.
        imageView.setImageBitmap(null);
        // The last two flags are false, so thumbnails never show a loading dialog. A failure is
        // only logged and the view stays empty.
        CallServer.getRequestInstance().add(mContext, 0, NoHttp.createImageRequest(url), new HttpListener<Bitmap>() {
            @Override
            public void onSucceed(int what, Response<Bitmap> response) {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(response.get());
                }
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                Logger.e("请求错误");
            }
        }, false, false);
    }
}
