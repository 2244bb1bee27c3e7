package com.oblerel.app.ui.colour;

import com.google.gson.JsonParser;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.bean.model.User;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the colour stores that the store screens rest on: placement, paging, names and
 * owners.
 */
public class StoreRulesTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    private static User user() {
        String mobile = AppTestSupport.newMobile();
        AppTestSupport.register(mobile, "abc12345");
        return AppTestSupport.login(mobile, "abc12345");
    }

    private static String message(String reply) {
        return new JsonParser().parse(reply).getAsJsonObject().get("message").getAsString();
    }

    private static String add(String storeId, String page, String row, String column) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userStoreId", storeId);
        p.put("colorName", "x");
        p.put("pageNum", page);
        p.put("rowNum", row);
        p.put("columnNum", column);
        p.put("r31Val", Stores.grey(50));
        return message(AppTestSupport.post("color/addUserColorStore", p));
    }

    @Test
    public void placesAreOneToTenAndFreeAndPagesSpanTheStoresRowsAndColumns() {
        User user = user();
        String store = Stores.newStore(user, "s", "c");
        assertEquals(0, Stores.stores(user).get(0).getAsJsonObject().get("storeNum").getAsInt());
        assertEquals("[]", Stores.data(Stores.page(user, store, 1)).toString());
        assertEquals("success", add(store, "3", "2", "1"));
        assertEquals("success", add(store, "1", "1", "4"));
        assertEquals("该位置已有颜色", add(store, "3", "2", "1"));
        assertEquals("页数须在1-10之间", add(store, "11", "1", "1"));
        assertEquals("行数须在1-10之间", add(store, "1", "0", "1"));
        assertEquals("列数须在1-10之间", add(store, "1", "1", "x"));
        assertEquals(3, Stores.stores(user).get(0).getAsJsonObject().get("storeNum").getAsInt());
        // every page is 2 rows x 4 columns; page 2 is empty, page 3 holds its colour at row 2, column 1
        assertEquals("[[{},{},{},{}],[{},{},{},{}]]", Stores.data(Stores.page(user, store, 2)).toString());
        String page3 = Stores.data(Stores.page(user, store, 3)).toString();
        assertTrue(page3, page3.matches("\\[\\[\\{},\\{},\\{},\\{}],\\[\\{\"id\":.*\"colorName\":\"x\".*},\\{},\\{},\\{}]]"));
    }

    @Test
    public void namesAreTheUsersOwnAndOtherUsersStoresAreRefused() {
        User user = user();
        User other = user();
        String a = Stores.newStore(user, "a", "c");
        Stores.newStore(user, "b", "c");
        Stores.newStore(other, "a", "the same name for another user");
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userId", user.getId());
        p.put("storeName", "b");
        p.put("comment", "c");
        assertEquals("颜色库名称已存在", message(AppTestSupport.post("color/setColorStore", p)));
        p.put("userStoreId", a);
        assertEquals("颜色库名称已存在", message(AppTestSupport.post("color/updateColorStore", p)));
        p.put("storeName", "a");
        p.put("comment", "re-described");
        assertEquals("success", message(AppTestSupport.post("color/updateColorStore", p)));
        p.put("userId", other.getId());
        assertEquals("颜色库不存在", message(AppTestSupport.post("color/deleteColorStore", p)));
        assertEquals("颜色库不存在", message(Stores.page(other, a, 1)));
        assertEquals(2, Stores.stores(user).size());
    }
}
