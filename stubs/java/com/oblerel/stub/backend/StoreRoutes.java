/*
 * Part of the stand-in for the app's backend API: colour stores. A user's stores hold colours
 * placed by page, row and column (each 1-10); the preset stores come from backend/presets.json
 * (reflectances, so their colour values are computed). Also the photo upload and the colours of a
 * store one by one.
 */
package com.oblerel.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StoreRoutes {

    /** The largest row and column a colour may be placed at. */
    static final int MAX_PLACE = 10;

    /** The largest page a colour may be placed at. */
    static final int MAX_PAGE = 66;

    /** A store: a user's, or a preset one (userId null). */
    private static final class Store {
        String storeId;
        String userId;
        String storeName;
        String comment;
        final List<Placed> colors = new ArrayList<>();
    }

    /** A colour placed in a store; the fields as color/addUserColorStore sends them. */
    private static final class Placed {
        String id;
        String userId;
        String userStoreId;
        String colorName;
        String colorNo;
        String comment;
        String fabricTypeId;
        String fabricName;
        String lVal, aVal, bVal, cVal, hVal;
        String rgbRval, rgbGval, rgbBval;
        String r31Val;
        String colorUrl;
        int pageNum;
        int rowNum;
        int columnNum;
        String equipmentName;
        String temperature;
        String humidity;
        String createDate;
        /** The colour values as the grids send them (colorInfo). */
        transient Map<String, String> colorInfo;
    }

    private final BackendState state;
    private final List<Store> stores = new ArrayList<>();
    private final List<Store> presets = new ArrayList<>();

    StoreRoutes(BackendState state) {
        this.state = state;
        for (JsonElement e : Catalogue.read("presets.json").getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            Store store = new Store();
            store.storeId = item.get("storeId").getAsString();
            store.storeName = item.get("storeName").getAsString();
            for (JsonElement c : item.getAsJsonArray("colors")) {
                JsonObject color = c.getAsJsonObject();
                Placed placed = new Placed();
                placed.id = state.newId();
                placed.colorName = color.get("colorName").getAsString();
                placed.pageNum = color.get("page").getAsInt();
                placed.rowNum = color.get("row").getAsInt();
                placed.columnNum = color.get("column").getAsInt();
                placed.colorInfo = ColourRoutes.colorInfo(ColorScience.reflectance(color.get("reflectance").getAsString()));
                store.colors.add(placed);
            }
            presets.add(store);
        }
    }

    void register(BackendServer server) {
        server.route("color/getColorStoreName", this::getColorStoreName);
        server.route("color/setColorStore", this::setColorStore);
        server.route("color/updateColorStore", this::updateColorStore);
        server.route("color/deleteColorStore", this::deleteColorStore);
        server.route("color/getColorStore", this::getColorStore);
        server.route("color/getPresetColorStore", this::getPresetColorStore);
        server.route("color/getPresetColorDetails", this::getPresetColorDetails);
        server.route("color/uploadPhoto", this::uploadPhoto);
        server.route("color/addUserColorStore", this::addUserColorStore);
        server.route("color/getColorInfoById", this::getColorInfoById);
        server.route("color/deleteUserColorStore", this::deleteUserColorStore);
    }

    /** P userId -> data = the user's stores [{storeId, storeName, comment, storeNum = page count}]. */
    private Object getColorStoreName(Request request) {
        String userId = user(request);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store store : stores) {
            if (store.userId.equals(userId)) {
                list.add(summary(store));
            }
        }
        return list;
    }

    /** P userId, storeName, comment: a new store; its name must be new among the user's stores. */
    private Object setColorStore(Request request) {
        String userId = user(request);
        Store store = new Store();
        store.userId = userId;
        store.storeName = uniqueName(userId, request.require("storeName"), null);
        store.comment = request.require("comment");
        store.storeId = state.newId();
        stores.add(store);
        return null;
    }

    /** P userId, userStoreId, storeName, comment: renames and re-describes the store. */
    private Object updateColorStore(Request request) {
        Store store = userStore(request);
        String name = uniqueName(store.userId, request.require("storeName"), store);
        store.comment = request.require("comment");
        store.storeName = name;
        return null;
    }

    /** P userId, userStoreId: deletes the store with its colours. */
    private Object deleteColorStore(Request request) {
        stores.remove(userStore(request));
        return null;
    }

    /** P userId, userStoreId, pageNum -> data = that page's grid (see grid). */
    private Object getColorStore(Request request) {
        return grid(userStore(request), page(request));
    }

    /** data = [[{storeId, storeName, storeNum}]]: the preset stores, in one group. */
    private Object getPresetColorStore(Request request) {
        List<Map<String, Object>> group = new ArrayList<>();
        for (Store store : presets) {
            group.add(summary(store));
        }
        List<List<Map<String, Object>>> groups = new ArrayList<>();
        groups.add(group);
        return groups;
    }

    /** P storeId, pageNum -> data = that page's grid of the preset store. */
    private Object getPresetColorDetails(Request request) {
        String storeId = request.require("storeId");
        for (Store store : presets) {
            if (store.storeId.equals(storeId)) {
                return grid(store, page(request));
            }
        }
        throw new ApiError("颜色库不存在");
    }

    /** Multipart file -> data = the URL the file is served at. */
    private Object uploadPhoto(Request request) {
        if (request.files.isEmpty()) {
            throw new ApiError("请选择图片");
        }
        Request.Upload upload = request.files.values().iterator().next();
        if (upload.bytes.length == 0) {
            throw new ApiError("图片为空");
        }
        return state.files.keep(upload.fileName, upload.bytes);
    }

    /**
     * B {userStoreId, colorName, colorNo, comment, fabricTypeId, fabricName, lVal, aVal, bVal, cVal,
     * hVal, rgbRval, rgbGval, rgbBval, r31Val, colorUrl, pageNum, rowNum, columnNum, equipmentName,
     * temperature, humidity}: places the colour in the store. The values not sent are computed
     * from r31Val; a taken place is refused.
     */
    private Object addUserColorStore(Request request) {
        Store store = store(request.require("userStoreId"));
        Placed placed = new Placed();
        placed.userId = store.userId;
        placed.userStoreId = store.storeId;
        placed.colorName = request.require("colorName");
        placed.colorNo = request.param("colorNo");
        placed.comment = request.param("comment");
        placed.fabricTypeId = request.param("fabricTypeId");
        placed.fabricName = request.param("fabricName");
        placed.pageNum = place(request, "pageNum", "页数", MAX_PAGE);
        placed.rowNum = place(request, "rowNum", "行数", MAX_PLACE);
        placed.columnNum = place(request, "columnNum", "列数", MAX_PLACE);
        for (Placed other : store.colors) {
            if (other.pageNum == placed.pageNum && other.rowNum == placed.rowNum && other.columnNum == placed.columnNum) {
                throw new ApiError("该位置已有颜色");
            }
        }
        Map<String, String> info = ColourRoutes.colorInfo(ColorScience.reflectance(request.require("r31Val")));
        String[][] sent = {{"lVal", "lValue"}, {"aVal", "aValue"}, {"bVal", "bValue"}, {"cVal", "cValue"},
                {"hVal", "hValue"}, {"rgbRval", "rgbR"}, {"rgbGval", "rgbG"}, {"rgbBval", "rgbB"}};
        for (String[] pair : sent) {
            String value = request.param(pair[0]);
            if (value != null && !value.trim().isEmpty()) {
                try {
                    Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    throw new ApiError("颜色值无效: " + pair[0]);
                }
                info.put(pair[1], value.trim());
            }
        }
        placed.colorInfo = info;
        placed.r31Val = request.param("r31Val");
        placed.lVal = info.get("lValue");
        placed.aVal = info.get("aValue");
        placed.bVal = info.get("bValue");
        placed.cVal = info.get("cValue");
        placed.hVal = info.get("hValue");
        placed.rgbRval = info.get("rgbR");
        placed.rgbGval = info.get("rgbG");
        placed.rgbBval = info.get("rgbB");
        placed.colorUrl = request.param("colorUrl");
        placed.equipmentName = request.param("equipmentName");
        placed.temperature = request.param("temperature");
        placed.humidity = request.param("humidity");
        placed.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        placed.id = state.newId();
        store.colors.add(placed);
        return null;
    }

    /** P id -> data = the stored colour, with the fields addUserColorStore takes plus id, userId, createDate. */
    private Object getColorInfoById(Request request) {
        return placed(request.require("id"));
    }

    /** P userId, id: removes the colour from its store. */
    private Object deleteUserColorStore(Request request) {
        String userId = user(request);
        Placed placed = placed(request.require("id"));
        if (!placed.userId.equals(userId)) {
            throw new ApiError("颜色不存在");
        }
        store(placed.userStoreId).colors.remove(placed);
        return null;
    }

    /** {storeId, storeName, comment, storeNum}: storeNum is the highest page holding a colour. */
    private static Map<String, Object> summary(Store store) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("storeId", store.storeId);
        item.put("storeName", store.storeName);
        item.put("comment", store.comment);
        item.put("storeNum", extent(store).pageNum);
        return item;
    }

    /**
     * A page of the store as rows of cells [[{id, userId, colorName, colorInfo}]]. Every page of a
     * store has as many rows and columns as the store's highest row and column in use; an empty
     * cell has no colorInfo. An empty store has no rows.
     */
    private static List<List<Map<String, Object>>> grid(Store store, int page) {
        Placed extent = extent(store);
        List<List<Map<String, Object>>> rows = new ArrayList<>();
        for (int r = 1; r <= extent.rowNum; r++) {
            List<Map<String, Object>> row = new ArrayList<>();
            for (int c = 1; c <= extent.columnNum; c++) {
                row.add(new LinkedHashMap<>());
            }
            rows.add(row);
        }
        for (Placed placed : store.colors) {
            if (placed.pageNum == page) {
                Map<String, Object> cell = rows.get(placed.rowNum - 1).get(placed.columnNum - 1);
                cell.put("id", placed.id);
                cell.put("userId", placed.userId);
                cell.put("colorName", placed.colorName);
                cell.put("colorInfo", placed.colorInfo);
            }
        }
        return rows;
    }

    /** The highest page, row and column in use in the store (0 when it is empty). */
    private static Placed extent(Store store) {
        Placed extent = new Placed();
        for (Placed placed : store.colors) {
            extent.pageNum = Math.max(extent.pageNum, placed.pageNum);
            extent.rowNum = Math.max(extent.rowNum, placed.rowNum);
            extent.columnNum = Math.max(extent.columnNum, placed.columnNum);
        }
        return extent;
    }

    /** The registered user of P userId. */
    private String user(Request request) {
        String userId = request.require("userId");
        if (state.accounts.byId(userId) == null) {
            throw new ApiError("用户不存在");
        }
        return userId;
    }

    /** The store of P userStoreId, which must be the user's. */
    private Store userStore(Request request) {
        String userId = user(request);
        Store store = store(request.require("userStoreId"));
        if (!store.userId.equals(userId)) {
            throw new ApiError("颜色库不存在");
        }
        return store;
    }

    private Store store(String storeId) {
        for (Store store : stores) {
            if (store.storeId.equals(storeId)) {
                return store;
            }
        }
        throw new ApiError("颜色库不存在");
    }

    private Placed placed(String id) {
        for (Store store : stores) {
            for (Placed placed : store.colors) {
                if (placed.id.equals(id)) {
                    return placed;
                }
            }
        }
        throw new ApiError("颜色不存在");
    }

    /** The name, refused when another of the user's stores (not except) has it. */
    private String uniqueName(String userId, String name, Store except) {
        for (Store store : stores) {
            if (store != except && store.userId.equals(userId) && store.storeName.equals(name)) {
                throw new ApiError("颜色库名称已存在");
            }
        }
        return name;
    }

    /** P pageNum, from 1. */
    private static int page(Request request) {
        try {
            int page = Integer.parseInt(request.require("pageNum"));
            if (page >= 1) {
                return page;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ApiError("页码无效");
    }

    /** A page, row or column of a new colour: 1 to max. */
    private static int place(Request request, String name, String label, int max) {
        try {
            int value = Integer.parseInt(request.require(name));
            if (value >= 1 && value <= max) {
                return value;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ApiError(label + "须在1-" + max + "之间");
    }
}
