/*
 * numberToChinese handles the sign and the 万 split; belowTenThousand writes each group of four
 * digits.
 */
package com.oblerel.app.utils;

/**
 * Writes a whole number in Chinese numerals, e.g. 3 -> 三, 12 -> 十二, 105 -> 一百零五.
 */
public class NumberChangeToChinese {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    public static String numberToChinese(int number) {
        if (number < 0) {
            return "负" + numberToChinese(-number);
        }
        if (number < 10000) {
            String text = belowTenThousand(number);
            // 10-19 are read without the leading 一: 十, 十一 ...
            return number >= 10 && number < 20 ? text.substring(1) : text;
        }
        // Above 9999 the number splits at 万: 20005 gives head 二万 and rest 5.
        int rest = number % 10000;
        String head = numberToChinese(number / 10000) + "万";
        if (rest == 0) {
            return head;
        }
        // A rest below 1000 has a zero in the thousands place, so 零 joins the parts: 20005 becomes
        // 二万零五.
        return head + (rest < 1000 ? "零" : "") + belowTenThousand(rest);
    }

    /** 1-9999 with its unit characters; a run of zeros inside the number reads as one 零. */
    private static String belowTenThousand(int number) {
        if (number == 0) {
            return DIGITS[0];
        }
        StringBuilder text = new StringBuilder();
        boolean zero = false;
        // Digits run from thousands down, and a zero is only pending once something has been
        // written, so leading zeros vanish and trailing ones are never written: 105 gives 一百, a
        // pending zero, then 零五.
        for (int unit = 3; unit >= 0; unit--) {
            int digit = number / (int) Math.pow(10, unit) % 10;
            if (digit == 0) {
                zero = text.length() > 0;
            } else {
                if (zero) {
                    text.append(DIGITS[0]);
                    zero = false;
                }
                text.append(DIGITS[digit]).append(UNITS[unit]);
            }
        }
        return text.toString();
    }
}
