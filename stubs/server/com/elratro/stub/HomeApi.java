/*
 * Stand-in for the app's REST server (see StubServer): what the home tab asks when it opens, from
 * the state's "channels" ({term_id, name, is_banner_open, is_button_open, ...}), "posts" (the
 * news of every post type the cards show, each by its author "post_author", in its channel
 * "term_id") and "app_version" ({android: {version_name, download_url, version_summary, passed}}).
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HomeApi {

    /** The home tab's own "推荐" channel, which the app adds before the server's: every channel's news. */
    static final String RECOMMEND = "recommand";

    private HomeApi() {
    }

    static void install(final StubServer server) {
        // The channels, in the state's order: {list}.
        server.register("/v4/category", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return StubServer.ok(StubServer.listOf(server.out(server.all("channels")).getAsJsonArray()));
            }
        });
        // A page of news cards, newest first: of the channel "cid", or of all channels when the
        // request names none or the recommend channel. {list: [{id, object_id, addtime, card}]}.
        server.register("/v4/suggest_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String cid = params.get("cid");
                List<JsonObject> posts = new ArrayList<>();
                for (JsonElement element : server.all("posts")) {
                    JsonObject post = element.getAsJsonObject();
                    if (cid == null || cid.equals(RECOMMEND) || StubServer.text(post, "term_id").equals(cid)) {
                        posts.add(post);
                    }
                }
                JsonArray cards = new JsonArray();
                for (JsonObject post : StubServer.page(StubServer.newestFirst(posts), params)) {
                    JsonObject card = new JsonObject();
                    card.add("id", post.get("id"));
                    card.add("object_id", post.get("id"));
                    card.add("addtime", post.get("addtime"));
                    card.add("card", card(server, post));
                    TermApi.subscriptions(server, card.getAsJsonObject("card"), server.userOf(params));
                    cards.add(card);
                }
                return StubServer.ok(StubServer.listOf(cards));
            }
        });
        // The version the server offers the app: an update dialog appears when it differs from
        // the app's own.
        server.register("/v4/app_version", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return StubServer.ok(server.out(server.state().getAsJsonObject("app_version")));
            }
        });
    }

    /**
     * A post as the cards read it (News): with its author as "user", its covers (none: an empty
     * list), its counts as numbers in text ("0" for none), its "origin_id" ("0": no repost), and
     * for a "term" card the channels it names in "terms" as "item_list".
     */
    static JsonObject card(StubServer server, JsonObject post) {
        JsonObject card = server.out(post).getAsJsonObject();
        JsonObject user = server.publicUser(StubServer.text(post, "post_author"));
        if (user != null) {
            card.add("user", user);
        }
        if (!card.has("cover_list")) {
            card.add("cover_list", new JsonArray());
        }
        for (String count : new String[]{"msgnum", "likenum"}) {
            if (!card.has(count)) {
                card.addProperty(count, "0");
            }
        }
        if (!card.has("origin_id")) {
            card.addProperty("origin_id", "0");
        }
        if (card.has("terms")) {
            JsonArray terms = new JsonArray();
            for (JsonElement termId : card.getAsJsonArray("terms")) {
                JsonObject channel = server.find("channels", "term_id", termId.getAsString());
                if (channel != null) {
                    terms.add(server.out(channel));
                }
            }
            card.remove("terms");
            card.add("item_list", terms);
        }
        return card;
    }
}
