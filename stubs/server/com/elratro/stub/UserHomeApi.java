/*
 * Stand-in for the app's REST server (see StubServer): a user's home page, its profile with its
 * counts and its posts (the state's "posts" by "post_author"); its albums are AlbumApi's.
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class UserHomeApi {

    private UserHomeApi() {
    }

    static void install(final StubServer server) {
        // The user "uid" as the token's user sees them ("followed"), with the counts of their
        // posts, fans and follows and the page to share: {uid, user}; 404 for an unknown user.
        server.register("/v4/home_profile", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String uid = params.get("uid");
                JsonObject user = FollowApi.seenBy(server, uid, server.userOf(params));
                if (user == null) {
                    return StubServer.envelope("404", "用户不存在", null);
                }
                user.addProperty("post_count", posts(server, uid).size());
                user.addProperty("follower_count", FollowApi.followers(server, uid).size());
                user.addProperty("following_count",
                        StubServer.following(server.find("users", "uid", uid)).size());
                if (!user.has("verify_title")) {
                    user.addProperty("verify_title", "");
                }
                JsonObject share = new JsonObject();
                share.addProperty("title", StubServer.text(user, "nickname") + "的主页");
                share.addProperty("desc", StubServer.text(user, "desc"));
                share.addProperty("url", server.baseUrl() + "u/" + uid);
                share.add("img", user.get("pic"));
                user.add("share_data", share);
                JsonObject d = new JsonObject();
                d.add("uid", user.get("uid"));
                d.add("user", user);
                return StubServer.ok(d);
            }
        });
        // A page of the posts of "uid", newest first, as news cards. {list}
        server.register("/v4/user_post_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return StubServer.ok(StubServer.listOf(cards(server, posts(server, params.get("uid")), params)));
            }
        });
    }

    /** The posts by the user, in the state's order. */
    static List<JsonObject> posts(StubServer server, String uid) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement element : server.all("posts")) {
            if (StubServer.text(element.getAsJsonObject(), "post_author").equals(uid)) {
                posts.add(element.getAsJsonObject());
            }
        }
        return posts;
    }

    /** The request's page of the posts, newest first, as the news lists read them: [{id, object_id, addtime, card}]. */
    static JsonArray cards(StubServer server, List<JsonObject> posts, Map<String, String> params) {
        JsonArray cards = new JsonArray();
        for (JsonObject post : StubServer.page(StubServer.newestFirst(posts), params)) {
            JsonObject card = new JsonObject();
            card.add("id", post.get("id"));
            card.add("object_id", post.get("id"));
            card.add("addtime", post.get("addtime"));
            card.add("card", HomeApi.card(server, post));
            cards.add(card);
        }
        return cards;
    }
}
