/*
 * Part of the stand-in for the app's backend API: the pure colour endpoints (reflectance to
 * colour values, colour difference, Lab to RGB). Colours are given for D65 and the 10 degree
 * observer.
 */
package com.oblerel.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ColourRoutes {

    ColourRoutes(BackendState state) {
    }

    void register(BackendServer server) {
        server.route("color/getColorBy31", this::getColorBy31);
        server.route("color/getColoesDe", this::getColoesDe);
        server.route("qc/getRgbbylab", this::getRgbbylab);
    }

    /**
     * The colour values of a reflectance under the default light, as the app's colour beans read
     * them: color31, lValue, aValue, bValue, cValue, hValue, rgbR, rgbG, rgbB (strings), lightSrc.
     */
    static Map<String, String> colorInfo(double[] reflectance) {
        double[] lab = ColorScience.lab(reflectance, ColorScience.D65);
        double[] lch = ColorScience.lch(lab);
        int[] rgb = ColorScience.srgb(lab);
        Map<String, String> info = new LinkedHashMap<>();
        info.put("color31", ColorScience.color31(reflectance));
        info.put("lValue", ColorScience.format(lab[0]));
        info.put("aValue", ColorScience.format(lab[1]));
        info.put("bValue", ColorScience.format(lab[2]));
        info.put("cValue", ColorScience.format(lch[1]));
        info.put("hValue", ColorScience.format(lch[2]));
        info.put("rgbR", String.valueOf(rgb[0]));
        info.put("rgbG", String.valueOf(rgb[1]));
        info.put("rgbB", String.valueOf(rgb[2]));
        info.put("lightSrc", Catalogue.light(Catalogue.DEFAULT_LIGHT_ID).get("name").getAsString());
        return info;
    }

    /**
     * B = JSON array of readings, each a string of 31 reflectances (or one reading given as 31
     * single numbers) -> data = the colour values of each reading, in order.
     */
    private Object getColorBy31(Request request) {
        JsonArray readings = request.bodyArray();
        List<String> texts = new ArrayList<>();
        if (readings.size() == ColorScience.POINTS && allSingleNumbers(readings)) {
            texts.add(readings.toString().replaceAll("[\\[\\]\"]", ""));
        } else {
            for (JsonElement reading : readings) {
                texts.add(reading.isJsonArray() ? reading.toString().replaceAll("[\\[\\]\"]", "") : reading.getAsString());
            }
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (String text : texts) {
            data.add(colorInfo(ColorScience.reflectance(text)));
        }
        return data;
    }

    /** P colorFirst, colorSecond (color31 strings) -> data = their dE*ab, as a string. */
    private Object getColoesDe(Request request) {
        double[] first = ColorScience.lab(ColorScience.reflectance(request.require("colorFirst")), ColorScience.D65);
        double[] second = ColorScience.lab(ColorScience.reflectance(request.require("colorSecond")), ColorScience.D65);
        return ColorScience.format(new ColorScience.Difference(first, second).dE);
    }

    /** B {l, a, b} -> data {rValue, gValue, bValue} (sRGB 0-255, as strings). */
    private Object getRgbbylab(Request request) {
        double[] lab = new double[3];
        String[] names = {"l", "a", "b"};
        for (int i = 0; i < 3; i++) {
            try {
                lab[i] = Double.parseDouble(request.require(names[i]));
            } catch (NumberFormatException e) {
                throw new ApiError("Lab值无效: " + request.param(names[i]));
            }
        }
        int[] rgb = ColorScience.srgb(lab);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("rValue", String.valueOf(rgb[0]));
        data.put("gValue", String.valueOf(rgb[1]));
        data.put("bValue", String.valueOf(rgb[2]));
        return data;
    }

    private static boolean allSingleNumbers(JsonArray readings) {
        for (JsonElement reading : readings) {
            if (!reading.isJsonPrimitive() || !reading.getAsString().trim().matches("[-+0-9.eE]+")) {
                return false;
            }
        }
        return true;
    }
}
