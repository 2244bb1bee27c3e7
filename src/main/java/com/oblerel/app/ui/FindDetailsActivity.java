/*
 * Shows one news item by loading a web page into a WebView, built from the "Find_Bean" extra's
 * type and id. initView binds the views and sets up the WebView with JavaScript on, a
 * single-column layout and zoom off. Its client loads every followed link inside the same WebView.
 * initData then completes mUrl and loads it. MImageGetter is an Html.ImageGetter that returns an
 * empty drawable at once and fills it in when Glide delivers the bitmap.
 */
package com.oblerel.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.munk.app.R;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.MessageListModel;

public class FindDetailsActivity extends BaseActivity {

    private ImageView imgBack;

    TextView tvTitle;
    TextView tvTime;
    TextView tvIntroduction;
    TextView tvDetails;
    ImageView image;
    MessageListModel.MessageModel bean;

    WebView webView;


    /**
     * Base address ending in "newsType=", so the query values can be appended directly.
     */
    String mUrl = "https://news.example/#/news/detail?newsType=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_details);
        initView();
        initEvents();
        initData();
    }

    private void initData() {
        bean = (MessageListModel.MessageModel) getIntent().getSerializableExtra("Find_Bean");
        //获取实际的可以展示的网络的url的地址
        mUrl += bean.type + "&newsId=" + bean.id;
        //通过webview展示
        webView.loadUrl(mUrl);
    }

    private void initEvents() {
        imgBack.setOnClickListener(v -> {
            finish();

        });

    }

    private void initView() {
        imgBack = findViewById(R.id.select_color_back_imgview);
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tv_time);
        image = findViewById(R.id.img_middle);
        tvIntroduction = findViewById(R.id.tv_introduction);
        tvDetails = findViewById(R.id.tv_newsDetail);
        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 拦截加载的url
             *
             * @param webView 当前的webview
             * @param url 加载的url
             * @return true:表示不自动加载该url，false:表示自动加载该url
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                //不自动加载我们原本的那个url
                //自动加载新的url
                webView.loadUrl(url);
                // Returning true after loading the url ourselves keeps navigation in this WebView
                // rather than leaving it to the system.
                return true;
            }
        });
        //使用js脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Overview mode with a narrow viewport lets pages fit the screen width without zooming.
        webView.getSettings().setLoadWithOverviewMode(true);
        //关闭缩放功能
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setBuiltInZoomControls(false);
    }

    /**
     * Html.fromHtml calls getDrawable once per image source; loading is asynchronous, so the
     * returned drawable starts at level 0 with nothing to draw and zero bounds.
     */
    class MImageGetter implements Html.ImageGetter {
        TextView container;
        Context context;

        public MImageGetter(TextView textView, Context context) {
            this.context = context;
            this.container = textView;
        }

        @Override
        public Drawable getDrawable(String s) {

            final LevelListDrawable drawable = new LevelListDrawable();
            Log.e("TAG", "widthPixels: " + getResources().getDisplayMetrics().widthPixels);
            SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        // The bitmap is registered only for level 1, so it appears after
                        // setLevel(1); bounds take the bitmap's pixel size, e.g. 600 by 400.
                        drawable.addLevel(1, 1, bitmapDrawable);
                        drawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                        Log.e("TAG", "widthPixels: " + resource.getWidth());

                        drawable.setLevel(1);
                        container.invalidate();
                        // Setting the same text again makes the TextView lay out anew so the
                        // resized drawable gets room; invalidate alone only redraws.
                        container.setText(container.getText());
                    }
                }
            };
            //加载图片
            Glide.with(context).asBitmap().load(s).into(simpleTarget);


            return drawable;
        }
    }


}
