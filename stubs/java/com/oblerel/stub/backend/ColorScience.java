/*
 * Part of the stand-in for the app's backend API: its colour science. Reflectance at 31 points
 * (400-700 nm, 10 nm) -> CIE XYZ under an illuminant with the CIE 1964 10 degree observer
 * (direct summation at 10 nm, k normalising the perfect diffuser to Y = 100) -> CIELAB, LCh;
 * Lab -> sRGB; dE*ab and its parts, CMC(l:c), the metamerism index, pass/fail against limits.
 * The tables are read from backend/cie1964-10deg-cmf.csv and backend/illuminants.csv.
 */
package com.oblerel.stub.backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class ColorScience {

    static final int FIRST_NM = 400;
    static final int STEP_NM = 10;
    static final int POINTS = 31;
    static final String D65 = "D65";

    /** sRGB's reference white (D65, 2 degrees), Y = 100. */
    private static final double[] SRGB_WHITE = {95.047, 100.0, 108.883};

    /** The colour-matching functions: column name (x10, y10, z10) -> value per point. */
    private static final Map<String, double[]> CMF = table("cie1964-10deg-cmf.csv");
    /** Illuminant name (a column of illuminants.csv) -> relative power per point. */
    private static final Map<String, double[]> SPD = table("illuminants.csv");

    /** Differences of a batch from a standard: batch minus standard, dH signed with the hue. */
    static final class Difference {
        final double dL, da, db, dC, dH, dE;

        Difference(double[] standard, double[] batch) {
            dL = batch[0] - standard[0];
            da = batch[1] - standard[1];
            db = batch[2] - standard[2];
            double[] lch1 = lch(standard);
            double[] lch2 = lch(batch);
            dC = lch2[1] - lch1[1];
            double dh = Math.toRadians(((lch2[2] - lch1[2]) % 360 + 540) % 360 - 180);
            dH = 2 * Math.sqrt(lch1[1] * lch2[1]) * Math.sin(dh / 2);
            dE = Math.sqrt(dL * dL + da * da + db * db);
        }
    }

    private ColorScience() {
    }

    /**
     * Reads 31 reflectances separated by commas or spaces, as fractions of 1 or, when any value
     * is above 1.5, as percent. Answers fractions of 1.
     */
    static double[] reflectance(String text) {
        String[] parts = text == null ? new String[0] : text.trim().split("[\\s,;]+");
        if (parts.length != POINTS) {
            throw new ApiError("反射率须为" + POINTS + "个数值 (400-700nm)");
        }
        double[] r = new double[POINTS];
        double max = 0;
        for (int i = 0; i < POINTS; i++) {
            try {
                r[i] = Double.parseDouble(parts[i]);
            } catch (NumberFormatException e) {
                throw new ApiError("反射率不是数值: " + parts[i]);
            }
            max = Math.max(max, r[i]);
        }
        if (max > 1.5) {
            for (int i = 0; i < POINTS; i++) {
                r[i] /= 100;
            }
        }
        return r;
    }

    /** The color31 string: 31 reflectances in percent, two decimals, comma-separated. */
    static String color31(double[] reflectance) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < reflectance.length; i++) {
            text.append(i == 0 ? "" : ",").append(format(reflectance[i] * 100));
        }
        return text.toString();
    }

    /** XYZ of a reflectance (fractions) under the illuminant, 10 degree observer; white Y = 100. */
    static double[] xyz(double[] reflectance, String illuminant) {
        double[] spd = SPD.get(illuminant);
        if (spd == null) {
            throw new IllegalArgumentException("no illuminant " + illuminant);
        }
        double[] xBar = CMF.get("x10"), yBar = CMF.get("y10"), zBar = CMF.get("z10");
        double x = 0, y = 0, z = 0, norm = 0;
        for (int i = 0; i < POINTS; i++) {
            x += spd[i] * xBar[i] * reflectance[i];
            y += spd[i] * yBar[i] * reflectance[i];
            z += spd[i] * zBar[i] * reflectance[i];
            norm += spd[i] * yBar[i];
        }
        double k = 100 / norm;
        return new double[]{k * x, k * y, k * z};
    }

    /** The illuminant's white point (the perfect diffuser), Y = 100. */
    static double[] white(String illuminant) {
        double[] one = new double[POINTS];
        Arrays.fill(one, 1.0);
        return xyz(one, illuminant);
    }

    /** CIELAB of XYZ relative to the white. */
    static double[] lab(double[] xyz, double[] white) {
        double fx = f(xyz[0] / white[0]);
        double fy = f(xyz[1] / white[1]);
        double fz = f(xyz[2] / white[2]);
        return new double[]{116 * fy - 16, 500 * (fx - fy), 200 * (fy - fz)};
    }

    /** CIELAB of a reflectance under the illuminant (10 degree observer). */
    static double[] lab(double[] reflectance, String illuminant) {
        return lab(xyz(reflectance, illuminant), white(illuminant));
    }

    /** L, C*ab, hab in degrees 0-360. */
    static double[] lch(double[] lab) {
        double h = Math.toDegrees(Math.atan2(lab[2], lab[1]));
        return new double[]{lab[0], Math.hypot(lab[1], lab[2]), h < 0 ? h + 360 : h};
    }

    /** sRGB 0-255 (clipped) of a Lab taken relative to sRGB's D65 white. */
    static int[] srgb(double[] lab) {
        double fy = (lab[0] + 16) / 116;
        double x = SRGB_WHITE[0] * fInverse(fy + lab[1] / 500) / 100;
        double y = SRGB_WHITE[1] * fInverse(fy) / 100;
        double z = SRGB_WHITE[2] * fInverse(fy - lab[2] / 200) / 100;
        return new int[]{
                gamma(3.2404542 * x - 1.5371385 * y - 0.4985314 * z),
                gamma(-0.9692660 * x + 1.8760108 * y + 0.0415560 * z),
                gamma(0.0556434 * x - 0.2040259 * y + 1.0572252 * z)};
    }

    /** CMC(l:c) difference of a batch from the standard (the standard gives the weights). */
    static double cmc(double[] standard, double[] batch, double l, double c) {
        Difference d = new Difference(standard, batch);
        double[] lch = lch(standard);
        double sl = standard[0] < 16 ? 0.511 : 0.040975 * standard[0] / (1 + 0.01765 * standard[0]);
        double sc = 0.0638 * lch[1] / (1 + 0.0131 * lch[1]) + 0.638;
        double f = Math.sqrt(Math.pow(lch[1], 4) / (Math.pow(lch[1], 4) + 1900));
        double t = lch[2] >= 164 && lch[2] <= 345
                ? 0.56 + Math.abs(0.2 * Math.cos(Math.toRadians(lch[2] + 168)))
                : 0.36 + Math.abs(0.4 * Math.cos(Math.toRadians(lch[2] + 35)));
        double sh = sc * (f * t + 1 - f);
        return Math.sqrt(sq(d.dL / (l * sl)) + sq(d.dC / (c * sc)) + sq(d.dH / sh));
    }

    /** CMC(2:1). */
    static double cmc(double[] standard, double[] batch) {
        return cmc(standard, batch, 2, 1);
    }

    /**
     * Metamerism index for a change from the reference to the test illuminant, with the additive
     * correction of CIE 15 (DIN 6172): the pair's Lab difference under the test illuminant less
     * their difference under the reference illuminant, as a dE*ab. 0 for a pair that matches
     * equally under both.
     */
    static double metamerismIndex(double[] stdReference, double[] batchReference, double[] stdTest, double[] batchTest) {
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            sum += sq((batchTest[i] - stdTest[i]) - (batchReference[i] - stdReference[i]));
        }
        return Math.sqrt(sum);
    }

    /** The metamerism index of two reflectances between two illuminants. */
    static double metamerismIndex(double[] standard, double[] batch, String reference, String test) {
        return metamerismIndex(lab(standard, reference), lab(batch, reference), lab(standard, test), lab(batch, test));
    }

    /** Whether a value lies within [min, max]; an empty or null limit does not bound. */
    static boolean within(double value, String min, String max) {
        return (isEmpty(min) || value >= Double.parseDouble(min.trim()))
                && (isEmpty(max) || value <= Double.parseDouble(max.trim()));
    }

    /** Two decimals, as every number is sent. */
    static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static boolean isEmpty(String limit) {
        return limit == null || limit.trim().isEmpty() || "null".equals(limit.trim());
    }

    private static double f(double t) {
        return t > 216.0 / 24389 ? Math.cbrt(t) : (24389.0 / 27 * t + 16) / 116;
    }

    private static double fInverse(double t) {
        return t > 6.0 / 29 ? t * t * t : (116 * t - 16) * 27 / 24389;
    }

    private static int gamma(double linear) {
        double v = linear <= 0.0031308 ? 12.92 * linear : 1.055 * Math.pow(linear, 1 / 2.4) - 0.055;
        return (int) Math.round(Math.max(0, Math.min(1, v)) * 255);
    }

    private static double sq(double v) {
        return v * v;
    }

    /**
     * Reads a CSV table (comment lines start with #, then a header "nm,<column>...") and keeps the
     * rows 400-700 nm: column name -> value per point.
     */
    private static Map<String, double[]> table(String file) {
        Map<String, double[]> columns = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ColorScience.class.getResourceAsStream("/backend/" + file), StandardCharsets.UTF_8))) {
            String[] header = null;
            int rows = 0;
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#") || line.trim().isEmpty()) {
                    continue;
                }
                String[] cells = line.split(",");
                if (header == null) {
                    header = cells;
                    for (int c = 1; c < header.length; c++) {
                        columns.put(header[c].trim(), new double[POINTS]);
                    }
                    continue;
                }
                int point = (Integer.parseInt(cells[0].trim()) - FIRST_NM) / STEP_NM;
                if (point >= 0 && point < POINTS) {
                    for (int c = 1; c < header.length; c++) {
                        columns.get(header[c].trim())[point] = Double.parseDouble(cells[c].trim());
                    }
                    rows++;
                }
            }
            if (rows != POINTS) {
                throw new IllegalStateException(file + ": " + rows + " rows in 400-700 nm");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return columns;
    }
}
