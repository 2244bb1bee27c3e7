/*
 * Part of the stand-in for the app's backend API: the staff the app's users chat with (people.json),
 * engineers and customer service. Each is a user of the backend (listed by user/findUserList, able
 * to log in) with a chat account, made as for a registered user.
 */
package com.oblerel.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PeopleRoutes {

    private final List<Accounts.User> engineers;
    private final List<Accounts.User> customers;

    PeopleRoutes(BackendState state) {
        JsonObject data = Catalogue.read("people.json").getAsJsonObject();
        engineers = staff(state, data, "engineers");
        customers = staff(state, data, "customers");
    }

    void register(BackendServer server) {
        server.route("user/getEngineerList", request -> list(engineers));
        server.route("user/getCustomerList", request -> list(customers));
    }

    private static List<Accounts.User> staff(BackendState state, JsonObject data, String key) {
        List<Accounts.User> users = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject person = e.getAsJsonObject();
            Accounts.User user = state.accounts.add(person.get("mobile").getAsString(),
                    person.get("password").getAsString(), "", person.get("workTitle").getAsString());
            user.nickName = person.get("nickName").getAsString();
            user.typeSta = "2";
            users.add(user);
        }
        return users;
    }

    /** data.engineerList = [{mobile, nickName}] (both lists use this key); the mobile is the chat id. */
    private static Object list(List<Accounts.User> users) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Accounts.User user : users) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("mobile", user.hxUsername);
            item.put("nickName", user.nickName);
            list.add(item);
        }
        return Collections.singletonMap("engineerList", list);
    }
}
