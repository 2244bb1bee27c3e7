package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The light sources of presetColor/getLightsrcList: data.lightsrcList [{id, name, httpLightId}].
 */
public class LightListBean implements Serializable {

    private DataBean data;

    public static LightListBean parse(String result) {
        return new Gson().fromJson(result, LightListBean.class);
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<LightsrcListBean> lightsrcList;

        public List<LightsrcListBean> getLightsrcList() {
            return lightsrcList;
        }

        /**
         * One light source: id is the QC parameters' lightsrcId, httpLightId the formula's.
         */
        public static class LightsrcListBean implements Serializable {
            private String id;
            private String name;
            private String httpLightId;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHttpLightId() {
                return httpLightId;
            }

            public void setHttpLightId(String httpLightId) {
                this.httpLightId = httpLightId;
            }
        }
    }
}
