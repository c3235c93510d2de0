/*
 * Part of the backend stand-in (see StubServer): Home and the screens around it. The My Tube feed,
 * search and related videos, likes, views and watch history, channels and subscriptions; MVB Prime
 * categories, videos and banners; Dream Box deals and their bids; the hot contest list; the store
 * list; the time-in-app credit and the balances; app version; registration, the OTP and sign-in.
 */
package mvbstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Home {

    static final String IMAGES = "https://api.example/mvb/images/";
    static final String SHARE_LINK = "https://www.api.example/mvb/video/";
    static final String DATE = "dd-MM-yyyy HH:mm";
    static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        StubServer.API.put("filmList", Home::filmList);
        StubServer.API.put("talkiesCategory", Home::talkiesCategory);
        StubServer.API.put("filmsuggestion", Home::filmSuggestion);
        StubServer.API.put("filmlikes", Home::filmLikes);
        StubServer.API.put("setFilmViews", Home::setFilmViews);
        StubServer.API.put("getVideoInfo", Home::videoInfo);
        StubServer.API.put("subscribeChannel", req -> subscribe(req, true));
        StubServer.API.put("unsubscribeChannel", req -> subscribe(req, false));
        StubServer.API.put("getShareVideo", Home::shareVideo);
        StubServer.API.put("getwatchHistory", Home::watchHistory);
        StubServer.API.put("subscribeChannelList", Home::subscribedChannels);
        StubServer.API.put("getChannel", Home::channel);
        StubServer.API.put("getchannelVideos", Home::channelVideos);
        StubServer.API.put("deleteChannelVideos", Home::deleteChannelVideo);
        StubServer.API.put("primeCategory", Home::primeCategories);
        StubServer.API.put("primevideo", Home::primeVideos);
        StubServer.API.put("getRelatedVideos", Home::relatedPrimeVideos);
        StubServer.API.put("getSharePrimevideo", Home::sharePrimeVideo);
        StubServer.API.put("showcaseImage", Home::showcase);
        StubServer.API.put("showcaseimage", Home::showcase);
        StubServer.API.put("dreamboxList", Home::dreamboxList);
        StubServer.API.put("DreamboxBid", Home::dreamboxBid);
        StubServer.API.put("DreamboxNewBid", Home::dreamboxBid);
        StubServer.API.put("dreamboxImages", Home::dreamboxImages);
        StubServer.API.put("hotcontestlist", Home::hotContests);
        StubServer.API.put("getStoreList", Home::storeList);
        StubServer.API.put("loadBalance", Home::balance);
        StubServer.API.put("videoList", Home::videoList);
        StubServer.API.put("videoCredit", req -> videoPayment(req, "CREDIT"));
        StubServer.API.put("videoDebit", req -> videoPayment(req, req.get("transactionType").isEmpty() ? "DEBIT" : req.get("transactionType")));
        StubServer.API.put("timeCredit", Home::timeCredit);
        StubServer.API.put("checkwithdraw", Home::checkWithdraw);
        StubServer.API.put("checkVersion", Home::checkVersion);
        StubServer.API.put("register", Home::registerUser);
        StubServer.API.put("loadregister", Home::statesAndCities);
        StubServer.API.put("send_otp", Home::sendOtp);
        StubServer.API.put("verify_otp", Home::verifyOtp);
        StubServer.API.put("login", Home::login);
    }

    // ---- My Tube: videos ("films"), their channels, likes, views and history ----

    /** The video as the app's TalkiesEntity reads it, with this user's like and view state. */
    static JsonObject film(JsonObject v, String userId) {
        String id = v.get("filmId").getAsString();
        JsonObject channel = Store.find("channels", "channelId", v.get("channelId").getAsString());
        JsonObject reaction = reaction(userId, id);
        JsonObject f = copy(v, "filmId", "filmtitle", "filmLanguage", "poducer", "director", "cast", "music", "filmdetail",
                "duration", "likes", "dislikes", "views", "userType", "channelId", "keywords");
        // an uploaded video (Channels) keeps the addresses of its stored files
        f.addProperty("filmimg", v.has("filmimg") ? v.get("filmimg").getAsString() : IMAGES + "film" + id + ".jpg");
        f.addProperty("filmlink", v.has("filmlink") ? v.get("filmlink").getAsString() : "https://api.example/mvb/videos/film" + id + ".mp4");
        f.addProperty("trailerlink", "");
        f.addProperty("filmDesc", "data:text/html," + encode("<html><body><h3>" + v.get("filmtitle").getAsString() + "</h3><p>"
                + v.get("filmdetail").getAsString() + "</p></body></html>"));
        // a paid film ("Debit") costs its price, a "Credit" film pays it; the rest are free ("None")
        f.addProperty("price", v.has("price") ? v.get("price").getAsString() : "0");
        f.addProperty("transactionType", v.has("transactionType") ? v.get("transactionType").getAsString() : "None");
        f.addProperty("channelName", channel.get("channelName").getAsString());
        f.addProperty("channelPic", channel.get("channelPic").getAsString());
        f.addProperty("userID", channel.get("userID").getAsString());
        f.addProperty("diplink", SHARE_LINK + id);
        // viewed once watched, or once paid for (TalkiesActivity then plays it without asking again)
        boolean paid = Store.where("filmPayments", "user_id", userId).stream().anyMatch(p -> p.get("vdo_id").getAsString().equals(id));
        f.addProperty("hasViewed", watched(userId, id) || paid ? "1" : "0");
        f.addProperty("hasLiked", reaction != null && reaction.get("action").getAsString().equals("like") ? "1" : "0");
        f.addProperty("hasdisLiked", reaction != null && reaction.get("action").getAsString().equals("unlike") ? "1" : "0");
        return f;
    }

    static List<JsonObject> films(List<JsonObject> videos, String userId) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject v : videos) {
            answer.add(film(v, userId));
        }
        return answer;
    }

    static List<JsonObject> allFilms() {
        return Store.objects(Store.list("films"));
    }

    /** The feed: every video, or those of a talkies category, or those a search matches. */
    static JsonElement filmList(Req req) {
        JsonObject user = Store.user(req);
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        String category = req.get("category");
        String search = req.get("suggestion").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : allFilms()) {
            boolean inCategory = category.isEmpty() || category.equalsIgnoreCase("All") || category.equalsIgnoreCase("My Talkies")
                    || v.get("category").getAsString().equalsIgnoreCase(category);
            if (inCategory && (search.isEmpty() || matches(v, search))) {
                found.add(v);
            }
        }
        JsonObject answer = Store.ok("Videos", films(Store.slice(found, req), user.get("MVB_subr_userID").getAsString()));
        JsonObject channel = Store.find("channels", "userID", user.get("MVB_subr_userID").getAsString());
        answer.addProperty("MVB_accBal", user.get("MVB_accBal").getAsString());
        answer.addProperty("profile_pic", user.get("profile_pic").getAsString());
        answer.addProperty("channelStatus", channel == null ? "No" : "Yes");
        answer.addProperty("userChannelID", channel == null ? "" : channel.get("channelId").getAsString());
        return answer;
    }

    static boolean matches(JsonObject v, String search) {
        JsonObject channel = Store.find("channels", "channelId", v.get("channelId").getAsString());
        return v.get("filmtitle").getAsString().toLowerCase().contains(search)
                || v.get("keywords").getAsString().toLowerCase().contains(search)
                || channel.get("channelName").getAsString().toLowerCase().contains(search);
    }

    static JsonElement talkiesCategory(Req req) {
        List<String> names = new ArrayList<>();
        for (JsonObject v : allFilms()) {
            if (!names.contains(v.get("category").getAsString())) {
                names.add(v.get("category").getAsString());
            }
        }
        JsonArray categories = new JsonArray();
        for (String name : names) {
            JsonObject c = new JsonObject();
            c.addProperty("transationType", name);
            categories.add(c);
        }
        return Store.ok("Categories", categories);
    }

    /** Related videos: those sharing the named video's category or a keyword; all for an unknown title. */
    static JsonElement filmSuggestion(Req req) {
        JsonObject user = Store.user(req);
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        JsonObject shown = Store.find("films", "filmtitle", req.get("suggestion"));
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject v : allFilms()) {
            if (shown == null || (v != shown && (v.get("category").getAsString().equals(shown.get("category").getAsString())
                    || sharesKeyword(v, shown)))) {
                related.add(v);
            }
        }
        JsonObject answer = Store.ok("Related videos", films(Store.slice(related, req), user.get("MVB_subr_userID").getAsString()));
        answer.addProperty("MVB_accBal", user.get("MVB_accBal").getAsString());
        return answer;
    }

    static boolean sharesKeyword(JsonObject a, JsonObject b) {
        for (String word : a.get("keywords").getAsString().split(",")) {
            for (String other : b.get("keywords").getAsString().split(",")) {
                if (!word.trim().isEmpty() && word.trim().equalsIgnoreCase(other.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonObject reaction(String userId, String filmId) {
        for (JsonObject r : Store.objects(Store.list("filmReactions"))) {
            if (r.get("user_id").getAsString().equals(userId) && r.get("vdo_id").getAsString().equals(filmId)) {
                return r;
            }
        }
        return null;
    }

    /** A like or a dislike ("unlike"), once per user and video; switching moves the count. */
    static JsonElement filmLikes(Req req) {
        JsonObject user = Store.user(req);
        JsonObject v = Store.find("films", "filmId", req.get("vdo_id"));
        String action = req.get("action");
        if (user == null || v == null) {
            return Store.fail("This video is no longer available.");
        }
        if (!action.equals("like") && !action.equals("unlike")) {
            return Store.fail("Unknown action.");
        }
        String userId = user.get("MVB_subr_userID").getAsString();
        JsonObject r = reaction(userId, req.get("vdo_id"));
        if (r == null) {
            r = new JsonObject();
            r.addProperty("user_id", userId);
            r.addProperty("vdo_id", req.get("vdo_id"));
            r.addProperty("action", "");
            Store.list("filmReactions").add(r);
        }
        String before = r.get("action").getAsString();
        if (!before.equals(action)) {
            if (!before.isEmpty()) {
                String was = before.equals("like") ? "likes" : "dislikes";
                Store.setNum(v, was, Store.num(v, was) - 1);
            }
            String now = action.equals("like") ? "likes" : "dislikes";
            Store.setNum(v, now, Store.num(v, now) + 1);
            r.addProperty("action", action);
        }
        JsonObject counts = copy(v, "likes", "dislikes");
        counts.addProperty("hasLiked", action.equals("like") ? "1" : "0");
        counts.addProperty("hasdisLiked", action.equals("unlike") ? "1" : "0");
        JsonArray response = new JsonArray();
        response.add(counts);
        return Store.ok(action.equals("like") ? "You liked this video." : "You disliked this video.", response);
    }

    static boolean watched(String userId, String filmId) {
        for (JsonObject w : Store.objects(Store.list("watchHistory"))) {
            if (w.get("user_id").getAsString().equals(userId) && w.get("vdo_id").getAsString().equals(filmId)) {
                return true;
            }
        }
        return false;
    }

    /** A view adds one to the video and puts it at the top of the user's history. */
    static JsonElement setFilmViews(Req req) {
        JsonObject user = Store.user(req);
        JsonObject v = Store.find("films", "filmId", req.get("vdo_id"));
        if (user == null || v == null) {
            return Store.fail("This video is no longer available.");
        }
        Store.setNum(v, "views", Store.num(v, "views") + 1);
        JsonArray history = Store.list("watchHistory");
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject w = history.get(i).getAsJsonObject();
            if (w.get("user_id").getAsString().equals(req.get("user_id")) && w.get("vdo_id").getAsString().equals(req.get("vdo_id"))) {
                history.remove(i);
            }
        }
        JsonObject w = new JsonObject();
        w.addProperty("user_id", req.get("user_id"));
        w.addProperty("vdo_id", req.get("vdo_id"));
        w.addProperty("date", Store.now(DATE));
        history.add(w);
        return Store.ok("View counted.");
    }

    /**
     * The file a video's link names (a film's /mvb/videos/film<id>.mp4, a Prime video's prime<id>.mp4 and its
     * trailer prime<id>_trailer.mp4, a video bank's bank<id>.mp4): an MP4 whose movie header gives the item's length.
     */
    static byte[] video(String path) {
        Matcher name = Pattern.compile("^/mvb/videos/(?:film(\\d+)|prime(\\d+)(?:_trailer)?|bank(\\d+))\\.mp4$").matcher(path);
        int seconds;
        synchronized (Store.class) {
            JsonObject v = !name.matches() ? null : name.group(1) != null ? Store.find("films", "filmId", name.group(1))
                    : name.group(2) != null ? Store.find("primeVideos", "videoId", name.group(2)) : Store.find("bankVideos", "vdoId", name.group(3));
            if (v == null) {
                return null;
            }
            seconds = (int) Store.num(v, "duration");
        }
        // Unlike a real video file, these bytes are only a 20-byte ftyp box and a 116-byte moov
        // box that holds a single 108-byte mvhd movie header, with no track boxes and no media
        // data. The header's rate, volume and matrix fields stay zero from the buffer's
        // allocation. A reader of the MP4 box format can therefore take the item's length from it
        // but finds nothing to play. The timescale is 1, so the duration field is the length in
        // seconds: a 90-second film writes 90.
        ByteBuffer mp4 = ByteBuffer.allocate(20 + 116);
        mp4.putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0).put("isom".getBytes(StandardCharsets.US_ASCII));
        mp4.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII));
        mp4.putInt(0).putInt(0).putInt(0).putInt(1).putInt(seconds); // version, times, timescale (1 s), duration
        return mp4.array();
    }

    static JsonElement watchHistory(Req req) {
        if (Store.user(req) == null) {
            return Store.fail("Unknown user.");
        }
        List<JsonObject> seen = new ArrayList<>();
        List<JsonObject> history = Store.objects(Store.list("watchHistory"));
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject w = history.get(i);
            JsonObject v = Store.find("films", "filmId", w.get("vdo_id").getAsString());
            if (w.get("user_id").getAsString().equals(req.get("user_id")) && v != null) {
                seen.add(v);
            }
        }
        return Store.ok("Watch history", films(Store.slice(seen, req), req.get("user_id")));
    }

    static JsonElement shareVideo(Req req) {
        String url = req.get("url");
        JsonObject v = Store.find("films", "filmId", url.substring(url.lastIndexOf('/') + 1));
        if (!url.startsWith(SHARE_LINK) || v == null) {
            return Store.fail("This video is no longer available.");
        }
        JsonArray response = new JsonArray();
        response.add(film(v, req.get("user_id")));
        return Store.ok("Shared video", response);
    }

    // ---- Channels and subscriptions ----

    static boolean subscribed(String userId, String channelId) {
        for (JsonObject s : Store.objects(Store.list("subscriptions"))) {
            if (s.get("user_id").getAsString().equals(userId) && s.get("channel_id").getAsString().equals(channelId)) {
                return true;
            }
        }
        return false;
    }

    static JsonElement videoInfo(Req req) {
        JsonObject v = Store.find("films", "filmId", req.get("vdo_id"));
        if (v == null) {
            return Store.fail("This video is no longer available.");
        }
        JsonObject channel = Store.find("channels", "channelId", v.get("channelId").getAsString());
        JsonObject info = copy(channel, "Tsubscriber");
        info.addProperty("subscribe", subscribed(req.get("user_id"), channel.get("channelId").getAsString()) ? "Yes" : "No");
        JsonArray response = new JsonArray();
        response.add(info);
        return Store.ok("Video info", response);
    }

    /** A subscription adds one to the channel's subscribers; an unsubscription takes it back. */
    static JsonElement subscribe(Req req, boolean on) {
        JsonObject user = Store.user(req);
        JsonObject channel = Store.find("channels", "channelId", req.get("channel_id"));
        if (user == null || channel == null) {
            return Store.fail("This channel is no longer available.");
        }
        if (channel.get("userID").getAsString().equals(req.get("user_id"))) {
            return Store.fail("This is your own channel.");
        }
        boolean already = subscribed(req.get("user_id"), req.get("channel_id"));
        if (on == already) {
            return Store.fail(on ? "You have already subscribed to this channel." : "You have not subscribed to this channel.");
        }
        if (on) {
            JsonObject s = new JsonObject();
            s.addProperty("user_id", req.get("user_id"));
            s.addProperty("channel_id", req.get("channel_id"));
            Store.list("subscriptions").add(s);
        } else {
            JsonArray subs = Store.list("subscriptions");
            for (int i = subs.size() - 1; i >= 0; i--) {
                JsonObject s = subs.get(i).getAsJsonObject();
                if (s.get("user_id").getAsString().equals(req.get("user_id")) && s.get("channel_id").getAsString().equals(req.get("channel_id"))) {
                    subs.remove(i);
                }
            }
        }
        Store.setNum(channel, "Tsubscriber", Store.num(channel, "Tsubscriber") + (on ? 1 : -1));
        return Store.ok(on ? "Subscribed to " + channel.get("channelName").getAsString() + "."
                : "Unsubscribed from " + channel.get("channelName").getAsString() + ".");
    }

    static JsonElement subscribedChannels(Req req) {
        if (Store.user(req) == null) {
            return Store.fail("Unknown user.");
        }
        List<JsonObject> channels = new ArrayList<>();
        for (JsonObject s : Store.where("subscriptions", "user_id", req.get("user_id"))) {
            JsonObject channel = Store.find("channels", "channelId", s.get("channel_id").getAsString());
            JsonObject c = copy(channel, "channelId", "channelName", "channelPic", "userID", "Tsubscriber");
            c.addProperty("totalVideo", String.valueOf(Store.where("films", "channelId", channel.get("channelId").getAsString()).size()));
            channels.add(c);
        }
        return Store.ok("Subscribed channels", channels);
    }

    /** The channel of the user named by user_id, with the totals of its videos. */
    static JsonElement channel(Req req) {
        JsonObject channel = Store.find("channels", "userID", req.get("user_id"));
        if (channel == null) {
            return Store.fail("No channel has been created yet.");
        }
        JsonObject c = copy(channel, "channelName", "channelPic", "channelDesc", "dateStarted", "channelId", "Tsubscriber");
        double views = 0, likes = 0, dislikes = 0;
        for (JsonObject v : Store.where("films", "channelId", channel.get("channelId").getAsString())) {
            views += Store.num(v, "views");
            likes += Store.num(v, "likes");
            dislikes += Store.num(v, "dislikes");
        }
        Store.setNum(c, "Tviews", views);
        Store.setNum(c, "TLikes", likes);
        Store.setNum(c, "TDislikes", dislikes);
        JsonArray response = new JsonArray();
        response.add(c);
        return Store.ok("Channel", response);
    }

    /** The channel named by channel_id, or the user's own when the app has none to send. */
    static JsonObject channelOf(Req req) {
        JsonObject channel = Store.find("channels", "channelId", req.get("channel_id"));
        return channel != null || !req.get("channel_id").isEmpty() ? channel : Store.find("channels", "userID", req.get("user_id"));
    }

    static JsonElement channelVideos(Req req) {
        JsonObject channel = channelOf(req);
        if (channel == null) {
            return Store.fail("This channel is no longer available.");
        }
        List<JsonObject> videos = Store.where("films", "channelId", channel.get("channelId").getAsString());
        return Store.ok("Channel videos", films(Store.slice(videos, req), req.get("user_id")));
    }

    /** Only the channel's owner deletes its videos; a deleted video leaves every list. */
    static JsonElement deleteChannelVideo(Req req) {
        JsonObject channel = channelOf(req);
        JsonObject v = Store.find("films", "filmId", req.get("vdo_id"));
        if (channel == null || v == null || !v.get("channelId").getAsString().equals(channel.get("channelId").getAsString())) {
            return Store.fail("This video is no longer available.");
        }
        if (!channel.get("userID").getAsString().equals(req.get("user_id"))) {
            return Store.fail("Only the channel's owner can delete its videos.");
        }
        Store.list("films").remove(v);
        return Store.ok("The video has been deleted.");
    }

    // ---- MVB Prime ----

    static JsonElement primeCategories(Req req) {
        List<JsonObject> categories = new ArrayList<>();
        for (JsonObject c : Store.objects(Store.list("primeCategories"))) {
            categories.add(copy(c, "catID", "catName"));
        }
        return Store.ok("Prime categories", categories);
    }

    /** A Prime video as the app's PrimeVideoModel reads it. */
    static JsonObject primeVideo(JsonObject p) {
        String id = p.get("videoId").getAsString();
        JsonObject m = copy(p, "videoId", "videoTitle", "videoSubtitle", "videoDesc", "videoDetail", "showId", "showName", "showDesc",
                "duration", "videoLanguage", "keywords", "userType", "contentType", "views", "trailerlink");
        m.addProperty("videoImg", IMAGES + "prime" + id + ".jpg");
        m.addProperty("videoLink", "https://api.example/mvb/videos/prime" + id + ".mp4");
        m.addProperty("diplink", "https://www.api.example/mvb/prime/" + id);
        return m;
    }

    static JsonElement primeVideos(Req req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : Store.where("primeVideos", "catID", req.get("categoryID"))) {
            found.add(primeVideo(p));
        }
        return Store.ok("Prime videos", Store.slice(found, req));
    }

    /** Videos of the same category as the video (or show) named by videoID, that one left out. */
    static JsonElement relatedPrimeVideos(Req req) {
        String id = req.get("videoID");
        List<String> categories = new ArrayList<>();
        for (JsonObject p : Store.objects(Store.list("primeVideos"))) {
            if (p.get("videoId").getAsString().equals(id) || p.get("showId").getAsString().equals(id)) {
                categories.add(p.get("catID").getAsString());
            }
        }
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject p : Store.objects(Store.list("primeVideos"))) {
            if (categories.contains(p.get("catID").getAsString()) && !p.get("videoId").getAsString().equals(id) && !p.get("showId").getAsString().equals(id)) {
                related.add(primeVideo(p));
            }
        }
        return Store.ok("Related videos", Store.slice(related, req));
    }

    /** One video: its model is the response itself (APIManager.postAPI maps it to one object). */
    static JsonElement sharePrimeVideo(Req req) {
        JsonObject p = Store.find("primeVideos", "videoId", req.get("videoID"));
        if (p == null) {
            return Store.fail("This video is no longer available.");
        }
        JsonObject answer = Store.ok("Prime video");
        answer.add("response", primeVideo(p));
        return answer;
    }

    /** The showcases of a source; one with "belowBalance" only for users whose MVB coins are under it. */
    static JsonElement showcase(Req req) {
        JsonObject user = Store.user(req);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : Store.where("showcase", "source", req.get("source"))) {
            if (s.has("belowBalance") && (user == null || Store.num(user, "MVB_accBal") >= Store.num(s, "belowBalance"))) {
                continue;
            }
            found.add(copy(s, "showcaseTitle", "showcaseImage", "showcaseDetail", "showcaseAction", "showcaseAction_btntxt", "showcaseAction_Btnval"));
        }
        return Store.ok("Showcase", found);
    }

    // ---- Dream Box deals ----

    static long seconds(String date) {
        try {
            return new SimpleDateFormat(DATE).parse(date).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static boolean expired(JsonObject deal) {
        return seconds(deal.get("validDate").getAsString()) * 1000 <= System.currentTimeMillis();
    }

    /** The deal's bids, highest first. */
    static List<JsonObject> bids(String dealId) {
        List<JsonObject> bids = Store.where("dreamboxBids", "deal_id", dealId);
        bids.sort(Comparator.comparingDouble((JsonObject b) -> Store.num(b, "bidAmt")).reversed());
        return bids;
    }

    static String userName(String userId) {
        JsonObject user = Store.find("users", "MVB_subr_userID", userId);
        return user == null ? "" : user.get("MVB_subr_name").getAsString();
    }

    /** What a bid changes on a deal: the end date, the highest bid and bidder, the winner once it has ended. */
    static JsonObject dealState(JsonObject deal) {
        List<JsonObject> bids = bids(deal.get("dealId").getAsString());
        JsonObject d = copy(deal, "validDate");
        d.addProperty("validDate1", String.valueOf(seconds(deal.get("validDate").getAsString())));
        d.addProperty("maxBoli", bids.isEmpty() ? "0" : bids.get(0).get("bidAmt").getAsString());
        d.addProperty("boliUser", bids.isEmpty() ? "" : userName(bids.get(0).get("user_id").getAsString()));
        d.addProperty("winnerName", bids.isEmpty() || !expired(deal) ? "" : userName(bids.get(0).get("user_id").getAsString()));
        return d;
    }

    static JsonObject deal(JsonObject deal) {
        JsonObject d = copy(deal, "dealId", "dealIdText", "userType", "productType", "dealtype", "paymentType", "productTitle",
                "mrp", "minBoli", "boliCharge", "startDate");
        d.addProperty("productImg", IMAGES + "dreambox/" + deal.getAsJsonArray("images").get(0).getAsString() + ".jpg");
        d.addProperty("detailLink", "https://api.example/mvb/dreambox/detail" + deal.get("dealId").getAsString() + ".php");
        d.addProperty("buyLink", "https://www.shop.example/mvb/product" + deal.get("dealId").getAsString());
        for (java.util.Map.Entry<String, JsonElement> e : dealState(deal).entrySet()) {
            d.add(e.getKey(), e.getValue());
        }
        JsonArray participants = new JsonArray();
        for (JsonObject b : bids(deal.get("dealId").getAsString())) {
            JsonObject p = copy(b, "bidDate", "bidAmt");
            p.addProperty("bidUser", userName(b.get("user_id").getAsString()));
            participants.add(p);
        }
        d.add("listParticipant", participants);
        return d;
    }

    static JsonElement dreamboxList(Req req) {
        List<JsonObject> deals = new ArrayList<>();
        for (JsonObject d : Store.objects(Store.list("dreamboxDeals"))) {
            deals.add(deal(d));
        }
        return Store.ok("Deals", Store.slice(deals, req));
    }

    /** A bid is checked (deal open, royal coins for the charge, amount between the minimum and the maximum), charged and recorded. */
    static JsonElement dreamboxBid(Req req) {
        JsonObject user = Store.user(req);
        JsonObject deal = Store.find("dreamboxDeals", "dealId", req.get("deal_id"));
        if (user == null || deal == null) {
            return Store.fail("This deal is no longer available.");
        }
        if (expired(deal)) {
            return Store.fail("This deal has ended.");
        }
        double amount;
        try {
            amount = Double.parseDouble(req.get("bid_amt").trim());
        } catch (NumberFormatException e) {
            return Store.fail("Please enter your Bid amount.");
        }
        double charge = Store.num(deal, "boliCharge");
        if (Store.num(user, "MVB_rcoinBal") < charge) {
            return Store.fail("Your royal coins balance is less than the Bid charges (" + deal.get("boliCharge").getAsString() + ").");
        }
        if (amount < Store.num(deal, "minBoli")) {
            return Store.fail("Bid amount should be more than the Minimum Bid amount (" + deal.get("minBoli").getAsString() + "/-).");
        }
        boolean byCoins = deal.get("paymentType").getAsString().equalsIgnoreCase("Paid By MVB Coin");
        if (byCoins && amount > Store.num(user, "MVB_accBal")) {
            return Store.fail("Your account balance is less than the entered Bid amount.");
        }
        if (!byCoins && amount > Store.num(deal, "mrp")) {
            return Store.fail("Bid amount should not be more than the MRP Bid amount (" + deal.get("mrp").getAsString() + "/-).");
        }
        Wallet.royalCoins(user, "Dream Box bid charge: " + deal.get("productTitle").getAsString(), 0, charge);
        JsonObject bid = new JsonObject();
        bid.addProperty("deal_id", req.get("deal_id"));
        bid.addProperty("user_id", req.get("user_id"));
        bid.addProperty("bidUser", user.get("MVB_subr_name").getAsString());
        Store.setNum(bid, "bidAmt", amount);
        bid.addProperty("bidDate", Store.now(DATE));
        Store.list("dreamboxBids").add(bid);
        Wallet.record("dreamboxLedger", user, "bidID", Store.nextId("dreamboxLedger", "bidID"),
                "dreamboxDate", Store.now("dd-MM-yyyy"), "dreamboxDetail", deal.get("productTitle").getAsString(),
                "dreamboxMRP", deal.get("mrp").getAsString(), "bidCharges", deal.get("boliCharge").getAsString(),
                "bidAmt", bid.get("bidAmt").getAsString(), "dreamboxResult", "");
        JsonArray response = new JsonArray();
        response.add(dealState(deal));
        return Store.ok("Your bid of " + bid.get("bidAmt").getAsString() + " has been placed.", response);
    }

    static JsonElement dreamboxImages(Req req) {
        JsonObject deal = Store.find("dreamboxDeals", "dealId", req.get("deal_id"));
        if (deal == null) {
            return Store.fail("This deal is no longer available.");
        }
        JsonArray images = new JsonArray();
        for (JsonElement name : deal.getAsJsonArray("images")) {
            JsonObject image = new JsonObject();
            image.addProperty("productImg", IMAGES + "dreambox/" + name.getAsString() + ".jpg");
            images.add(image);
        }
        return Store.ok("Images", images);
    }

    // ---- Hot contests and the store list ----

    static JsonElement hotContests(Req req) {
        List<JsonObject> contests = new ArrayList<>();
        for (JsonObject c : Store.objects(Store.list("hotContests"))) {
            JsonObject h = copy(c, "contestId", "contestIdText", "contestName", "detailLink", "contestPrize", "contestCharge", "startDate",
                    "validDate", "question", "optionA", "optionB", "optionC", "optionD");
            h.addProperty("validDate1", String.valueOf(seconds(c.get("validDate").getAsString())));
            JsonArray participants = new JsonArray();
            String winner = "";
            for (JsonObject a : Store.where("contestAnswers", "contest_id", c.get("contestId").getAsString())) {
                JsonObject p = copy(a, "partcipantDate", "contestAnswer");
                p.addProperty("partcipantUser", userName(a.get("user_id").getAsString()));
                participants.add(p);
                if (winner.isEmpty() && expired(c) && a.get("contestAnswer").getAsString().equalsIgnoreCase(c.get("answer").getAsString())) {
                    winner = userName(a.get("user_id").getAsString());
                }
            }
            h.addProperty("winnerName", winner);
            h.add("listParticipant", participants);
            contests.add(h);
        }
        return Store.ok("Hot contests", Store.slice(contests, req));
    }

    static JsonElement storeList(Req req) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject p : Store.objects(Store.list("products"))) {
            products.add(copy(p, "productId", "prodName", "prodMRP", "offerPrice", "prodPrice", "redeemPoints", "productImg", "detailLink",
                    "offPercent", "prodSize", "prodColor"));
        }
        return Store.ok("Products", Store.slice(products, req));
    }

    // ---- Balances: the time in the app, videos that pay or cost, withdrawal ----

    static JsonElement balance(Req req) {
        JsonObject user = Store.user(req);
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        JsonObject answer = Store.ok("Balance");
        answer.add("MVB_accBal", user.get("MVB_accBal"));
        answer.add("MVB_rcoinBal", user.get("MVB_rcoinBal"));
        return answer;
    }

    /** The video bank's pay-to-watch and watch-to-earn videos of one category. */
    static JsonElement videoList(Req req) {
        JsonObject user = Store.user(req);
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject v : Store.where("bankVideos", "category", req.get("category").trim())) {
            JsonObject video = copy(v, "vdoId", "vdoReferredBy", "detail", "totalViews", "duration", "price", "userType");
            video.addProperty("vdoimg", IMAGES + "bank" + v.get("vdoId").getAsString() + ".jpg");
            video.addProperty("vdolink", "https://api.example/mvb/videos/bank" + v.get("vdoId").getAsString() + ".mp4");
            video.addProperty("hasViewed", Store.where("bankViews", "user_id", req.get("user_id")).stream()
                    .anyMatch(w -> w.get("vdo_id").getAsString().equals(v.get("vdoId").getAsString())) ? "1" : "0");
            videos.add(video);
        }
        JsonObject answer = Store.ok("Videos", Store.slice(videos, req));
        answer.add("MVB_accBal", user.get("MVB_accBal"));
        return answer;
    }

    /**
     * The first viewing of a video credits its price, debits it (refused on a low balance), or neither.
     * A film of the My Tube list comes with a transactionType (TalkiesActivity) and pays as the film says;
     * a video bank's comes without.
     */
    static JsonElement videoPayment(Req req, String type) {
        JsonObject user = Store.user(req);
        boolean film = !req.get("transactionType").isEmpty();
        JsonObject v = film ? Store.find("films", "filmId", req.get("vdo_id")) : Store.find("bankVideos", "vdoId", req.get("vdo_id"));
        String views = film ? "filmPayments" : "bankViews";
        if (film && v != null) {
            type = v.has("transactionType") ? v.get("transactionType").getAsString() : "None";
        }
        if (user == null || v == null) {
            return Store.fail("This video is no longer available.");
        }
        for (JsonObject w : Store.where(views, "user_id", req.get("user_id"))) {
            if (w.get("vdo_id").getAsString().equals(req.get("vdo_id"))) {
                return type.equalsIgnoreCase("CREDIT") ? Store.fail("You have already earned MVB coins for this video.") : Store.ok("Enjoy the video.");
            }
        }
        double price = Store.num(v, "price");
        if (type.equalsIgnoreCase("DEBIT") && Store.num(user, "MVB_accBal") < price) {
            return Store.fail("Your balance is too low to watch this video.");
        }
        String title = "Video: " + (v.has("filmtitle") ? v.get("filmtitle") : v.get("detail")).getAsString();
        if (type.equalsIgnoreCase("CREDIT")) {
            Wallet.mvbCoins(user, title, price, 0);
        } else if (type.equalsIgnoreCase("DEBIT")) {
            Wallet.mvbCoins(user, title, 0, price);
        }
        JsonObject w = new JsonObject();
        w.addProperty("user_id", req.get("user_id"));
        w.addProperty("vdo_id", req.get("vdo_id"));
        Store.list(views).add(w);
        return Store.ok("Your balance is " + user.get("MVB_accBal").getAsString() + ".");
    }

    /** The time in the app earns a coin a minute (two for premium members); the message starts with the coins. */
    static JsonElement timeCredit(Req req) {
        JsonObject user = Store.user(req);
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        int seconds = Math.max(0, req.getInt("seconds", 0));
        int coins = seconds / 60 * (user.get("userType").getAsString().equalsIgnoreCase("Premium") ? 2 : 1);
        if (coins == 0) {
            return Store.fail("Spend at least a minute in the app to earn MVB coins.");
        }
        Wallet.mvbCoins(user, "Time in the app: " + seconds + " seconds", coins, 0);
        return Store.ok(coins + " MVB coins have been credited to your wallet for " + seconds + " seconds in the app.");
    }

    static JsonElement checkWithdraw(Req req) {
        JsonObject user = Store.user(req);
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        if (Store.num(user, "MVB_accBal") < 500) {
            return Store.fail("You need at least 500 MVB coins to withdraw.");
        }
        JsonObject answer = Store.ok("You can withdraw.");
        answer.add("amount", user.get("MVB_accBal"));
        return answer;
    }

    /** Success while the app's version is the latest one the server knows. */
    static JsonElement checkVersion(Req req) {
        String latest = req.get("device_app_version");
        for (JsonObject v : Store.objects(Store.list("appVersions"))) {
            if (compareVersions(v.get("version").getAsString(), latest) > 0) {
                latest = v.get("version").getAsString();
            }
        }
        return latest.equals(req.get("device_app_version")) ? Store.ok("You have the latest version.")
                : Store.fail("Version " + latest + " is available. Please upgrade.");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    // ---- Registration, the OTP and sign-in ----

    /** The subscriber as the app saves it (UserEntity). */
    static JsonArray subscriber(JsonObject user) {
        JsonArray response = new JsonArray();
        response.add(copy(user, "MVB_subr_userID", "MVB_subr_no", "MVB_status", "MVB_subr_name", "MVB_accBal", "MVB_phone", "MVB_rcoinBal", "profile_pic"));
        return response;
    }

    static JsonElement registerUser(Req req) {
        String phone = req.get("phone").trim();
        if (req.get("fname").trim().isEmpty() || req.get("lname").trim().isEmpty() || req.get("pass").isEmpty()) {
            return Store.fail("Please fill in all the fields.");
        }
        if (!phone.matches("\\d{10}")) {
            return Store.fail("Please enter a valid 10 digit mobile number.");
        }
        if (Store.find("users", "MVB_phone", phone) != null) {
            return Store.fail("This mobile number is already registered. Please log in.");
        }
        String referrer = req.get("referred_by").trim();
        if (!referrer.equalsIgnoreCase("self") && Store.find("users", "MVB_subr_no", referrer) == null) {
            return Store.fail("The partner ID " + referrer + " is not valid.");
        }
        String id = Store.nextId("users", "MVB_subr_userID");
        JsonObject user = new JsonObject();
        user.addProperty("MVB_subr_userID", id);
        user.addProperty("MVB_subr_no", "MVB" + id);
        user.addProperty("MVB_status", "partial");
        user.addProperty("MVB_subr_name", req.get("fname").trim() + " " + req.get("lname").trim());
        user.addProperty("MVB_phone", phone);
        user.addProperty("password", req.get("pass"));
        user.addProperty("MVB_accBal", "0");
        user.addProperty("MVB_rcoinBal", "0");
        user.addProperty("profile_pic", "");
        user.addProperty("userType", "Normal");
        user.addProperty("planName", "");
        user.addProperty("planValidity", "");
        user.addProperty("referred_by", referrer);
        Store.list("users").add(user);
        JsonObject answer = Store.ok("You are registered. Please verify your mobile number.", subscriber(user));
        answer.addProperty("MVB_subr_userID", id);
        return answer;
    }

    /** The states and their cities: the same data the app carries in res/raw/cities.json. */
    static JsonElement statesAndCities(Req req) throws java.io.IOException {
        JsonObject cities = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/res/raw/cities.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        return Store.ok("States", cities.getAsJsonArray("response"));
    }

    /** A new code for the user's (possibly corrected) number, "sent" by SMS to target/sms-outbox.txt. */
    static JsonElement sendOtp(Req req) throws java.io.IOException {
        JsonObject user = Store.user(req);
        String phone = req.get("phone").trim();
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        if (!phone.matches("\\d{10}")) {
            return Store.fail("Please enter a valid 10 digit mobile number.");
        }
        JsonObject owner = Store.find("users", "MVB_phone", phone);
        if (owner != null && owner != user) {
            return Store.fail("This mobile number is already registered with another account.");
        }
        String otp = String.format("%06d", RANDOM.nextInt(1000000));
        user.addProperty("MVB_phone", phone);
        user.addProperty("otp", otp);
        StubServer.sms(phone, "Your MVB verification code is " + otp);
        return Store.ok("The verification code has been sent to " + phone + ".");
    }

    static JsonElement verifyOtp(Req req) {
        JsonObject user = Store.user(req);
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        if (!user.has("otp") || !user.get("otp").getAsString().equals(req.get("otp_code").trim())) {
            return Store.fail("The verification code is not correct.");
        }
        user.remove("otp");
        user.addProperty("MVB_status", "Active");
        return Store.ok("Your mobile number has been verified.", subscriber(user));
    }

    /** Sign-in with the mobile number and password given at registration; answered like verify_otp. */
    static JsonElement login(Req req) {
        JsonObject user = Store.find("users", "MVB_phone", req.get("phone").trim());
        if (user == null || !user.get("password").getAsString().equals(req.get("password"))) {
            return Store.fail("The mobile number or password is not correct.");
        }
        return Store.ok("Welcome back, " + user.get("MVB_subr_name").getAsString() + ".", subscriber(user));
    }

    // ---- Helpers ----

    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.add(key, from.get(key));
        }
        return to;
    }

    static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
