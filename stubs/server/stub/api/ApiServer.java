/*
 * Stand-in for the app's HTTP API (the scripts under /apps/api/): not the real server.
 * It serves every script the app calls on 127.0.0.1, at the port and path of the system property
 * bencana.api. Login checks the users in stubs/server/seed.json and issues a session. Every other
 * script checks user_id + session against it. What the set_* scripts post is kept in memory.
 * Posted photos are decoded and served back under photo/<n>.jpg. The get_*, dashboard and chart
 * scripts answer from the seed and the stored rows. Every reply is HTTP 200 with one JSON object
 * (photos excepted).
 */
package stub.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the API from memory under one class-wide lock: start() takes the root path and base URL
 * from bencana.api and calls reset(), which loads the seed and empties the tables, before binding.
 * handle() returns a kept photo for photo/<n>.jpg when n is 1 to the number kept, and otherwise
 * hands the script name, query and body to answer(), turning a thrown error into a success:false
 * reply. Apart from login.php, answer() needs the user_id and session pair that login issued. The
 * set_* scripts go through store() and insert(), where a new id is the table's row count plus one.
 */
public final class ApiServer {

    /** One entry per request received: the script name, e.g. "set_bencana.php". */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private static final String[] USER_KEYS = {"id", "unit_id", "satker_id", "unit_name", "satker_name", "email", "fullname", "mobile_session", "type"};
    private static final String[] LISTS = {"bencana", "status_bencana", "status_kerusakan", "propinsi", "kabupaten", "ruas", "jenis_darurat"};
    private static final String[] TABLES = {"bencana", "kerusakan", "penanganan", "posisi_dru"};
    private static final Pattern DMY = Pattern.compile("(\\d{1,2})[-/ ]([^-/ ]+)[-/ ](\\d{4}).*");
    private static final Pattern PHOTO = Pattern.compile("photo/(\\d{1,9})\\.jpg");
    private static final Pattern YMD = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2}).*");
    private static final String MONTHS = "jan feb mar apr may jun jul aug sep oct nov dec|jan feb mar apr mei jun jul agu sep okt nov des|agt";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static String root;   // path the scripts live under, e.g. /apps/api/
    private static String base;   // absolute URL of that path, for photo URLs and links
    private static JSONObject seed;
    private static final Map<String, JSONArray> tables = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();   // user id -> session
    private static final Map<String, String> seen = new HashMap<>();       // posted body -> id stored for it
    private static final List<byte[]> photos = new ArrayList<>();

    private ApiServer() {
    }

    /**
     * Binds 127.0.0.1 at the port of bencana.api (default 18080) and serves the scripts under its
     * path. Does nothing when already started, or when the port is taken (another copy serves it).
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        URI uri = URI.create(System.getProperty("bencana.api", "http://127.0.0.1:18080/apps/api/"));
        int port = uri.getPort() < 0 ? 18080 : uri.getPort();
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        root = path.endsWith("/") ? path : path + "/";
        base = "http://" + (uri.getHost() == null ? "127.0.0.1" : uri.getHost()) + ":" + port + root;
        reset();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext(root, ApiServer::handle);
            s.start();
            server = s;
        } catch (BindException e) {
            // The port is already served, by another class loader's copy of this class.
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reloads the seed and clears the sessions, everything stored and the request log. */
    public static synchronized void reset() {
        try {
            seed = new JSONObject(Files.readString(Path.of("stubs/server/seed.json")));
            for (String t : TABLES) {
                tables.put(t, new JSONArray());
            }
            JSONArray positions = seed.getJSONArray("posisi_dru");
            for (int i = 0; i < positions.length(); i++) {
                tables.get("posisi_dru").put(new JSONObject(positions.getJSONObject(i).toString()).put("photos", new JSONArray()));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed stubs/server/seed.json: " + e.getMessage(), e);
        }
        sessions.clear();
        seen.clear();
        photos.clear();
        received.clear();
    }

    /** The live stored rows of "bencana", "kerusakan", "penanganan" or "posisi_dru". */
    public static JSONArray stored(String table) {
        synchronized (ApiServer.class) {
            return tables.get(table);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(root.length());
        received.add(name);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] out;
        String type = "application/json; charset=utf-8";
        synchronized (ApiServer.class) {
            Matcher photo = PHOTO.matcher(name);
            int number = photo.matches() ? Integer.parseInt(photo.group(1)) : 0;
            if (number >= 1 && number <= photos.size()) {
                out = photos.get(number - 1);
                type = "image/jpeg";
            } else {
                JSONObject reply;
                try {
                    reply = answer(name, params(ex.getRequestURI().getRawQuery()), body);
                } catch (RuntimeException | JSONException e) {
                    reply = fail("permintaan tidak valid: " + e.getMessage());
                }
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static JSONObject answer(String name, Map<String, String> q, String body) throws JSONException {
        if (name.equals("login.php")) {
            q.putAll(params(body));
            return login(q.get("username"), q.get("password"));
        }
        JSONObject user = find(seed.getJSONArray("users"), "id", q.get("user_id"));
        if (user == null || q.get("session") == null || !q.get("session").equals(sessions.get(q.get("user_id")))) {
            // The app crashes on success:false from get_dru_terdekat (API.md 2.12): empty rows instead.
            return name.equals("get_dru_terdekat.php") ? ok().put("rows", new JSONArray()) : fail("Akun sedang digunakan, silakan login kembali");
        }
        switch (name) {
            case "logout.php":
                sessions.remove(user.getString("id"));
                return ok();
            case "get_bencana.php":
                return ok().put("rows", bencanaRows(false));
            case "dashboard_bencana.php":
                JSONArray rows = bencanaRows(true);
                return ok().put("results", rows.length()).put("rows", rows);
            case "get_kerusakan.php":
                return ok().put("ruas", seed.getJSONArray("ruas")).put("rows", select("kerusakan", "bencana_id", q, false));
            case "get_penanganan.php":
                return ok().put("rows", select("penanganan", "kerusakan_id", q, true));
            case "get_posisi_dru.php":
                return ok().put("rows", select("posisi_dru", "dru_id", q, true));
            case "get_dru.php":
                JSONArray dru = new JSONArray();
                for (JSONObject d : each(seed.getJSONArray("dru"))) {
                    dru.put(druRow(d));
                }
                return ok().put("rows", dru);
            case "get_dru_terdekat.php":
                return ok().put("rows", nearest(find(tables.get("kerusakan"), "id", q.get("kerusakan_id"))));
            case "chart_bencana.php":
                return ok().put("rows", countPerType(null));
            case "chart_bencana_unit.php":
                JSONArray units = new JSONArray();
                for (JSONObject u : each(seed.getJSONArray("unit"))) {
                    units.put(new JSONObject().put("unit_id", u.getString("id")).put("unit", u.getString("nama")).put("stat", countPerType(u.getString("id"))));
                }
                return ok().put("rows", units);
            case "chart_dru.php":
                JSONArray kinds = new JSONArray();
                for (JSONObject k : each(seed.getJSONArray("jenis_dru"))) {
                    int total = 0;
                    for (JSONObject d : each(seed.getJSONArray("dru"))) {
                        total += d.getString("jenis_dru_id").equals(k.getString("id")) ? 1 : 0;
                    }
                    kinds.put(new JSONObject().put("id", k.getString("id")).put("jenis_dru", k.getString("nama"))
                            .put("total", total).put("backgroundColor", k.getString("backgroundColor")));
                }
                return ok().put("rows", kinds);
            case "set_bencana.php":
            case "set_kerusakan.php":
            case "set_penanganan.php":
            case "set_posisi_dru.php":
                // A retried or re-sent identical body is stored once (API.md 0 and 5B).
                String key = name + "|" + user.getString("id") + "|" + body;
                if (!seen.containsKey(key)) {
                    seen.put(key, store(name, user, new JSONObject(body)));
                }
                return ok().put("id", seen.get(key));
            default:
                return fail("script tidak dikenal: " + name);
        }
    }

    private static JSONObject login(String username, String password) throws JSONException {
        JSONObject user = find(seed.getJSONArray("users"), "username", username);
        if (user == null || !user.getString("password").equals(password)) {
            return fail("Username atau password salah");
        }
        StringBuilder session = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            session.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(RANDOM.nextInt(36)));
        }
        sessions.put(user.getString("id"), session.toString());
        JSONObject data = new JSONObject().put("mobile_session", session.toString());
        for (String k : USER_KEYS) {
            if (!data.has(k)) {
                data.put(k, user.getString(k));
            }
        }
        JSONObject reply = ok().put("data", new JSONArray().put(data));
        for (String list : LISTS) {
            reply.put(list, seed.getJSONArray(list));
        }
        return reply;
    }

    /** Stores one posted record (set_bencana also its nested damage records); returns its id. */
    private static String store(String name, JSONObject user, JSONObject in) throws JSONException {
        JSONObject row;
        switch (name) {
            case "set_bencana.php":
                row = scalars(in, "nama", "bencana_id", "propinsi_id", "kabupaten_id", "satgas", "status_id", "dampak_umum", "sebab_bencana", "lokasi_detail");
                String id = insert("bencana", user, row
                        .put("bencana", first(label("bencana", row.getString("bencana_id")), row.optString("bencana_name")))
                        .put("propinsi", first(label("propinsi", row.getString("propinsi_id")), row.optString("propinsi")))
                        .put("kabupaten", first(label("kabupaten", row.getString("kabupaten_id")), row.optString("kabupaten")))
                        .put("status", first(label("status_bencana", row.getString("status_id")), row.optString("status")))
                        .put("date_event", ymd(row.optString("date_event")))
                        .put("photos", savePhotos(in.optJSONArray("photos"))));
                row.put("link", base + "bencana/" + id);
                JSONArray damage = in.optJSONArray("kerusakan");
                for (int i = 0; damage != null && i < damage.length(); i++) {
                    // The nested records carry the disaster TYPE id; they belong to the new record.
                    store("set_kerusakan.php", user, damage.getJSONObject(i).put("bencana_id", id));
                }
                return id;
            case "set_kerusakan.php":
                row = scalars(in, "bencana_id", "ruas_id", "titik_km", "titik_m", "description", "status_id", "kondisi_akses", "jalur_alternatif", "taksiran_nilai");
                return insert("kerusakan", user, row
                        .put("ruas_name", first(label("ruas", row.getString("ruas_id")), row.optString("ruas"), row.optString("ruas_name"), row.optString("ruas_lain")))
                        .put("status", first(label("status_kerusakan", row.getString("status_id")), row.optString("status"), row.optString("status_name")))
                        .put("darurat", first(label("jenis_darurat", row.optString("darurat_id")), row.optString("darurat_name")))
                        .put("date_edit", ymd(row.optString("date_edit")))
                        .put("photos", savePhotos(in.has("photos") ? in.optJSONArray("photos") : in.optJSONArray("photo"))));
            default:   // set_penanganan.php, set_posisi_dru.php
                boolean handling = name.equals("set_penanganan.php");
                row = handling ? scalars(in, "kerusakan_id", "progress", "description") : scalars(in, "dru_id", "description");
                return insert(handling ? "penanganan" : "posisi_dru", user,
                        row.put("date_edit", ymd(row.optString("date_edit"))).put("photos", savePhotos(in.optJSONArray("photos"))));
        }
    }

    private static String insert(String table, JSONObject user, JSONObject row) throws JSONException {
        String id = String.valueOf(tables.get(table).length() + 1);
        tables.get(table).put(row.put("id", id).put("user_id", user.getString("id")).put("unit_id", user.getString("unit_id")));
        return id;
    }

    /** The posted scalar fields as strings; the keys the replies need are "" when absent. */
    private static JSONObject scalars(JSONObject in, String... needed) throws JSONException {
        JSONObject row = new JSONObject();
        for (String k : needed) {
            row.put(k, "");
        }
        List<String> names = new ArrayList<>();
        in.keys().forEachRemaining(names::add);
        for (String k : names) {
            if (!(in.get(k) instanceof JSONArray || in.get(k) instanceof JSONObject || k.equals("table") || k.equals("action"))) {
                row.put(k, in.isNull(k) ? "" : in.getString(k));
            }
        }
        return row.put("latitude", coord(in.optString("latitude"))).put("longitude", coord(in.optString("longitude")));
    }

    /** Decodes the data-URI photos (skipping null, empty and undecodable ones) into photo URLs. */
    private static JSONArray savePhotos(JSONArray list) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            Object item = list.opt(i) instanceof JSONObject ? ((JSONObject) list.opt(i)).opt("photo") : list.opt(i);
            if (!(item instanceof String) || item.equals("null")) {
                continue;
            }
            String data = ((String) item).substring(((String) item).indexOf(',') + 1).replaceAll("\\s", "");
            try {
                byte[] image = Base64.getDecoder().decode(data);
                if (image.length > 0) {
                    photos.add(image);
                    out.put(new JSONObject().put("photo", base + "photo/" + photos.size() + ".jpg"));
                }
            } catch (IllegalArgumentException e) {
                // Not base64: skipped.
            }
        }
        return out;
    }

    /** get_bencana / dashboard_bencana rows, newest first, each with its nested damage records. */
    private static JSONArray bencanaRows(boolean dashboard) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = tables.get("bencana");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject row = copy(all.getJSONObject(i));
            JSONArray nested = new JSONArray();
            JSONArray withoutPhoto = new JSONArray();
            long nilai = 0;
            for (JSONObject k : each(tables.get("kerusakan"))) {
                if (k.getString("bencana_id").equals(row.getString("id"))) {
                    JSONObject n = copy(k).put("ruas", k.getString("ruas_name")).put("sta", "KM " + k.optString("titik_km") + "+" + k.optString("titik_m"))
                            .put("photo", k.getJSONArray("photos"));
                    // Records with photos first: the app reads the first one's photo[0] (API.md 2.3).
                    (n.getJSONArray("photo").length() > 0 ? nested : withoutPhoto).put(n);
                    String digits = k.optString("taksiran_nilai").replaceAll("\\D", "");
                    nilai += digits.isEmpty() ? 0 : Long.parseLong(digits);
                }
            }
            for (JSONObject n : each(withoutPhoto)) {
                nested.put(n);
            }
            rows.put(row.put("kerusakan", nested));
            if (dashboard) {
                row.put("nilai", String.valueOf(nilai));
            }
        }
        return rows;
    }

    /** Rows of a table whose field matches the query value of the same name (all when absent). */
    private static JSONArray select(String table, String field, Map<String, String> q, boolean newestFirst) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = tables.get(table);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(newestFirst ? all.length() - 1 - i : i);
            if (!q.containsKey(field) || row.getString(field).equals(q.get(field))) {
                rows.put(copy(row));
            }
        }
        return rows;
    }

    /** A unit of the seed with its kind, working unit and latest position. */
    private static JSONObject druRow(JSONObject dru) throws JSONException {
        JSONObject row = copy(dru).put("dru_id", dru.getString("id"))
                .put("jenis_dru", label("jenis_dru", dru.getString("jenis_dru_id"))).put("unit", label("unit", dru.getString("unit_id")))
                .put("latitude", "").put("longitude", "").put("date_edit", "").put("description", "").put("photos", new JSONArray());
        for (JSONObject p : each(tables.get("posisi_dru"))) {
            if (p.getString("dru_id").equals(dru.getString("id"))) {
                for (String k : new String[]{"latitude", "longitude", "date_edit", "description", "photos"}) {
                    row.put(k, p.get(k));
                }
            }
        }
        return row;
    }

    /** Units with a known position, nearest first, with the haversine distance (km) to the damage. */
    private static JSONArray nearest(JSONObject damage) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        if (damage != null && !damage.getString("latitude").isEmpty() && !damage.getString("longitude").isEmpty()) {
            double lat = Math.toRadians(Double.parseDouble(damage.getString("latitude")));
            double lng = Math.toRadians(Double.parseDouble(damage.getString("longitude")));
            for (JSONObject d : each(seed.getJSONArray("dru"))) {
                JSONObject row = druRow(d);
                if (!row.getString("latitude").isEmpty() && !row.getString("longitude").isEmpty()) {
                    double lat2 = Math.toRadians(Double.parseDouble(row.getString("latitude")));
                    double lng2 = Math.toRadians(Double.parseDouble(row.getString("longitude")));
                    double h = Math.pow(Math.sin((lat2 - lat) / 2), 2) + Math.cos(lat) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng) / 2), 2);
                    found.add(row.put("distance", String.format(Locale.ROOT, "%.2f", 2 * 6371 * Math.asin(Math.sqrt(h)))));
                }
            }
        }
        found.sort((a, b) -> Double.compare(Double.parseDouble(a.optString("distance")), Double.parseDouble(b.optString("distance"))));
        return new JSONArray(found);
    }

    /** Stored disasters per type (of one working unit, or all), only the types that occur. */
    private static JSONArray countPerType(String unitId) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject t : each(seed.getJSONArray("bencana"))) {
            int total = 0;
            for (JSONObject b : each(tables.get("bencana"))) {
                total += b.getString("bencana_id").equals(t.getString("id")) && (unitId == null || unitId.equals(b.getString("unit_id"))) ? 1 : 0;
            }
            if (total > 0) {
                rows.put(new JSONObject().put("id", t.getString("id")).put("bencana", t.getString("nama"))
                        .put("total", total).put("backgroundColor", t.getString("backgroundColor")));
            }
        }
        return rows;
    }

    /** A date the app posted (dd-MMM-yyyy, dd/MM/yyyy HH:mm or yyyy-mm-dd) as yyyy-mm-dd; today otherwise. */
    private static String ymd(String text) {
        Matcher m = YMD.matcher(text.trim());
        if (m.matches()) {
            return String.format(Locale.ROOT, "%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        }
        m = DMY.matcher(text.trim());
        if (m.matches()) {
            String month = m.group(2).toLowerCase(Locale.ROOT);
            int number = month.matches("\\d+") ? Integer.parseInt(month) : 0;
            int at = month.length() >= 3 ? MONTHS.indexOf(month.substring(0, 3)) : -1;
            if (number == 0 && at >= 0) {
                number = at == MONTHS.length() - 3 ? 8 : (at % 48) / 4 + 1;
            }
            if (number >= 1 && number <= 12) {
                return String.format(Locale.ROOT, "%s-%02d-%02d", m.group(3), number, Integer.parseInt(m.group(1)));
            }
        }
        return LocalDate.now().toString();
    }

    /** A posted coordinate as a decimal string, or "" when it is not a number. */
    private static String coord(String text) {
        try {
            Double.parseDouble(text.trim());
            return text.trim();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static String label(String list, String id) throws JSONException {
        JSONObject item = find(seed.getJSONArray(list), "id", id);
        return item == null ? "" : item.getString("nama");
    }

    private static String first(String... values) {
        for (String v : values) {
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (JSONObject row : each(rows)) {
            if (row.optString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static List<JSONObject> each(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static JSONObject copy(JSONObject row) throws JSONException {
        return new JSONObject(row.toString());
    }

    private static Map<String, String> params(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("success", false).put("errormsg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
