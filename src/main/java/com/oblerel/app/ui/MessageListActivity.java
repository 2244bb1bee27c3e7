/*
 * Lists the IM conversations that have messages, newest first, with unread counts, names, avatars
 * and last-message times, and opens ChatActivity on a tap. initdata reads the conversations from
 * EMClient, sets the title and posts a sticky unread flag on RxNBus. It then fetches the user list
 * and installs an EaseUI profile provider built from it. onResume starts an automatic refresh, so
 * the list reloads each time the screen comes to the foreground.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.util.DateUtils;
import com.munk.app.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.bean.model.UserListInfoBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.chat.ChatActivity;
import com.oblerel.app.utils.IRxBusCode;
import com.oblerel.app.utils.RxNBus;
import com.oblerel.app.utils.ToastUtil;
import com.youth.banner.WeakHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListActivity extends BaseActivity {
    private static final String TAG = "MessageListActivity";
    ImageView imgBack;
    TextView tv_title;

    private RecyclerView recyclerView;
    /**
     * Conversations in display order. initdata clears and refills it, and click positions index
     * into it.
     */
    private List<EMConversation> arrayList = new ArrayList<>();
    MessageListAdapter mAdapter;
    private EaseUI easeUI;

    RefreshLayout refreshLayout;
    TextView no_message;
    User user;
    WeakHandler mHandler;
    /**
     * Set to true when the user's typeSta is "2" and sent to ChatActivity as CHAT_IS_GCH. onStart
     * only ever sets it to true, never back to false.
     */
    boolean isEnguaer = false;

    @Override
    protected void onStart() {
        super.onStart();
        mHandler = new WeakHandler();
        // The user is read from the application again on every start.
        user = OblerelApplication.getInstance().getUser_2();
        if (user.getTypeSta().equals("2")) {
            isEnguaer = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list_acrtivity);
        // initView creates mAdapter, and initEvent sets easeUI, which getUserInfo uses. Both must
        // run before initdata.
        initView();
        initEvent();
        initdata();
    }

    private void initdata() {
        arrayList.clear();
        arrayList.addAll(loadConversationList());
        mAdapter.setNewData(arrayList);
        if (arrayList.size() > 0) {
            no_message.setVisibility(View.GONE);
            // For example, 3 unread messages give the title 消息中心(3); with none, the title has no
            // count.
            if (EMClient.getInstance().chatManager().getUnreadMessageCount() > 0) {
                tv_title.setText("消息中心(" + EMClient.getInstance().chatManager().getUnreadMessageCount() + ")");
            } else {
                tv_title.setText("消息中心");
            }
            // A sticky IRxBusCode.MESSAGE event tells other screens whether any message is unread, true or
            // false. Sticky delivery means late subscribers still receive it.
            RxNBus.getInstance().postStick(IRxBusCode.MESSAGE, EMClient.getInstance().chatManager().getUnreadMessageCount() > 0);
        } else {
            no_message.setVisibility(View.VISIBLE);
            RxNBus.getInstance().postStick(IRxBusCode.MESSAGE, false);
        }
        // Runs on every initdata, and each successful response replaces the previous profile
        // provider. On failure only a toast is shown.
        HttpClientUtil.postParamMsg("user/findUserList", new HashMap<>(), new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    try {
                        UserListInfoBean bean = UserListInfoBean.parse(result);
                        // The provider captures this bean, so it answers from this snapshot until
                        // the next fetch replaces it.
                        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
                            @Override
                            public EaseUser getUser(String username) {

                                return getUserInfo(username, bean);
                            }
                        });
                    } catch (Exception e) {
                        // If parsing fails, the error is printed and the previously installed
                        // provider stays in place.
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void fail(String message) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(message);
                });
            }
        });


    }

    /**
     * get EaseUser according username
     */
    final EaseUser getUserInfo(String username, UserListInfoBean bean) {
        // The logged-in user's own name takes its avatar and nickname from user. Any other name is
        // matched against bean by hxUsername, skipping entries without one. If several entries
        // match, the last wins. With no match, only the username is set.
        EaseAvatarOptions avatarOptions = new EaseAvatarOptions();
        avatarOptions.setAvatarShape(1);
        easeUI.setAvatarOptions(avatarOptions);
        EaseUser easeUser = new EaseUser(username);
        if (username.equals(user.getHxUsername())) {
            easeUser.setAvatar(user.getAvatar());
            easeUser.setNickname(user.getNickName());
        } else {
            for (int i = 0; i < bean.getData().size(); i++) {
                if (!TextUtils.isEmpty(bean.getData().get(i).getHxUsername()) && bean.getData().get(i).getHxUsername().equals(username)) {
                    easeUser.setAvatar(bean.getData().get(i).getAvatar());
                    easeUser.setNickname(bean.getData().get(i).getNickName());
                }
            }
        }
        return easeUser;

    }

    /**
     * load conversation list
     */
    protected List<EMConversation> loadConversationList() {
        // get all conversations
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Holding the map's lock while copying keeps code that locks the same map from changing it
        // mid-iteration.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Empty conversations are skipped because they have no last message to take a time
                // from.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    Log.e(TAG, "loadConversationList: " + conversation.getLastMessage().getMsgId());
                }
            }
        }
        // If sorting throws, the error is printed and the list keeps the map's iteration order.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * sort conversations according time stamp of last message, newest first
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Sorts newest first. With times 100 and 200, compare returns 1, so the 200 entry
                // comes first. Equal times keep their order because Collections.sort is stable.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.back_imgview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        no_message = (TextView) findViewById(R.id.no_message);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageListAdapter();
        recyclerView.setAdapter(mAdapter);

    }

    private void initEvent() {
        easeUI = EaseUI.getInstance();
        imgBack.setOnClickListener(view -> {
            finish();
        });
        // Load-more is turned off; all data comes in on refresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {

                // initdata reloads local conversations synchronously, so the empty check below
                // sees the new list. The user-list request continues after the refresh indicator
                // closes.
                initdata();
                if (arrayList.size() == 0) {
                    ToastUtil.show("还没有聊天记录");
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes arrayList, which holds the rows in displayed order.
                EMConversation emConversation = arrayList.get(position);
                Intent intent = new Intent(MessageListActivity.this, ChatActivity.class);
                intent.putExtra("userId", emConversation.conversationId());
                intent.putExtra("CHAT_IS_GCH", isEnguaer);
                // chatType 3 marks a chat room and 2 any other group. One-to-one chats get no
                // chatType extra.
                if (emConversation.isGroup()) {
                    if (emConversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                        intent.putExtra("chatType", 3);
                    } else {
                        intent.putExtra("chatType", 2);
                    }
                }
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshLayout != null) {
            // autoRefresh fires onRefresh, which calls initdata, so data reloads on every resume,
            // including right after the load in onCreate.
            refreshLayout.autoRefresh();//自动刷新
        }
    }

    public class MessageListAdapter extends BaseQuickAdapter<EMConversation, BaseViewHolder> {
        public MessageListAdapter() {
            super(R.layout.item_message_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, EMConversation item) {
            // Registering rl_item as a child click is what routes taps to onItemChildClick in
            // initEvent.
            helper.addOnClickListener(R.id.rl_item);
            String username = item.conversationId();
            // 获取与此用户/群组的会话
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
            // 获取未读消息数
            int unreadMsgCount = conversation.getUnreadMsgCount();
            if (unreadMsgCount > 0) {
                // 显示与此用户的消息未读数
                helper.setText(R.id.unread_msg_number, "" + unreadMsgCount);
                helper.setVisible(R.id.unread_msg_number, true);
            } else {
                helper.setVisible(R.id.unread_msg_number, false);
            }
            EaseUser easeUser = EaseUserUtils.getUserInfo(username);
            EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
            String userName = "";
            // When no user info is found, the avatar is left unchanged and the name falls back to
            // the group name or an empty string.
            if (null != easeUser) {
                ImageView view = helper.getView(R.id.iv_avatars);
                if (TextUtils.isEmpty(easeUser.getAvatar())) {
                    view.setImageResource(R.mipmap.img_group_default);
                } else {
                    Glide.with(MessageListActivity.this).load(easeUser.getAvatar()).into(view);
                }
                userName = easeUser.getNickname();
            }

            // A group's name takes priority over the user's nickname.
            helper.setText(R.id.tv_name, group != null ? group.getGroupName() : userName);
            // The time is set only for conversations that have messages, using the last message's
            // timestamp.
            if (item.getAllMsgCount() != 0) {
                helper.setText(R.id.tv_time, DateUtils.getTimestampString(new Date(item.getLastMessage().getMsgTime())));
            }
        }
    }
}
