/*
 * Maps a JSON response onto a three-level object tree with Gson. parse builds an AllParamBean
 * whose data holds one qcParamsInfo object, and that object holds a list of per-light-source
 * entries. Gson fills fields by their exact names, not through the setters. A JSON key that
 * matches no field is dropped, and a field with no key keeps its Java default: null for strings,
 * objects and lists, 0 for ints. Nothing here validates values, and each getter returns whatever
 * parse or a setter last stored.
 */
package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.util.List;

public class AllParamBean {

    /**
     * Kept as a string exactly as the JSON gives it; nothing here compares it or turns it into a
     * number, and it is null when the key is absent.
     */
    private String code;
    /**
     * Null when the response has no data key or holds JSON null there, so getData() must be
     * checked before reaching qcParamsInfo.
     */
    private DataBean data;
    /**
     * Copied as text from the successDesc key; left null when the key is absent.
     */
    private String successDesc;

    /**
     * A new Gson instance is created on each call and not kept. Input
     * {"code":"x","data":{"qcParamsInfo":{"selectTimes":3}}} gives getCode() "x" and
     * getData().getQcParamsInfo().getSelectTimes() 3, while getUserQcParamsLightsrcList() is null.
     * Malformed JSON makes Gson throw JsonSyntaxException, and null or empty input returns null,
     * so check the result before chaining getters.
     */
    public static AllParamBean parse(String result) {
        Gson gson = new Gson();
        AllParamBean allParamBean = gson.fromJson(result, AllParamBean.class);
        return allParamBean;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getSuccessDesc() {
        return successDesc;
    }

    public void setSuccessDesc(String successDesc) {
        this.successDesc = successDesc;
    }

    /**
     * Being static, it can be built and used without an enclosing AllParamBean; it wraps the
     * single qcParamsInfo object of the response.
     */
    public static class DataBean {

        /**
         * Null unless the data object has a qcParamsInfo key with an object value.
         */
        private QcParamsInfoBean qcParamsInfo;

        public QcParamsInfoBean getQcParamsInfo() {
            return qcParamsInfo;
        }

        public void setQcParamsInfo(QcParamsInfoBean qcParamsInfo) {
            this.qcParamsInfo = qcParamsInfo;
        }

        /**
         * Holds the settings object of the response: two id strings, two int values and the
         * per-light-source list.
         */
        public static class QcParamsInfoBean {

            private String id;
            private String userId;
            /**
             * Int fields read JSON numbers, and a missing key leaves 0, so 0 cannot be told apart
             * from absent here. A fractional number such as 2.5 makes Gson throw during parse.
             */
            private int selectTimes;
            private int multiResolution;
            /**
             * Null when the key is missing and empty when the JSON array is empty. Gson fills it
             * in array order, so element 0 is the first entry received. The getter hands out this
             * same list, so a caller that edits it edits this object.
             */
            private List<UserQcParamsLightsrcListBean> userQcParamsLightsrcList;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public int getSelectTimes() {
                return selectTimes;
            }

            public void setSelectTimes(int selectTimes) {
                this.selectTimes = selectTimes;
            }

            public int getMultiResolution() {
                return multiResolution;
            }

            public void setMultiResolution(int multiResolution) {
                this.multiResolution = multiResolution;
            }

            public List<UserQcParamsLightsrcListBean> getUserQcParamsLightsrcList() {
                return userQcParamsLightsrcList;
            }

            public void setUserQcParamsLightsrcList(List<UserQcParamsLightsrcListBean> userQcParamsLightsrcList) {
                this.userQcParamsLightsrcList = userQcParamsLightsrcList;
            }

            /**
             * One list entry per light source, pairing ids and a name with nine groups of three
             * fields each: a Min string, a Max string and an int ending in Visibled.
             */
            public static class UserQcParamsLightsrcListBean {

                /**
                 * Held as an int, not a boolean, so Gson expects a JSON number here and a true or
                 * false value fails the parse. Nothing in this class limits how many entries carry
                 * any given value.
                 */
                private int isMainLightsrc;
                private String userId;
                private String lightsrcId;
                private String lightsrcName;
                /**
                 * Each Min and Max is held as text and never parsed. A JSON number such as 1.5
                 * arrives as the string "1.5", nothing checks that Min is not above Max, and a
                 * missing bound is null.
                 */
                private String dlMin;
                private String dlMax;
                /**
                 * Each Visibled field is an int that falls back to 0 when its key is absent; no
                 * range is enforced, so any integer the JSON sends is kept.
                 */
                private int dlVisibled;
                private String daMin;
                private String daMax;
                private int daVisibled;
                private String dbMin;
                private String dbMax;
                private int dbVisibled;
                private String dcMin;
                private String dcMax;
                private int dcVisibled;
                private String dhMin;
                private String dhMax;
                private int dhVisibled;
                /**
                 * Same Min, Max and Visibled pattern as the groups above. Each field name is used
                 * verbatim as the JSON key, so renaming a field silently stops it being filled.
                 */
                private String decmc21Min;
                private String decmc21Max;
                private int decmc21Visibled;
                private String deMin;
                private String deMax;
                private int deVisibled;
                private String wgtMin;
                private String wgtMax;
                private int wgtVisibled;
                private String miMin;
                private String miMax;
                private int miVisibled;

                public int getIsMainLightsrc() {
                    return isMainLightsrc;
                }

                public void setIsMainLightsrc(int isMainLightsrc) {
                    this.isMainLightsrc = isMainLightsrc;
                }

                public String getUserId() {
                    return userId;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public String getLightsrcId() {
                    return lightsrcId;
                }

                public void setLightsrcId(String lightsrcId) {
                    this.lightsrcId = lightsrcId;
                }

                public String getLightsrcName() {
                    return lightsrcName;
                }

                public void setLightsrcName(String lightsrcName) {
                    this.lightsrcName = lightsrcName;
                }

                public String getDlMin() {
                    return dlMin;
                }

                public void setDlMin(String dlMin) {
                    this.dlMin = dlMin;
                }

                public String getDlMax() {
                    return dlMax;
                }

                public void setDlMax(String dlMax) {
                    this.dlMax = dlMax;
                }

                public int getDlVisibled() {
                    return dlVisibled;
                }

                public void setDlVisibled(int dlVisibled) {
                    this.dlVisibled = dlVisibled;
                }

                public String getDaMin() {
                    return daMin;
                }

                public void setDaMin(String daMin) {
                    this.daMin = daMin;
                }

                public String getDaMax() {
                    return daMax;
                }

                public void setDaMax(String daMax) {
                    this.daMax = daMax;
                }

                public int getDaVisibled() {
                    return daVisibled;
                }

                public void setDaVisibled(int daVisibled) {
                    this.daVisibled = daVisibled;
                }

                public String getDbMin() {
                    return dbMin;
                }

                public void setDbMin(String dbMin) {
                    this.dbMin = dbMin;
                }

                public String getDbMax() {
                    return dbMax;
                }

                public void setDbMax(String dbMax) {
                    this.dbMax = dbMax;
                }

                public int getDbVisibled() {
                    return dbVisibled;
                }

                public void setDbVisibled(int dbVisibled) {
                    this.dbVisibled = dbVisibled;
                }

                /**
                 * The accessors are not in field order; Gson ignores them, so their order carries
                 * no meaning for parsing.
                 */
                public int getDcVisibled() {
                    return dcVisibled;
                }

                public void setDcVisibled(int dcVisibled) {
                    this.dcVisibled = dcVisibled;
                }

                public int getDhVisibled() {
                    return dhVisibled;
                }

                public void setDhVisibled(int dhVisibled) {
                    this.dhVisibled = dhVisibled;
                }

                public int getDecmc21Visibled() {
                    return decmc21Visibled;
                }

                public void setDecmc21Visibled(int decmc21Visibled) {
                    this.decmc21Visibled = decmc21Visibled;
                }

                public int getDeVisibled() {
                    return deVisibled;
                }

                public void setDeVisibled(int deVisibled) {
                    this.deVisibled = deVisibled;
                }

                public int getWgtVisibled() {
                    return wgtVisibled;
                }

                public void setWgtVisibled(int wgtVisibled) {
                    this.wgtVisibled = wgtVisibled;
                }

                public int getMiVisibled() {
                    return miVisibled;
                }

                public void setMiVisibled(int miVisibled) {
                    this.miVisibled = miVisibled;
                }

                public String getDcMin() {
                    return dcMin;
                }

                public void setDcMin(String dcMin) {
                    this.dcMin = dcMin;
                }

                public String getDcMax() {
                    return dcMax;
                }

                public void setDcMax(String dcMax) {
                    this.dcMax = dcMax;
                }

                public String getDhMin() {
                    return dhMin;
                }

                public void setDhMin(String dhMin) {
                    this.dhMin = dhMin;
                }

                public String getDhMax() {
                    return dhMax;
                }

                public void setDhMax(String dhMax) {
                    this.dhMax = dhMax;
                }

                public String getDecmc21Min() {
                    return decmc21Min;
                }

                public void setDecmc21Min(String decmc21Min) {
                    this.decmc21Min = decmc21Min;
                }

                public String getDecmc21Max() {
                    return decmc21Max;
                }

                public void setDecmc21Max(String decmc21Max) {
                    this.decmc21Max = decmc21Max;
                }

                public String getDeMin() {
                    return deMin;
                }

                public void setDeMin(String deMin) {
                    this.deMin = deMin;
                }

                public String getDeMax() {
                    return deMax;
                }

                public void setDeMax(String deMax) {
                    this.deMax = deMax;
                }

                public String getWgtMin() {
                    return wgtMin;
                }

                public void setWgtMin(String wgtMin) {
                    this.wgtMin = wgtMin;
                }

                public String getWgtMax() {
                    return wgtMax;
                }

                public void setWgtMax(String wgtMax) {
                    this.wgtMax = wgtMax;
                }

                public String getMiMin() {
                    return miMin;
                }

                public void setMiMin(String miMin) {
                    this.miMin = miMin;
                }

                public String getMiMax() {
                    return miMax;
                }

                public void setMiMax(String miMax) {
                    this.miMax = miMax;
                }
            }
        }
    }
}
