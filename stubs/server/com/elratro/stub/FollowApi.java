/*
 * Stand-in for the app's REST server (see StubServer): who follows whom, from the "following" of
 * the state's users. /v4/follow changes it; the follower and followed lists, the search for users
 * and the home pages read it.
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FollowApi {

    private FollowApi() {
    }

    static void install(final StubServer server) {
        // The token's user follows "fuid", or stops following when already following (every
        // caller sends ftype "follow" or none, so it toggles); a new follow makes a follow notice
        // to fuid. {flag: "0" not following now, "1" following, "2" following each other,
        // follower_count: the fans of fuid now}. 401 signed out; 400 for oneself or an unknown user.
        server.register("/v4/follow", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                JsonObject other = server.find("users", "uid", params.get("fuid"));
                if (other == null) {
                    return StubServer.envelope("400", "用户不存在", null);
                }
                String uid = StubServer.text(other, "uid");
                if (uid.equals(StubServer.text(me, "uid"))) {
                    return StubServer.envelope("400", "不能关注自己", null);
                }
                if (!me.has("following")) {
                    me.add("following", new JsonArray());
                }
                JsonArray following = me.getAsJsonArray("following");
                int at = StubServer.following(me).indexOf(uid);
                if (at >= 0) {
                    following.remove(at);
                } else {
                    following.add(other.get("uid"));
                    NoticeApi.record(server, uid, StubServer.text(me, "uid"), "follow", "follow", StubServer.text(me, "uid"), null);
                }
                String flag = at >= 0 ? "0" : StubServer.following(other).contains(StubServer.text(me, "uid")) ? "2" : "1";
                JsonObject d = new JsonObject();
                d.addProperty("flag", flag);
                d.addProperty("follower_count", String.valueOf(followers(server, uid).size()));
                return StubServer.ok(d);
            }
        }));
        // A page of the users who follow "uid" (the token's user when the request names none),
        // in the state's order. {list}
        server.register("/v4/follower_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return users(server, params, followers(server, owner(server, params)));
            }
        });
        // A page of the users whom "uid" follows, in the order followed. {list}
        server.register("/v4/followed_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return users(server, params,
                        StubServer.following(server.find("users", "uid", owner(server, params))));
            }
        });
    }

    private static String owner(StubServer server, Map<String, String> params) {
        String uid = params.get("uid");
        JsonObject me = server.userOf(params);
        return uid == null && me != null ? StubServer.text(me, "uid") : uid;
    }

    /** The request's page of the users, each as the token's user sees them. */
    static JsonObject users(StubServer server, Map<String, String> params, List<String> uids) {
        JsonObject me = server.userOf(params);
        JsonArray list = new JsonArray();
        for (String uid : StubServer.page(uids, params)) {
            JsonObject user = seenBy(server, uid, me);
            if (user != null) {
                list.add(user);
            }
        }
        return StubServer.ok(StubServer.listOf(list));
    }

    /**
     * The user as others see them, with "followed" for the signed-in user me: 0 not followed (or
     * signed out), 1 followed, 2 each follows the other. Null when there is no such user.
     */
    static JsonObject seenBy(StubServer server, String uid, JsonObject me) {
        JsonObject user = server.publicUser(uid);
        if (user == null) {
            return null;
        }
        int followed = 0;
        if (StubServer.following(me).contains(uid)) {
            followed = StubServer.following(server.find("users", "uid", uid))
                    .contains(StubServer.text(me, "uid")) ? 2 : 1;
        }
        user.addProperty("followed", followed);
        return user;
    }

    /** The uids of the users who follow uid, in the state's order. */
    static List<String> followers(StubServer server, String uid) {
        List<String> uids = new ArrayList<>();
        for (JsonElement element : server.all("users")) {
            JsonObject user = element.getAsJsonObject();
            if (StubServer.following(user).contains(uid)) {
                uids.add(StubServer.text(user, "uid"));
            }
        }
        return uids;
    }
}
