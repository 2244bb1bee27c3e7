/*
 * Part of the stand-in for the app's backend API: files it keeps (patches, uploads) in memory,
 * served back over HTTP under /files/.
 */
package com.oblerel.stub.backend;

import java.util.HashMap;
import java.util.Map;

final class FileStore {

    private final String baseUrl;
    private final Map<String, byte[]> files = new HashMap<>();

    FileStore(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Keeps the bytes under a new name ending in fileName; answers the absolute URL they are served at. */
    synchronized String keep(String fileName, byte[] bytes) {
        String name = (files.size() + 1) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, bytes);
        return baseUrl + BackendServer.FILES + name;
    }

    synchronized byte[] get(String name) {
        return files.get(name);
    }
}
