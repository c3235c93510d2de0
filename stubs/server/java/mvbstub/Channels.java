/*
 * Part of the backend stand-in (see StubServer): channels as their owners run them. A channel is
 * created, renamed and given a picture; its videos are uploaded (their files stored and served
 * back) and edited in Home's "films" list, so they show in the channel and in the feed; its
 * earnings and their claims; the search box's suggestions; the episodes of a Prime show.
 *
 * Earnings: a channel earns one rupee for every ten views of its videos. A video's views count on
 * the day it was uploaded (a seed video's on the day its channel started). The earning screen's
 * date range shows the views, likes and revenue of the videos uploaded in it. A claim takes all
 * the channel's views not yet claimed, in whole tens (whole coins), at least MIN_CLAIM_VIEWS of
 * them; it is paid at once into the owner's MVB coins (Wallet.mvbCoins, so the statement shows it)
 * and listed in the history.
 */
package mvbstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Channels {

    static final double VIEWS_PER_RUPEE = 10;
    static final int MIN_CLAIM_VIEWS = 100;
    static final String DAY = "yyyy-MM-dd";

    static void register() {
        StubServer.API.put("registerChannel", Channels::registerChannel);
        StubServer.API.put("updateChannel", Channels::updateChannel);
        StubServer.API.put("updateChannelImage", Channels::updateChannelImage);
        StubServer.API.put("uploadVideos", Channels::uploadVideo);
        StubServer.API.put("updateChannelVideos", Channels::updateVideo);
        StubServer.API.put("checkChannelwithdraw", Channels::checkWithdraw);
        StubServer.API.put("getEarningHistory", Channels::earningHistory);
        StubServer.API.put("channelEearningWithdraw", Channels::claim);
        StubServer.API.put("getSearchSuggestion", Channels::searchSuggestion);
        StubServer.API.put("getShowEpisodes", Channels::showEpisodes);
    }

    static String save(Req req, String part) throws IOException {
        return StubServer.saveUpload(req.host, req.fileNames.get(part), req.files.get(part));
    }

    static boolean hasFile(Req req, String part) {
        return req.files.containsKey(part) && req.files.get(part).length > 0;
    }

    // ---- The channel ----

    static JsonElement registerChannel(Req req) throws IOException {
        if (Store.user(req) == null) {
            return Store.fail("Unknown user.");
        }
        if (Store.find("channels", "userID", req.get("user_id")) != null) {
            return Store.fail("You already have a channel.");
        }
        String name = req.get("channelName").trim();
        String desc = req.get("channelDesc").trim();
        if (name.isEmpty() || desc.isEmpty()) {
            return Store.fail("Please give your channel a name and a description.");
        }
        JsonObject channel = new JsonObject();
        channel.addProperty("channelId", Store.nextId("channels", "channelId"));
        channel.addProperty("userID", req.get("user_id"));
        channel.addProperty("channelName", name);
        channel.addProperty("channelDesc", desc);
        channel.addProperty("channelPic", hasFile(req, "channelPic") ? save(req, "channelPic") : "");
        channel.addProperty("dateStarted", Store.now("dd-MM-yyyy"));
        channel.addProperty("Tsubscriber", "0");
        Store.list("channels").add(channel);
        return Store.ok("Your channel " + name + " has been created.");
    }

    static JsonElement updateChannel(Req req) {
        JsonObject channel = Store.find("channels", "userID", req.get("user_id"));
        if (channel == null) {
            return Store.fail("No channel has been created yet.");
        }
        String name = req.get("channelName").trim();
        String desc = req.get("channelDesc").trim();
        if (name.isEmpty() || desc.isEmpty()) {
            return Store.fail("Please give your channel a name and a description.");
        }
        channel.addProperty("channelName", name);
        channel.addProperty("channelDesc", desc);
        return Store.ok("Your channel has been updated.");
    }

    static JsonElement updateChannelImage(Req req) throws IOException {
        JsonObject channel = Store.find("channels", "userID", req.get("user_id"));
        if (channel == null) {
            return Store.fail("No channel has been created yet.");
        }
        if (!hasFile(req, "channelPic")) {
            return Store.fail("Please choose a picture.");
        }
        channel.addProperty("channelPic", save(req, "channelPic"));
        JsonObject answer = Store.ok("Your channel picture has been updated.");
        answer.add("file_link", channel.get("channelPic"));
        return answer;
    }

    // ---- Its videos ----

    /** The channel the request names, when the request's user owns it; else the reason it is refused. */
    static Object ownChannel(Req req) {
        JsonObject channel = Home.channelOf(req);
        if (Store.user(req) == null || channel == null) {
            return "This channel is no longer available.";
        }
        if (!channel.get("userID").getAsString().equals(req.get("user_id"))) {
            return "Only the channel's owner can do this.";
        }
        return channel;
    }

    /** The reason the video's title, description or keywords are refused, or null. */
    static String details(Req req) {
        if (req.get("vdo_title").trim().isEmpty()) {
            return "Please give the video a title.";
        }
        if (req.get("vdodetail").trim().isEmpty() || req.get("keywords").trim().isEmpty()) {
            return "Please give the video a description and keywords.";
        }
        return null;
    }

    /** A new video at the top of the films (the feed) in the channel, with its stored video and thumbnail. */
    static JsonElement uploadVideo(Req req) throws IOException {
        Object own = ownChannel(req);
        if (own instanceof String) {
            return Store.fail((String) own);
        }
        JsonObject channel = (JsonObject) own;
        String refused = details(req);
        if (refused != null) {
            return Store.fail(refused);
        }
        if (!hasFile(req, "vdofile") || !hasFile(req, "imgfile")) {
            return Store.fail("Please choose a video and its thumbnail.");
        }
        JsonObject v = new JsonObject();
        v.addProperty("filmId", Store.nextId("films", "filmId"));
        v.addProperty("filmtitle", req.get("vdo_title").trim());
        v.addProperty("category", "Channel Videos");
        v.addProperty("keywords", req.get("keywords").trim());
        v.addProperty("channelId", channel.get("channelId").getAsString());
        v.addProperty("filmLanguage", "");
        v.addProperty("poducer", channel.get("channelName").getAsString());
        v.addProperty("director", "");
        v.addProperty("cast", "");
        v.addProperty("music", "");
        v.addProperty("filmdetail", req.get("vdodetail").trim());
        v.addProperty("duration", String.valueOf(Math.max(0, req.getInt("duration", 0))));
        v.addProperty("likes", "0");
        v.addProperty("dislikes", "0");
        v.addProperty("views", "0");
        v.addProperty("userType", "Normal");
        v.addProperty("uploadDate", Store.now(DAY));
        v.addProperty("filesize", String.valueOf(req.files.get("vdofile").length));
        v.addProperty("filmlink", save(req, "vdofile"));
        v.addProperty("filmimg", save(req, "imgfile"));
        Store.list("films").asList().add(0, v);
        return Store.ok("Your video has been uploaded.");
    }

    /** New title, description and keywords, and a new thumbnail when one is sent. */
    static JsonElement updateVideo(Req req) throws IOException {
        Object own = ownChannel(req);
        JsonObject v = Store.find("films", "filmId", req.get("vdo_id"));
        if (own instanceof String || v == null || !v.get("channelId").getAsString().equals(((JsonObject) own).get("channelId").getAsString())) {
            return Store.fail(own instanceof String ? (String) own : "This video is no longer available.");
        }
        String refused = details(req);
        if (refused != null) {
            return Store.fail(refused);
        }
        v.addProperty("filmtitle", req.get("vdo_title").trim());
        v.addProperty("filmdetail", req.get("vdodetail").trim());
        v.addProperty("keywords", req.get("keywords").trim());
        if (hasFile(req, "imgfile")) {
            v.addProperty("filmimg", save(req, "imgfile"));
        }
        return Store.ok("Your video has been updated.");
    }

    // ---- Earnings ----

    static String day(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(DAY).format(new SimpleDateFormat(pattern).parse(date));
    }

    static String uploadDay(JsonObject video, JsonObject channel) throws ParseException {
        return video.has("uploadDate") ? video.get("uploadDate").getAsString() : day(channel.get("dateStarted").getAsString(), "dd-MM-yyyy");
    }

    /** The views not yet claimed, down to whole tens, so that they pay whole coins. */
    static double unclaimedViews(JsonObject channel) {
        double views = 0;
        for (JsonObject v : Store.where("films", "channelId", channel.get("channelId").getAsString())) {
            views += Store.num(v, "views");
        }
        return Math.max(0, Math.floor((views - Store.num(channel, "claimedViews")) / VIEWS_PER_RUPEE) * VIEWS_PER_RUPEE);
    }

    /** The range's totals (all from the channel's start to today when the app sends no dates) and what can be claimed. */
    static JsonElement checkWithdraw(Req req) throws ParseException {
        Object own = ownChannel(req);
        if (own instanceof String) {
            return Store.fail((String) own);
        }
        JsonObject channel = (JsonObject) own;
        String from = req.get("fromDate").isEmpty() ? day(channel.get("dateStarted").getAsString(), "dd-MM-yyyy") : day(req.get("fromDate"), DAY);
        String to = req.get("toDate").isEmpty() ? Store.now(DAY) : day(req.get("toDate"), DAY);
        double views = 0, likes = 0;
        for (JsonObject v : Store.where("films", "channelId", channel.get("channelId").getAsString())) {
            String uploaded = uploadDay(v, channel);
            if (uploaded.compareTo(from) >= 0 && uploaded.compareTo(to) <= 0) {
                views += Store.num(v, "views");
                likes += Store.num(v, "likes");
            }
        }
        double unclaimed = unclaimedViews(channel);
        JsonObject totals = new JsonObject();
        SimpleDateFormat shown = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
        totals.addProperty("fromDate", shown.format(new SimpleDateFormat(DAY).parse(from)));
        totals.addProperty("toDate", shown.format(new SimpleDateFormat(DAY).parse(to)));
        Store.setNum(totals, "tViews", views);
        Store.setNum(totals, "tLikes", likes);
        Store.setNum(totals, "TRevenue", views / VIEWS_PER_RUPEE);
        Store.setNum(totals, "claimLikes", unclaimed);
        Store.setNum(totals, "TEarning", unclaimed / VIEWS_PER_RUPEE);
        Store.setNum(totals, "minLikes", MIN_CLAIM_VIEWS);
        JsonObject answer = unclaimed >= MIN_CLAIM_VIEWS ? Store.ok("You can claim your earning.")
                : Store.fail("You need at least " + MIN_CLAIM_VIEWS + " new views to claim; your videos have "
                + (long) unclaimed + " views not yet claimed.");
        JsonArray response = new JsonArray();
        response.add(totals);
        answer.add("response", response);
        return answer;
    }

    static JsonElement earningHistory(Req req) {
        Object own = ownChannel(req);
        if (own instanceof String) {
            return Store.fail((String) own);
        }
        List<JsonObject> claims = new ArrayList<>();
        for (JsonObject c : Store.where("channelClaims", "channel_id", ((JsonObject) own).get("channelId").getAsString())) {
            claims.add(0, Home.copy(c, "claimDate", "claimLikes", "claimEarning", "claimStatus", "payDate"));
        }
        return Store.ok("Earning history", claims);
    }

    /** Claims the views not yet claimed, for the amount they earn, and pays it into the owner's MVB coins. */
    static JsonElement claim(Req req) {
        Object own = ownChannel(req);
        if (own instanceof String) {
            return Store.fail((String) own);
        }
        JsonObject channel = (JsonObject) own;
        double views = req.getInt("claimLikes", 0);
        double unclaimed = unclaimedViews(channel);
        if (views < MIN_CLAIM_VIEWS || views > unclaimed || views % VIEWS_PER_RUPEE != 0) {
            return Store.fail("You can claim between " + MIN_CLAIM_VIEWS + " and " + (long) unclaimed + " views, in tens.");
        }
        double amount;
        try {
            amount = Double.parseDouble(req.get("claimAmount"));
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (Math.abs(amount - views / VIEWS_PER_RUPEE) > 0.001) {
            return Store.fail("The amount does not match the views claimed.");
        }
        Store.setNum(channel, "claimedViews", Store.num(channel, "claimedViews") + views);
        JsonObject claim = new JsonObject();
        claim.addProperty("channel_id", channel.get("channelId").getAsString());
        claim.addProperty("claimDate", Store.now("dd-MM-yyyy"));
        Store.setNum(claim, "claimLikes", views);
        Store.setNum(claim, "claimEarning", amount);
        claim.addProperty("claimStatus", "Paid");
        claim.addProperty("payDate", Store.now("dd-MM-yyyy"));
        Store.list("channelClaims").add(claim);
        Wallet.mvbCoins(Store.user(req), "Channel earning: " + claim.get("claimLikes").getAsString() + " views of "
                + channel.get("channelName").getAsString(), amount, 0);
        return Store.ok("\u20B9" + claim.get("claimEarning").getAsString() + " for " + claim.get("claimLikes").getAsString()
                + " views has been paid into your MVB coins.");
    }

    // ---- Search suggestions and Prime episodes ----

    /** The titles of the videos whose title holds the text typed so far. */
    static JsonElement searchSuggestion(Req req) {
        String typed = req.get("suggestion").trim().toLowerCase();
        JsonArray titles = new JsonArray();
        for (JsonObject v : Home.allFilms()) {
            if (!typed.isEmpty() && titles.size() < 10 && v.get("filmtitle").getAsString().toLowerCase().contains(typed)) {
                titles.add(v.get("filmtitle").getAsString());
            }
        }
        JsonObject answer = Store.ok("Suggestions");
        answer.add("suggestion", titles);
        return answer;
    }

    static JsonElement showEpisodes(Req req) {
        List<JsonObject> episodes = new ArrayList<>();
        for (JsonObject p : Store.where("primeVideos", "showId", req.get("showID"))) {
            episodes.add(Home.primeVideo(p));
        }
        return episodes.isEmpty() ? Store.fail("This show has no episodes.") : Store.ok("Episodes", episodes);
    }
}
