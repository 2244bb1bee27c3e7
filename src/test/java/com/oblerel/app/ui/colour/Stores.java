/*
 * Helpers the colour-store tests share: they arrange stores and colours by calling the running
 * backend's color/ endpoints and read its JSON replies back. They also poke the screens' spinners
 * and list rows the way a tap would. Most calls post form parameters through AppTestSupport.post
 * and accept a reply only if it contains "code":"true". saveSample alone sends a JSON body over
 * its own connection. A store made by newStore is found again by listing the user's stores, so
 * later helpers work with the id that lookup returns.
 */
package com.oblerel.app.ui.colour;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.bean.model.User;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/**
 * Colour-store helpers of the colour tests: stores and colours arranged through the backend's own
 * endpoints, and the few touches the screens' widgets need.
 */
final class Stores {
    private Stores() {
    }

    /** A reflectance of 31 equal values (percent): a neutral grey. */
    static String grey(double percent) {
        // Gives 31 copies joined by commas. For example, grey(20) is "20.0,20.0,...,20.0" with 31
        // entries, since String.valueOf(double) always keeps a decimal part.
        return String.join(",", Collections.nCopies(31, String.valueOf(percent)));
    }

    /** Makes a store of the user through color/setColorStore and answers its id. */
    static String newStore(User user, String name, String comment) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userId", user.getId());
        p.put("storeName", name);
        p.put("comment", comment);
        // The id is not read from this reply; the reply is only checked for success, and the store
        // is then looked up by name.
        assertTrue(AppTestSupport.post("color/setColorStore", p).contains("\"code\":\"true\""));
        // Names are matched exactly and the first match in the listing wins. If the user already
        // has a store of the same name, that store's id may come back instead.
        for (JsonElement store : stores(user)) {
            if (store.getAsJsonObject().get("storeName").getAsString().equals(name)) {
                return store.getAsJsonObject().get("storeId").getAsString();
            }
        }
        // Reached when the post succeeded but the listing holds no store of that name.
        throw new AssertionError("no store " + name);
    }

    /** The user's stores as color/getColorStoreName answers them. */
    static JsonArray stores(User user) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userId", user.getId());
        // The reply's data member must be a JSON array here, or getAsJsonArray throws.
        return data(AppTestSupport.post("color/getColorStoreName", p)).getAsJsonArray();
    }

    /** Places a colour of the given reflectance (percent) through color/addUserColorStore. */
    static void place(String storeId, String name, int page, int row, int column, String r31) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userStoreId", storeId);
        p.put("colorName", name);
        // The colour's number is sent equal to its name.
        p.put("colorNo", name);
        // Positions are 1-based. A colour placed at page 2, row 2, column 2 is block (1, 1) of
        // page 2 on the screen, and the colour page shows it as "2 / 2 / 2".
        p.put("pageNum", String.valueOf(page));
        p.put("rowNum", String.valueOf(row));
        p.put("columnNum", String.valueOf(column));
        p.put("r31Val", r31);
        assertTrue(AppTestSupport.post("color/addUserColorStore", p).contains("\"code\":\"true\""));
    }

    /** A page of the user's store as color/getColorStore answers it. */
    static String page(User user, String storeId, int page) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userId", user.getId());
        p.put("userStoreId", storeId);
        p.put("pageNum", String.valueOf(page));
        // Answers the raw reply text; pass it to data() to reach the page's grid.
        return AppTestSupport.post("color/getColorStore", p);
    }

    /** Saves a measured colour of the user (sampleType "0" standard, "1" batch) through color/saveUserColors. */
    static void saveSample(User user, String name, String sampleType, String r31) {
        // This endpoint takes a JSON body with a one-element colors array rather than form
        // parameters, so the request bypasses AppTestSupport.post.
        String json = "{\"colors\":[{\"colorId\":\"\",\"color31\":\"" + r31 + "\",\"colorName\":\"" + name
                + "\",\"sampleType\":\"" + sampleType + "\",\"userId\":\"" + user.getId() + "\"}]}";
        try {
            // startBackend() supplies the backend's base address, used directly as the URL prefix.
            HttpURLConnection conn = (HttpURLConnection) new URL(AppTestSupport.startBackend()
                    + "/a/api/color/saveUserColors").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // The response is read only after the body is closed. A non-success reply fails the
            // assertion, and an HTTP error status makes getInputStream throw IOException.
            try (InputStream in = conn.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":\"true\""));
            }
        } catch (IOException e) {
            // I/O failures become unchecked, so callers need not declare IOException; the test
            // then fails with this as the cause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives null when the reply has no data member, and JsonNull when data is a JSON null.
     */
    static JsonElement data(String reply) {
        return new JsonParser().parse(reply).getAsJsonObject().get("data");
    }

    /** Taps the row of the spinner's drop-down that shows item k (the drop-down leaves out the selected item). */
    static void choose(MaterialSpinner spinner, int k) {
        // Items after the selected one move up a row. With item 0 selected, item 1 is row 0. With
        // item 1 selected, item 0 stays at row 0.
        int position = k > spinner.getSelectedIndex() ? k - 1 : k;
        spinner.getListView().performItemClick(null, position, position);
    }

    /** The colour block at (row, column) of a store page list, once laid out. */
    static View block(ListView rows, int row, int column) {
        // Row and column are 0-based child indexes of the rows currently laid out, so only visible
        // rows can be reached.
        View cell = ((ViewGroup) rows.getChildAt(row)).getChildAt(column);
        return cell.findViewById(R.id.v_block);
    }

    /** The number of laid-out blocks in each row, e.g. "4" or "3,3". */
    static String shape(ListView rows) {
        StringBuilder shape = new StringBuilder();
        for (int r = 0; r < rows.getChildCount(); r++) {
            // Counts are joined with commas and none before the first: two rows of two cells give
            // "2,2", and an empty list gives "".
            shape.append(r == 0 ? "" : ",").append(((ViewGroup) rows.getChildAt(r)).getChildCount());
        }
        return shape.toString();
    }
}
