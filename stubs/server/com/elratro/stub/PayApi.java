/*
 * Stand-in for the app's REST server (see StubServer), for buying a paid album: the orders, the
 * state's "orders" ({order_id, uid, object_id, type, price, paid, prepay_id, addtime}), and the
 * WeChat Pay request of an order, signed with the state's "wechat_pay" ({appid, mch_id, key}).
 * Billing is a stand-in: no payment ever reaches it, so every order stays unpaid; only a test's
 * own call to markPaid marks one paid.
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Random;

public final class PayApi {

    private static final Random RANDOM = new Random();

    private PayApi() {
    }

    static void install(final StubServer server) {
        // An unpaid order of the signed-in user for the paid album "object_id" at its price
        // ("type" "subscribe"): {order_id, price}; refused when signed out, for an unknown, a
        // free or an already bought album.
        server.register("/v4/unifiedorder", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject user) {
                JsonObject album = "subscribe".equals(params.get("type"))
                        ? server.find("albums", "id", params.get("object_id")) : null;
                if (album == null) {
                    return StubServer.envelope("404", "购买的内容不存在", null);
                }
                if (AlbumApi.free(album)) {
                    return StubServer.envelope("400", "免费专辑无需购买", null);
                }
                if (AlbumApi.subscribed(server, album, user)) {
                    return StubServer.envelope("400", "已购买", null);
                }
                JsonObject order = new JsonObject();
                order.addProperty("order_id", String.valueOf(nextOrderId(server)));
                order.add("uid", user.get("uid"));
                order.add("object_id", album.get("id"));
                order.addProperty("type", "subscribe");
                order.add("price", album.get("price"));
                order.addProperty("paid", false);
                order.addProperty("addtime", StubServer.now());
                list(server, "orders").add(order);
                JsonObject d = new JsonObject();
                d.add("order_id", order.get("order_id"));
                d.add("price", order.get("price"));
                return StubServer.ok(d);
            }
        }));
        // The WeChat Pay request of the signed-in user's unpaid order "order_id" (WechatPayData),
        // signed as WeChat checks it; the order stays unpaid.
        server.register("/v4/payment", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject user) {
                JsonObject order = server.find("orders", "order_id", params.get("order_id"));
                if (order == null || !StubServer.text(order, "uid").equals(StubServer.text(user, "uid"))) {
                    return StubServer.envelope("404", "订单不存在", null);
                }
                if (order.get("paid").getAsBoolean()) {
                    return StubServer.envelope("400", "订单已支付", null);
                }
                JsonObject wechat = server.state().getAsJsonObject("wechat_pay");
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                String prepayId = "wx" + timestamp + StubServer.text(order, "order_id");
                order.addProperty("prepay_id", prepayId);
                JsonObject d = new JsonObject();
                d.add("appid", wechat.get("appid"));
                d.add("mch_id", wechat.get("mch_id"));
                d.addProperty("prepay_id", prepayId);
                d.addProperty("packages", "Sign=WXPay");
                d.addProperty("nonce_str", Long.toHexString(RANDOM.nextLong()));
                d.addProperty("timestamp", timestamp);
                d.addProperty("trade_type", "APP");
                d.addProperty("return_code", "SUCCESS");
                d.addProperty("return_msg", "OK");
                d.addProperty("result_code", "SUCCESS");
                d.addProperty("sign", md5("appid=" + StubServer.text(d, "appid")
                        + "&noncestr=" + StubServer.text(d, "nonce_str")
                        + "&package=Sign=WXPay"
                        + "&partnerid=" + StubServer.text(d, "mch_id")
                        + "&prepayid=" + prepayId
                        + "&timestamp=" + timestamp
                        + "&key=" + StubServer.text(wechat, "key")).toUpperCase());
                return StubServer.ok(d);
            }
        }));
    }

    /**
     * Marks the order paid, as WeChat's notice of a payment would; for tests only, since no
     * payment reaches the stand-in. Whether there was such an unpaid order.
     */
    public static boolean markPaid(StubServer server, String orderId) {
        synchronized (server.state) {
            JsonObject order = server.find("orders", "order_id", orderId);
            if (order == null || order.get("paid").getAsBoolean()) {
                return false;
            }
            order.addProperty("paid", true);
            return true;
        }
    }

    /** Whether the user has a paid order for the album. */
    static boolean paid(StubServer server, String uid, String albumId) {
        for (JsonElement element : server.all("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (StubServer.text(order, "uid").equals(uid) && StubServer.text(order, "object_id").equals(albumId)
                    && order.get("paid").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The state's list of the kind, made when it has none yet. */
    static JsonArray list(StubServer server, String kind) {
        if (!server.state().has(kind)) {
            server.state().add(kind, new JsonArray());
        }
        return server.state().getAsJsonArray(kind);
    }

    private static long nextOrderId(StubServer server) {
        long max = 7900;
        for (JsonElement element : server.all("orders")) {
            max = Math.max(max, AlbumApi.number(element.getAsJsonObject(), "order_id"));
        }
        return max + 1;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
