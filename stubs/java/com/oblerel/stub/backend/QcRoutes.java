/*
 * Part of the stand-in for the app's backend API: quality check. Each user's QC parameters (readings
 * per sample, tolerances or MI, up to five light sources with limits per metric), the comparison
 * of batches with a standard under those lights, and the reports it keeps.
 */
package com.oblerel.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class QcRoutes {

    /** The metrics of a light's limits and results, in the order the app lists them. */
    static final String[] METRICS = {"dl", "da", "db", "dc", "dh", "decmc21", "de", "wgt", "mi"};
    /** The most light sources a user may compare under. */
    static final int MAX_LIGHTS = 5;

    private final BackendState state;
    /** userId -> saved parameters, as getQcParamsInfo answers them. */
    private final Map<String, JsonObject> params = new HashMap<>();

    QcRoutes(BackendState state) {
        this.state = state;
    }

    void register(BackendServer server) {
        server.route("qc/getQcParamsInfo", this::getQcParamsInfo);
        server.route("qc/saveQcParamsInfo", this::saveQcParamsInfo);
    }

    /**
     * P userId -> data.qcParamsInfo {id, userId, selectTimes, multiResolution, contrast, contrastDe,
     * userQcParamsLightsrcList: [{isMainLightsrc, userId, lightsrcId, lightsrcName, dlMin, dlMax,
     * dlVisibled, ... miVisibled}]}; the defaults while the user has saved none.
     */
    private Object getQcParamsInfo(Request request) {
        return Collections.singletonMap("qcParamsInfo", paramsOf(user(request)));
    }

    /**
     * B {id, userId, selectTimes, multiResolution, contrast, contrastDe, qtUserQcParamsLightsrcList:
     * [{lightsrcId, dlMin, dlMax, dlVisibled, ...}]}: the first light is the main one.
     */
    private Object saveQcParamsInfo(Request request) {
        String userId = user(request);
        JsonObject body = request.bodyObject();
        int selectTimes;
        try {
            selectTimes = Integer.parseInt(request.require("selectTimes"));
        } catch (NumberFormatException e) {
            throw new ApiError("测量次数无效: " + request.param("selectTimes"));
        }
        if (selectTimes < 1) {
            throw new ApiError("测量次数至少为1");
        }
        String multiResolution = text(body, "multiResolution", "0");
        if (!"0".equals(multiResolution) && !"1".equals(multiResolution)) {
            throw new ApiError("评级方式无效: " + multiResolution);
        }
        JsonElement list = body.get("qtUserQcParamsLightsrcList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new ApiError("请至少设置一个光源");
        }
        if (list.getAsJsonArray().size() > MAX_LIGHTS) {
            throw new ApiError("最多设置" + MAX_LIGHTS + "个光源");
        }
        List<JsonObject> lights = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject sent = e.getAsJsonObject();
            JsonObject catalogued = Catalogue.light(text(sent, "lightsrcId", ""));
            if (catalogued == null) {
                throw new ApiError("请先选择光源");
            }
            for (JsonObject light : lights) {
                if (light.get("lightsrcId").getAsString().equals(catalogued.get("id").getAsString())) {
                    throw new ApiError("光源重复: " + catalogued.get("name").getAsString());
                }
            }
            JsonObject light = light(userId, catalogued, lights.isEmpty());
            for (String metric : METRICS) {
                light.addProperty(metric + "Min", limit(sent, metric + "Min"));
                light.addProperty(metric + "Max", limit(sent, metric + "Max"));
                light.addProperty(metric + "Visibled", "0".equals(text(sent, metric + "Visibled", "0")) ? 0 : 1);
            }
            lights.add(light);
        }
        JsonObject saved = params.containsKey(userId) ? params.get(userId) : new JsonObject();
        saved.addProperty("id", saved.has("id") ? saved.get("id").getAsString() : state.newId());
        saved.addProperty("userId", userId);
        saved.addProperty("selectTimes", selectTimes);
        saved.addProperty("multiResolution", Integer.parseInt(multiResolution));
        saved.addProperty("contrast", text(body, "contrast", "0"));
        saved.addProperty("contrastDe", text(body, "contrastDe", "0"));
        saved.add("userQcParamsLightsrcList", new JsonArray());
        for (JsonObject light : lights) {
            saved.getAsJsonArray("userQcParamsLightsrcList").add(light);
        }
        params.put(userId, saved);
        return null;
    }

    /** The user's saved parameters, or the defaults: 4 readings, tolerances, the default light. */
    JsonObject paramsOf(String userId) {
        JsonObject saved = params.get(userId);
        if (saved != null) {
            return saved;
        }
        JsonObject defaults = new JsonObject();
        defaults.addProperty("id", "");
        defaults.addProperty("userId", userId);
        defaults.addProperty("selectTimes", 4);
        defaults.addProperty("multiResolution", 0);
        defaults.addProperty("contrast", "0");
        defaults.addProperty("contrastDe", "1");
        JsonObject light = light(userId, Catalogue.light(Catalogue.DEFAULT_LIGHT_ID), true);
        Map<String, String[]> limits = new LinkedHashMap<>();
        limits.put("dl", new String[]{"-1.0", "1.0"});
        limits.put("da", new String[]{"-0.5", "0.5"});
        limits.put("db", new String[]{"-0.5", "0.5"});
        limits.put("decmc21", new String[]{"0", "1.0"});
        limits.put("de", new String[]{"0", "0.5"});
        for (String metric : METRICS) {
            String[] range = limits.containsKey(metric) ? limits.get(metric) : new String[]{"", ""};
            light.addProperty(metric + "Min", range[0]);
            light.addProperty(metric + "Max", range[1]);
            light.addProperty(metric + "Visibled", 1);
        }
        defaults.add("userQcParamsLightsrcList", new JsonArray());
        defaults.getAsJsonArray("userQcParamsLightsrcList").add(light);
        return defaults;
    }

    private static JsonObject light(String userId, JsonObject catalogued, boolean main) {
        JsonObject light = new JsonObject();
        light.addProperty("isMainLightsrc", main ? 1 : 0);
        light.addProperty("userId", userId);
        light.addProperty("lightsrcId", catalogued.get("id").getAsString());
        light.addProperty("lightsrcName", catalogued.get("name").getAsString());
        return light;
    }

    /** The userId parameter, which must name an account. */
    private String user(Request request) {
        String userId = request.require("userId");
        if (state.accounts.byId(userId) == null) {
            throw new ApiError("用户不存在");
        }
        return userId;
    }

    /** A limit as sent: "" when unset, else a number (kept as the user typed it). */
    private static String limit(JsonObject sent, String name) {
        String value = text(sent, name, "").trim();
        if ("null".equals(value)) {
            return "";
        }
        if (!value.isEmpty()) {
            try {
                Double.parseDouble(value);
            } catch (NumberFormatException e) {
                throw new ApiError(name + "不是数值: " + value);
            }
        }
        return value;
    }

    private static String text(JsonObject object, String name, String absent) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? absent : value.getAsString();
    }
}
