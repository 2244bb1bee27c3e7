package com.oblerel.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the formula jobs rest on, at the backend stand-in: what formula/calculateFormula
 * answers for a standard, a fabric, lights, eco and fastness choices, and the formula history's
 * pages, search and date range.
 */
public class FormulaRulesTest {

    private static BackendServer server;
    private static String userId;

    @BeforeClass
    public static void start() throws IOException {
        server = BackendServer.start(0);
        userId = server.state().accounts.add("13800000701", "abc12345", "Dyeworks", "Colourist").id;
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** A brick red: reflectance rising from 10% to 55% around 590 nm. */
    private static double[] brickRed() {
        double[] r = new double[ColorScience.POINTS];
        for (int i = 0; i < r.length; i++) {
            r[i] = 0.10 + 0.45 / (1 + Math.exp(-(400 + 10 * i - 590) / 20.0));
        }
        return r;
    }

    private static JsonObject call(String path, JsonObject body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + "/a/api/" + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                in.transferTo(reply);
            }
            return new JsonParser().parse(reply.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject request(String user, String name, double[] standard, String fabric, int eco, String... lights) {
        JsonObject body = new JsonObject();
        body.addProperty("appUserId", user);
        body.addProperty("color31", ColorScience.color31(standard));
        body.addProperty("colorName", name);
        body.addProperty("fabricsId", fabric);
        JsonArray list = new JsonArray();
        Arrays.stream(lights).forEach(list::add);
        body.add("lightsrcList", list);
        body.add("fastnessMap", new JsonObject());
        body.addProperty("scSoPro", eco);
        return body;
    }

    private static JsonObject data(JsonObject body) {
        JsonObject reply = call("formula/calculateFormula", body);
        assertEquals(reply.toString(), "true", reply.get("code").getAsString());
        return reply.getAsJsonObject("data");
    }

    private static List<String> groups(JsonObject data) {
        List<String> ids = new ArrayList<>();
        for (JsonElement way : data.getAsJsonArray("formulaList")) {
            ids.add(way.getAsJsonObject().get("productGroupId").getAsString());
        }
        ids.sort(null);
        return ids;
    }

    private static double number(JsonObject o, String name) {
        return Double.parseDouble(o.get(name).getAsString());
    }

    @Test
    public void plansMatchAReachableStandardAndTheirNumbersFollowFromThePrediction() {
        double[] standard = brickRed();
        JsonObject data = data(request(userId, "Brick", standard, "1", 0, "1", "2", "4"));
        double[] lab = ColorScience.lab(standard, "D65");
        assertEquals("棉", data.get("ftName").getAsString());
        assertEquals(lab[0], number(data, "lValue"), 0.006);
        assertEquals(lab[2], number(data, "bvalue"), 0.006);
        JsonArray ways = data.getAsJsonArray("formulaList");
        assertEquals(3, data.get("formulaNum").getAsInt());
        assertEquals(3, ways.size());
        String[] illuminants = {"D65", "A", "F11"};
        double previous = 0;
        for (JsonElement e : ways) {
            JsonObject way = e.getAsJsonObject();
            assertTrue("best first", number(way, "deValue") >= previous);
            previous = number(way, "deValue");
            assertTrue(way.toString(), previous < 0.5);
            assertTrue(way.getAsJsonArray("products").size() > 0);
            for (JsonElement p : way.getAsJsonArray("products")) {
                assertEquals("%", p.getAsJsonObject().get("unit").getAsString());
                assertTrue(number(p.getAsJsonObject(), "concentration") > 0);
            }
            double[] predicted = ColorScience.reflectance(way.getAsJsonObject("predicted").get("color31").getAsString());
            JsonArray rows = way.getAsJsonArray("dtoFormulaDataList");
            assertEquals(3, rows.size());
            for (int i = 0; i < 3; i++) {
                JsonObject row = rows.get(i).getAsJsonObject();
                double[] std = ColorScience.lab(standard, illuminants[i]);
                double[] batch = ColorScience.lab(predicted, illuminants[i]);
                ColorScience.Difference d = new ColorScience.Difference(std, batch);
                assertEquals(new String[]{"D65", "A", "TL84"}[i], row.get("mpName").getAsString());
                assertEquals(d.dL, number(row, "dL"), 0.05);
                assertEquals(d.da, number(row, "dA"), 0.05);
                assertEquals(d.db, number(row, "dB"), 0.05);
                assertEquals(d.dC, number(row, "dC"), 0.05);
                assertEquals(d.dH, number(row, "dH"), 0.05);
                assertEquals(d.dE, number(row, "dE"), 0.05);
                assertEquals(ColorScience.cmc(std, batch), number(row, "cmc21dE"), 0.05);
                assertEquals(ColorScience.cmc(std, batch, 1, 1), number(row, "cmc11dE"), 0.05);
                assertEquals(ColorScience.metamerismIndex(standard, predicted, "D65", illuminants[i]), number(row, "mi"), 0.05);
            }
            JsonObject first = rows.get(0).getAsJsonObject();
            assertEquals(first.get("dE").getAsString(), way.get("deValue").getAsString());
            assertEquals(first.get("dA").getAsString(), way.get("da").getAsString());
            assertEquals(first.get("cmc21dE").getAsString(), way.get("cmc21dE").getAsString());
            JsonArray mi = way.getAsJsonArray("dmsValueList");
            assertEquals("A", mi.get(0).getAsJsonObject().get("lightName").getAsString());
            assertEquals(rows.get(2).getAsJsonObject().get("mi").getAsString(), mi.get(1).getAsJsonObject().get("value").getAsString());
        }
    }

    @Test
    public void plansFollowTheFabricTheEcoChoiceAndTheFastnessLevels() {
        double[] standard = brickRed();
        assertEquals(Arrays.asList("11", "12", "13"), groups(data(request(userId, "Brick", standard, "1", 0, "1"))));
        JsonObject polyester = data(request(userId, "Brick", standard, "2", 0, "1"));
        assertEquals("涤纶", polyester.get("ftName").getAsString());
        assertEquals(Arrays.asList("21", "22"), groups(polyester));
        JsonObject eco = data(request(userId, "Brick", standard, "1", 1, "1"));
        assertEquals(Arrays.asList("12"), groups(eco));
        assertEquals("生态一级", eco.getAsJsonArray("formulaList").get(0).getAsJsonObject().get("epLevel").getAsString());

        JsonObject high = request(userId, "Brick", standard, "1", 0, "1");
        high.getAsJsonObject("fastnessMap").addProperty("耐日晒色牢度", 1);
        assertEquals(Arrays.asList("11", "13"), groups(data(high)));
        high.getAsJsonObject("fastnessMap").addProperty("耐日晒色牢度", 2);
        assertEquals(Arrays.asList("11", "12", "13"), groups(data(high)));
        high.getAsJsonObject("fastnessMap").addProperty("耐日晒色牢度", 1);
        high.addProperty("scSoPro", 1);
        JsonObject none = data(high);
        assertEquals(0, none.get("formulaNum").getAsInt());
        assertEquals(0, none.getAsJsonArray("formulaList").size());
    }

    @Test
    public void refusesMissingOrUnknownInputs() {
        double[] standard = brickRed();
        String[][] cases = {{"lightsrcList", "最少选择一个光源"}, {"light", "光源不存在: 9"}, {"fabric", "织物不存在: 9"},
                {"color31", "反射率须为31个数值 (400-700nm)"}};
        for (String[] c : cases) {
            JsonObject body = request(userId, "Brick", standard, "fabric".equals(c[0]) ? "9" : "1", 0, "light".equals(c[0]) ? "9" : "1");
            if ("lightsrcList".equals(c[0])) {
                body.add("lightsrcList", new JsonArray());
            } else if ("color31".equals(c[0])) {
                body.addProperty("color31", "50,50,50");
            }
            JsonObject reply = call("formula/calculateFormula", body);
            assertEquals("false", reply.get("code").getAsString());
            assertEquals(c[1], reply.get("message").getAsString());
        }
        JsonObject save = new JsonObject();
        save.addProperty("fabricsId", "1");
        save.addProperty("userId", userId);
        JsonArray ids = new JsonArray();
        ids.add("7");
        save.add("solidityId", ids);
        assertEquals("该织物没有此牢度项: 7", call("formula/saveFabricsSolidityUser", save).get("message").getAsString());
    }

    @Test
    public void historyListsEveryPlanByPageWithSearchAndDateRange() {
        String user = server.state().accounts.add("13800000702", "abc12345", "Dyeworks", "Colourist").id;
        Clock now = Clock.systemDefaultZone();
        server.state().setClock(Clock.offset(now, Duration.ofDays(-10)));
        data(request(user, "Old Red", brickRed(), "1", 0, "1"));
        server.state().setClock(now);
        for (int i = 1; i <= 4; i++) {
            data(request(user, "Red " + i, brickRed(), "1", 0, "1", "2"));
        }
        data(request(user, "Navy", brickRed(), "2", 0, "1"));

        assertEquals(Arrays.asList("Navy", "Navy", "Red 4", "Red 4", "Red 4", "Red 3", "Red 3", "Red 3", "Red 2", "Red 2"),
                names(catalog(user, 1, "", null, null)));
        List<String> second = names(catalog(user, 2, "", null, null));
        assertEquals(7, second.size());
        assertEquals("Old Red", second.get(6));
        assertEquals(0, catalog(user, 3, "", null, null).size());

        JsonArray red = catalog(user, 1, "Red 4", null, null);
        assertEquals(3, red.size());
        JsonObject row = red.get(0).getAsJsonObject();
        assertEquals(3, row.get("formulaNum").getAsInt());
        assertEquals(1, row.get("formuListNum").getAsInt());
        assertEquals(Arrays.asList("D65", "A"), Arrays.asList(row.get("lights").getAsJsonArray().get(0).getAsString(),
                row.get("lights").getAsJsonArray().get(1).getAsString()));

        String today = LocalDate.now().toString();
        String tenDaysAgo = LocalDate.now().minusDays(10).toString();
        assertEquals(Arrays.asList("Red 2", "Red 1", "Red 1", "Red 1"), names(catalog(user, 2, "", LocalDate.now().minusDays(3).toString(), today)));
        assertEquals(Arrays.asList("Old Red", "Old Red", "Old Red"), names(catalog(user, 1, "", tenDaysAgo, tenDaysAgo)));
        assertEquals(0, catalog(userId + "0", 1, "", null, null).size());
    }

    private static JsonArray catalog(String user, int page, String search, String start, String end) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", user);
        p.addProperty("pageIndex", page);
        p.addProperty("pageSize", 10);
        p.addProperty("search", search);
        if (start != null) {
            p.addProperty("startDate", start);
            p.addProperty("endDate", end);
        }
        return call("formula/getFormulaCataLog", p).getAsJsonArray("data");
    }

    private static List<String> names(JsonArray rows) {
        List<String> names = new ArrayList<>();
        for (JsonElement row : rows) {
            names.add(row.getAsJsonObject().get("formulaName").getAsString());
        }
        return names;
    }
}
