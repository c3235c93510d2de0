/*
 * Part of the backend stand-in (see StubServer): the payment gateway (CCAvenue) and the merchant's
 * pages that it answers to. The gateway is billing, so it answers unpaid: it checks the order it is
 * sent and always ends it aborted, and nothing is credited.
 *
 *  - .../ccavenue/GetRSA.php (access_code, order_id): a public RSA key for an order the server made
 *    (Wallet.newOrder) and not yet ended, as Base64 X.509 text; the gateway keeps the private key.
 *  - /transaction/initTrans (access_code, merchant_id, order_id, enc_val, redirect_url, cancel_url):
 *    decrypts enc_val ("amount=..&currency=..") with the order's key and checks it against the
 *    order; a matching order ends "Aborted" (no payment is taken here), anything else "Failure".
 *    It answers by sending the browser on (303) to cancel_url (aborted) or redirect_url, with the
 *    order_id and order_status.
 *  - .../ccavenue/ccavResponse*Handler.php (order_id): the merchant's answer page, with the status,
 *    amount and message of the order as the server keeps it.
 */
package mvbstub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class Gateway {

    /** Serves the path if it is one of the gateway's or merchant's pages; false otherwise. */
    static boolean serve(HttpExchange exchange, String path) throws Exception {
        if (path.endsWith("/ccavenue/GetRSA.php")) {
            Req req = new Req(exchange);
            String key;
            synchronized (Store.class) {
                key = rsaKey(req);
            }
            StubServer.send(exchange, 200, "text/plain", key.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/transaction/initTrans")) {
            Req req = new Req(exchange);
            String location;
            synchronized (Store.class) {
                location = initTrans(req);
            }
            exchange.getResponseHeaders().set("Location", location);
            StubServer.send(exchange, 303, "text/html", new byte[0]);
        } else if (path.matches(".*/ccavenue/ccavResponse\\w*Handler\\.php")) {
            Req req = new Req(exchange);
            String page;
            synchronized (Store.class) {
                page = answerPage(req);
            }
            StubServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            return false;
        }
        return true;
    }

    static String rsaKey(Req req) throws Exception {
        JsonObject order = Store.find("paymentOrders", "OrderID", req.get("order_id"));
        if (req.get("access_code").isEmpty() || order == null || !order.get("status").getAsString().equals("Initiated")) {
            return "ERROR: no open order " + req.get("order_id");
        }
        JsonObject key = key(req);
        if (key == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            key = new JsonObject();
            key.addProperty("access_code", req.get("access_code"));
            key.addProperty("order_id", req.get("order_id"));
            key.addProperty("public", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
            key.addProperty("private", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
            Store.list("gatewayKeys").add(key);
        }
        return key.get("public").getAsString();
    }

    static JsonObject key(Req req) {
        for (JsonObject key : Store.where("gatewayKeys", "order_id", req.get("order_id"))) {
            if (key.get("access_code").getAsString().equals(req.get("access_code"))) {
                return key;
            }
        }
        return null;
    }

    static String initTrans(Req req) throws Exception {
        JsonObject order = Store.find("paymentOrders", "OrderID", req.get("order_id"));
        JsonObject key = key(req);
        Map<String, String> sent = new HashMap<>();
        if (key != null) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                        new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key.get("private").getAsString()))));
                String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(req.get("enc_val"))), StandardCharsets.UTF_8);
                for (String pair : plain.split("&")) {
                    String[] kv = pair.split("=", 2);
                    sent.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
            } catch (Exception e) {
                sent.clear();
            }
        }
        String status = "Failure";
        String message;
        if (order == null || key == null) {
            message = "The gateway has no key for this order.";
        } else if (!order.get("status").getAsString().equals("Initiated")) {
            message = "This order has already ended.";
        } else if (sent.isEmpty()) {
            message = "The order could not be read.";
        } else if (!"INR".equals(sent.get("currency")) || !sameAmount(sent.get("amount"), order.get("Amount").getAsString())) {
            message = "The amount does not match the order.";
        } else {
            status = "Aborted";
            message = "The payment was not made: this gateway takes no payment.";
        }
        if (order != null && order.get("status").getAsString().equals("Initiated")) {
            order.addProperty("status", status);
            order.addProperty("statusMessage", message);
        }
        String back = status.equals("Aborted") ? req.get("cancel_url") : req.get("redirect_url");
        return back + "?order_id=" + URLEncoder.encode(req.get("order_id"), "UTF-8") + "&order_status=" + status;
    }

    static boolean sameAmount(String sent, String ordered) {
        try {
            return Double.parseDouble(sent) == Double.parseDouble(ordered);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    static String answerPage(Req req) {
        JsonObject order = Store.find("paymentOrders", "OrderID", req.get("order_id"));
        String status = order == null || !order.has("statusMessage") ? "Failure" : order.get("status").getAsString();
        String about = order == null ? "Order " + req.get("order_id") + " is not known."
                : "Order " + req.get("order_id") + " (" + order.get("item").getAsString() + "), INR " + order.get("Amount").getAsString() + ". "
                + (order.has("statusMessage") ? order.get("statusMessage").getAsString() : "The order has not been sent to the gateway.");
        return "<html><head><title>Transaction " + status + "</title></head><body><h2>Transaction " + status + "</h2><p>"
                + about + "</p><p>Nothing has been charged or credited.</p></body></html>";
    }
}
