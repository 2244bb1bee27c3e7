/*
 * Part of the stand-in for the app's backend API: dyeing formulas (recipes), their history and
 * favourites, and the user's fastness items per fabric. No dye database or calibration is known,
 * so formula/calculateFormula is a plain stand-in computation: a small fixed set of dye ranges
 * (backend/dyes.json: per range its fabrics, eco flag, fastness grades and three dyes, each dye
 * given by its reflectance at 1% on the white substrate) is fitted to the standard's reflectance
 * with the single-constant Kubelka-Munk model, K/S = (1-R)^2/2R, additive in the concentrations:
 * a non-negative least-squares fit of K/S, then Newton steps on CIELAB under the first light.
 * Every colour number of a plan comes from its predicted reflectance through ColorScience.
 * Fastness items per fabric come from backend/fastness.json, fabrics from backend/fabrics.json.
 */
package com.oblerel.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class FormulaRoutes {

    private static final JsonObject DYES = Catalogue.read("dyes.json").getAsJsonObject();
    /** Fastness items: {httpFastnessId, fastnessName, fabrics: [httpFabricId]}. */
    private static final JsonArray FASTNESS = Catalogue.read("fastness.json").getAsJsonArray();
    /** The highest concentration a plan may use, % on the weight of fabric. */
    private static final double MAX_CONCENTRATION = 10;
    /** Fastness grades a level asks for: 1 high (4 and above), 2 medium (3 and above), 0 any. */
    private static final int HIGH = 4, MEDIUM = 3;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    /** One calculateFormula request and the plans it answered. */
    private static final class Run {
        String formulaId, userId, colorName, ftName, createDate;
        Map<String, String> standard;
        List<String> lights = new ArrayList<>();
        List<Map<String, Object>> ways = new ArrayList<>();
    }

    private final BackendState state;
    /** Computed runs, oldest first. */
    private final List<Run> runs = new ArrayList<>();
    /** The fastness items each user picked per fabric: userId/fabricsId -> httpFastnessIds. */
    private final Map<String, List<String>> picks = new HashMap<>();

    FormulaRoutes(BackendState state) {
        this.state = state;
    }

    void register(BackendServer server) {
        server.route("formula/calculateFormula", this::calculateFormula);
        server.route("formula/getFormulaResultDetail", this::getFormulaResultDetail);
        server.route("formula/getFormulaCataLog", this::getFormulaCataLog);
        server.route("formula/setFormulaState", r -> collect(r, true));
        server.route("formula/concelFormulaState", r -> collect(r, false));
        server.route("formula/findSolidityListByFabricsId", this::findSolidityListByFabricsId);
        server.route("formula/findSolidityList", this::findSolidityList);
        server.route("formula/saveFabricsSolidityUser", this::saveFabricsSolidityUser);
        server.route("formula/findByFabricsUserId", this::findByFabricsUserId);
    }

    /**
     * B {appUserId, color31, colorName, fabricsId, lightsrcList: [httpLightId], fastnessMap:
     * {solidityName: 0/1/2}, scSoPro: 0/1 (eco ranges only)} -> data {formulaId, ftName,
     * formulaNum, colorname, lValue, aValue, bvalue, rgbR, rgbG, rgbB (the standard under D65),
     * formulaList: one plan per dye range that fits the fabric, the eco choice and the fastness
     * levels, best match first}.
     */
    private Object calculateFormula(Request request) {
        JsonObject body = request.bodyObject();
        String userId = request.require("appUserId");
        if (state.accounts.byId(userId) == null) {
            throw new ApiError("用户不存在");
        }
        double[] standard = ColorScience.reflectance(request.require("color31"));
        String fabricsId = request.require("fabricsId");
        JsonObject fabric = fabric(fabricsId);
        List<JsonObject> lights = new ArrayList<>();
        if (body.has("lightsrcList") && body.get("lightsrcList").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("lightsrcList")) {
                JsonObject light = Catalogue.light(id.getAsString());
                if (light == null) {
                    throw new ApiError("光源不存在: " + id.getAsString());
                }
                lights.add(light);
            }
        }
        if (lights.isEmpty()) {
            throw new ApiError("最少选择一个光源");
        }
        Map<String, Integer> levels = new HashMap<>();
        if (body.has("fastnessMap") && body.get("fastnessMap").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("fastnessMap").entrySet()) {
                levels.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        boolean eco = "1".equals(request.param("scSoPro"));

        Run run = new Run();
        run.formulaId = state.newId();
        run.userId = userId;
        run.colorName = request.param("colorName") == null ? "" : request.param("colorName");
        run.ftName = fabric.get("name").getAsString();
        run.createDate = LocalDateTime.now(state.clock()).format(DATE_TIME);
        run.standard = colour(standard);
        for (JsonObject light : lights) {
            run.lights.add(light.get("name").getAsString());
        }
        for (JsonElement e : DYES.getAsJsonArray("groups")) {
            JsonObject group = e.getAsJsonObject();
            if (contains(group.getAsJsonArray("fabrics"), fabricsId) && (!eco || group.get("eco").getAsBoolean())
                    && meets(group.getAsJsonObject("fastness"), levels)) {
                run.ways.add(plan(group, fabricsId, standard, lights));
            }
        }
        run.ways.sort(Comparator.comparingDouble(way -> Double.parseDouble((String) way.get("deValue"))));
        runs.add(run);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("formulaId", run.formulaId);
        data.put("ftName", run.ftName);
        data.put("formulaNum", run.ways.size());
        data.put("colorname", run.colorName);
        data.putAll(run.standard);
        data.put("formulaList", run.ways);
        return data;
    }

    /**
     * One plan: the range's dyes fitted to the standard, and the predicted colour's differences
     * from the standard under each light (batch minus standard; the first light is the reference
     * of the metamerism indices).
     */
    private Map<String, Object> plan(JsonObject group, String fabricsId, double[] standard, List<JsonObject> lights) {
        JsonArray dyeIds = group.getAsJsonArray("dyes");
        double[] substrate = percent(DYES.getAsJsonArray("substrate"));
        double[][] unit = new double[dyeIds.size()][];
        JsonObject[] dyes = new JsonObject[dyeIds.size()];
        for (int i = 0; i < unit.length; i++) {
            dyes[i] = dye(dyeIds.get(i).getAsString());
            unit[i] = unitKs(percent(dyes[i].getAsJsonArray("reflectance")), substrate);
        }
        String reference = lights.get(0).get("illuminant").getAsString();
        double[] c = fit(unit, substrate, standard, reference);
        double[] predicted = mix(unit, substrate, c);

        List<Map<String, String>> products = new ArrayList<>();
        for (int i = 0; i < c.length; i++) {
            if (c[i] >= 0.00005) {
                Map<String, String> product = new LinkedHashMap<>();
                product.put("id", dyes[i].get("id").getAsString());
                product.put("name", dyes[i].get("name").getAsString());
                product.put("concentration", String.format(Locale.ROOT, "%.4f", c[i]));
                product.put("unit", "%");
                products.add(product);
            }
        }
        List<String> fastness = new ArrayList<>();
        JsonObject grades = group.getAsJsonObject("fastness");
        for (JsonElement e : FASTNESS) {
            JsonObject item = e.getAsJsonObject();
            String name = item.get("fastnessName").getAsString();
            if (contains(item.getAsJsonArray("fabrics"), fabricsId) && grades.has(name)) {
                fastness.add(name + " " + grades.get(name).getAsInt() + "级");
            }
        }

        double[] stdReference = ColorScience.lab(standard, reference);
        double[] batchReference = ColorScience.lab(predicted, reference);
        List<Map<String, String>> perLight = new ArrayList<>();
        List<Map<String, String>> miList = new ArrayList<>();
        double deSum = 0, miSum = 0, miMax = 0;
        for (int i = 0; i < lights.size(); i++) {
            String name = lights.get(i).get("name").getAsString();
            String illuminant = lights.get(i).get("illuminant").getAsString();
            double[] std = ColorScience.lab(standard, illuminant);
            double[] batch = ColorScience.lab(predicted, illuminant);
            ColorScience.Difference d = new ColorScience.Difference(std, batch);
            double mi = ColorScience.metamerismIndex(stdReference, batchReference, std, batch);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("mpName", name);
            row.put("dL", ColorScience.format(d.dL));
            row.put("dA", ColorScience.format(d.da));
            row.put("dB", ColorScience.format(d.db));
            row.put("dC", ColorScience.format(d.dC));
            row.put("dH", ColorScience.format(d.dH));
            row.put("dE", ColorScience.format(d.dE));
            row.put("cmc11dE", ColorScience.format(ColorScience.cmc(std, batch, 1, 1)));
            row.put("cmc21dE", ColorScience.format(ColorScience.cmc(std, batch)));
            row.put("mi", ColorScience.format(mi));
            perLight.add(row);
            deSum += d.dE;
            if (i > 0) {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("lightName", name);
                entry.put("value", ColorScience.format(mi));
                miList.add(entry);
                miSum += mi;
                miMax = Math.max(miMax, mi);
            }
        }

        Map<String, String> first = perLight.get(0);
        Map<String, Object> way = new LinkedHashMap<>();
        way.put("formulaWayId", state.newId());
        way.put("productGroupId", group.get("productGroupId").getAsString());
        way.put("productGroupname", group.get("productGroupname").getAsString());
        way.put("epLevel", group.get("epLevel").getAsString());
        way.put("isCollection", false);
        way.put("deValue", first.get("dE"));
        way.put("dlValue", first.get("dL"));
        way.put("da", first.get("dA"));
        way.put("db", first.get("dB"));
        way.put("dc", first.get("dC"));
        way.put("dh", first.get("dH"));
        way.put("cmc11dE", first.get("cmc11dE"));
        way.put("cmc21dE", first.get("cmc21dE"));
        // dmsValue: the metamerism indices summed over the other lights; dedmValue: dE*ab averaged
        // over all lights; mi: the largest metamerism index.
        way.put("dmsValue", ColorScience.format(miSum));
        way.put("dmsValueList", miList);
        way.put("dedmValue", ColorScience.format(deSum / lights.size()));
        way.put("mi", ColorScience.format(miMax));
        way.put("products", products);
        way.put("fastness", fastness);
        way.put("dtoFormulaDataList", perLight);
        way.put("predicted", ColourRoutes.colorInfo(predicted));
        return way;
    }

    /**
     * Concentrations (% owf) of the dyes whose K/S per 1% is unit[i] that match the standard:
     * the best non-negative least-squares fit of the K/S curve, then Newton steps on CIELAB
     * under the illuminant, kept within 0..MAX_CONCENTRATION.
     */
    private static double[] fit(double[][] unit, double[] substrate, double[] standard, String illuminant) {
        int n = unit.length;
        double[] target = ColorScience.lab(standard, illuminant);
        double[] c = kubelkaMunkStart(unit, substrate, standard);
        double[] lab = ColorScience.lab(mix(unit, substrate, c), illuminant);
        for (int iteration = 0; iteration < 40 && distance(lab, target) > 0.001; iteration++) {
            double[][] jacobian = new double[3][n];
            for (int j = 0; j < n; j++) {
                double h = Math.max(1e-4, c[j] * 1e-3);
                double[] moved = c.clone();
                moved[j] += h;
                double[] labMoved = ColorScience.lab(mix(unit, substrate, moved), illuminant);
                for (int i = 0; i < 3; i++) {
                    jacobian[i][j] = (labMoved[i] - lab[i]) / h;
                }
            }
            double[] step = step(jacobian, new double[]{target[0] - lab[0], target[1] - lab[1], target[2] - lab[2]}, c);
            if (step == null) {
                break;
            }
            // Halve the step until it brings the colour closer; stop when none does.
            boolean better = false;
            for (int halving = 0; halving < 12 && !better; halving++) {
                double[] next = new double[n];
                for (int j = 0; j < n; j++) {
                    next[j] = Math.max(0, Math.min(MAX_CONCENTRATION, c[j] + step[j]));
                }
                double[] labNext = ColorScience.lab(mix(unit, substrate, next), illuminant);
                if (distance(labNext, target) < distance(lab, target)) {
                    c = next;
                    lab = labNext;
                    better = true;
                }
                for (int j = 0; j < n; j++) {
                    step[j] /= 2;
                }
            }
            if (!better) {
                break;
            }
        }
        return c;
    }

    /**
     * The Gauss-Newton step of the concentrations for the Lab error: the least-squares solution
     * over the dyes that are in use or would come into use (a dye at 0 pushed below 0 stays out).
     */
    private static double[] step(double[][] jacobian, double[] error, double[] c) {
        boolean[] free = new boolean[c.length];
        Arrays.fill(free, true);
        while (true) {
            List<Integer> used = new ArrayList<>();
            for (int j = 0; j < c.length; j++) {
                if (free[j]) {
                    used.add(j);
                }
            }
            if (used.isEmpty()) {
                return null;
            }
            double[][] a = new double[used.size()][used.size()];
            double[] b = new double[used.size()];
            for (int i = 0; i < used.size(); i++) {
                for (int row = 0; row < 3; row++) {
                    b[i] += jacobian[row][used.get(i)] * error[row];
                    for (int j = 0; j < used.size(); j++) {
                        a[i][j] += jacobian[row][used.get(i)] * jacobian[row][used.get(j)];
                    }
                }
            }
            double[] x = solve(a, b);
            if (x == null) {
                return null;
            }
            double[] step = new double[c.length];
            boolean dropped = false;
            for (int i = 0; i < used.size(); i++) {
                step[used.get(i)] = x[i];
                if (c[used.get(i)] <= 0 && x[i] < 0) {
                    free[used.get(i)] = false;
                    dropped = true;
                }
            }
            if (!dropped) {
                return step;
            }
        }
    }

    /** The non-negative least-squares solution of sum(c_i * unit_i) = K/S(standard) - K/S(substrate). */
    private static double[] kubelkaMunkStart(double[][] unit, double[] substrate, double[] standard) {
        int n = unit.length;
        double[] target = new double[ColorScience.POINTS];
        for (int p = 0; p < target.length; p++) {
            target[p] = ks(standard[p]) - ks(substrate[p]);
        }
        double[] best = new double[n];
        double bestResidual = residual(unit, target, best);
        // Every subset of the dyes, solved by its normal equations; only non-negative answers count.
        for (int mask = 1; mask < 1 << n; mask++) {
            List<Integer> used = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                if ((mask & 1 << i) != 0) {
                    used.add(i);
                }
            }
            double[][] a = new double[used.size()][used.size()];
            double[] b = new double[used.size()];
            for (int i = 0; i < used.size(); i++) {
                for (int p = 0; p < target.length; p++) {
                    b[i] += unit[used.get(i)][p] * target[p];
                    for (int j = 0; j < used.size(); j++) {
                        a[i][j] += unit[used.get(i)][p] * unit[used.get(j)][p];
                    }
                }
            }
            double[] x = solve(a, b);
            if (x == null) {
                continue;
            }
            double[] c = new double[n];
            boolean feasible = true;
            for (int i = 0; i < used.size(); i++) {
                feasible &= x[i] >= 0;
                c[used.get(i)] = Math.min(MAX_CONCENTRATION, x[i]);
            }
            double r = residual(unit, target, c);
            if (feasible && r < bestResidual) {
                best = c;
                bestResidual = r;
            }
        }
        return best;
    }

    /** The reflectance of the substrate dyed with the concentrations c. */
    private static double[] mix(double[][] unit, double[] substrate, double[] c) {
        double[] r = new double[ColorScience.POINTS];
        for (int p = 0; p < r.length; p++) {
            double k = ks(substrate[p]);
            for (int i = 0; i < c.length; i++) {
                k += c[i] * unit[i][p];
            }
            r[p] = 1 + k - Math.sqrt(k * k + 2 * k);
        }
        return r;
    }

    /** K/S per 1% of a dye from its reflectance at 1% on the substrate. */
    private static double[] unitKs(double[] dyed, double[] substrate) {
        double[] k = new double[ColorScience.POINTS];
        for (int p = 0; p < k.length; p++) {
            k[p] = ks(dyed[p]) - ks(substrate[p]);
        }
        return k;
    }

    private static double ks(double r) {
        double clipped = Math.max(0.001, Math.min(1, r));
        return (1 - clipped) * (1 - clipped) / (2 * clipped);
    }

    private static double residual(double[][] unit, double[] target, double[] c) {
        double sum = 0;
        for (int p = 0; p < target.length; p++) {
            double v = -target[p];
            for (int i = 0; i < c.length; i++) {
                v += c[i] * unit[i][p];
            }
            sum += v * v;
        }
        return sum;
    }

    private static double distance(double[] a, double[] b) {
        return Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]));
    }

    /** Solves a x = b (square) by Gaussian elimination with partial pivoting; null when singular. */
    private static double[] solve(double[][] matrix, double[] rhs) {
        int n = rhs.length;
        double[][] a = new double[n][];
        double[] b = rhs.clone();
        for (int i = 0; i < n; i++) {
            a[i] = matrix[i].clone();
        }
        for (int col = 0; col < n; col++) {
            int pivot = col;
            for (int row = col + 1; row < n; row++) {
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) {
                    pivot = row;
                }
            }
            if (Math.abs(a[pivot][col]) < 1e-12) {
                return null;
            }
            double[] t = a[col];
            a[col] = a[pivot];
            a[pivot] = t;
            double tb = b[col];
            b[col] = b[pivot];
            b[pivot] = tb;
            for (int row = col + 1; row < n; row++) {
                double f = a[row][col] / a[col][col];
                for (int k = col; k < n; k++) {
                    a[row][k] -= f * a[col][k];
                }
                b[row] -= f * b[col];
            }
        }
        double[] x = new double[n];
        for (int row = n - 1; row >= 0; row--) {
            double v = b[row];
            for (int k = row + 1; k < n; k++) {
                v -= a[row][k] * x[k];
            }
            x[row] = v / a[row][row];
        }
        return x;
    }

    /** Whether a range's fastness grades meet every level asked for (names it does not grade fail). */
    private static boolean meets(JsonObject grades, Map<String, Integer> levels) {
        for (Map.Entry<String, Integer> e : levels.entrySet()) {
            int needed = e.getValue() == 1 ? HIGH : e.getValue() == 2 ? MEDIUM : 0;
            int grade = grades.has(e.getKey()) ? grades.get(e.getKey()).getAsInt() : 0;
            if (grade < needed) {
                return false;
            }
        }
        return true;
    }

    /** P formulaWayId -> data = the plan with its run's fabric (ftName) and standard colour. */
    private Object getFormulaResultDetail(Request request) {
        String id = request.require("formulaWayId");
        for (Run run : runs) {
            for (Map<String, Object> way : run.ways) {
                if (way.get("formulaWayId").equals(id)) {
                    Map<String, Object> data = new LinkedHashMap<>(way);
                    data.put("ftName", run.ftName);
                    data.putAll(run.standard);
                    return data;
                }
            }
        }
        throw new ApiError("方案不存在");
    }

    /**
     * P userId, pageIndex (1-based), pageSize, search (in the colour name), startDate + endDate
     * (yyyy-MM-dd, inclusive) -> data = one row per plan of the user's runs, newest run first.
     */
    private Object getFormulaCataLog(Request request) {
        String userId = request.require("userId");
        int page = number(request.param("pageIndex"), 1);
        int size = number(request.param("pageSize"), 10);
        String search = request.param("search") == null ? "" : request.param("search").trim();
        String start = request.param("startDate");
        String end = request.param("endDate");
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Run> newestFirst = new ArrayList<>(runs);
        Collections.reverse(newestFirst);
        for (Run run : newestFirst) {
            String day = run.createDate.substring(0, 10);
            if (!run.userId.equals(userId) || !run.colorName.contains(search)
                    || (!isEmpty(start) && day.compareTo(start.trim()) < 0)
                    || (!isEmpty(end) && day.compareTo(end.trim()) > 0)) {
                continue;
            }
            for (int i = 0; i < run.ways.size(); i++) {
                Map<String, Object> way = run.ways.get(i);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("formulaUserId", run.userId);
                row.put("formulaId", run.formulaId);
                row.put("formulaName", run.colorName);
                row.put("formulaNum", run.ways.size());
                row.put("formuListNum", i + 1);
                row.put("lValue", run.standard.get("lValue"));
                row.put("aValue", run.standard.get("aValue"));
                row.put("bvalue", run.standard.get("bvalue"));
                row.put("rRgb", run.standard.get("rgbR"));
                row.put("gRgb", run.standard.get("rgbG"));
                row.put("bRgb", run.standard.get("rgbB"));
                row.put("fabrics", run.ftName);
                row.put("createDate", run.createDate);
                row.put("formulaWayId", way.get("formulaWayId"));
                row.put("lights", run.lights);
                row.put("products", way.get("products"));
                rows.add(row);
            }
        }
        int from = Math.max(0, (page - 1) * size);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    /** P formulaWayId: marks the plan a favourite (or not). */
    private Object collect(Request request, boolean collection) {
        String id = request.require("formulaWayId");
        for (Run run : runs) {
            for (Map<String, Object> way : run.ways) {
                if (way.get("formulaWayId").equals(id)) {
                    way.put("isCollection", collection);
                    return null;
                }
            }
        }
        throw new ApiError("方案不存在");
    }

    /** P fabricsId -> data = [{httpFastnessId, fastnessName}], every fastness item of the fabric. */
    private Object findSolidityListByFabricsId(Request request) {
        String fabricsId = request.require("fabricsId");
        List<Map<String, String>> items = new ArrayList<>();
        for (JsonObject item : items(fabricsId)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("httpFastnessId", item.get("httpFastnessId").getAsString());
            row.put("fastnessName", item.get("fastnessName").getAsString());
            items.add(row);
        }
        return items;
    }

    /** P fabricsId, userId -> data = [{id}], the items the user saved for the fabric. */
    private Object findSolidityList(Request request) {
        List<Map<String, String>> saved = new ArrayList<>();
        for (JsonObject item : picked(request)) {
            saved.add(Collections.singletonMap("id", item.get("httpFastnessId").getAsString()));
        }
        return saved;
    }

    /** P fabricsId, userId -> data = [{solidityName, selectNum: 0}], the user's items for the formula page. */
    private Object findByFabricsUserId(Request request) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject item : picked(request)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("solidityName", item.get("fastnessName").getAsString());
            row.put("selectNum", 0);
            rows.add(row);
        }
        return rows;
    }

    /** B {fabricsId, userId, solidityId: [httpFastnessId]} (may be empty): replaces the user's items. */
    private Object saveFabricsSolidityUser(Request request) {
        JsonObject body = request.bodyObject();
        String fabricsId = request.require("fabricsId");
        String userId = request.require("userId");
        List<String> ids = new ArrayList<>();
        if (body.has("solidityId") && body.get("solidityId").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("solidityId")) {
                ids.add(id.getAsString());
            }
        }
        List<String> known = new ArrayList<>();
        for (JsonObject item : items(fabricsId)) {
            known.add(item.get("httpFastnessId").getAsString());
        }
        for (String id : ids) {
            if (!known.contains(id)) {
                throw new ApiError("该织物没有此牢度项: " + id);
            }
        }
        picks.put(userId + "/" + fabricsId, ids);
        return null;
    }

    /** The user's saved items for the fabric, in catalogue order. */
    private List<JsonObject> picked(Request request) {
        String fabricsId = request.require("fabricsId");
        List<String> ids = picks.getOrDefault(request.require("userId") + "/" + fabricsId, Collections.emptyList());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : items(fabricsId)) {
            if (ids.contains(item.get("httpFastnessId").getAsString())) {
                items.add(item);
            }
        }
        return items;
    }

    /** The fastness items of a fabric. */
    private static List<JsonObject> items(String fabricsId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : FASTNESS) {
            if (contains(e.getAsJsonObject().getAsJsonArray("fabrics"), fabricsId)) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    /** The fabric with this httpFabricId (fabrics.json); refuses the request when there is none. */
    private static JsonObject fabric(String id) {
        for (JsonElement e : Catalogue.read("fabrics.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("httpFabricId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("织物不存在: " + id);
    }

    private static JsonObject dye(String id) {
        for (JsonElement e : DYES.getAsJsonArray("dyes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("dyes.json: no dye " + id);
    }

    /** The colour values of a reflectance under D65, with the key names of the formula beans. */
    private static Map<String, String> colour(double[] reflectance) {
        Map<String, String> info = ColourRoutes.colorInfo(reflectance);
        Map<String, String> colour = new LinkedHashMap<>();
        colour.put("lValue", info.get("lValue"));
        colour.put("aValue", info.get("aValue"));
        colour.put("bvalue", info.get("bValue"));
        colour.put("rgbR", info.get("rgbR"));
        colour.put("rgbG", info.get("rgbG"));
        colour.put("rgbB", info.get("rgbB"));
        return colour;
    }

    private static double[] percent(JsonArray values) {
        double[] r = new double[values.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = values.get(i).getAsDouble() / 100;
        }
        return r;
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement e : values) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static int number(String text, int otherwise) {
        try {
            return isEmpty(text) ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("不是整数: " + text);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
