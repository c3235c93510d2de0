/*
 * Part of the backend stand-in (see StubServer): the deals, contests and shops outside Home. Boli
 * Lagao deals (boliDeals) and their bids (boliBids); the bids on Dream Box deals (dreamboxBids);
 * Hot Contest questions (hotContests) and their answers (contestAnswers); jackpot games
 * (jackpotGames) and plays (jackpotPlays); the app store (apps); the store's products (products),
 * whose orders are payment orders (Wallet.newOrder) and orders to track (storeOrders).
 *
 * Charges, wins and the bid and answer statements go through the wallet's ledgers (Wallet). Times
 * ("validDate1", "endTimeUnix") are Unix seconds; a deal, contest or game past its time is closed.
 */
package mvbstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Deals {

    static final String PREMIUM_ONLY = "You are not a Membership User. To avail this benefit, Buy Membership plan now!!!";

    static void register() {
        StubServer.API.put("dealList", Deals::dealList);
        StubServer.API.put("dealInfo", Deals::dealInfo);
        StubServer.API.put("dealBid", Deals::dealBid);
        StubServer.API.put("dealParticipant", req -> participants(req, "boliBids", "deal_id", "dealBidAmt"));
        StubServer.API.put("dreamParticipant", req -> participants(req, "dreamboxBids", "deal_id", "bidAmt"));
        StubServer.API.put("hotcontestParticipant", req -> participants(req, "contestAnswers", "contest_id", null));
        StubServer.API.put("hotContestBid", Deals::contestAnswer);
        StubServer.API.put("jackpotList", req -> Store.ok("Jackpot games", Store.slice(Store.objects(Store.list("jackpotGames")), req)));
        StubServer.API.put("jackpotPlay", Deals::jackpotPlay);
        StubServer.API.put("jackpotPlayList", Deals::jackpotPlays);
        StubServer.API.put("jackpotClaim", Deals::jackpotClaim);
        StubServer.API.put("applist", Deals::apps);
        StubServer.API.put("addProductOrder", Deals::productOrder);
    }

    /** A copy without the keys the server keeps for itself. */
    static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    static boolean ended(JsonObject o, String unixSeconds) {
        return Store.num(o, unixSeconds) * 1000 <= System.currentTimeMillis();
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static boolean premiumOnly(JsonObject user, JsonObject item) {
        return Store.text(item, "userType").equalsIgnoreCase("Premium") && !Store.text(user, "userType").equalsIgnoreCase("Premium");
    }

    static JsonElement dealList(Req req) {
        List<JsonObject> deals = new ArrayList<>();
        for (JsonObject deal : Store.where("boliDeals", "category", req.get("category"))) {
            deals.add(without(deal, "category", "images"));
        }
        return Store.ok("Deals", Store.slice(deals, req));
    }

    static JsonElement dealInfo(Req req) {
        JsonObject deal = Store.find("boliDeals", "dealId", req.get("deal_id"));
        if (deal == null) {
            return Store.fail("This deal was not found.");
        }
        JsonArray images = new JsonArray();
        for (JsonElement url : deal.getAsJsonArray("images")) {
            JsonObject image = new JsonObject();
            image.add("dealimg", url);
            images.add(image);
        }
        return Store.ok("Deal images", images);
    }

    /** A bid costs the deal's charge in MVB coins (the coins the Boli screen checks) and must lie between the minimum and the MRP. */
    static JsonElement dealBid(Req req) {
        JsonObject user = Store.user(req);
        JsonObject deal = Store.find("boliDeals", "dealId", req.get("deal_id"));
        if (user == null || deal == null) {
            return Store.fail(user == null ? "Unknown user." : "This deal was not found.");
        }
        String title = Store.text(deal, "detail");
        double amount = number(req.get("bid_amt"));
        double charge = Store.num(deal, "boliCharge");
        if (ended(deal, "validDate1")) {
            return Store.fail("Bidding on " + title + " has closed.");
        } else if (premiumOnly(user, deal)) {
            return Store.fail(PREMIUM_ONLY);
        } else if (Store.num(user, "MVB_accBal") < charge) {
            return Store.fail("Your account balance is insufficient to cover Bid charge (" + Wallet.amount(charge) + "/-).");
        } else if (!(amount >= Store.num(deal, "minBoli"))) {
            return Store.fail("Bid amount should be more than the minimum Bid amount (" + Store.text(deal, "minBoli") + "/-).");
        } else if (amount > Store.num(deal, "mrp")) {
            return Store.fail("Bid amount cannot be more than the MRP (" + Store.text(deal, "mrp") + "/-).");
        }
        String today = Store.now("dd-MM-yyyy");
        String name = Store.text(user, "MVB_subr_name");
        Wallet.mvbCoins(user, "Boli Lagao bid charge: " + title, 0, charge);
        Wallet.record("boliLedger", user, "boliID", Store.nextId("boliLedger", "boliID"), "boliDate", today, "boliDetail", title,
                "boliMRP", Store.text(deal, "mrp"), "boliCharge", Wallet.amount(charge), "boliAmt", Wallet.amount(amount), "boliResult", "");
        Wallet.record("boliBids", user, "deal_id", Store.text(deal, "dealId"), "dealBidDate", today, "dealBidUser", name, "dealBidAmt", Wallet.amount(amount));
        if (amount > Store.num(deal, "maxBoli")) {
            Store.setNum(deal, "maxBoli", amount);
            deal.addProperty("boliUser", name);
        }
        JsonObject now = new JsonObject();
        for (String key : new String[]{"validDate", "validDate1", "winnerName", "boliUser", "maxBoli"}) {
            now.add(key, deal.get(key));
        }
        JsonArray response = new JsonArray();
        response.add(now);
        return Store.ok("Your bid of Rs. " + Wallet.amount(amount) + " on " + title + " has been placed.", response);
    }

    /** The entries for one deal or contest: the highest amount first, or the newest first when there is no amount. */
    static JsonElement participants(Req req, String list, String idKey, String amountKey) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject entry : Store.where(list, idKey, req.get(idKey))) {
            entries.add(without(entry, "user_id", idKey));
        }
        if (amountKey == null) {
            Collections.reverse(entries);
        } else {
            entries.sort(Comparator.comparingDouble((JsonObject e) -> Store.num(e, amountKey)).reversed());
        }
        return Store.ok("Participants", Store.slice(entries, req));
    }

    /** One answer a user, charged in royal coins. */
    static JsonElement contestAnswer(Req req) {
        JsonObject user = Store.user(req);
        JsonObject contest = Store.find("hotContests", "contestId", req.get("contest_id"));
        if (user == null || contest == null) {
            return Store.fail(user == null ? "Unknown user." : "This contest was not found.");
        }
        String answer = req.get("contest_ans");
        double charge = Store.num(contest, "contestCharge");
        if (ended(contest, "validDate1")) {
            return Store.fail("This contest has closed.");
        } else if (!Arrays.asList("optiona", "optionb", "optionc", "optiond").contains(answer)) {
            return Store.fail("Select at least one option!");
        }
        for (JsonObject given : Store.where("contestAnswers", "contest_id", Store.text(contest, "contestId"))) {
            if (Store.text(given, "user_id").equals(Store.text(user, "MVB_subr_userID"))) {
                return Store.fail("You have already answered this contest.");
            }
        }
        if (Store.num(user, "MVB_rcoinBal") < charge) {
            return Store.fail("Your royal coins balance is less than the charges (" + Wallet.amount(charge) + "/-).");
        }
        String today = Store.now("dd-MM-yyyy");
        Wallet.royalCoins(user, "Hot Contest charge: " + Store.text(contest, "contestName"), 0, charge);
        Wallet.record("contestLedger", user, "bidID", Store.nextId("contestLedger", "bidID"), "contestDate", today,
                "contestDetail", Store.text(contest, "question"), "contestPrize", Store.text(contest, "contestPrize"), "contestCharges", Wallet.amount(charge),
                "contestAnswer", answer, "contestResult", "", "contestWinner", "");
        Wallet.record("contestAnswers", user, "contest_id", Store.text(contest, "contestId"), "partcipantDate", today,
                "partcipantUser", Store.text(user, "MVB_subr_name"), "contestAnswer", answer);
        return Store.ok("Your answer has been submitted. The winner is announced when the contest ends.");
    }

    /** A play costs its units times the game's unit price, in MVB coins. */
    static JsonElement jackpotPlay(Req req) {
        JsonObject user = Store.user(req);
        JsonObject game = Store.find("jackpotGames", "gameID", req.get("game_id"));
        if (user == null || game == null) {
            return Store.fail(user == null ? "Unknown user." : "This game was not found.");
        }
        if (ended(game, "endTimeUnix")) {
            return Store.fail("This game has closed.");
        } else if (premiumOnly(user, game)) {
            return Store.fail(PREMIUM_ONLY);
        }
        int[] units = new int[10];
        int total = 0;
        for (int i = 0; i < 10; i++) {
            double n = req.get("no" + i).trim().isEmpty() ? 0 : number(req.get("no" + i));
            if (!(n >= 0) || n != Math.rint(n)) {
                return Store.fail("Please enter whole units on the numbers.");
            }
            units[i] = (int) n;
            total += units[i];
        }
        double price = total * Store.num(game, "unitPrice");
        if (total == 0) {
            return Store.fail("Please enter units on at least one number.");
        } else if (Store.num(user, "MVB_accBal") < price) {
            return Store.fail("Your MVB coin balance is too low for this play of Rs. " + Wallet.amount(price) + ".");
        }
        Wallet.mvbCoins(user, "Jackpot play: " + Store.text(game, "gameName") + " (" + Store.text(game, "gameCode") + ")", 0, price);
        JsonObject play = Wallet.record("jackpotPlays", user, "playID", Store.nextId("jackpotPlays", "playID"), "game_id", Store.text(game, "gameID"),
                "playDate", Store.now("dd-MM-yyyy HH:mm"), "totalUnit", String.valueOf(total), "totalAmt", Wallet.amount(price),
                "claimStatus", "No", "winPrice", "0");
        for (int i = 0; i < 10; i++) {
            play.addProperty("No" + i, String.valueOf(units[i]));
        }
        return Store.ok("Your play of " + total + " units for Rs. " + Wallet.amount(price) + " is recorded.");
    }

    static JsonElement jackpotPlays(Req req) {
        if (Store.user(req) == null) {
            return Store.fail("Unknown user.");
        }
        List<JsonObject> plays = new ArrayList<>();
        for (JsonObject play : Store.where("jackpotPlays", "user_id", req.get("user_id"))) {
            JsonObject game = Store.find("jackpotGames", "gameID", Store.text(play, "game_id"));
            JsonObject shown = without(play, "user_id", "game_id");
            for (String key : new String[]{"gameCode", "gameName", "unitPrice", "unitPrize", "gameResult", "drawTime"}) {
                shown.add(key, game.get(key));
            }
            plays.add(0, shown);
        }
        return Store.ok("Plays", Store.slice(plays, req));
    }

    /** A claim wins the units the play has on the game's result times the unit prize. */
    static JsonElement jackpotClaim(Req req) {
        JsonObject play = null;
        for (JsonObject mine : Store.where("jackpotPlays", "user_id", req.get("user_id"))) {
            play = Store.text(mine, "playID").equals(req.get("play_id")) ? mine : play;
        }
        if (play == null) {
            return Store.fail("This play was not found.");
        }
        JsonObject game = Store.find("jackpotGames", "gameID", Store.text(play, "game_id"));
        String result = Store.text(game, "gameResult");
        if (Store.text(play, "claimStatus").equals("Yes")) {
            return Store.fail("This play has already been claimed.");
        } else if (result.isEmpty()) {
            return Store.fail("The result of " + Store.text(game, "gameName") + " is not out yet. Please claim after the draw at " + Store.text(game, "drawTime") + ".");
        }
        double win = Store.num(play, "No" + result) * Store.num(game, "unitPrize");
        if (win == 0) {
            return Store.fail("Number " + result + " won this draw, and this play has no units on it.");
        }
        Wallet.mvbCoins(Store.user(req), "Jackpot win: " + Store.text(game, "gameName") + " (" + Store.text(game, "gameCode") + ")", win, 0);
        play.addProperty("claimStatus", "Yes");
        play.addProperty("winPrice", Wallet.amount(win));
        return Store.ok("Congratulations! Rs. " + Wallet.amount(win) + " has been added to your MVB coins.");
    }

    static JsonElement apps(Req req) {
        List<JsonObject> apps = new ArrayList<>();
        for (JsonObject app : Store.objects(Store.list("apps"))) {
            boolean viewed = false;
            for (JsonElement viewer : app.getAsJsonArray("viewedBy")) {
                viewed |= viewer.getAsString().equals(req.get("user_id"));
            }
            JsonObject shown = without(app, "viewedBy");
            shown.addProperty("hasViewed", viewed ? "1" : "0");
            apps.add(shown);
        }
        return Store.ok("Apps", Store.slice(apps, req));
    }

    /** An order for a product: a payment order for the gateway and an order to track, unpaid until paid. */
    static JsonElement productOrder(Req req) {
        JsonObject user = Store.user(req);
        JsonObject product = Store.find("products", "productId", req.get("product_id"));
        if (user == null || product == null) {
            return Store.fail(user == null ? "Unknown user." : "This product is not available.");
        }
        for (String field : new String[]{"shipping_fullname", "shipping_address_1", "shipping_landmark", "shipping_postcode", "shipping_city", "shipping_state"}) {
            if (req.get(field).trim().isEmpty()) {
                return Store.fail("Please fill in the shipping address.");
            }
        }
        String choice = "";
        for (String[] option : new String[][]{{"prodSize", "size"}, {"prodColor", "color"}}) {
            List<String> offered = Arrays.asList(Store.text(product, option[0]).split(","));
            if (!Store.text(product, option[0]).isEmpty() && !offered.contains(req.get(option[1]))) {
                return Store.fail("Please choose a " + option[1] + ": " + Store.text(product, option[0]) + ".");
            }
            choice += offered.contains(req.get(option[1])) ? ", " + req.get(option[1]) : "";
        }
        String orderNo = "ORD" + (1001 + Store.list("storeOrders").size());
        String item = Store.text(product, "prodName") + choice;
        JsonObject payment = Wallet.newOrder(user, "Store order " + orderNo + ": " + item, Store.text(product, "prodPrice"));
        Wallet.record("storeOrders", user, "orderDate", Store.now("dd-MM-yyyy"), "orderNo", orderNo, "productName", item,
                "Total", Store.text(product, "prodPrice"), "shippingDate", "", "shippingMethod", "", "shippingNo", "", "deliveredDate", "",
                "status", "Unpaid", "imageLink", Store.text(product, "productImg"));
        JsonObject answer = Store.ok("Order " + orderNo + " placed. Please complete the payment.");
        for (String key : payment.keySet()) {
            answer.add(key, payment.get(key));
        }
        return answer;
    }
}
