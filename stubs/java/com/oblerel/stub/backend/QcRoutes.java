/*
 * Part of the stand-in for the app's backend API: quality check. Each user's QC parameters (readings
 * per sample, tolerances or MI, up to five light sources with limits per metric), the comparison
 * of batches with a standard under those lights, and the reports it keeps.
 */
package com.oblerel.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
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
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendState state;
    /** userId -> saved parameters, as getQcParamsInfo answers them. */
    private final Map<String, JsonObject> params = new HashMap<>();
    /** The reports performQC made, oldest first. */
    private final List<Report> reports = new ArrayList<>();

    /** A report: the reply of performQC and getQCReportDetail, and what the list shows of it. */
    private static final class Report {
        String userId;
        String name;
        String measureDate;
        boolean saved;
        JsonObject data;
    }

    QcRoutes(BackendState state) {
        this.state = state;
    }

    void register(BackendServer server) {
        server.route("qc/getQcParamsInfo", this::getQcParamsInfo);
        server.route("qc/saveQcParamsInfo", this::saveQcParamsInfo);
        server.route("qc/performQC", this::performQC);
        server.route("qc/saveQcReportInfo", this::saveQcReportInfo);
        server.route("qc/getQCReportList", this::getQCReportList);
        server.route("qc/getQCReportDetail", this::getQCReportDetail);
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

    /**
     * B {userId, standardUserColor31, standardUserColorName31, batchUserColor31s: [..],
     * batchUserColorName31s: [..]} -> data = the report (see report()), kept for the user.
     */
    private Object performQC(Request request) {
        String userId = user(request);
        JsonObject body = request.bodyObject();
        double[] standard = ColorScience.reflectance(request.require("standardUserColor31"));
        String name = request.require("standardUserColorName31");
        JsonArray colors = array(body, "batchUserColor31s");
        JsonArray names = array(body, "batchUserColorName31s");
        if (colors.size() == 0) {
            throw new ApiError("至少选择一个批次样");
        }
        if (names.size() != colors.size()) {
            throw new ApiError("批次样名称与颜色数量不一致");
        }
        List<double[]> batches = new ArrayList<>();
        for (JsonElement color : colors) {
            batches.add(ColorScience.reflectance(color.getAsString()));
        }
        Report report = new Report();
        report.userId = userId;
        report.name = name;
        report.measureDate = LocalDateTime.now(state.clock()).format(DATE_TIME);
        report.data = report(state.newId(), name, standard, batches, names, paramsOf(userId));
        reports.add(report);
        return report.data;
    }

    /** P qcReportId, userId: keeps the report in the user's history. */
    private Object saveQcReportInfo(Request request) {
        String userId = user(request);
        Report report = report(request.require("qcReportId"));
        if (!report.userId.equals(userId)) {
            throw new ApiError("报告不存在");
        }
        report.saved = true;
        return null;
    }

    /**
     * P userId, pageIndex (from 1), pageSize, search (in the report name), startDate and endDate
     * (yyyy-MM-dd, inclusive, optional) -> data = the page of saved reports, newest first:
     * [{qcId, reportName, reportNum, isPassNum, rgbR, rgbG, rgbB, measureDate, userId}].
     */
    private Object getQCReportList(Request request) {
        String userId = user(request);
        int pageIndex = number(request, "pageIndex", 1);
        int pageSize = number(request, "pageSize", 10);
        String search = request.param("search") == null ? "" : request.param("search").trim();
        String startDate = date(request, "startDate");
        String endDate = date(request, "endDate");
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) {
            Report report = reports.get(i);
            String day = report.measureDate.substring(0, 10);
            if (!report.saved || !report.userId.equals(userId) || !report.name.contains(search)
                    || (startDate != null && day.compareTo(startDate) < 0)
                    || (endDate != null && day.compareTo(endDate) > 0)) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("qcId", report.data.get("reportId").getAsString());
            row.put("reportName", report.name);
            row.put("reportNum", report.data.get("reportBatchNum").getAsString());
            row.put("isPassNum", report.data.get("isPassNum").getAsString());
            row.put("rgbR", report.data.get("rgbRVal").getAsString());
            row.put("rgbG", report.data.get("rgbGVal").getAsString());
            row.put("rgbB", report.data.get("rgbBVal").getAsString());
            row.put("measureDate", report.measureDate);
            row.put("userId", userId);
            rows.add(row);
        }
        int from = Math.min(rows.size(), (pageIndex - 1) * pageSize);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    /** P reportId -> data = the report, as performQC answered it. */
    private Object getQCReportDetail(Request request) {
        return report(request.require("reportId")).data;
    }

    /**
     * The report of batches against a standard under each of the user's lights (the first is the
     * main light): {reportId, reportName, reportBatchNum, isPassNum, the standard's labLVal, labAVal,
     * labBVal, labCVal, labHVal, rgbRVal, rgbGVal, rgbBVal under the main light,
     * dtoQcReportBatchLists: [{qcReportBatchId, reportBatchName, isPass, dtoQcReportResultLists:
     * [the batch's colour and isPass per light], dtoQcReportLightsrcLists: [its differences per
     * light]}], dtoQcReportLabchGraphLists: [per light {graphType, lightsrcName, the light's dl, da,
     * db, dC, dH limits, dtoQcReportLightsrcListList: [the differences of each batch]}]}.
     * Differences are batch minus standard, sent with two decimals and judged as sent: a light
     * passes when each of its metrics lies within the limits the user set (inclusive, unset =
     * unbounded); under MI rating (multiResolution 1) a light other than the main one is judged by
     * its MI alone, otherwise MI is not judged. A batch passes when every light passes.
     */
    private static JsonObject report(String reportId, String name, double[] standard, List<double[]> batches,
                                     JsonArray names, JsonObject params) {
        JsonArray lights = params.getAsJsonArray("userQcParamsLightsrcList");
        boolean miRating = params.get("multiResolution").getAsInt() == 1;
        List<String> illuminants = new ArrayList<>();
        List<double[]> standardLabs = new ArrayList<>();
        for (JsonElement light : lights) {
            String illuminant = Catalogue.light(light.getAsJsonObject().get("lightsrcId").getAsString())
                    .get("illuminant").getAsString();
            illuminants.add(illuminant);
            standardLabs.add(ColorScience.lab(standard, illuminant));
        }
        JsonArray batchLists = new JsonArray();
        List<JsonArray> pointsPerLight = new ArrayList<>();
        for (int i = 0; i < lights.size(); i++) {
            pointsPerLight.add(new JsonArray());
        }
        int passed = 0;
        for (int b = 0; b < batches.size(); b++) {
            JsonArray results = new JsonArray();
            JsonArray differences = new JsonArray();
            boolean batchPasses = true;
            double[] mainLab = ColorScience.lab(batches.get(b), illuminants.get(0));
            for (int i = 0; i < lights.size(); i++) {
                JsonObject light = lights.get(i).getAsJsonObject();
                String lightName = light.get("lightsrcName").getAsString();
                double[] lab = ColorScience.lab(batches.get(b), illuminants.get(i));
                JsonObject difference = differences(standardLabs.get(0), mainLab, standardLabs.get(i), lab);
                difference.addProperty("lightsrcName", lightName);
                boolean passes = passes(light, difference, miRating && i > 0);
                batchPasses &= passes;
                JsonObject result = colour(lab);
                result.addProperty("lightsrcName", lightName);
                result.addProperty("isPass", passes ? "1" : "0");
                results.add(result);
                differences.add(difference);
                pointsPerLight.get(i).add(difference);
            }
            JsonObject batch = new JsonObject();
            batch.addProperty("qcReportBatchId", reportId + "-" + (b + 1));
            batch.addProperty("reportBatchName", names.get(b).getAsString());
            batch.addProperty("isPass", batchPasses ? "1" : "0");
            batch.add("dtoQcReportResultLists", results);
            batch.add("dtoQcReportLightsrcLists", differences);
            batchLists.add(batch);
            passed += batchPasses ? 1 : 0;
        }
        JsonArray graphs = new JsonArray();
        for (int i = 0; i < lights.size(); i++) {
            JsonObject light = lights.get(i).getAsJsonObject();
            JsonObject graph = new JsonObject();
            graph.addProperty("graphType", "1".equals(params.get("contrast").getAsString()) ? "2" : "1");
            graph.addProperty("lightsrcName", light.get("lightsrcName").getAsString());
            for (String[] bound : new String[][]{{"dl", "dl"}, {"da", "da"}, {"db", "db"}, {"dc", "dC"}, {"dh", "dH"}}) {
                graph.add(bound[1] + "Min", light.get(bound[0] + "Min"));
                graph.add(bound[1] + "Max", light.get(bound[0] + "Max"));
            }
            graph.add("dtoQcReportLightsrcListList", pointsPerLight.get(i));
            graphs.add(graph);
        }
        JsonObject data = colour(standardLabs.get(0));
        data.addProperty("reportId", reportId);
        data.addProperty("reportName", name);
        data.addProperty("reportBatchNum", batches.size());
        data.addProperty("isPassNum", String.valueOf(passed));
        data.add("dtoQcReportBatchLists", batchLists);
        data.add("dtoQcReportLabchGraphLists", graphs);
        return data;
    }

    /**
     * The differences of a batch from the standard under a light: dl, da, db, dc, dh, decmc21
     * (CMC 2:1), de (dE*ab), wgt (a weighted difference: CIE94 with the textile weights kL 2,
     * K1 0.048, K2 0.014) and mi (the metamerism index from the main light to this one).
     */
    private static JsonObject differences(double[] mainStandard, double[] mainBatch, double[] standard, double[] batch) {
        ColorScience.Difference d = new ColorScience.Difference(standard, batch);
        double chroma = ColorScience.lch(standard)[1];
        double wgt = Math.sqrt(Math.pow(d.dL / 2, 2) + Math.pow(d.dC / (1 + 0.048 * chroma), 2)
                + Math.pow(d.dH / (1 + 0.014 * chroma), 2));
        double[] values = {d.dL, d.da, d.db, d.dC, d.dH, ColorScience.cmc(standard, batch), d.dE, wgt,
                ColorScience.metamerismIndex(mainStandard, mainBatch, standard, batch)};
        JsonObject difference = new JsonObject();
        for (int m = 0; m < METRICS.length; m++) {
            // A difference that rounds to nought is sent as 0.00, not -0.00.
            String text = ColorScience.format(values[m]);
            difference.addProperty(METRICS[m], "-0.00".equals(text) ? "0.00" : text);
        }
        return difference;
    }

    /** Whether the differences lie within the light's limits (MI alone, or all but MI). */
    private static boolean passes(JsonObject light, JsonObject difference, boolean miOnly) {
        for (String metric : METRICS) {
            if (miOnly != "mi".equals(metric)) {
                continue;
            }
            double value = Double.parseDouble(difference.get(metric).getAsString());
            if (!ColorScience.within(value, light.get(metric + "Min").getAsString(), light.get(metric + "Max").getAsString())) {
                return false;
            }
        }
        return true;
    }

    /** labLVal, labAVal, labBVal, labCVal, labHVal, rgbRVal, rgbGVal, rgbBVal of a Lab. */
    private static JsonObject colour(double[] lab) {
        double[] lch = ColorScience.lch(lab);
        int[] rgb = ColorScience.srgb(lab);
        JsonObject colour = new JsonObject();
        colour.addProperty("labLVal", ColorScience.format(lab[0]));
        colour.addProperty("labAVal", ColorScience.format(lab[1]));
        colour.addProperty("labBVal", ColorScience.format(lab[2]));
        colour.addProperty("labCVal", ColorScience.format(lch[1]));
        colour.addProperty("labHVal", ColorScience.format(lch[2]));
        colour.addProperty("rgbRVal", String.valueOf(rgb[0]));
        colour.addProperty("rgbGVal", String.valueOf(rgb[1]));
        colour.addProperty("rgbBVal", String.valueOf(rgb[2]));
        return colour;
    }

    private Report report(String reportId) {
        for (Report report : reports) {
            if (report.data.get("reportId").getAsString().equals(reportId)) {
                return report;
            }
        }
        throw new ApiError("报告不存在");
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

    private static JsonArray array(JsonObject body, String name) {
        JsonElement value = body.get(name);
        if (value == null || !value.isJsonArray()) {
            throw new ApiError("缺少参数: " + name);
        }
        return value.getAsJsonArray();
    }

    /** A whole number of at least 1, or the default when absent. */
    private static int number(Request request, String name, int absent) {
        String value = request.param(name);
        if (value == null || value.trim().isEmpty()) {
            return absent;
        }
        try {
            int number = Integer.parseInt(value.trim());
            if (number >= 1) {
                return number;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ApiError(name + "无效: " + value);
    }

    /** A date yyyy-MM-dd, or null when absent. */
    private static String date(Request request, String name) {
        String value = request.param(name);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return LocalDate.parse(value.trim()).toString();
        } catch (DateTimeParseException e) {
            throw new ApiError("日期无效: " + value);
        }
    }

    private static String text(JsonObject object, String name, String absent) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? absent : value.getAsString();
    }
}
