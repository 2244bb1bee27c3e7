/*
 * Part of the stand-in for the app's backend API: the instruments each user has connected.
 */
package com.oblerel.stub.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EquipmentRoutes {

    private final BackendState state;
    /** Every saved instrument: {id, equipmentName, userId}, oldest first. */
    private final List<Map<String, String>> equipment = new ArrayList<>();

    EquipmentRoutes(BackendState state) {
        this.state = state;
    }

    void register(BackendServer server) {
        server.route("user/getMyEquipmentList", this::getMyEquipmentList);
        server.route("user/saveMyEquipment", this::saveMyEquipment);
    }

    /** P userId -> data.equipmentList = the user's instruments, oldest first. */
    private Object getMyEquipmentList(Request request) {
        String userId = request.require("userId");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> item : equipment) {
            if (item.get("userId").equals(userId)) {
                list.add(item);
            }
        }
        return Collections.singletonMap("equipmentList", list);
    }

    /** P userId, equipmentName -> data = the saved instrument (saved once per user and name). */
    private Object saveMyEquipment(Request request) {
        String userId = request.require("userId");
        String name = request.require("equipmentName");
        if (state.accounts.byId(userId) == null) {
            throw new ApiError("用户不存在");
        }
        for (Map<String, String> item : equipment) {
            if (item.get("userId").equals(userId) && item.get("equipmentName").equals(name)) {
                return item;
            }
        }
        Map<String, String> item = new LinkedHashMap<>();
        item.put("id", state.newId());
        item.put("equipmentName", name);
        item.put("userId", userId);
        equipment.add(item);
        return item;
    }
}
