/*
 * Opens one conversation from the intent's id and type, titles it, and lists its messages through
 * MessageAdapter. onCreate reads the extras before initView, because initView uses chatType to
 * pick the conversation type, title and invite button, then fetches the conversation that refresh
 * and the send button both use. refresh runs on every onResume and after each send; it marks
 * everything read, reloads the list and scrolls to the newest message. A headset receiver is
 * registered in onCreate and unregistered in onDestroy, so it spans the activity's whole life.
 */
package com.oblerel.app.ui.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.munk.app.R;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.ease.receiver.HeadsetReceiver;
import com.oblerel.app.ui.SelectEngineerActivity;
import com.oblerel.app.utils.ColorForRgbUtils;

/**
 * One conversation: "userId" names it (the peer's chat id, or the group or chat room id), "chatType"
 * says which (2 group, 3 chat room, else a single chat). Shows its messages, marks them read and
 * sends text. With "isSHOWCostomMsg" it shows the formula the chat is about (CHAT_CSM_* extras); an
 * engineer ("CHAT_IS_GCH") may invite another engineer into a group chat.
 */
public class ChatActivity extends BaseActivity {
    ImageView imgBack;
    TextView tvTitle;
    TextView tvInvite;
    LinearLayout llFormula;
    RecyclerView recyclerView;
    EditText etContent;
    Button btnSend;
    MessageAdapter mAdapter;

    /**
     * Chat id of the peer, group or room; it fetches the conversation, addresses sent messages and
     * goes to the invite screen as the group id.
     */
    String toChatUsername;
    /**
     * 2 group, 3 chat room; any other value, including the default 1 when the extra is absent, is
     * treated as a single chat.
     */
    int chatType;
    /**
     * Set once in initView and read by refresh without a null check, so initView must run before
     * the first onResume.
     */
    EMConversation conversation;
    HeadsetReceiver headsetReceiver = new HeadsetReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        chatType = getIntent().getIntExtra("chatType", 1);
        initView();
        initEvent();
        // 耳机拔插感应: the plug broadcast reaches receivers registered at run time only.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    private void initView() {
        imgBack = findViewById(R.id.back_imgview);
        tvTitle = findViewById(R.id.tv_title);
        tvInvite = findViewById(R.id.tv_invite);
        llFormula = findViewById(R.id.ll_formula);
        recyclerView = findViewById(R.id.recycler_view);
        etContent = findViewById(R.id.et_content);
        btnSend = findViewById(R.id.btn_send);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageAdapter();
        recyclerView.setAdapter(mAdapter);

        EMConversation.EMConversationType type = EMConversation.EMConversationType.Chat;
        if (chatType == 2) {
            type = EMConversation.EMConversationType.GroupChat;
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            // Name of the locally known group when there is one, otherwise the raw id.
            tvTitle.setText(group != null ? group.getGroupName() : toChatUsername);
            // Invite shows only in group chats whose caller set CHAT_IS_GCH; other chat types keep
            // the layout's own visibility.
            tvInvite.setVisibility(getIntent().getBooleanExtra("CHAT_IS_GCH", false) ? View.VISIBLE : View.GONE);
        } else if (chatType == 3) {
            type = EMConversation.EMConversationType.ChatRoom;
            tvTitle.setText(toChatUsername);
        } else {
            // Peer's nickname when a profile with a non-empty one exists, else the chat id.
            EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
            tvTitle.setText(user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : toChatUsername);
        }
        // The last argument asks for the conversation to be created when none exists yet, so a
        // first chat still has an object to read and mark.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, type, true);

        if (getIntent().getBooleanExtra("isSHOWCostomMsg", false)) {
            llFormula.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_formula_title)).setText(getIntent().getStringExtra("CHAT_CSM_TITLE"));
            ((TextView) findViewById(R.id.tv_formula_lab)).setText(getIntent().getStringExtra("CHAT_CSM_LAB"));
            findViewById(R.id.v_formula_color).setBackground(ColorForRgbUtils.getRgbDrawable(getIntent().getStringExtra("CHAT_CSM_ColorR"),
                    getIntent().getStringExtra("CHAT_CSM_ColorG"), getIntent().getStringExtra("CHAT_CSM_ColorB")));
        }
    }

    private void initEvent() {
        imgBack.setOnClickListener(v -> finish());
        // Opens the engineer picker in group-invite mode for this group.
        tvInvite.setOnClickListener(v -> {
            Intent intent = new Intent(ChatActivity.this, SelectEngineerActivity.class);
            intent.putExtra("IS_GCH_SELECT", true);
            intent.putExtra("IS_GCH_SELECT_GROUPID", toChatUsername);
            startActivity(intent);
        });
        btnSend.setOnClickListener(v -> {
            String content = etContent.getText().toString();
            // Blank or whitespace-only input is ignored, but accepted text is sent untrimmed.
            if (TextUtils.isEmpty(content.trim())) {
                return;
            }
            EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
            // createTxtSendMessage builds a single-chat message, so group and room chats switch
            // its type to match chatType.
            if (chatType == 2) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            } else if (chatType == 3) {
                message.setChatType(EMMessage.ChatType.ChatRoom);
            }
            EMClient.getInstance().chatManager().sendMessage(message);
            etContent.setText("");
            refresh();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each return also marks messages that arrived while the screen was away as
        // read.
        refresh();
    }

    /**
     * Shows the conversation's messages, newest at the bottom, and marks them read.
     */
    private void refresh() {
        conversation.markAllMessagesAsRead();
        mAdapter.setNewData(conversation.getAllMessages());
        if (mAdapter.getItemCount() > 0) {
            // Scrolls to the newest message; skipped for an empty list, where the index would be
            // -1.
            recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the single registration in onCreate.
        unregisterReceiver(headsetReceiver);
        super.onDestroy();
    }

    public class MessageAdapter extends BaseQuickAdapter<EMMessage, BaseViewHolder> {
        public MessageAdapter() {
            super(R.layout.item_chat_message);
        }

        @Override
        protected void convert(BaseViewHolder helper, EMMessage item) {
            // Sender by nickname when the profile has one, else by sender id.
            EaseUser user = EaseUserUtils.getUserInfo(item.getFrom());
            helper.setText(R.id.tv_name, user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : item.getFrom());
            // Only text bodies show content; other message kinds show an empty line.
            helper.setText(R.id.tv_content, item.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) item.getBody()).getMessage() : "");
        }
    }
}
