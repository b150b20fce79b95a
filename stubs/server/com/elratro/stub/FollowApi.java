/*
 * Stand-in for the app's REST server (see StubServer): following a user, kept in the users'
 * "following" lists (see UserApi).
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

final class FollowApi {

    private FollowApi() {
    }

    static void install(final StubServer server) {
        // The signed-in user follows "fuid", or stops following when already following; a new
        // follow makes a follow notice to fuid. {flag}: 0 no longer following, 1 following,
        // 2 following each other.
        server.register("/v4/follow", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = server.userOf(params);
                if (me == null) {
                    return StubServer.envelope("401", "请先登录", null);
                }
                String uid = StubServer.text(me, "uid");
                String fuid = params.get("fuid");
                JsonObject other = server.find("users", "uid", fuid);
                if (other == null || fuid.equals(uid)) {
                    return StubServer.envelope("404", "没有这个用户", null);
                }
                if (!me.has("following")) {
                    me.add("following", new JsonArray());
                }
                JsonArray following = me.getAsJsonArray("following");
                int flag;
                if (StubServer.following(me).contains(fuid)) {
                    for (Iterator<JsonElement> it = following.iterator(); it.hasNext(); ) {
                        if (it.next().getAsString().equals(fuid)) {
                            it.remove();
                        }
                    }
                    flag = 0;
                } else {
                    following.add(other.get("uid"));
                    NoticeApi.record(server, fuid, uid, "follow", "follow", uid, null);
                    flag = StubServer.following(other).contains(uid) ? 2 : 1;
                }
                JsonObject d = new JsonObject();
                d.addProperty("flag", flag);
                return StubServer.ok(d);
            }
        });
    }
}
