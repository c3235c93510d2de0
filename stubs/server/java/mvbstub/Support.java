/*
 * Part of the backend stand-in (see StubServer): customer care (FAQ keywords and answers), the
 * user's queries and their threads, and the authorized service centres.
 */
package mvbstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers six API handlers on StubServer.API that read and change the faqs, queries and centres
 * lists. FAQ lookup keeps entries whose keyword contains the trimmed typed text, both in lower
 * case; a new query takes the next numeric Feed_Id and opens its feedHistory with the user's
 * message, and a reply appends to it only for the query's user. Centres match city ignoring case
 * and pincode exactly, an empty one matching all.
 */
public class Support {

    static void register() {
        StubServer.API.put("getFAQSuggestions", Support::faqSuggestions);
        StubServer.API.put("getfaq", Support::faq);
        StubServer.API.put("getfeedback", Support::queries);
        StubServer.API.put("newfeedback", Support::newQuery);
        StubServer.API.put("sendfeedback", Support::reply);
        StubServer.API.put("centreList", Support::centres);
    }

    static JsonElement faqSuggestions(Req req) {
        JsonArray keywords = new JsonArray();
        for (JsonElement e : Store.list("faqs")) {
            JsonObject keyword = new JsonObject();
            keyword.add("keyword", e.getAsJsonObject().get("keyword"));
            keywords.add(keyword);
        }
        return Store.ok("FAQ keywords", keywords);
    }

    static JsonElement faq(Req req) {
        String typed = req.get("keywords").trim().toLowerCase();
        List<JsonObject> answers = new ArrayList<>();
        for (JsonElement e : Store.list("faqs")) {
            JsonObject faq = e.getAsJsonObject();
            if (!typed.isEmpty() && faq.get("keyword").getAsString().toLowerCase().contains(typed)) {
                answers.add(faq);
            }
        }
        return answers.isEmpty() ? Store.fail("No answer found for \"" + req.get("keywords") + "\".") : Store.ok("FAQ", answers);
    }

    static JsonElement queries(Req req) {
        if (Store.user(req) == null) {
            return Store.fail("Unknown user.");
        }
        List<JsonObject> mine = Store.where("queries", "user_id", req.get("user_id"));
        return mine.isEmpty() ? Store.fail("You have not raised any query yet.") : Store.ok("Queries", mine);
    }

    static JsonElement newQuery(Req req) {
        if (Store.user(req) == null) {
            return Store.fail("Unknown user.");
        }
        if (req.get("relate_to").isEmpty() || req.get("feedback").trim().isEmpty()) {
            return Store.fail("Please choose a category and write your query.");
        }
        JsonObject query = new JsonObject();
        query.addProperty("Feed_Id", Store.nextId("queries", "Feed_Id"));
        query.addProperty("user_id", req.get("user_id"));
        query.addProperty("Topic", req.get("relate_to"));
        query.addProperty("Date", Store.now("dd-MM-yyyy"));
        query.add("feedHistory", new JsonArray());
        query.getAsJsonArray("feedHistory").add(message("me", req.get("feedback")));
        Store.list("queries").add(query);
        return Store.ok("Your query has been submitted. Our team will get back to you soon.");
    }

    static JsonElement reply(Req req) {
        JsonObject query = Store.find("queries", "Feed_Id", req.get("feed_id"));
        if (query == null || !query.get("user_id").getAsString().equals(req.get("user_id"))) {
            return Store.fail("This query was not found.");
        }
        if (req.get("feedback").trim().isEmpty()) {
            return Store.fail("Please write a message.");
        }
        query.getAsJsonArray("feedHistory").add(message("me", req.get("feedback")));
        return Store.ok("Sent");
    }

    static JsonObject message(String sender, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("sender", sender);
        message.addProperty("Text", text);
        message.addProperty("date", Store.now("dd-MM-yyyy HH:mm"));
        message.addProperty("unixdate", String.valueOf(System.currentTimeMillis() / 1000));
        return message;
    }

    static JsonElement centres(Req req) {
        String city = req.get("city");
        String pincode = req.get("pincode");
        if (city.isEmpty() && pincode.isEmpty()) {
            return Store.fail("Please select your city or enter your area pincode.");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Store.list("centres")) {
            JsonObject centre = e.getAsJsonObject();
            if ((city.isEmpty() || centre.get("City").getAsString().equalsIgnoreCase(city))
                    && (pincode.isEmpty() || centre.get("pincode").getAsString().equals(pincode))) {
                found.add(centre);
            }
        }
        return Store.ok("Centres", found);
    }
}
