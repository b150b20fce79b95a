/*
 * Stand-in for the app's REST server (see StubServer): the search of the explore tab, over the
 * state's posts (their titles and texts) and users (their nicknames).
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SearchApi {

    private SearchApi() {
    }

    static void install(final StubServer server) {
        // The word "keyword" (ignoring case) in the post titles, descriptions and contents for
        // type "post" (a page of news cards, newest first), or in the user nicknames for type
        // "user" (a page of users as the token's user sees them): {list}. An empty word or
        // another type is refused with 400 and an empty list.
        server.register("/v4/search", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String word = params.get("keyword") == null ? "" : params.get("keyword").trim();
                String type = params.get("type");
                if (word.isEmpty() || !("post".equals(type) || "user".equals(type))) {
                    return StubServer.envelope("400", word.isEmpty() ? "请输入搜索内容" : "未知的搜索类型",
                            StubServer.listOf(new JsonArray()));
                }
                if (type.equals("user")) {
                    List<String> uids = new ArrayList<>();
                    for (JsonElement element : server.all("users")) {
                        JsonObject user = element.getAsJsonObject();
                        if (contains(word, user, "nickname")) {
                            uids.add(StubServer.text(user, "uid"));
                        }
                    }
                    return FollowApi.users(server, params, uids);
                }
                List<JsonObject> posts = new ArrayList<>();
                for (JsonElement element : server.all("posts")) {
                    JsonObject post = element.getAsJsonObject();
                    if (contains(word, post, "post_title", "desc", "post_content")) {
                        posts.add(post);
                    }
                }
                return StubServer.ok(StubServer.listOf(UserHomeApi.cards(server, posts, params)));
            }
        });
    }

    /** Whether one of the item's fields holds the word, ignoring case. */
    private static boolean contains(String word, JsonObject item, String... fields) {
        String lower = word.toLowerCase(Locale.ROOT);
        for (String field : fields) {
            if (StubServer.text(item, field).toLowerCase(Locale.ROOT).contains(lower)) {
                return true;
            }
        }
        return false;
    }
}
