/*
 * Lets the user pick one entry from the user/getEngineerList endpoint, then either invites it into
 * an existing group chat or creates a new group with the current user and opens it in
 * ChatActivity. Loading, refresh and single selection work as in a plain picker: each load
 * replaces arrayList and the adapter data on the UI thread and clears selectBean. onStart reads
 * the mode flag and target group id from the launching intent and builds mHandler. The group SDK
 * calls run on new threads and report back only by posting result codes to mHandler, which shows
 * toasts, navigates and finishes.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.munk.app.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.EngineerBean;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.chat.ChatActivity;
import com.oblerel.app.utils.ToastUtil;
import com.youth.banner.WeakHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectEngineerActivity extends BaseActivity {
    ImageView imgBack;//返回
    RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    EngineerAdapter mAdapter;
    EngineerBean selectBean;
    /**
     * Rebuilt on every onStart. Worker threads post their results here, and onDestroy clears it.
     */
    WeakHandler mHandler;
    User userBean;

    List<EMGroup> grouplist;

    private List<EngineerBean> arrayList=new ArrayList<>();

    /**
     * When true, SelectEng invites the chosen bean into groupID instead of creating a group. It is
     * read from the intent on each start and defaults to false.
     */
    boolean isGCHSelect=false;
    /**
     * Overwritten in onStart by the IS_GCH_SELECT_GROUPID extra, which is null when the intent
     * lacks it.
     */
    String groupID="";

    @Override
    protected void onStart() {
        super.onStart();
        mHandler=new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each background operation posts exactly one message, so hiding the wait dialog
                // here for any code ends the dialog opened in SelectEng.
                hideWaitDialog();
                switch (msg.what){
                    // 13412 and 13414 come from the catch blocks of createGroupChat and
                    // invitationJoinGroupChat. 13411 carries the created EMGroup in msg.obj, and
                    // 13413 reports a sent invitation.
                    case 13412:
                        ToastUtil.show("发起聊天失败，请重试");
                        break;
                    case 13411:
                        EMGroup info = (EMGroup) msg.obj;
                        Intent gchatintent = new Intent(SelectEngineerActivity.this, ChatActivity.class);

                        // The CHAT_CSM_* extras are forwarded unchanged from this activity's own
                        // intent to the chat screen.
                        gchatintent.putExtra("CHAT_CSM_TITLE",getIntent().getStringExtra("CHAT_CSM_TITLE"));
                        gchatintent.putExtra("CHAT_CSM_LAB",getIntent().getStringExtra("CHAT_CSM_LAB"));
                        gchatintent.putExtra("CHAT_CSM_ID",getIntent().getStringExtra("CHAT_CSM_ID"));
                        gchatintent.putExtra("CHAT_CSM_ColorR",getIntent().getStringExtra("CHAT_CSM_ColorR"));
                        gchatintent.putExtra("CHAT_CSM_ColorG",getIntent().getStringExtra("CHAT_CSM_ColorG"));
                        gchatintent.putExtra("CHAT_CSM_ColorB",getIntent().getStringExtra("CHAT_CSM_ColorB"));

                        // For a group chat the group id travels in the same userId extra that a
                        // one-to-one chat uses, with chatType set to 2 alongside it.
                        gchatintent.putExtra("userId", info.getGroupId());
                        gchatintent.putExtra("isSHOWCostomMsg", true);
                        gchatintent.putExtra("chatType", 2);
                        startActivity(gchatintent);
                        // Finishing removes the picker from the back stack, so leaving the chat
                        // does not return here.
                        finish();
                        break;
                    case 13414:
                        ToastUtil.show("邀请加入群聊失败，请重试");
                        break;
                    case 13413:
                        ToastUtil.show("邀请成功");
                        finish();
                        break;
                }
                // Returning false from a Handler.Callback marks the message as not consumed.
                return false;
            }
        });
        // Read in onStart rather than onCreate, so they are in place before any row can be tapped
        // and SelectEng can run.
        isGCHSelect=getIntent().getBooleanExtra("IS_GCH_SELECT",false);
        groupID=getIntent().getStringExtra("IS_GCH_SELECT_GROUPID");
        // The current user, whose mobile and nickname createGroupChat uses for the member list and
        // the group name.
        userBean= OblerelApplication.getInstance().getUser_2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_enginner);
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        imgBack=findViewById(R.id.back_imgview);
        recyclerView =  findViewById(R.id.recycler_view);
        refreshLayout=findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter=new EngineerAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    private void initEvent(){
        imgBack.setOnClickListener(v -> finish());
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The full list comes in one response, so load-more ends at once with the
                // no-more-data footer.
                SelectEngineerActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every flag first keeps at most one row selected, and the full rebind
                // updates the old row's icon.
                for (EngineerBean mBean : arrayList) {
                    mBean.setSelect(false);
                }
                selectBean = arrayList.get(position);
                selectBean.setSelect(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        grouplist =EMClient.getInstance().groupManager().getAllGroups();
    }

    private void loadData() {
        HttpClientUtil.getJSONFromURLWithString("user/getEngineerList", null, new JsonResponse() {
            @Override
            public void fail(String result) {
                System.out.println("data:"+result);
                ToastUtils.showLong(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                });
            }

            @Override
            public void success(String result) {
                String STR_RESULDATA="";
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // Expects data to hold an object with an engineerList array. Any JSONException
                    // leaves an empty string, which the null check below turns into an empty list.
                    STR_RESULDATA = jsonObject.getString("data");
                    STR_RESULDATA = new JSONObject(STR_RESULDATA).getString("engineerList");
                }
                catch ( JSONException e )
                {
                    e.printStackTrace();
                    STR_RESULDATA = "";
                }

                List<EngineerBean>parsed=  new Gson().fromJson(STR_RESULDATA, new TypeToken<List<EngineerBean>>() {
                }.getType());
                List<EngineerBean>beans= parsed!=null ? parsed : new ArrayList<>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arrayList.size()>0){
                            arrayList.clear();
                        }
                        // Cleared because the new beans are new objects; a stale selectBean would
                        // otherwise drive an invite or group creation for an entry no longer
                        // listed.
                        selectBean=null;
                        // arrayList shares bean objects with the adapter, so flags set through it
                        // show on the next rebind.
                        arrayList.addAll(beans);
                        mAdapter.replaceData(beans);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                });
            }
        });
    }

    public void SelectEng(View v){
        if (selectBean==null){
            ToastUtil.show("请选择一个工程师");
            return;
        }
        // The dialog stays up until mHandler receives the single result message from the worker
        // thread.
        showWaitDialog();
        // The mode from the intent decides between adding the selected mobile to an existing group
        // and creating a new one.
        if (isGCHSelect){
            invitationJoinGroupChat(selectBean.getMobile());
        }else {
            createGroupChat(selectBean.getMobile(),selectBean.getNickName());
        }
    }

    private void invitationJoinGroupChat(String id){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //邀请用户加入群聊
                    EMClient.getInstance().groupManager().inviteUser(groupID,new String[]{id},null);
                    mHandler.sendEmptyMessage(13413);
                } catch (HyphenateException e) {
                    mHandler.sendEmptyMessage(13414);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void createGroupChat(String enginnerHx,String nickName){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String groupname=!TextUtils.isEmpty(selectBean.getNickName())? selectBean.getNickName():"";
                // The group name is the current user's nickname, or their mobile when the nickname
                // is empty, followed by a fixed suffix.
                groupname=StringUtils.isEmpty(userBean.getNickName())? userBean.getMobile()+"发起聊天":userBean.getNickName()+"发起聊天";
                // Members are identified by mobile number: the current user's and the selected
                // bean's.
                String[] member={userBean.getMobile(),enginnerHx};
                try {
                    //创建群聊
                    EMGroupOptions option=new EMGroupOptions();
                    // The new group allows up to 200 members, adds invitees without confirmation,
                    // and is private with invites allowed from members.
                    option.maxUsers=200;
                    option.inviteNeedConfirm=false;
                    option.style= EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
                    // The invitation text passed to createGroup joins the SDK's current user id, a
                    // fixed word and the group name.
                    String s=EMClient.getInstance().getCurrentUser()+"加入"+groupname;
                    EMGroup group = EMClient.getInstance().groupManager().createGroup(groupname,"联系工程师了解问题", member,s,option);
                    String[] members = {enginnerHx};
                    // The created group rides in msg.obj to the 13411 branch, which reads its id
                    // for the chat screen.
                    Message msg=new Message();
                    msg.what= 13411;
                    msg.obj=group;
                    mHandler.sendMessage(msg);

                } catch (HyphenateException e) {
                    // Only the failure code is posted; the exception itself is not passed on.
                    Message msg=new Message();
                    msg.what= 13412;
                    mHandler.sendMessage(msg);

                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Drops queued results, so a message still pending at destroy cannot toast or start
        // ChatActivity from a finished activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Binds each bean to an item_select_engineer row, showing its nickname and a selected or
     * unselected icon.
     */
    public class EngineerAdapter extends BaseQuickAdapter<EngineerBean, BaseViewHolder> {
        public EngineerAdapter() {
            super(R.layout.item_select_engineer);
        }

        @Override
        protected void convert(BaseViewHolder helper, EngineerBean item) {
            // Makes rl_item a child-click target, so taps reach the OnItemChildClickListener that
            // updates selectBean.
            helper.addOnClickListener(R.id.rl_item);
            // The icon is set in both branches on every bind, so recycled rows always match the
            // bean's flag.
            if (item.isSelect()){
                helper.setImageResource(R.id.iv_select,R.drawable.iv_select_yes);
            }else {
                helper.setImageResource(R.id.iv_select,R.drawable.iv_select_no);
            }
            helper.setText(R.id.tv_name,item.getNickName());

        }
    }
}
