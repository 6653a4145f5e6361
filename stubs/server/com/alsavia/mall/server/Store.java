// Stand-in for the app's server (not the real API): the in-memory store, loaded from seed.json.
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Everything the server knows. Each top-level array of the seed file is a table of JSON records
 * ("users", "shops", "goods", "categories", "cities", "storeTypes", "banners", "ads"…), each
 * top-level object a single record ("notice"…). Endpoints read and change these in place, so a
 * write shows in every later read, until {@link #reset()} loads the seed again. Besides the seed:
 * login sessions (token → uid), the SMS codes "sent" to each phone, and uploaded files.
 *
 * <p>Not thread-safe by itself: the server runs one endpoint at a time under the store's lock.
 */
public final class Store {

    /** The host that uploaded files are handed back under. */
    public static final String UPLOAD_BASE = "http://img.shop.example/upload/new/";

    /** A file saved by an upload. */
    public static final class Stored {
        public final byte[] bytes;
        public final String contentType;

        Stored(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private final Path seedFile;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<JSONObject>> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, JSONObject> singles = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** token → uid */
    private final Map<String, Integer> sessions = new HashMap<>();
    /** phone → last code */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** lower-case path ("/upload/new/1.jpg") → file */
    private final Map<String, Stored> uploads = new HashMap<>();
    private int uploadCount;

    public Store(Path seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    public Path seedFile() {
        return seedFile;
    }

    /**
     * Loads the seed again and forgets sessions, SMS codes and uploads. Beside the seed file, every
     * seed-*.json in the same folder adds its tables (one file per area of the app).
     */
    public synchronized void reset() {
        tables.clear();
        singles.clear();
        List<Path> files = new ArrayList<>();
        Path dir = seedFile.toAbsolutePath().getParent();
        try (java.nio.file.DirectoryStream<Path> more = Files.newDirectoryStream(dir, "seed-*.json")) {
            for (Path p : more) {
                files.add(p);
            }
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in: cannot list " + dir, e);
        }
        java.util.Collections.sort(files);
        files.add(0, seedFile);
        for (Path file : files) {
            load(file);
        }
        sessions.clear();
        smsCodes.clear();
        uploads.clear();
        uploadCount = 0;
    }

    private void load(Path file) {
        String text;
        try {
            text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in: cannot read the seed file " + file.toAbsolutePath()
                    + " (set -D" + MallServer.PROP_SEED + " or run from the project folder)", e);
        }
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        for (Map.Entry<String, Object> entry : seed.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSONArray) {
                List<JSONObject> rows = table(entry.getKey());
                for (Object row : (JSONArray) value) {
                    rows.add((JSONObject) row);
                }
            } else if (value instanceof JSONObject) {
                singles.put(entry.getKey(), (JSONObject) value);
            }
        }
    }

    // ---- tables ----

    /** The rows of a table, changeable in place; an unknown name makes an empty table. */
    public List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** A single record of the seed (e.g. "notice"), or null. */
    public JSONObject single(String name) {
        return singles.get(name);
    }

    public void putSingle(String name, JSONObject value) {
        singles.put(name, value);
    }

    /** The first row whose field equals the value (compared as text), or null. */
    public JSONObject find(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        String wanted = String.valueOf(value);
        for (JSONObject row : table(table)) {
            Object v = row.get(field);
            if (v != null && String.valueOf(v).equals(wanted)) {
                return row;
            }
        }
        return null;
    }

    /** Every row whose field equals the value (compared as text). */
    public List<JSONObject> findAll(String table, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        String wanted = String.valueOf(value);
        for (JSONObject row : table(table)) {
            Object v = row.get(field);
            if (v != null && String.valueOf(v).equals(wanted)) {
                found.add(row);
            }
        }
        return found;
    }

    /** One more than the largest integer in the field (1 for an empty table). */
    public int nextId(String table, String field) {
        int max = 0;
        for (JSONObject row : table(table)) {
            Integer v = row.getInteger(field);
            if (v != null && v > max) {
                max = v;
            }
        }
        return max + 1;
    }

    /** A shallow copy of a record, for answers that add fields without changing the store. */
    public static JSONObject copy(JSONObject row) {
        return new JSONObject(new LinkedHashMap<>(row));
    }

    // ---- users and sessions ----

    public JSONObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    public JSONObject userById(int uid) {
        return find("users", "uid", uid);
    }

    /** A session for the seed user with this phone, as the token record a login answers. */
    public String sessionFor(String phone) {
        JSONObject user = userByPhone(phone);
        JSONObject token = new JSONObject(true);
        token.put("token", login(user));
        token.put("uid", user.getIntValue("uid"));
        token.put("uguid", user.getString("guid"));
        return token.toJSONString();
    }

    /** Starts a session for the user: the token that later requests carry in the "token" header. */
    public String login(JSONObject user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), user.getIntValue("uid"));
        return token.toString();
    }

    public void logout(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    /** Ends every session of a user (e.g. after a password change). */
    public void logoutAll(int uid) {
        sessions.values().removeIf(id -> id == uid);
    }

    /** The uid whose session the token opened, or null. */
    public Integer sessionUid(String token) {
        return token == null ? null : sessions.get(token);
    }

    // ---- SMS codes ----

    /** Makes and keeps a new 6-digit code for the phone (the code the server "sent"). */
    public String newSmsCode(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    public void setSmsCode(String phone, String code) {
        smsCodes.put(phone, code);
    }

    /** The last code "sent" to the phone, or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True once when the code matches the last one sent to the phone; the code is then used up. */
    public boolean useSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent != null && Objects.equals(sent, code)) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    // ---- uploads ----

    /** Keeps an uploaded file and answers the URL a later GET fetches it by. */
    public String saveUpload(byte[] bytes, String fileName, String contentType) {
        String ext = ".jpg";
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && fileName.length() - dot <= 5) {
                ext = fileName.substring(dot).toLowerCase(Locale.ROOT);
            }
        }
        if (!ext.equals(".png") && !ext.equals(".jpg") && !ext.equals(".jpeg") && !ext.equals(".gif")
                && !ext.equals(".webp")) {
            ext = ".jpg";
        }
        uploadCount++;
        String url = UPLOAD_BASE + uploadCount + ext;
        String path = url.substring(url.indexOf('/', "http://".length()));
        uploads.put(path.toLowerCase(Locale.ROOT), new Stored(bytes, contentType));
        return url;
    }

    /** The uploaded file at this path ("/upload/new/1.jpg"), or null. */
    public Stored upload(String path) {
        return path == null ? null : uploads.get(path.toLowerCase(Locale.ROOT));
    }

    // ---- cities ----

    /**
     * The city's name as the cities table writes it ("北京市") for a name with or without 市, or a
     * city code; the trimmed text when the table doesn't know it.
     */
    public String cityName(String query) {
        if (query == null) {
            return null;
        }
        String q = query.trim();
        if (q.isEmpty()) {
            return q;
        }
        for (JSONObject city : table("cities")) {
            String name = city.getString("name");
            if (name == null) {
                continue;
            }
            if (shortCity(name).equals(shortCity(q)) || q.equals(city.getString("code"))
                    || q.equals(city.getString("cityCode"))) {
                return name;
            }
        }
        return q;
    }

    /** True when the two texts name the same city (with or without 市, or by code). */
    public boolean sameCity(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return shortCity(cityName(a)).equals(shortCity(cityName(b)));
    }

    private static String shortCity(String name) {
        String n = name.trim();
        return n.endsWith("市") ? n.substring(0, n.length() - 1) : n;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The table as JSON text (for tests, through MallServer.table). */
    public String tableJson(String name) {
        if (singles.containsKey(name)) {
            return JSON.toJSONString(singles.get(name));
        }
        List<JSONObject> rows = tables.get(name);
        return JSON.toJSONString(rows == null ? Collections.emptyList() : rows);
    }
}
