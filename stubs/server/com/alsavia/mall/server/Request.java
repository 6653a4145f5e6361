// Stand-in for the app's server (not the real API): one decoded request (query, form, multipart, JSON).
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request as the endpoints see it. Parameters come from the query string and from the body
 * (application/x-www-form-urlencoded, text parts of multipart/form-data, or the top-level keys of
 * an application/json object), looked up without regard to case. The app's request classes send
 * their fields under the field names (xUtils), so "Longitude", "pwd", "offset"... are the names.
 * File parts of a multipart body are saved in the store as uploaded images when the request is
 * decoded; {@link #file(String)} gives each with the URL that later GETs fetch it by.
 */
public final class Request {

    /** The "msg" of a successful answer (the app shows some as a toast); "" unless an endpoint sets it. */
    private String message = "";

    public void setMessage(String message) {
        this.message = message;
    }

    public String message() {
        return message;
    }


    /** Page size when the request names none (the app's HTTP.DEFAULT_PAGE_SIZE). */
    public static final int DEFAULT_PAGE_SIZE = 20;

    /** A file part of a multipart body, saved in the store. */
    public static final class Upload {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;
        /** Where a later GET fetches it (given by the store). */
        public final String url;

        Upload(String name, String fileName, String contentType, byte[] bytes, String url) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
            this.url = url;
        }
    }

    private final String method;
    private final String host;
    private final String path;
    private final Headers headers;
    private final Map<String, List<String>> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Upload> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final byte[] body;
    private final String contentType;
    private Object json;

    Request(String method, String host, String path, Headers headers, byte[] body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.headers = headers;
        this.body = body;
        String type = headers.getFirst("Content-Type");
        this.contentType = type == null ? "" : type;
    }

    /** Decodes the query and the body; file parts go to the store right away. */
    void decode(String rawQuery, Store store) {
        parseUrlEncoded(rawQuery);
        if (body.length == 0) {
            return;
        }
        String type = contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, charset()));
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(store);
        } else if (type.startsWith("application/json") || type.startsWith("text/json")) {
            parseJson(new String(body, charset()));
        }
    }

    public String method() {
        return method;
    }

    /** The host the app named (Host header, without port). */
    public String host() {
        return host;
    }

    /** The path as sent, with its leading "/". */
    public String path() {
        return path;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public boolean has(String name) {
        List<String> values = params.get(name);
        return values != null && !values.isEmpty();
    }

    /** The first value of a parameter, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String param(String name, String fallback) {
        String value = param(name);
        return value == null ? fallback : value;
    }

    /** Every value of a repeated parameter (empty when absent). */
    public List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.<String>emptyList() : Collections.unmodifiableList(values);
    }

    public Map<String, List<String>> allParams() {
        return Collections.unmodifiableMap(params);
    }

    public int intParam(String name, int fallback) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return fallback;
            }
        }
    }

    public long longParam(String name, long fallback) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double doubleParam(String name, double fallback) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * A parameter that holds JSON text (the app's JsonParams and ProductSaveParams send a "json"
     * field), parsed; null when absent or not JSON.
     */
    public Object jsonParam(String name) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return JSON.parse(value, Feature.OrderedField);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The parsed application/json body (JSONObject or JSONArray), or null. */
    public Object json() {
        return json;
    }

    public byte[] body() {
        return body;
    }

    public String contentType() {
        return contentType;
    }

    /** The file part sent under this name, or null. */
    public Upload file(String name) {
        return files.get(name);
    }

    public Collection<Upload> files() {
        return Collections.unmodifiableCollection(files.values());
    }

    /**
     * First row of the page: the "offset" parameter that the app's PageParams sends (page index ×
     * 20), or page × limit when a request names "page"/"pageIndex" instead.
     */
    public int offset() {
        if (has("offset")) {
            return Math.max(0, intParam("offset", 0));
        }
        int page = has("page") ? intParam("page", 0) : intParam("pageIndex", 0);
        return Math.max(0, page) * limit();
    }

    /** Rows per page: "limit" (PageParams), else "pageSize"/"size", else 20. */
    public int limit() {
        int limit = intParam("limit", -1);
        if (limit < 0) {
            limit = intParam("pageSize", -1);
        }
        if (limit < 0) {
            limit = intParam("size", -1);
        }
        return limit <= 0 ? DEFAULT_PAGE_SIZE : limit;
    }

    // ---- decoding ----

    private java.nio.charset.Charset charset() {
        String type = contentType.toLowerCase(Locale.ROOT);
        int i = type.indexOf("charset=");
        if (i >= 0) {
            String name = type.substring(i + 8).replace("\"", "").split("[;\\s]")[0];
            try {
                return java.nio.charset.Charset.forName(name);
            } catch (RuntimeException e) {
                return StandardCharsets.UTF_8;
            }
        }
        return StandardCharsets.UTF_8;
    }

    private void add(String name, String value) {
        List<String> values = params.get(name);
        if (values == null) {
            values = new ArrayList<>();
            params.put(name, values);
        }
        values.add(value);
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(urlDecode(name), urlDecode(value));
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseJson(String text) {
        try {
            json = JSON.parse(text, Feature.OrderedField);
        } catch (RuntimeException e) {
            return;
        }
        if (json instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) json).entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    add(entry.getKey(), JSON.toJSONString(value));
                } else {
                    add(entry.getKey(), String.valueOf(value));
                }
            }
        }
    }

    private void parseMultipart(Store store) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).trim();
                if (boundary.length() >= 2 && boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null || boundary.isEmpty()) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start < body.length && body[start] == '\r') {
                start++;
            }
            if (start < body.length && body[start] == '\n') {
                start++;
            }
            int end = indexOf(body, headerEnd, start);
            if (end < 0) {
                break;
            }
            String partHeaders = new String(body, start, end - start, StandardCharsets.UTF_8);
            int dataStart = end + headerEnd.length;
            int next = indexOf(body, nextDelimiter, dataStart);
            if (next < 0) {
                break;
            }
            byte[] data = Arrays.copyOfRange(body, dataStart, next);
            addPart(partHeaders, data, store);
            pos = next + 2;
        }
    }

    private void addPart(String partHeaders, byte[] data, Store store) {
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : partHeaders.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = dispositionValue(value, "name");
                fileName = dispositionValue(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            String url = store.saveUpload(data, fileName, type);
            files.put(name, new Upload(name, fileName, type, data, url));
        } else {
            java.nio.charset.Charset cs = StandardCharsets.UTF_8;
            if (type != null && type.toLowerCase(Locale.ROOT).contains("charset=")) {
                try {
                    cs = java.nio.charset.Charset.forName(type.substring(type.toLowerCase(Locale.ROOT).indexOf("charset=") + 8).trim());
                } catch (RuntimeException ignored) {
                    cs = StandardCharsets.UTF_8;
                }
            }
            add(name, new String(data, cs));
        }
    }

    /** The value of name="..." (or name=...) in a Content-Disposition header. */
    private static String dispositionValue(String header, String key) {
        int i = 0;
        while (i < header.length()) {
            int semi = header.indexOf(';', i);
            String piece = (semi < 0 ? header.substring(i) : header.substring(i, semi)).trim();
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String value = piece.substring(eq + 1).trim();
                if (value.startsWith("\"")) {
                    // a quoted value may hold ';': read to the closing quote
                    int from = header.indexOf('"', i) + 1;
                    StringBuilder sb = new StringBuilder();
                    for (int j = from; j < header.length(); j++) {
                        char c = header.charAt(j);
                        if (c == '\\' && j + 1 < header.length()) {
                            sb.append(header.charAt(++j));
                        } else if (c == '"') {
                            break;
                        } else {
                            sb.append(c);
                        }
                    }
                    return sb.toString();
                }
                return value;
            }
            if (semi < 0) {
                break;
            }
            i = semi + 1;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public String toString() {
        Map<String, Object> shown = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            shown.put(e.getKey(), e.getValue().size() == 1 ? e.getValue().get(0) : e.getValue());
        }
        for (Upload u : files.values()) {
            shown.put(u.name, "<file " + u.fileName + " " + u.bytes.length + " bytes>");
        }
        return method + " " + host + path + " " + shown;
    }
}
