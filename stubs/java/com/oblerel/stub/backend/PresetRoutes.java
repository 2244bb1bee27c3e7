/*
 * Part of the stand-in for the app's backend API: the preset catalogues (light sources, fabrics).
 */
package com.oblerel.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;

final class PresetRoutes {

    PresetRoutes(BackendState state) {
    }

    void register(BackendServer server) {
        server.route("presetColor/getLightsrcList", this::getLightsrcList);
        server.route("presetColor/getFabricsList", this::getFabricsList);
    }

    /** data.lightsrcList = [{id, name, httpLightId}]. */
    private Object getLightsrcList(Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Catalogue.LIGHTS) {
            JsonObject light = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", light.get("id"));
            item.add("name", light.get("name"));
            item.add("httpLightId", light.get("httpLightId"));
            list.add(item);
        }
        return Collections.singletonMap("lightsrcList", list);
    }

    /** data.fabricsList = [{httpFabricId, name, fabricsUnit, isNewRecord}] (fabrics.json). */
    private Object getFabricsList(Request request) {
        return Collections.singletonMap("fabricsList", Catalogue.read("fabrics.json"));
    }
}
