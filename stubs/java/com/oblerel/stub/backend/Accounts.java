/*
 * Part of the stand-in for the app's backend API: user accounts and the verify codes issued per
 * mobile and purpose (codeFlg). Accounts are made through login/register, and for the staff of
 * people.json at the start.
 */
package com.oblerel.stub.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Accounts {

    /** A user as the app reads it (the User bean); the password is never sent. */
    static final class User {
        String id;
        String mobile;
        String account = "";
        String nickName = "";
        String avatar = "";
        String sexual = "";
        String company;
        String workTitle;
        /** "1" an ordinary user (may contact customer service), "2" staff (engineers, customer service). */
        String typeSta = "1";
        String hxUsername;
        String hxPassword;
        transient String password;
        /** The WeChat account the user signs in with, or null. */
        transient String wechat;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final BackendState state;
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();

    Accounts(BackendState state) {
        this.state = state;
    }

    List<User> users() {
        return users;
    }

    User byMobile(String mobile) {
        for (User user : users) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    User byId(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** The user who signs in with this WeChat account, or null. */
    User byWeChat(String wechat) {
        for (User user : users) {
            if (wechat.equals(user.wechat)) {
                return user;
            }
        }
        return null;
    }

    /** A new user with a mobile (see bindMobile). */
    User add(String mobile, String password, String company, String workTitle) {
        User user = new User();
        user.id = state.newId();
        user.company = company;
        user.workTitle = workTitle;
        bindMobile(user, mobile, password);
        users.add(user);
        return user;
    }

    /** A new user known by a WeChat account only: no mobile and no chat account until a phone is bound. */
    User addWeChat(String wechat) {
        User user = new User();
        user.id = state.newId();
        user.company = "";
        user.workTitle = "";
        user.wechat = wechat;
        users.add(user);
        return user;
    }

    /**
     * Gives the user a mobile and a password, and a chat account: the mobile (the app uses a
     * user's mobile as the chat id) with a password of its own.
     */
    void bindMobile(User user, String mobile, String password) {
        user.mobile = mobile;
        user.password = password;
        user.hxUsername = mobile;
        user.hxPassword = String.format("%08x", RANDOM.nextInt());
        createChatAccount(user);
    }

    /**
     * Makes the user's account with the chat service (the chat stand-in of this process), as the
     * real backend does through the chat service's REST API.
     */
    private static void createChatAccount(User user) {
        try {
            com.hyphenate.chat.EMClient.getInstance().createAccount(user.hxUsername, user.hxPassword);
        } catch (com.hyphenate.exceptions.HyphenateException e) {
            throw new ApiError(e.getMessage());
        }
    }

    /** Issues a new six-digit code for the mobile and purpose, replacing an earlier one. */
    String issueCode(String mobile, String codeFlg) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(codeFlg + ":" + mobile, code);
        return code;
    }

    /** The code last issued for the mobile and purpose, or null. */
    String code(String mobile, String codeFlg) {
        return codes.get(codeFlg + ":" + mobile);
    }

    /** Drops the code once it has been used. */
    void dropCode(String mobile, String codeFlg) {
        codes.remove(codeFlg + ":" + mobile);
    }
}
