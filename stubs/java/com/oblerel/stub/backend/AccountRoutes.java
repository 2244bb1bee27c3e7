/*
 * Part of the stand-in for the app's backend API: the login and user endpoints.
 */
package com.oblerel.stub.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountRoutes {

    /** codeFlg values the app sends to user/getVerifyCode. */
    static final String CODE_LOGIN = "1";
    static final String CODE_REGISTER = "2";
    static final String CODE_FORGOT_PASSWORD = "4";
    static final String CODE_BIND_PHONE = "5";

    private final BackendState state;

    AccountRoutes(BackendState state) {
        this.state = state;
    }

    void register(BackendServer server) {
        server.route("user/getVerifyCode", this::getVerifyCode);
        server.route("login/register", this::register);
        server.route("login/login", this::login);
        server.route("user/findUserList", this::findUserList);
    }

    /** P mobile, codeFlg -> data.verifyCode (the app checks the typed code against it). */
    private Object getVerifyCode(Request request) {
        String mobile = request.require("mobile");
        String codeFlg = request.require("codeFlg");
        boolean registered = state.accounts.byMobile(mobile) != null;
        if (CODE_REGISTER.equals(codeFlg) && registered) {
            throw new ApiError("该手机号已注册");
        }
        if ((CODE_FORGOT_PASSWORD.equals(codeFlg) || CODE_LOGIN.equals(codeFlg)) && !registered) {
            throw new ApiError("该手机号未注册");
        }
        return Collections.singletonMap("verifyCode", state.accounts.issueCode(mobile, codeFlg));
    }

    /** P mobile, password, company, workTitle; needs a register code issued to the mobile before. */
    private Object register(Request request) {
        String mobile = request.require("mobile");
        String password = request.require("password");
        if (state.accounts.byMobile(mobile) != null) {
            throw new ApiError("该手机号已注册");
        }
        if (state.accounts.code(mobile, CODE_REGISTER) == null) {
            throw new ApiError("请先获取验证码");
        }
        state.accounts.dropCode(mobile, CODE_REGISTER);
        state.accounts.add(mobile, password, valueOf(request.param("company")), valueOf(request.param("workTitle")));
        return null;
    }

    /** P mobile, password -> data.userInfo (the User). */
    private Object login(Request request) {
        Accounts.User user = state.accounts.byMobile(valueOf(request.param("mobile")).trim());
        if (user == null || !user.password.equals(request.param("password"))) {
            throw new ApiError("手机号或密码错误");
        }
        return Collections.singletonMap("userInfo", user);
    }

    /** data = every user's chat name, avatar and nickname (the chat screens look users up by chat name). */
    private Object findUserList(Request request) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Accounts.User user : state.accounts.users()) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("hxUsername", user.hxUsername);
            item.put("avatar", user.avatar);
            item.put("nickName", user.nickName);
            list.add(item);
        }
        return list;
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
