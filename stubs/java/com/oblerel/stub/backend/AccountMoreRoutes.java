/*
 * Part of the stand-in for the app's backend API: the account endpoints beyond log-in and register
 * (company search, password reset and change, log-in by SMS code and by WeChat, phone binding,
 * profile and avatar). Verify codes are those user/getVerifyCode issued for the mobile and purpose.
 */
package com.oblerel.stub.backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class AccountMoreRoutes {

    /** Companies offered before any user registers one (companies.json). */
    private static final List<String> COMPANIES = new ArrayList<>();

    static {
        for (JsonElement e : Catalogue.read("companies.json").getAsJsonArray()) {
            COMPANIES.add(e.getAsString());
        }
    }

    private static final int PAGE_SIZE = 10;

    private final BackendState state;

    AccountMoreRoutes(BackendState state) {
        this.state = state;
    }

    void register(BackendServer server) {
        server.route("login/getCompanyNameList", this::getCompanyNameList);
        server.route("login/getUserPwd", this::getUserPwd);
        server.route("login/loginByVerifyCode", this::loginByVerifyCode);
        server.route("login/loginByWeixin", this::loginByWeixin);
        server.route("login/bindingPhone", this::bindingPhone);
        server.route("user/updateUserPwd", this::updateUserPwd);
        server.route("user/updateUserInfo", this::updateUserInfo);
        server.route("user/uploadPhoto", this::uploadPhoto);
    }

    /**
     * P companyname (part of the name, any case; empty = all), pageindex (0-based) ->
     * data.companyList: a page of 10 names from the catalogue and the users' companies.
     */
    private Object getCompanyNameList(Request request) {
        String part = valueOf(request.param("companyname")).trim().toLowerCase(Locale.ROOT);
        Set<String> names = new LinkedHashSet<>(COMPANIES);
        for (Accounts.User user : state.accounts.users()) {
            if (user.company != null && !user.company.trim().isEmpty()) {
                names.add(user.company.trim());
            }
        }
        List<String> found = new ArrayList<>();
        for (String name : names) {
            if (name.toLowerCase(Locale.ROOT).contains(part)) {
                found.add(name);
            }
        }
        int from = Math.min(found.size(), number(valueOf(request.param("pageindex")), 0) * PAGE_SIZE);
        return Collections.singletonMap("companyList", found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
    }

    /** P mobile, newPwd, verifyCode (forgotten password): sets the password. */
    private Object getUserPwd(Request request) {
        String mobile = request.require("mobile");
        Accounts.User user = state.accounts.byMobile(mobile);
        if (user == null) {
            throw new ApiError("该手机号未注册");
        }
        String password = request.require("newPwd");
        useCode(mobile, AccountRoutes.CODE_FORGOT_PASSWORD, request.param("verifyCode"));
        user.password = password;
        return null;
    }

    /** P mobile, verifyCode -> data.userInfo, as login/login. */
    private Object loginByVerifyCode(Request request) {
        String mobile = request.require("mobile");
        Accounts.User user = state.accounts.byMobile(mobile);
        if (user == null) {
            throw new ApiError("该手机号未注册");
        }
        useCode(mobile, AccountRoutes.CODE_LOGIN, request.param("verifyCode"));
        return Collections.singletonMap("userInfo", user);
    }

    /**
     * P code (the WeChat sign-in answer "<account id>.<nonce>") -> data.userInfo and
     * data.bindingState: "1" while the account has no phone bound (a new account gets a user),
     * else "0".
     */
    private Object loginByWeixin(Request request) {
        String code = request.require("code");
        int dot = code.lastIndexOf('.');
        if (dot <= 0) {
            throw new ApiError("微信授权失败");
        }
        String wechat = code.substring(0, dot);
        Accounts.User user = state.accounts.byWeChat(wechat);
        if (user == null) {
            user = state.accounts.addWeChat(wechat);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bindingState", user.mobile == null ? "1" : "0");
        data.put("userInfo", user);
        return data;
    }

    /** P userid (a WeChat user), mobile, password, verifyCode -> data.userInfo with the phone bound. */
    private Object bindingPhone(Request request) {
        Accounts.User user = state.accounts.byId(valueOf(request.param("userid")));
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        String mobile = request.require("mobile");
        String password = request.require("password");
        if (state.accounts.byMobile(mobile) != null) {
            throw new ApiError("该手机号已注册");
        }
        useCode(mobile, AccountRoutes.CODE_BIND_PHONE, request.param("verifyCode"));
        state.accounts.bindMobile(user, mobile, password);
        return Collections.singletonMap("userInfo", user);
    }

    /** P userId, oldPwd, newPwd. */
    private Object updateUserPwd(Request request) {
        Accounts.User user = user(request);
        if (user.password == null || !user.password.equals(request.param("oldPwd"))) {
            throw new ApiError("原密码错误");
        }
        user.password = request.require("newPwd");
        return null;
    }

    /** P userId, nickName, company, workTitle, sexual ("0" male, "1" female), optional userPic (URL). */
    private Object updateUserInfo(Request request) {
        Accounts.User user = user(request);
        user.nickName = valueOf(request.param("nickName")).trim();
        user.company = valueOf(request.param("company")).trim();
        user.workTitle = valueOf(request.param("workTitle")).trim();
        // The app reads "male" as male and any other non-empty value as female.
        if ("0".equals(request.param("sexual"))) {
            user.sexual = "male";
        } else if ("1".equals(request.param("sexual"))) {
            user.sexual = "female";
        }
        if (!valueOf(request.param("userPic")).isEmpty()) {
            user.avatar = request.param("userPic");
        }
        return null;
    }

    /** Multipart userId + the image (any part name) -> data.userInfo = the avatar's URL, now the user's avatar. */
    private Object uploadPhoto(Request request) {
        Accounts.User user = user(request);
        if (request.files.isEmpty()) {
            throw new ApiError("没有收到图片");
        }
        Request.Upload image = request.files.values().iterator().next();
        user.avatar = state.files.keep(image.fileName, image.bytes);
        return Collections.singletonMap("userInfo", user.avatar);
    }

    /** The user of P userId; refuses the request when there is none. */
    private Accounts.User user(Request request) {
        Accounts.User user = state.accounts.byId(valueOf(request.param("userId")));
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        return user;
    }

    /** Refuses the request unless verifyCode is the code last issued for the mobile and purpose; then drops it. */
    private void useCode(String mobile, String codeFlg, String verifyCode) {
        String code = state.accounts.code(mobile, codeFlg);
        if (code == null || !code.equals(valueOf(verifyCode).trim())) {
            throw new ApiError("验证码错误");
        }
        state.accounts.dropCode(mobile, codeFlg);
    }

    private static int number(String text, int otherwise) {
        try {
            return Math.max(0, Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
