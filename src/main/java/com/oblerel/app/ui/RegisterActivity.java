/*
 * Drives a sign-up screen: the user enters a phone number, requests an SMS code, picks a company
 * from a searchable paged dialog, enters a job title and password, and submits. onCreate must run
 * initView before initEvent and initSearch, because both attach listeners to the views it looks
 * up. The code request stores the server's verifyCode and starts a countdown on mHandler that
 * keeps the request button disabled, and btn_ok later compares the typed code with that stored
 * value before posting the registration. Company search goes through searchCompanyName, which
 * shares index, selectCompany and searchSeq with the dialog's listeners and collects results in
 * companyList.
 */
package com.oblerel.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.munk.app.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.GetCodeBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.CustomFullScreenAgreementPopup;
import com.oblerel.app.view.YinSiDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {


    private EditText et_phone, et_code, et_pwd, et_pwd_two, et_company, et_job;
    private RelativeLayout rlCompany;
    TextView tv_get_code;
    private ImageView iv_select;
    /**
     * Starts true, so the agreement checkbox counts as ticked until select() toggles it; btn_ok
     * refuses to submit while it is false.
     */
    private boolean isSelect = true;
    /**
     * Filled only by a successful code request and stays null until then, which btn_ok reports as
     * no code obtained.
     */
    String verifyCode;
    ArrayAdapter<String> adapter;
    Dialog companyDialog;
    EditText searchView;
    RecyclerView companyListView;
    RefreshLayout refreshLayout;
    /**
     * Accumulates every page of the current search; each reply's items are appended and the whole
     * list is handed to mAdapter.
     */
    List<String> companyList = new ArrayList<>();
    CompanyAdapter mAdapter;
    Button btSearch;
    private String selectCompany = "";
    /**
     * Zero-based page number sent as pageindex; set back to 0 for a new search and advanced by
     * load-more.
     */
    private int index = 0;
    /**
     * Bumped once per page-0 request; replies carrying an older number are dropped.
     */
    private int searchSeq = 0;
    /**
     * Seconds left on the resend countdown.
     */
    private int time = 60;
    /**
     * Countdown loop: each message 0 shows the current value, then either reschedules itself one
     * second later with time decremented or, once time is below 1, restores the label, colour and
     * clickability and resets time to 60. Starting at 60 the button shows 60(s) down to 0(s), so
     * it stays disabled for about 60 seconds.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                tv_get_code.setText(time + "(s)");
                if (time < 1) {
                    time = 60;
                    tv_get_code.setText("获取验证码");
                    tv_get_code.setTextColor(getResources().getColor(R.color.blue3));
                    tv_get_code.setEnabled(true);
                } else {
                    time--;
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initEvent();
        initSearch();
        // The privacy popup cannot be closed by tapping outside it.
        new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(new YinSiDialog(this))
                .show();
    }

    /**
     * Builds the company-picker dialog once; it is reused each time et_company gains focus.
     */
    private void initSearch() {
        companyDialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_search, null);
        searchView = view.findViewById(R.id.searchContent);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        btSearch = view.findViewById(R.id.bt_search);
        companyListView = view.findViewById(R.id.recycler_view);
        companyListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CompanyAdapter();
        companyListView.setAdapter(mAdapter);
        companyDialog.setContentView(view);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a fresh search from page 0 with the current text, including an
                // empty one; the button path below rejects empty input instead.
                selectCompany = s.toString();
                index = 0;
                mAdapter.replaceData(new ArrayList<>());
                searchCompanyName();
            }
        });
        WindowManager.LayoutParams attributes = companyDialog.getWindow().getAttributes();
        // Example: on a screen 2000 px high the dialog window is 1100 px tall.
        attributes.height = (int) (ScreenUtils.getScreenHeight() * 0.55);
        companyDialog.getWindow().setAttributes(attributes);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCompany = searchView.getText().toString();
                if (TextUtils.isEmpty(selectCompany)) {
                    ToastUtil.show("请输入匹配内容");
                    return;
                }
                index = 0;
                mAdapter.replaceData(new ArrayList<>());
                searchCompanyName();
            }
        });
        et_company.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Opening the picker clears the previous query and results so the dialog always
                // starts empty.
                if (hasFocus) {
                    index = 0;
                    selectCompany = "";
                    searchView.setText("");
                    mAdapter.replaceData(new ArrayList<>());
                    companyDialog.show();
                    KeyboardUtils.showSoftInput(searchView);
                    searchView.requestFocus();
                }
            }
        });
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                index = 0;
                companyList.clear();
                searchCompanyName();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page of the same query; the fail branch in searchCompanyName
                // steps index back if this request fails.
                index++;
                searchCompanyName();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<String> items = adapter.getData();
                // Copies the tapped name into et_company and moves focus to et_job before
                // dismissing, so et_company loses focus and a later tap on it gains focus again
                // and reopens the picker.
                et_company.setText(items.get(position));
                searchView.setText("");
                adapter.replaceData(new ArrayList<>());
                et_job.requestFocus();
                companyDialog.dismiss();
            }
        });
    }

    private void initEvent() {
        // Checks the phone number locally before asking the server for a code; an empty or
        // non-matching number only shows a toast.
        tv_get_code.setOnClickListener(view -> {
            String phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("请输入手机号");
                return;
            }
            //验证手机号
            if (!RegexUtils.isMatch("^((13[0-9])|(14[5,6,7])|(15[0-3,5-9])|(16[0-9])|(17[0,1,3,5,6-8])|(18[0-9])|(19[0-9])|(147))\\d{8}$", phone)) {
                ToastUtil.show("手机号格式不正确");
                return;
            }
            showWaitDialog();
            //正式请求转圈动画
            Map<String, String> map = new HashMap<>();
            // codeFlg is sent as given.
            map.put("codeFlg", String.valueOf(2));
            map.put("mobile", phone);
            HttpClientUtil.getDataParam("user/getVerifyCode", map, new JsonResponse() {
                        @Override
                        public void success(String response) {
                            runOnUiThread(() -> {
                                try {
                                    // If parsing fails, verifyCode keeps its previous value, yet
                                    // the countdown below still starts.
                                    GetCodeBean codes = GetCodeBean.parse(response);
                                    verifyCode = codes.data.verifyCode;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Disabling the button while the countdown runs stops repeat
                                // requests; the handler re-enables it when time runs out.
                                tv_get_code.setEnabled(false);
                                tv_get_code.setTextColor(getResources().getColor(R.color.text_main_et));
                                mHandler.sendEmptyMessage(0);
                                hideWaitDialog();
                            });
                        }

                        @Override
                        public void fail(String response) {
                            runOnUiThread(() -> {
                                // A failed request leaves the button clickable so the user can
                                // retry at once.
                                tv_get_code.setEnabled(true);
                                hideWaitDialog();
                                ToastUtil.show(response);
                            });
                        }
                    }
            );
        });

    }


    /**
     * Posts the current query and page; replies that belong to an outdated search are discarded on
     * the UI thread.
     */
    private void searchCompanyName() {
        Map<String, String> map = new HashMap<>();
        map.put("companyname", selectCompany);
        map.put("pageindex", String.valueOf(index));
        // A new search (page 0) outdates the replies of earlier searches; its load-mores share its number.
        final int seq = index == 0 ? ++searchSeq : searchSeq;
        HttpClientUtil.getDataParam("login/getCompanyNameList", map, new JsonResponse() {
            @Override
            public void success(String response) {
                // Stays empty if the reply lacks data.companyList, so a malformed reply becomes an
                // empty page instead of an exception.
                String companystr = "";
                try {
                    JSONObject object = new JSONObject(response);
                    String jsonObject = object.getString("data");
                    JSONObject object1 = new JSONObject(jsonObject);
                    companystr = object1.getString("companyList");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<String> parsed = new Gson().fromJson(companystr, new TypeToken<List<String>>() {
                }.getType());
                // Gson yields null for an empty or null payload
                List<String> companyLists = parsed != null ? parsed : new ArrayList<>();
                runOnUiThread(() -> {
                    if (seq != searchSeq) {
                        return;
                    }
                    companyList.addAll(companyLists);
                    // Pages are treated as ten items long: a reply of 7 names marks the last page
                    // and switches load-more off, while exactly 10 leaves it on.
                    if (companyLists.size() < 10) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // The whole accumulated list is set, not just the new page.
                    mAdapter.setNewData(companyList);
                });
            }

            @Override
            public void fail(String response) {
                runOnUiThread(() -> {
                    // a failed load-more is asked for again next time
                    if (seq == searchSeq && index > 0) {
                        index--;
                    }
                    refreshLayout.finishLoadMore();
                });
            }
        });
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_two = (EditText) findViewById(R.id.et_pwd_two);
        et_company = (EditText) findViewById(R.id.et_company);
        et_job = (EditText) findViewById(R.id.et_job);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        rlCompany = findViewById(R.id.rlCompany);
    }


    public void once_login(View view) {
        finish();
    }

    public void Click_Back(View view) {
        finish();
    }

    public void select(View view) {
        isSelect = !isSelect;
        iv_select.setBackgroundResource(isSelect ? R.mipmap.checkbox : R.drawable.border_solid_style);
    }


    /**
     * Checks fields in a fixed order and stops at the first problem with a toast: phone, code
     * present, code fetched, code matching, password present and at least 8 characters after
     * trimming, confirmation present and matching, company, job, agreement ticked.
     */
    public void btn_ok(View view) {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String pwd_two = et_pwd_two.getText().toString().trim();
        String company = et_company.getText().toString().trim();
        String job = et_job.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show("没有获取到验证码");
            return;
        }
        // The typed code is compared here with the one returned by the code request; the code
        // itself is not part of the registration request below.
        if (!verifyCode.equals(code)) {
            ToastUtil.show("输入验证码错误");
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show("请输入密码");
            return;
        }

        if (pwd.length() < 8) {
            ToastUtil.show("密码至少8位字符");
            return;
        }
        if (TextUtils.isEmpty(pwd_two)) {
            ToastUtil.show("请输入确认密码");
            return;
        }
        if (!pwd.equals(pwd_two)) {
            ToastUtil.show("两次输入密码不一致");
            return;
        }


        if (TextUtils.isEmpty(company)) {
            ToastUtil.show("请输入公司名称");
            return;
        }
        if (TextUtils.isEmpty(job)) {
            ToastUtil.show("请输入公司职位");
            return;
        }
        if (!isSelect) {
            ToastUtil.show("请先同意隐私协议和服务声明");
            return;
        }

        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("company", company);
        map.put("password", pwd);
        map.put("mobile", phone);
        map.put("workTitle", job);
        // Only company, password, mobile and workTitle are sent; on success the screen closes.
        HttpClientUtil.getJSONFromURLWithString("login/register", map, new JsonResponse() {
            @Override
            public void success(String response) {
                RegisterActivity.this.runOnUiThread(() -> {
                    ToastUtil.show("注册成功");
                    hideWaitDialog();
                    finish();
                });
            }

            @Override
            public void fail(String response) {
                RegisterActivity.this.runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(response);
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown message so the handler does not touch views after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens a bundled HTML asset in a full-screen popup with its own title.
     */
    public void open_agreement(View view) {
        CustomFullScreenAgreementPopup screenAgreementPopup = new CustomFullScreenAgreementPopup(this, "file:///android_asset/colorlinkPrivacy.html",
                "隐私协议");
        new XPopup.Builder(this).asCustom(screenAgreementPopup).show();
    }

    public void open_service(View view) {
        CustomFullScreenAgreementPopup screenAgreementPopup = new CustomFullScreenAgreementPopup(this, "file:///android_asset/colorlinkService.html",
                "服务声明");
        new XPopup.Builder(this).asCustom(screenAgreementPopup).show();
    }

    /**
     * Binds each company name to the tv_content view of one item_company row.
     */
    public class CompanyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public CompanyAdapter() {
            super(R.layout.item_company);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_content, item);
        }

    }
}
