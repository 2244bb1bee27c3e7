package com.oblerel.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.munk.app.R;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.bean.model.UserListInfoBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.AboutUsActivity;
import com.oblerel.app.ui.FormulaRecordActivity;
import com.oblerel.app.ui.LaoDuActivity;
import com.oblerel.app.ui.LoginActivity;
import com.oblerel.app.ui.MessageListActivity;
import com.oblerel.app.ui.MineColorStoresActivity;
import com.oblerel.app.ui.MineEquipmentActivity;
import com.oblerel.app.ui.PersonInfoActivity;
import com.oblerel.app.ui.QcRecordActivity;
import com.oblerel.app.ui.SelectCustomerActivity;
import com.oblerel.app.ui.SetParamActivity;
import com.oblerel.app.utils.ImageUtil;
import com.oblerel.app.utils.IRxBusCode;
import com.oblerel.app.utils.RxNBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class MineActivity extends BaseActivity {
    private ImageView imageView_user;
    private TextView textView_acc;
    private TextView textView_name;
    private TextView message_num;
    private LinearLayout ccServices;
    private RelativeLayout rl_message;
    private ImageView red_dot,iv_sex;
    private Subscription unreadSubscription;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_mine);
        initView();
        initEvent();
        Log.e("TAG", "文件 "+new File("/storage/emulated/0/Documents/google_play_updater/open_source_licenses_v82113402.html").exists());
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (unreadSubscription != null && !unreadSubscription.isUnsubscribed()) {
            unreadSubscription.unsubscribe();
        }
        super.onDestroy();
    }
    @Override
    public boolean isDefaultStatusBar() {
        return false;
    }
    private void initEvent() {
        imageView_user.setOnClickListener(view -> {
            Intent intent = new Intent(MineActivity.this, PersonInfoActivity.class);
            startActivity(intent);
        });
        // 聊天未读红点
        unreadSubscription = RxNBus.getInstance().toObservableStick(IRxBusCode.MESSAGE).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                boolean b = (boolean) o;
                if (b){
                    red_dot.setVisibility(View.VISIBLE);
                }else {
                    red_dot.setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * 获取所有会话
     */
    protected List<EMConversation> loadConversationList() {
        // 获取所有会话，包括陌生人
        Map<String, EMConversation> conversions = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
        synchronized (conversions) {
            for (EMConversation conversion : conversions.values()) {
                //过滤掉消息数为0的会话
                if (conversion.getAllMessages().size() != 0) {
                    sortList.add(new Pair(conversion.getLastMessage().getMsgTime(), conversion));
                }
            }
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    private void initData() {
        if (EMClient.getInstance().chatManager().getUnreadMessageCount() > 0) {
            message_num.setText("" + EMClient.getInstance().chatManager().getUnreadMessageCount());
        } else {
            message_num.setText("");
        }
        try {
            User myInfo = OblerelApplication.getInstance().getUser_2();

            textView_acc.setText("账号：" + (TextUtils.isEmpty(myInfo.getAccount()) ? myInfo.getMobile() : myInfo.getAccount()));
            textView_name.setText(TextUtils.isEmpty(myInfo.getNickName()) ? "还没有昵称哦" : myInfo.getNickName());
            if (TextUtils.isEmpty(myInfo.getSexual())){
                iv_sex.setVisibility(View.GONE);
            }else {
                iv_sex.setVisibility(View.VISIBLE);
                if (myInfo.getSexual().equals("male")){
                    iv_sex.setImageResource(R.mipmap.yy_boy);
                }else {
                    iv_sex.setImageResource(R.mipmap.yy_girl);
                }
            }
            ImageUtil.loadHead(this, imageView_user, myInfo.getAvatar());
            if ("1".equals(myInfo.getTypeSta())) {
                ccServices.setVisibility(View.VISIBLE);

            } else {
                ccServices.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        imageView_user = (ImageView) findViewById(R.id.myinfo_img_woman);
        imageView_user.bringToFront();
        textView_acc = (TextView) findViewById(R.id.myinfo_acc_tv);
        textView_name = (TextView) findViewById(R.id.myinfo_name_tv);
        ccServices = (LinearLayout) findViewById(R.id.contactCustomerService);
        rl_message = findViewById(R.id.rl_message);
        red_dot = (ImageView) findViewById(R.id.red_dot);
        message_num = findViewById(R.id.message_num);
    }

    public void toDevice(View paramView) {

        Intent intent1 = new Intent(this, DeviceActivity.class);
        startActivity(intent1);
        finish();
    }

    public void toQc(View paramView) {

        Intent intent3 = new Intent(this, QcActivity.class);
        startActivity(intent3);
        finish();
    }

    public void toBlend(View paramView) {

        Intent intent2 = new Intent(this, BlendColorActivity.class);
        startActivity(intent2);
        finish();
    }

    public void toFind(View view) {
        Intent intent4 = new Intent(this, FindActivity.class);
        startActivity(intent4);
        finish();
    }

    public void mine_color(View view) {
        Intent intent = new Intent(this, MineColorStoresActivity.class);
        startActivity(intent);
    }

    public void mine_formula(View view) {
        Intent intent = new Intent(this, FormulaRecordActivity.class);
        startActivity(intent);
    }

    public void qc_param(View view) {
        Intent intent = new Intent(this, SetParamActivity.class);
        startActivity(intent);
    }

    public void qc_record(View view) {
        Intent intent = new Intent(this, QcRecordActivity.class);
        startActivity(intent);
    }

    public void mine_device(View view) {
        Intent intent = new Intent(this, MineEquipmentActivity.class);
        startActivity(intent);
    }

    public void mine_chat(View view) {
        Intent intent = new Intent(this, SelectCustomerActivity.class);
        startActivity(intent);
    }

    public void mine_laodu(View view) {
        Intent intent = new Intent(this, LaoDuActivity.class);
        startActivity(intent);
    }

    public void mine_set(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    public void out_login(View view) {
        CacheUtils.getInstance().clear();
        EMClient.getInstance().logout(true);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        OblerelApplication.getInstance().removeALLActivity_();
        finish();
    }

    public void mine_message(View view) {
        HttpClientUtil.postParamMsg("user/findUserList", new HashMap<>(), new JsonResponse() {
            @Override
            public void success(String data) {
                try {
                    Log.e("头像","设置UserListInfoBean");
                    UserListInfoBean userListInfoBean = UserListInfoBean.parse(data);

                    Log.e("头像","设置UserListInfoBean  over");
                    EaseUI easeUI = EaseUI.getInstance();
                    Log.e("头像","设置UserListInfoBean  over"+easeUI.toString());
                    easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
                        @Override
                        public EaseUser getUser(String username) {
                            Log.e("头像","设置");
                            return getUserInfo(username,userListInfoBean);
                        }
                    });

                } catch (Exception e) {
                    Log.e("头像","success: "+e.toString());
                    e.printStackTrace();
                }
            }
            @Override
            public void fail(String data) {
                Log.e("头像","success: "+data);

            }
        });
        Intent intent = new Intent(this, MessageListActivity.class);
        startActivity(intent);
    }

    public void mine_aboutUs(View view) {
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
    }
    private EaseUser getUserInfo(String username, UserListInfoBean userListInfoBean) {
        EaseAvatarOptions avatarOptions = new EaseAvatarOptions();
        avatarOptions.setAvatarShape(1);
        EaseUI.getInstance().setAvatarOptions(avatarOptions);
        Log.e("头像","设置1");
        EaseUser easeUser = new EaseUser(username);
        for (int i = 0; i < userListInfoBean.getData().size(); i++) {
            if (!TextUtils.isEmpty(userListInfoBean.getData().get(i).getHxUsername()) &&
                    userListInfoBean.getData().get(i).getHxUsername().equals(username) ) {
                easeUser.setAvatar(userListInfoBean.getData().get(i).getAvatar());
                easeUser.setNickname(userListInfoBean.getData().get(i).getNickName());
            }
        }
                Log.e("头像","设置2");
        return easeUser;
    }



}
