/*
 * Part of the stand-in for the app's backend API: the published app patch version.
 */
package com.oblerel.stub.backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class VersionRoutes {

    private final BackendState state;

    VersionRoutes(BackendState state) {
        this.state = state;
    }

    void register(BackendServer server) {
        server.route("version/getAndroid", this::getAndroid);
    }

    /** data.versionInfo = {version, url}: the url serves the patch file. */
    private Object getAndroid(Request request) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("version", state.getVersion());
        info.put("url", state.getPatchUrl());
        return Collections.singletonMap("versionInfo", info);
    }
}
