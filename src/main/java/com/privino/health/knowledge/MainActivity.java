/*
 * Builds a tab bar of categories with one swipeable page per category. onCreate finds the views
 * and requests the category list. The JSON response is parsed into classify, and setListItemView
 * then builds one PageItemFragments page and one RadioButton per category, both in the same order.
 * The two stay in step through that shared index: swiping to a page clicks the button with the
 * same index, and checking a button moves the pager and slides the indicator under it. onDestroy
 * asks CallServer to cancel its requests.
 */
package com.privino.health.knowledge;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.privino.health.knowledge.nohttp.CallServer;
import com.privino.health.knowledge.nohttp.HttpListener;
import com.privino.health.knowledge.view.HomeViewPage;
import com.privino.health.knowledge.view.SyncHorizontalScrollView;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";

    private SyncHorizontalScrollView horizontalScrollView;//水平滚动条

    private RelativeLayout layout;
    private RadioGroup radioGroup;
    private ImageView iv_nav_left;
    private ImageView iv_nav_right;
    private HomeViewPage viewPager;
    private ImageView iv_nav_indicator;

    private List<Classify> classify = new ArrayList<Classify>();
    private RadioButton radioButton;
    private LayoutInflater mInflater;
    /**
     * One fifth of the screen width in pixels, set in setListItemView; it sets the indicator's
     * width and the offset used when scrolling the tab bar.
     */
    private int indicatorWidth;
    /**
     * Left edge, in pixels, where the indicator was last moved. Each animation starts from here,
     * so it must be updated after every move.
     */
    private int currentIndicatorLeft = 0;
    private PagerItemAdapter pAdapter;
    private List<Fragment> item = new ArrayList<Fragment>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // The views are found first, so that the response handling, which builds tabs into them,
        // finds them set.
        requestClassify();
    }

    /**
     * 实例化控件
     */
    private void initView() {
        horizontalScrollView = findViewById(R.id.horizontalScrollView);
        radioGroup = findViewById(R.id.radioGroup);
        iv_nav_indicator = findViewById(R.id.iv_nav_indicator);
        iv_nav_left = findViewById(R.id.iv_nav_left);
        iv_nav_right = findViewById(R.id.iv_nav_right);
        viewPager = findViewById(R.id.pager);
        layout = findViewById(R.id.rl_nav);
    }

    /**
     * 分类请求
     */
    private void requestClassify() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(ConfigUrl.CLASSIFY, RequestMethod.GET);
        request.addHeader("apikey", ConfigUrl.API_KEY);
        // The request is tagged with what 1; the listener below ignores what.
        CallServer.getRequestInstance().add(this, 1, request, httpListener, true, true);
    }

    /**
     * @Title:监听
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            Logger.d("返回数据" + jsonObject);
            // The parsed object is turned back into text and parsed again by parseClassifyData.
            parseClassifyData(jsonObject.toString());
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // A failed request only logs, so the tab bar stays empty and nothing retries it.
            Logger.e("请求错误");
        }
    };

    /**
     * 解析分类数据
     *
     * @param data
     */
    private void parseClassifyData(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing or false status skips the response without adding anything.
                boolean result = jsonObject.optBoolean("status");
                if (result) {
                    JSONArray jsonArray = jsonObject.optJSONArray("tngou");
                    // A missing tngou array makes length() throw; the empty catch swallows it, and
                    // no tabs are built. Entries are appended to classify, which this method does
                    // not clear.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        Classify clify = new Classify();
                        clify.set_id(json.optString("id"));
                        clify.set_name(json.optString("name"));
                        classify.add(clify);
                    }
                    // An empty array builds nothing, leaving the pager without an adapter.
                    if (classify.size() > 0) {
                        setListItemView();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * radioButton和fragment设置内容
     */
    private void setListItemView() {
        if (item.size() > 0) {
            item.clear();
        }
        // Each page gets its category id as the cid argument, which PageItemFragments reads when
        // it creates its view.
        for (int i = 0; i < classify.size(); i++) {
            String cid = classify.get(i).get_id();
            PageItemFragments fragment = new PageItemFragments();
            Bundle bundle = new Bundle();
            bundle.putString("cid", cid);
            fragment.setArguments(bundle);
            item.add(fragment);
        }

        if(viewPager!=null){
            viewPager.removeAllViews();
        }

        pAdapter = new PagerItemAdapter(this.getSupportFragmentManager(), item);
        viewPager.setAdapter(pAdapter);
        // Keeps every page except the shown one alive off screen. For example, 6 categories give a
        // limit of 5, so pages are not released when swiped away and back.
        viewPager.setOffscreenPageLimit(classify.size() - 1);
        pAdapter.notifyDataSetChanged();

        //获取屏幕宽度,计算指示条宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a screen 1080 pixels wide gives an indicator 216 pixels wide.
        indicatorWidth = dm.widthPixels / 5;
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(cursor_Params);
        //设置同步图标左右个动画事件
        horizontalScrollView.setSomeParam(layout, iv_nav_left, iv_nav_right, this);
        mInflater = (LayoutInflater) this.getApplication().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (radioGroup.getChildCount() > 0) {
            radioGroup.removeAllViews();
        }
        for (int i = 0; i < classify.size(); i++) {
            //将布局文件生成view,并转换成radioButton
            radioButton = (RadioButton) mInflater.inflate(R.layout.tabmenu_radiobutton, null);
            // The id equals the child index, so in MyCheckedChange checkedId is both the child
            // index in radioGroup and the page index in viewPager.
            radioButton.setId(i);
            radioButton.setText(classify.get(i).get_name());
            radioButton.setTextSize(17);
            radioGroup.addView(radioButton);

        }
        //设置viewpager的滑动监听
        viewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
        // The listener is set before the first button is checked below, so that check runs
        // onCheckedChanged and places the indicator and the page at index 0.
        radioGroup.setOnCheckedChangeListener(new MyCheckedChange());
        if (radioGroup.getChildCount() > 0) {
            ((RadioButton) radioGroup.getChildAt(0)).setTextColor(getResources().getColor(R.color.app_theme_color));
            radioGroup.getChildAt(0).setFocusable(true);
            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
            radioGroup.getChildAt(0).setFocusableInTouchMode(true);
        }
    }

    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clicking the button checks it, which runs MyCheckedChange and moves the indicator
            // and the pager. The guard skips positions that have no button.
            if (radioGroup != null && radioGroup.getChildCount() > position) {
                radioGroup.getChildAt(position).performClick();
                pAdapter.notifyDataSetChanged();
            }
            viewPager.setCurrentItem(position);
            viewPager.setPosition(position);
        }
    }

    private class MyCheckedChange implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A checkedId with no matching child does nothing.
            if (radioGroup.getChildAt(checkedId) != null) {
                ((RadioButton) radioGroup.getChildAt(checkedId)).setTextColor(getResources().getColor(R.color.app_theme_color));
                // Every other button is reset to black and made unfocusable, so only the checked
                // one is highlighted.
                for (int i = 0; i < classify.size(); i++) {
                    if (i != checkedId) {
                        radioGroup.getChildAt(i).setFocusable(false);
                        radioGroup.getChildAt(i).setFocusableInTouchMode(false);
                        ((RadioButton) radioGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.black));
                    }
                }
                // Animates from the previous left edge to the checked button's left edge.
                // fillAfter keeps the indicator at the end point, because the animation does not
                // move the view's layout position.
                TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
                        radioGroup.getChildAt(checkedId).getLeft(), 0f, 0f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                animation.setFillAfter(true);
                iv_nav_indicator.startAnimation(animation);
                viewPager.setCurrentItem(checkedId);
                // This is stored only after the animation starts, so the next animation begins
                // where this one ends.
                currentIndicatorLeft = radioGroup.getChildAt(checkedId).getLeft();
                //滑动到标准位置
                horizontalScrollView.smoothScrollTo((checkedId > 1 ? currentIndicatorLeft
                        : 0) - indicatorWidth * 2, 0);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallServer.getRequestInstance().cancelAll();
    }
}
