package com.oblerel.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.ui.chat.ChatActivity;
import com.oblerel.app.utils.IRxBusCode;
import com.oblerel.app.utils.RxNBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.oblerel.app.AppTestSupport.advance;
import static com.oblerel.app.AppTestSupport.chatAs;
import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contact an engineer or customer service, the message centre, a chat, and
 * the headset notice. The staff (engineers 1360000000x, customer service 136000001xx) come from the
 * backend stand-in's people.json; their password is abc12345.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static final String ENGINEER_1 = "13600000001";
    private static final String ENGINEER_2 = "13600000002";
    private static final String CUSTOMER_1 = "13600000101";
    private static final String CUSTOMER_2 = "13600000102";

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    private static User staff(String mobile) {
        return AppTestSupport.login(mobile, "abc12345");
    }

    private static void send(String to, EMMessage.ChatType type, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        message.setChatType(type);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /** The rows of a screen's list, laid out. */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        advance(100);
        return list;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static Intent started(Activity activity, Class<?> screen) {
        waitFor(screen.getSimpleName(), () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<String> texts(EMConversation conversation) {
        List<String> texts = new ArrayList<>();
        for (EMMessage message : conversation.getAllMessages()) {
            texts.add(((EMTextMessageBody) message.getBody()).getMessage());
        }
        return texts;
    }

    @Test
    public void contactAnEngineerAboutAFormulaThenInviteAnother() {
        User me = loggedInUser();
        chatAs(me);
        Intent formula = new Intent(RuntimeEnvironment.getApplication(), SelectEngineerActivity.class)
                .putExtra("CHAT_CSM_TITLE", "藏青 02").putExtra("CHAT_CSM_LAB", "L:30.12    a:5.30    b:-40.20")
                .putExtra("CHAT_CSM_ID", "1244829606702600042")
                .putExtra("CHAT_CSM_ColorR", "30").putExtra("CHAT_CSM_ColorG", "60").putExtra("CHAT_CSM_ColorB", "150");
        SelectEngineerActivity select = Robolectric.buildActivity(SelectEngineerActivity.class, formula).setup().get();
        waitFor("the engineers", () -> list(select).getChildCount() == 3);
        RecyclerView engineers = list(select);
        assertEquals("王工程师", rowText(engineers, 0, R.id.tv_name));
        assertEquals("张工程师", rowText(engineers, 2, R.id.tv_name));

        select.SelectEng(null);
        advance(10);
        assertEquals("请选择一个工程师", latestToast());
        assertNull(shadowOf(select).getNextStartedActivity());

        engineers.getChildAt(0).findViewById(R.id.rl_item).performClick();
        select.SelectEng(null);
        Intent chat = started(select, ChatActivity.class);
        assertTrue(select.isFinishing());
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertTrue(chat.getBooleanExtra("isSHOWCostomMsg", false));
        String groupId = chat.getStringExtra("userId");

        ChatActivity room = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals(me.getMobile() + "发起聊天", ((TextView) room.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_formula).getVisibility());
        assertEquals("藏青 02", ((TextView) room.findViewById(R.id.tv_formula_title)).getText().toString());
        assertEquals("L:30.12    a:5.30    b:-40.20", ((TextView) room.findViewById(R.id.tv_formula_lab)).getText().toString());
        assertEquals(View.GONE, room.findViewById(R.id.tv_invite).getVisibility());

        // The engineer is a member: he sees the group, and may bring in a colleague from it.
        chatAs(staff(ENGINEER_1));
        assertNotNull(EMClient.getInstance().groupManager().getGroup(groupId));
        ChatActivity engineerRoom = Robolectric.buildActivity(ChatActivity.class,
                new Intent(chat).putExtra("isSHOWCostomMsg", false).putExtra("CHAT_IS_GCH", true)).setup().get();
        engineerRoom.findViewById(R.id.tv_invite).performClick();
        Intent invite = started(engineerRoom, SelectEngineerActivity.class);
        assertEquals(groupId, invite.getStringExtra("IS_GCH_SELECT_GROUPID"));
        SelectEngineerActivity inviting = Robolectric.buildActivity(SelectEngineerActivity.class, invite).setup().get();
        waitFor("the engineers", () -> list(inviting).getChildCount() == 3);
        list(inviting).getChildAt(1).findViewById(R.id.rl_item).performClick();
        inviting.SelectEng(null);
        waitFor("the invitation", () -> inviting.isFinishing());
        assertEquals("邀请成功", latestToast());

        chatAs(staff(ENGINEER_2));
        assertNotNull(EMClient.getInstance().groupManager().getGroup(groupId));
    }

    @Test
    public void contactCustomerService() {
        chatAs(loggedInUser());
        SelectCustomerActivity select = Robolectric.buildActivity(SelectCustomerActivity.class).setup().get();
        waitFor("the customer service", () -> list(select).getChildCount() == 2);
        RecyclerView customers = list(select);
        assertEquals("客服小陈", rowText(customers, 0, R.id.tv_name));

        select.SelectEng(null);
        advance(10);
        assertEquals("请选择一个客服", latestToast());
        assertNull(shadowOf(select).getNextStartedActivity());

        customers.getChildAt(1).findViewById(R.id.rl_item).performClick();
        select.SelectEng(null);
        Intent chat = started(select, ChatActivity.class);
        assertEquals(CUSTOMER_2, chat.getStringExtra("userId"));
        waitFor("the user profiles", () -> EaseUserUtils.getUserInfo(CUSTOMER_2) != null
                && "客服小周".equals(EaseUserUtils.getUserInfo(CUSTOMER_2).getNickname()));
        ChatActivity room = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("客服小周", ((TextView) room.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void messageCentreListsConversationsNewestFirstAndOpensOne() {
        User me = loggedInUser();
        User friend = loggedInUser();
        chatAs(friend);
        send(me.getHxUsername(), EMMessage.ChatType.Chat, "在吗");
        send(me.getHxUsername(), EMMessage.ChatType.Chat, "色差结果发你了");
        chatAs(me);
        send(CUSTOMER_1, EMMessage.ChatType.Chat, "请问如何校准");
        EMClient.getInstance().chatManager().getConversation(CUSTOMER_2, EMConversation.EMConversationType.Chat, true);
        String groupId;
        try {
            groupId = EMClient.getInstance().groupManager().createGroup("配方讨论", "", new String[]{ENGINEER_1}, "", new EMGroupOptions()).getGroupId();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        chatAs(staff(ENGINEER_1));
        send(groupId, EMMessage.ChatType.GroupChat, "配方已收到");
        chatAs(me);
        List<Object> badge = new ArrayList<>();
        RxNBus.getInstance().toObservable(IRxBusCode.MESSAGE).subscribe(badge::add);

        waitFor("the user profiles", () -> EaseUserUtils.getUserInfo(CUSTOMER_1) != null
                && "客服小陈".equals(EaseUserUtils.getUserInfo(CUSTOMER_1).getNickname()));
        ActivityController<MessageListActivity> controller = Robolectric.buildActivity(MessageListActivity.class).setup();
        MessageListActivity centre = controller.get();
        RecyclerView rows = list(centre);
        assertEquals(3, rows.getChildCount());
        assertEquals("配方讨论", rowText(rows, 0, R.id.tv_name));
        assertEquals("1", rowText(rows, 0, R.id.unread_msg_number));
        assertEquals("客服小陈", rowText(rows, 1, R.id.tv_name));
        assertFalse(rows.getChildAt(1).findViewById(R.id.unread_msg_number).isShown());
        assertEquals("2", rowText(rows, 2, R.id.unread_msg_number));
        assertEquals("消息中心(3)", ((TextView) centre.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(true, badge.get(badge.size() - 1));

        rows.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Intent chat = started(centre, ChatActivity.class);
        assertEquals(groupId, chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertFalse(chat.getBooleanExtra("CHAT_IS_GCH", true));

        // Read messages no longer count: once both chats were opened the unread state turns false.
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", friend.getHxUsername())).setup();
        controller.pause().resume();
        assertEquals("消息中心", ((TextView) centre.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(false, badge.get(badge.size() - 1));
    }

    @Test
    public void chatShowsTheConversationAndSendsText() {
        User me = loggedInUser();
        User friend = loggedInUser();
        chatAs(friend);
        send(me.getHxUsername(), EMMessage.ChatType.Chat, "样品已寄出");
        chatAs(me);

        ChatActivity room = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                        .putExtra("userId", friend.getHxUsername())).setup().get();
        RecyclerView messages = list(room);
        assertEquals(1, messages.getChildCount());
        assertEquals("样品已寄出", rowText(messages, 0, R.id.tv_content));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(friend.getHxUsername());
        assertEquals(0, conversation.getUnreadMsgCount());

        EditText input = room.findViewById(R.id.et_content);
        input.setText("  ");
        room.findViewById(R.id.btn_send).performClick();
        assertEquals(1, conversation.getAllMsgCount());
        input.setText("收到，谢谢");
        room.findViewById(R.id.btn_send).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(2, list(room).getChildCount());
        assertEquals("收到，谢谢", rowText(list(room), 1, R.id.tv_content));
        assertEquals(me.getHxUsername(), rowText(list(room), 1, R.id.tv_name));

        chatAs(friend);
        EMConversation theirs = EMClient.getInstance().chatManager().getConversation(me.getHxUsername());
        assertEquals("[样品已寄出, 收到，谢谢]", texts(theirs).toString());
        assertEquals(1, theirs.getUnreadMsgCount());
    }

    @Test
    public void headsetPlugShowsANotice() {
        User me = loggedInUser();
        chatAs(me);
        ChatActivity room = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                        .putExtra("userId", CUSTOMER_1)).setup().get();
        room.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", 1).putExtra("name", "Headset").putExtra("microphone", 0));
        advance(10);
        assertEquals("耳机插入: true, 有麦克风: false", latestToast());
    }
}
