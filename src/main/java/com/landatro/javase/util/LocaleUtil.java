/*
 * Resolves locales from names, languages, system settings and charsets using static lookup tables
 * filled once in the static initializer, and maps locales back to default charset names. Name and
 * charset lookups change case before searching, so table keys are lowercase locale names and
 * uppercase charset names. getDefault computes the default locale once and caches it in a static
 * field, and getLocaleWithDefault uses that as its fallback.
 */
package com.landatro.javase.util;

import com.landatro.javase.lang.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Locale utility.
 */
public class LocaleUtil {
    public final static String DEFAULT_CHARSET = "UTF8";
    private final static String SYSTEM_LOCALE = "system.locale";
    /**
     * Keys are lowercase to match the toLowerCase call in getLocale0; en_gb and en_uk resolve to
     * the same Locale.
     */
    private static Map locales = new HashMap();
    private static Map charset2Locales = new HashMap();
    private static Map locale2Charsets = new HashMap();
    private static Map language2Locales = new HashMap();

    public final static Locale EN_US = Locale.US;
    public final static Locale EN_GB = Locale.UK;
    public final static Locale EN_UK = EN_GB;
    public final static Locale ZH_CN = Locale.CHINA;
    public final static Locale CHINA = ZH_CN;
    public final static Locale ZH_TW = Locale.TAIWAN;
    public final static Locale TAIWAN = ZH_TW;
    public final static Locale HONGKONG = new Locale("zh", "HK");
    public final static Locale ZH_HK = HONGKONG;
    public final static Locale SINGAPORE = new Locale("zh", "SG");
    public final static Locale ZH_SG = SINGAPORE;
    public final static Locale JA_JP = Locale.JAPAN;
    public final static Locale JAPAN = JA_JP;
    public final static Locale KO_KR = Locale.KOREA;
    public final static Locale KOREA = KO_KR;

    static {
        locales.put("en_us", EN_US);
        locales.put("en_gb", EN_GB);
        locales.put("en_uk", EN_UK);
        locales.put("zh_cn", ZH_CN);
        locales.put("zh_tw", ZH_TW);
        locales.put("zh_sg", ZH_SG);
        locales.put("zh_hk", ZH_HK);
        locales.put("ja_jp", JAPAN);
        locales.put("ko_kr", KOREA);

        // Keys are uppercase because getDefaultLocale uppercases its argument; for example "Big5"
        // from locale2Charsets becomes "BIG5" and maps back to ZH_TW.
        charset2Locales.put("GBK", ZH_CN);
        charset2Locales.put("GB2312", ZH_CN);
        charset2Locales.put("GB18030", ZH_CN);

        charset2Locales.put("BIG5", ZH_TW);

        charset2Locales.put("8859_1", EN_US);
        charset2Locales.put("ISO-8859-1", EN_US);
        charset2Locales.put("UTF8", EN_US);
        charset2Locales.put("UTF-8", EN_US);

        charset2Locales.put("JIS", JAPAN);
        charset2Locales.put("EUC_KR", KOREA);

        locale2Charsets.put(ZH_CN, "GBK");
        locale2Charsets.put(ZH_TW, "Big5");
        locale2Charsets.put(ZH_HK, "Big5");
        locale2Charsets.put(ZH_SG, "GBK");
        locale2Charsets.put(EN_US, "UTF8");
        locale2Charsets.put(EN_UK, "UTF8");
        locale2Charsets.put(JA_JP, "JIS");
        locale2Charsets.put(KO_KR, "EUC_KR");


        language2Locales.put("en", EN_US);
        language2Locales.put("zh", ZH_CN);
        language2Locales.put("ja", JA_JP);
        language2Locales.put("ko", KO_KR);
        language2Locales.put("fr", Locale.FRANCE);


    }

    private static Locale defaultLocale = null;

    private LocaleUtil() {
    }

    /**
     * The key must match exactly, with no case change: "zh" gives ZH_CN, while "ZH" or an unlisted
     * language gives null.
     */
    public final static Locale getLocaleByLanguage(String language) {
        return (Locale) language2Locales.get(language);
    }

    /**
     * The result is cached on the first call, so later changes to the system.locale property are
     * ignored. A property of "en_US" splits at index 2 into "en" and "US". With no underscore, or
     * one at index 0 such as "_US", the JVM default locale is used, and with no property at all
     * the result is ZH_CN.
     */
    public static Locale getDefault() {
        if (defaultLocale == null) {
            String localeName = System.getProperty(SYSTEM_LOCALE);
            if (localeName == null) {
                defaultLocale = ZH_CN;
            } else {
                int index = localeName.indexOf('_');
                if (index > 0) {
                    String strLanguage = localeName.substring(0, index);
                    String strCountry = localeName.substring(index + 1);
                    defaultLocale = new Locale(strLanguage, strCountry);
                } else {
                    defaultLocale = Locale.getDefault();
                }
            }
        }
        return defaultLocale;
    }

    /**
     * Get locale by language and country.
     */
    public final static Locale getLocale(String name) {
        // Unlike getLocaleWithDefault, this rejects a null name, and a name it cannot parse yields
        // null rather than a default.
        if (name == null) {
            throw new IllegalArgumentException("Null local name");
        }
        return getLocale0(name, null);
    }

    /**
     * Get locale with default value
     */
    public final static Locale getLocaleWithDefault(String name) {
        return getLocale0(name, getDefault());
    }

    /**
     * A known name is matched case-insensitively first, so "ZH_CN" returns the shared ZH_CN
     * constant. Otherwise the first three pieces become language, country and variant, with
     * missing pieces left empty. A new Locale is built only when both language and country are
     * non-empty; anything else returns defaultLocale.
     */
    private static Locale getLocale0(String name, Locale defaultLocale) {
        if (name == null) {
            return defaultLocale;
        }
        Locale local = (Locale) locales.get(name.toLowerCase());
        if (local != null) {
            return local;
        }
        String[] pieces = StringUtil.toStringArray(name,'_');
        String lang = pieces.length > 0 ? pieces[0] : "";
        String country = pieces.length > 1 ? pieces[1] : "";
        String variant = pieces.length > 2 ? pieces[2] : "";
        if (lang.length() > 0 && country.length() > 0) {
            local = new Locale(lang, country, variant);
        } else {
            local = defaultLocale;
        }
        return local;
    }

    /**
     * A locale not in the table, such as Locale.FRANCE, falls back to DEFAULT_CHARSET.
     */
    public final static String getDefaultCharset(Locale local) {
        String defaultCharSet = (String) locale2Charsets.get(local);
        if (defaultCharSet == null) {
            defaultCharSet = DEFAULT_CHARSET;
        }
        return defaultCharSet;
    }

    /**
     * Lookup uses the uppercased charset, so "utf-8" finds EN_US; an unlisted charset gives null
     * and a null argument throws NullPointerException.
     */
    public final static Locale getDefaultLocale(String charSet) {
        return (Locale) charset2Locales.get(charSet.toUpperCase());
    }
}
