// Stand-in for the app's server (not the real API): the path → endpoint table.
package com.alsavia.mall.server;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * API paths as the app writes them after the host ("General/AdInfo", "Store/ajax_Home"), matched
 * without regard to case, leading or trailing "/" or host. Any method (GET or POST) reaches the
 * same endpoint.
 */
public final class Routes {

    private final Map<String, Endpoint> endpoints = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public void add(String path, Endpoint endpoint) {
        String key = normalize(path);
        if (endpoints.containsKey(key)) {
            throw new IllegalStateException("path registered twice: " + path);
        }
        endpoints.put(key, endpoint);
    }

    public Endpoint find(String path) {
        return endpoints.get(normalize(path));
    }

    public Map<String, Endpoint> all() {
        return Collections.unmodifiableMap(endpoints);
    }

    static String normalize(String path) {
        String p = path == null ? "" : path.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }
}
