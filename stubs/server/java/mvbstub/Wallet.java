/*
 * Part of the backend stand-in (see StubServer): the wallet. The user's statements are ledgers,
 * lists of entries that carry the user's id and the keys the statement screens read; the plans for
 * memberships, top-ups and royal coins; the payment orders that the gateway (Gateway) ends; the
 * activation codes; withdrawals; the user's premium status; the store orders to track.
 *
 * Other areas write to the ledgers through mvbCoins and royalCoins (which move the balance and
 * write the statement line) and record (a bid or a contest answer in its own statement).
 */
package mvbstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Wallet {

    /** The ledger list behind each statement request. */
    static final String[][] LEDGERS = {{"statement", "mvbLedger"}, {"rcoinstatement", "rcoinLedger"},
            {"dreamboxstatement", "dreamboxLedger"}, {"hotconteststatement", "contestLedger"}, {"boliStatement", "boliLedger"}};

    static void register() {
        for (String[] ledger : LEDGERS) {
            StubServer.API.put(ledger[0], req -> mine(req, ledger[1], "Statement"));
        }
        StubServer.API.put("getCcavPremiumPlan", req -> Store.ok("Membership plans", Store.list("premiumPlans")));
        StubServer.API.put("getTopupPlan", req -> Store.ok("Top-up plans", Store.list("topupPlans")));
        StubServer.API.put("royalCoinplan", req -> Store.ok("Royal coins plans", Store.list("royalCoinPlans")));
        StubServer.API.put("addpremiumUser", req -> order(req, "premiumPlans", "Membership", false));
        StubServer.API.put("addCreditUser", req -> order(req, "topupPlans", "MVB coins top-up", false));
        StubServer.API.put("addRoyalCoin", req -> order(req, "royalCoinPlans", "Royal coins", true));
        StubServer.API.put("activate", Wallet::activate);
        StubServer.API.put("checkpremiumUser", Wallet::premium);
        StubServer.API.put("withdraw", Wallet::withdraw);
        StubServer.API.put("trackOrder", req -> mine(req, "storeOrders", "Orders"));
    }

    /** Moves the user's MVB coins and writes the move in the MVB coin statement. */
    public static void mvbCoins(JsonObject user, String detail, double credit, double debit) {
        Store.setNum(user, "MVB_accBal", Store.num(user, "MVB_accBal") + credit - debit);
        record("mvbLedger", user, "accDate", Store.now("dd-MM-yyyy"), "accType", credit > 0 ? "Credit" : "Debit",
                "accDetail", detail, "accCredit", amount(credit), "accDebit", amount(debit), "accBal", user.get("MVB_accBal").getAsString());
    }

    /** Moves the user's royal coins and writes the move in the royal coin statement. */
    public static void royalCoins(JsonObject user, String detail, double credit, double debit) {
        Store.setNum(user, "MVB_rcoinBal", Store.num(user, "MVB_rcoinBal") + credit - debit);
        record("rcoinLedger", user, "transactionDate", Store.now("dd-MM-yyyy"), "transactionType", credit > 0 ? "Credit" : "Debit",
                "transactionDetail", detail, "rcoinCredit", amount(credit), "rcoinDebit", amount(debit), "rcoinBal", user.get("MVB_rcoinBal").getAsString());
    }

    /** Appends a line (keys and values in turn) to one of the user's ledgers, e.g. a bid to "dreamboxLedger". */
    public static JsonObject record(String ledger, JsonObject user, String... keysAndValues) {
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", user.get("MVB_subr_userID").getAsString());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            entry.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        Store.list(ledger).add(entry);
        return entry;
    }

    /**
     * A payment order for the user (status "Initiated", which the gateway ends), answered with the
     * keys the payment screens read. The store's checkout makes its orders here too.
     */
    public static JsonObject newOrder(JsonObject user, String item, String amount) {
        JsonObject order = new JsonObject();
        String id = Store.nextId("paymentOrders", "OrderID");
        order.addProperty("OrderID", id);
        order.addProperty("Txnid", "TXN" + (100000 + Integer.parseInt(id)));
        order.addProperty("user_id", user.get("MVB_subr_userID").getAsString());
        order.addProperty("item", item);
        order.addProperty("Amount", amount);
        order.addProperty("status", "Initiated");
        Store.list("paymentOrders").add(order);

        JsonObject answer = new JsonObject();
        for (String key : new String[]{"Txnid", "OrderID", "Amount"}) {
            answer.add(key, order.get(key));
        }
        // name and phone from the user, the billing address and e-mail from the user's profile
        JsonObject profile = Profile.profile(user);
        String[][] billing = {{"userName", "MVB_subr_name"}, {"userAddress", "address_line"}, {"userZip", "pincode"},
                {"userCity", "city"}, {"userState", "state"}, {"userPhone", "MVB_phone"}, {"userEmail", "eMail"}};
        for (String[] field : billing) {
            answer.addProperty(field[0], Store.text(field[1].startsWith("MVB_") ? user : profile, field[1]));
        }
        answer.addProperty("userCountry", "India");
        return answer;
    }

    static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * The request user's entries of a list, newest first, without the user_id they are kept under:
     * the page that start_index and end_index name, all of them without.
     */
    static JsonElement mine(Req req, String list, String msg) {
        if (Store.user(req) == null) {
            return Store.fail("Unknown user.");
        }
        List<JsonObject> newestFirst = new ArrayList<>();
        for (JsonObject entry : Store.where(list, "user_id", req.get("user_id"))) {
            JsonObject copy = entry.deepCopy();
            copy.remove("user_id");
            newestFirst.add(0, copy);
        }
        return Store.ok(msg, Store.slice(newestFirst, req));
    }

    static JsonElement order(Req req, String plans, String item, boolean nested) {
        JsonObject user = Store.user(req);
        JsonObject plan = Store.find(plans, "planID", req.get("plan_id"));
        if (user == null || plan == null) {
            return Store.fail(user == null ? "Unknown user." : "This plan is not available.");
        }
        JsonObject order = newOrder(user, item + ": " + plan.get("planName").getAsString(), plan.get("planPrice").getAsString());
        JsonObject answer = Store.ok("Order placed");
        if (nested) {
            answer.add("response", order);
        } else {
            for (String key : order.keySet()) {
                answer.add(key, order.get(key));
            }
        }
        return answer;
    }

    /** Only a code the server has issued for the plan, and not used yet, activates it; none is issued here. */
    static JsonElement activate(Req req) {
        JsonObject user = Store.user(req);
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        for (JsonObject code : Store.where("activationCodes", "code", req.get("activation_code").trim())) {
            if (code.get("plan_id").getAsString().equals(req.get("plan_id")) && !code.has("usedBy")) {
                code.addProperty("usedBy", req.get("user_id"));
                user.addProperty("MVB_status", "Active");
                return Store.ok("Activated");
            }
        }
        return Store.fail("Invalid activation code. Please check the code on your recharge card, or buy one at an authorized center.");
    }

    static JsonElement premium(Req req) {
        JsonObject user = Store.user(req);
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        JsonObject answer = Store.ok("Plan");
        for (String key : new String[]{"userType", "planName", "planValidity"}) {
            answer.add(key, user.get(key));
        }
        return answer;
    }

    static JsonElement withdraw(Req req) {
        JsonObject user = Store.user(req);
        if (user == null) {
            return Store.fail("Unknown user.");
        }
        for (String field : new String[]{"acc_name", "acc_no", "acc_bank_name", "acc_bank_branch", "ifsc_code"}) {
            if (req.get(field).trim().isEmpty()) {
                return Store.fail("Please fill in all the bank details.");
            }
        }
        double amount;
        try {
            amount = Double.parseDouble(req.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        double balance = Store.num(user, "MVB_accBal");
        if (amount <= 0 || amount > balance) {
            return Store.fail("You can withdraw up to Rs. " + amount(balance) + " from your MVB coins.");
        }
        String accNo = req.get("acc_no");
        mvbCoins(user, "Withdrawal to " + req.get("acc_bank_name") + " A/c XX" + accNo.substring(Math.max(0, accNo.length() - 4)), 0, amount);
        return Store.ok("Your withdrawal of Rs. " + amount(amount) + " has been accepted. It will reach your bank account in 7 working days.");
    }
}
