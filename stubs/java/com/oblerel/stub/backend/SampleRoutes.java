/*
 * Part of the stand-in for the app's backend API: the user's saved sample colours (standards and
 * batches measured or read from the instrument), kept per user.
 */
package com.oblerel.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SampleRoutes {

    /** sampleType of a standard and of a batch; getUserColors takes ALL (or none) for both. */
    static final String STANDARD = "0";
    static final String BATCH = "1";
    static final String ALL = "2";

    /** One saved colour. */
    static final class Sample {
        String id, userId, name, sampleType, color31, equipmentName, temperature, humidity, createDate;
    }

    private final BackendState state;
    /** Every saved colour, oldest first. */
    private final List<Sample> samples = new ArrayList<>();

    SampleRoutes(BackendState state) {
        this.state = state;
    }

    void register(BackendServer server) {
        server.route("color/saveUserColors", this::saveUserColors);
        server.route("color/getUserColors", this::getUserColors);
    }

    /**
     * B {colors:[{colorId ("" = new, else the id of the user's colour to update), color31,
     * colorName, sampleType "0"|"1", userId, equipmentName, temperature, humidity}]} -> data = one
     * entry per colour, in order: {coloeId, userId, colorName, rgbR, rgbG, rgbB, lval, aval, bval,
     * cval, hval, color31 (percent), sampleType}.
     */
    private Object saveUserColors(Request request) {
        JsonElement colors = request.bodyObject().get("colors");
        if (colors == null || !colors.isJsonArray() || colors.getAsJsonArray().size() == 0) {
            throw new ApiError("缺少参数: colors");
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (JsonElement e : colors.getAsJsonArray()) {
            JsonObject color = e.getAsJsonObject();
            String userId = text(color, "userId");
            if (state.accounts.byId(userId) == null) {
                throw new ApiError("用户不存在");
            }
            String sampleType = text(color, "sampleType");
            if (!STANDARD.equals(sampleType) && !BATCH.equals(sampleType)) {
                throw new ApiError("请选择样品类型");
            }
            double[] reflectance = ColorScience.reflectance(text(color, "color31"));
            Sample sample = find(userId, text(color, "colorId"));
            if (sample == null) {
                sample = new Sample();
                sample.id = state.newId();
                sample.userId = userId;
                sample.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                samples.add(sample);
            }
            sample.name = text(color, "colorName");
            sample.sampleType = sampleType;
            sample.color31 = ColorScience.color31(reflectance);
            sample.equipmentName = text(color, "equipmentName");
            sample.temperature = text(color, "temperature");
            sample.humidity = text(color, "humidity");

            Map<String, String> info = ColourRoutes.colorInfo(reflectance);
            Map<String, String> saved = new LinkedHashMap<>();
            saved.put("coloeId", sample.id);
            saved.put("userId", userId);
            saved.put("colorName", sample.name);
            saved.put("rgbR", info.get("rgbR"));
            saved.put("rgbG", info.get("rgbG"));
            saved.put("rgbB", info.get("rgbB"));
            saved.put("lval", info.get("lValue"));
            saved.put("aval", info.get("aValue"));
            saved.put("bval", info.get("bValue"));
            saved.put("cval", info.get("cValue"));
            saved.put("hval", info.get("hValue"));
            saved.put("color31", sample.color31);
            saved.put("sampleType", sampleType);
            data.add(saved);
        }
        return data;
    }

    /**
     * P userId, sampleType ("0" standards, "1" batches, "2" or none = all) -> data = the user's
     * colours, newest first: [{id, colorName, createDate, sampleType (number), userId,
     * colorInfo{color31, lValue, aValue, bValue, cValue, hValue, rgbR, rgbG, rgbB, lightSrc}}].
     */
    private Object getUserColors(Request request) {
        String userId = request.require("userId");
        String sampleType = request.param("sampleType");
        boolean all = sampleType == null || sampleType.trim().isEmpty() || ALL.equals(sampleType.trim());
        JsonArray data = new JsonArray();
        for (int i = samples.size() - 1; i >= 0; i--) {
            Sample sample = samples.get(i);
            if (!sample.userId.equals(userId) || !all && !sample.sampleType.equals(sampleType.trim())) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", sample.id);
            item.addProperty("colorName", sample.name);
            item.addProperty("createDate", sample.createDate);
            item.addProperty("sampleType", Integer.parseInt(sample.sampleType));
            item.addProperty("userId", sample.userId);
            JsonObject info = new JsonObject();
            for (Map.Entry<String, String> e : ColourRoutes.colorInfo(ColorScience.reflectance(sample.color31)).entrySet()) {
                info.addProperty(e.getKey(), e.getValue());
            }
            item.add("colorInfo", info);
            data.add(item);
        }
        return data;
    }

    /** The user's colour with this id, or null. */
    private Sample find(String userId, String id) {
        for (Sample sample : samples) {
            if (sample.id.equals(id) && sample.userId.equals(userId)) {
                return sample;
            }
        }
        return null;
    }

    /** A field of the object as text; "" when absent or null. */
    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }
}
