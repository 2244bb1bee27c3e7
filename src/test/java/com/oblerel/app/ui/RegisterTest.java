/*
 * Drives the registration screen under Robolectric against a backend that is started once per
 * class. It covers the privacy dialog and agreement pages, the company picker with its search and
 * paging, and each form rule, ending in a real registration. Clicks are fired on views or by
 * calling the activity's handlers directly, and results are read from the latest toast and the
 * dialog state. Network replies are awaited with waitFor, while timers move only when advance is
 * called.
 */
package com.oblerel.app.ui;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.view.CustomFullScreenAgreementPopup;
import com.oblerel.app.view.YinSiDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.oblerel.app.AppTestSupport.advance;
import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.waitFor;
import static com.oblerel.app.ui.AccountScreens.popup;
import static com.oblerel.app.ui.AccountScreens.sentCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register, from the privacy popup to an account that logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Passed as the View when handlers such as open_service, btn_ok and select are called directly
     * rather than through a click.
     */
    private static final View NONE = null;

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void agreementPagesOpenAndDisagreeingLeaves() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The service page opens over the privacy dialog shown at start, and closing it leaves
        // that dialog in place for the steps below.
        register.open_service(NONE);
        CustomFullScreenAgreementPopup page = popup(register, CustomFullScreenAgreementPopup.class);
        assertEquals("服务声明", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The WebView shadow only records the URL, so the check is that it names a bundled asset
        // ending in Service.html.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url.startsWith("file:///android_asset/") && url.endsWith("Service.html"));
        page.findViewById(R.id.iv_back).performClick();
        assertNull(popup(register, CustomFullScreenAgreementPopup.class));

        // Declining the privacy dialog finishes the whole screen, not just the dialog.
        popup(register, YinSiDialog.class).findViewById(R.id.noagree).performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void companySearchFindsCatalogueAndUsersCompaniesPageByPage() {
        // Appending a fresh number makes the company name unique per run, so indexOf below finds
        // exactly this row.
        String own = "Kestrel Textile Works " + AppTestSupport.newMobile();
        AccountScreens.register(AppTestSupport.newMobile(), "abc12345", own);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText company = register.findViewById(R.id.et_company);
        // Focusing the company field alone opens the picker dialog; no click is needed.
        company.requestFocus();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        RegisterActivity.CompanyAdapter adapter = (RegisterActivity.CompanyAdapter) list.getAdapter();
        waitFor("every company", () -> adapter.getData().size() == 10);
        assertTrue(adapter.getData().contains("Sunrise Garment Co."));

        dialog.findViewById(R.id.bt_search).performClick();
        assertEquals("请输入匹配内容", latestToast());
        ((EditText) dialog.findViewById(R.id.searchContent)).setText("TEXTILE");
        // Typing starts the search by itself. Ten rows without the catalogue entry mean the first
        // page of matches replaced the catalogue, and the upper-case TEXTILE must match the
        // mixed-case Textile.
        waitFor("the first page", () -> adapter.getData().size() == 10 && !adapter.getData().contains("Sunrise Garment Co."));
        list.scrollToPosition(9);
        advance(100);
        AccountScreens.pullUp(dialog.findViewById(R.id.refreshLayout));
        waitFor("the next page", () -> adapter.getData().size() > 10);
        // The test's own company is expected past the first 10 rows, so it arrived with the second
        // page, which was appended after the first.
        int row = adapter.getData().indexOf(own);
        assertTrue(row >= 10);

        // The row must be laid out first, because findViewHolderForAdapterPosition returns null
        // for a position that has no view.
        list.scrollToPosition(row);
        advance(100);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertEquals(own, company.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void checksEachRuleThenRegistersAnAccountThatLogsIn() {
        String mobile = AppTestSupport.newMobile();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        popup(register, YinSiDialog.class).findViewById(R.id.agree).performClick();
        assertNull(popup(register, YinSiDialog.class));
        assertFalse(register.isFinishing());
        EditText phone = register.findViewById(R.id.et_phone);
        EditText code = register.findViewById(R.id.et_code);
        EditText pwd = register.findViewById(R.id.et_pwd);
        EditText pwdTwo = register.findViewById(R.id.et_pwd_two);
        EditText job = register.findViewById(R.id.et_job);
        TextView getCode = register.findViewById(R.id.tv_get_code);

        // The checks stop at the first failing field, so each step fixes only the field named by
        // the previous toast.
        register.btn_ok(NONE);
        assertEquals("请输入手机号", latestToast());
        // A 10-digit number is refused on its format as soon as a code is requested.
        phone.setText("1391234567");
        getCode.performClick();
        assertEquals("手机号格式不正确", latestToast());
        phone.setText(mobile);
        code.setText("000000");
        register.btn_ok(NONE);
        assertEquals("没有获取到验证码", latestToast());

        getCode.performClick();
        // Once the backend sends a code, the button counts down from 60 s and stays disabled;
        // advancing 1000 ms brings it to 59.
        waitFor("the code", () -> "60(s)".equals(getCode.getText().toString()));
        assertFalse(getCode.isEnabled());
        advance(1000);
        assertEquals("59(s)", getCode.getText().toString());
        String sent = sentCode(mobile, "2");
        // sentCode returns the code that was issued. Typing whichever of 000000 and 111111 differs
        // from it guarantees a wrong code.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        register.btn_ok(NONE);
        assertEquals("输入验证码错误", latestToast());
        code.setText(sent);
        pwd.setText("abc1234");
        register.btn_ok(NONE);
        assertEquals("密码至少8位字符", latestToast());
        pwd.setText("abc12345");
        pwdTwo.setText("abc12354");
        register.btn_ok(NONE);
        assertEquals("两次输入密码不一致", latestToast());
        pwdTwo.setText("abc12345");
        register.btn_ok(NONE);
        assertEquals("请输入公司名称", latestToast());
        ((EditText) register.findViewById(R.id.et_company)).setText("Stonebridge Colour Lab");
        register.btn_ok(NONE);
        assertEquals("请输入公司职位", latestToast());
        job.setText("Colourist");
        // select toggles the agreement box: this call clears it, and the next call sets it back.
        register.select(NONE);
        register.btn_ok(NONE);
        assertEquals("请先同意隐私协议和服务声明", latestToast());
        register.select(NONE);
        // With 1 s already advanced, 60 s more end the countdown and re-enable the button.
        advance(60_000);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        register.btn_ok(NONE);
        // On success the screen finishes, and the new account logs in with the company and job
        // entered above.
        waitFor("the registration", () -> "注册成功".equals(latestToast()));
        assertTrue(register.isFinishing());
        User user = AppTestSupport.login(mobile, "abc12345");
        assertEquals("Stonebridge Colour Lab", user.getCompany());
        assertEquals("Colourist", user.getWorkTitle());
    }
}
