/*
 * Stand-in for the app's REST server (see StubServer): the users, from the state's "users", each
 * {uid, nickname, pic, mobile, password, token, desc, ..., following: [uid, ...]}.
 */
package com.elratro.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class UserApi {

    private UserApi() {
    }

    static void install(final StubServer server) {
        // The signed-in user of the token with the counts of their posts, fans, follows and own
        // lists (MineApi), as sign-in answers it: {uid, user}; a 401 envelope for no token or an
        // unknown one.
        server.register("/v4/profile", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String uid = StubServer.text(me, "uid");
                JsonObject user = server.publicUser(uid);
                user.add("mobile", me.get("mobile"));
                int posts = 0;
                for (JsonElement post : server.all("posts")) {
                    if (StubServer.text(post.getAsJsonObject(), "post_author").equals(uid)) {
                        posts++;
                    }
                }
                int fans = 0;
                for (JsonElement other : server.all("users")) {
                    if (StubServer.following(other.getAsJsonObject()).contains(uid)) {
                        fans++;
                    }
                }
                user.addProperty("post_count", posts);
                user.addProperty("follower_count", fans);
                user.addProperty("following_count", StubServer.following(me).size());
                user.addProperty("notice_count", NoticeApi.unread(server, uid, null));
                user.addProperty("letter_count", LetterApi.unread(server, uid, null));
                MineApi.counts(server, me, user);
                JsonObject d = new JsonObject();
                d.add("uid", me.get("uid"));
                d.add("user", user);
                return StubServer.ok(d);
            }
        }));
    }
}
