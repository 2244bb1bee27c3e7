/*
 * Part of the stand-in for the app's backend API: the catalogues the app can only read, one JSON
 * file per domain in stubs/resources/backend/ (lights.json: the light sources).
 */
package com.oblerel.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

final class Catalogue {

    /** The light the app preselects (D65). */
    static final String DEFAULT_LIGHT_ID = "1244829606702592000";

    /** Light sources: {id, httpLightId, name, illuminant (a column of illuminants.csv)}. */
    static final JsonArray LIGHTS = read("lights.json").getAsJsonArray();

    private Catalogue() {
    }

    /** The data file backend/<file>, parsed. */
    static JsonElement read(String file) {
        try (Reader in = new InputStreamReader(
                Catalogue.class.getResourceAsStream("/backend/" + file), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The light with this id or httpLightId, or null. */
    static JsonObject light(String id) {
        for (JsonElement e : LIGHTS) {
            JsonObject light = e.getAsJsonObject();
            if (light.get("id").getAsString().equals(id) || light.get("httpLightId").getAsString().equals(id)) {
                return light;
            }
        }
        return null;
    }
}
