package com.oblerel.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landatro.android.util.TextViewUtil;
import com.munk.app.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.BannerBean;
import com.oblerel.app.bean.MessageListModel;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.FindDetailsActivity;
import com.oblerel.app.utils.ImageUtil;
import com.youth.banner.Banner;
import com.youth.banner.WeakHandler;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<MessageListModel.MessageModel> arrayList = new ArrayList<>();
    QuickAdapter mAdapter;
    RefreshLayout refreshLayout;
    LinearLayout menu_device, menu_qc, menu_blend, menu_myinfo;
    WeakHandler mHandler;
    Banner banner;
    List<BannerBean> bannerList;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_find);
        initComponents();
        initRecycleView();
        initBanner();
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler = new WeakHandler();
    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_find_head, recyclerView, false);
        banner = view.findViewById(R.id.convenientBanner);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerStyle(4);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(FindActivity.this, FindDetailsActivity.class);
                MessageListModel.MessageModel messageModel = new MessageListModel.MessageModel();
                messageModel.id = bannerList.get(position).getId();
                messageModel.updateDate = bannerList.get(position).getUpdateDate();
                messageModel.title = bannerList.get(position).getTitle();
                messageModel.introduction = bannerList.get(position).getIntroduction();
                messageModel.image = bannerList.get(position).getImage();
                messageModel.newsDetail = bannerList.get(position).getNewsDetail();
                messageModel.type = "1";
                intent.putExtra("Find_Bean", messageModel);
                startActivity(intent);
            }
        });
        mAdapter.addHeaderView(view);
        mAdapter.openLoadAnimation();

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FindActivity.this, FindDetailsActivity.class);
                intent.putExtra("Find_Bean", (Serializable) mAdapter.getData().get(position));
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        HttpClientUtil.getJSONFromURLWithString("news/getBannerList", null, new JsonResponse() {
            @Override
            public void fail(String data) {
                System.out.println("data:" + data);

            }

            @Override
            public void success(String data) {
                String bannerData = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String s = jsonObject.getString("data");
                    JSONObject jsonObject2 = new JSONObject(s);
                    bannerData = jsonObject2.getString("bannerList");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                Gson gson = new Gson();
                bannerList = gson.fromJson(bannerData, new TypeToken<List<BannerBean>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> bannerTiTitles = new ArrayList<>();
                        List<String> bannerImages = new ArrayList<>();
                        //网络服务器图片资源
                        for (int i = 0; i < bannerList.size(); i++) {
                            bannerTiTitles.add("");
                            bannerImages.add(bannerList.get(i).getImage());
                        }
                        banner.setBannerTitles(bannerTiTitles);
                        banner.setImages(bannerList);
                        banner.start();
                    }
                });
            }
        });

        HttpClientUtil.getJSONFromURLWithString("news/getNewsList", null, new JsonResponse() {
            @Override
            public void fail(String data) {
                System.out.println("data:" + data);
                ToastUtils.showLong(data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                });
            }

            @Override
            public void success(String data) {
                String messageData = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String s = jsonObject.getString("data");
                    JSONObject jsonObject2 = new JSONObject(s);
                    messageData = jsonObject2.getString("newsList");
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    });
                    return;
                }
                Gson gson = new Gson();
                List<MessageListModel.MessageModel> messageList = gson.fromJson(messageData, new TypeToken<List<MessageListModel.MessageModel>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arrayList.size() > 0) {
                            arrayList.clear();
                        }
                        arrayList.addAll(messageList);
                        mAdapter.replaceData(messageList);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                });
            }
        });
    }

    private void initComponents() {
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        menu_device = findViewById(R.id.menu_blend_color_device);
        menu_qc = findViewById(R.id.menu_blend_color_QC);
        menu_blend = findViewById(R.id.menu_blend_color_blend);
        menu_myinfo = findViewById(R.id.menu_myinfo);
        menu_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(FindActivity.this, DeviceActivity.class);
                startActivity(intent1);
                finish();
            }
        });
        menu_blend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(FindActivity.this, BlendColorActivity.class);
                startActivity(intent2);
                finish();
            }
        });
        menu_qc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent3 = new Intent(FindActivity.this, QcActivity.class);
                startActivity(intent3);
                finish();
            }
        });
        menu_myinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent4 = new Intent(FindActivity.this, MineActivity.class);
                startActivity(intent4);
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }


    private void initRecycleView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new QuickAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    public class QuickAdapter extends BaseQuickAdapter<MessageListModel.MessageModel, BaseViewHolder> {

        public QuickAdapter() {
            super(R.layout.item_msg);
        }

        @Override
        protected void convert(BaseViewHolder holder, MessageListModel.MessageModel messageModel) {
            holder.addOnClickListener(R.id.rl_item_msg);
            TextViewUtil.setText(holder.itemView,R.id.tv_title,messageModel.title);
            TextViewUtil.setText(holder.itemView,R.id.tv_time,messageModel.updateDate);
            ImageView imageView = holder.itemView.findViewById(R.id.img_msg);
            ImageUtil.loadBannerUrl(holder.itemView.getContext(), imageView, messageModel.image);
        }
    }

    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //这里需要强调明可以强转的
            BannerBean uriPath = (BannerBean) path;
            ImageUtil.loadBannerUrl(context, imageView, uriPath.getImage());
        }
    }

}
