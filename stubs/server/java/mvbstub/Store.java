/*
 * Part of the backend stand-in (see StubServer): its state, lists of JSON objects by name, seeded
 * from stubs/server/seed.json and changed by the requests; and the answer shapes the app reads.
 */
package mvbstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Store {

    static JsonObject db;

    static void load() throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The named list; an unknown name starts empty. */
    public static JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The objects of a list whose key holds the value (ignoring case). */
    public static List<JsonObject> where(String list, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value)) {
                found.add(o);
            }
        }
        return found;
    }

    /** The objects of a JSON array, as a list. */
    public static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The page the request's start_index and end_index name. */
    public static List<JsonObject> slice(List<JsonObject> all, Req req) {
        int start = Math.max(0, req.getInt("start_index", 0));
        int end = Math.min(all.size(), req.getInt("end_index", all.size()));
        return start >= end ? new ArrayList<>() : new ArrayList<>(all.subList(start, end));
    }

    /** The key's text, or "" without it. */
    public static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    public static JsonObject find(String list, String key, String value) {
        List<JsonObject> found = where(list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The user a request names by user_id, or null. */
    public static JsonObject user(Req req) {
        return find("users", "MVB_subr_userID", req.get("user_id"));
    }

    /** One more than the largest numeric id in the list. */
    public static String nextId(String list, String key) {
        long max = 0;
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key)) {
                try {
                    max = Math.max(max, Long.parseLong(o.get(key).getAsString()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return String.valueOf(max + 1);
    }

    public static double num(JsonObject o, String key) {
        try {
            return o.has(key) ? Double.parseDouble(o.get(key).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A number stored as the text the app parses: "150" or "150.5". */
    public static void setNum(JsonObject o, String key, double value) {
        o.addProperty(key, value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value));
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String page(String path) {
        JsonObject pages = db.getAsJsonObject("pages");
        return pages.has(path) ? pages.get(path).getAsString() : null;
    }

    public static JsonObject ok(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "1");
        answer.addProperty("msg", msg);
        return answer;
    }

    public static JsonObject ok(String msg, JsonArray response) {
        JsonObject answer = ok(msg);
        answer.add("response", response);
        return answer;
    }

    public static JsonObject ok(String msg, List<JsonObject> response) {
        JsonArray array = new JsonArray();
        for (JsonObject o : response) {
            array.add(o);
        }
        return ok(msg, array);
    }

    public static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "0");
        answer.addProperty("msg", msg);
        return answer;
    }
}
