/*
 * Stand-in for the app's REST server (see StubServer): what the home tab asks when it opens, from
 * the state's "channels" ({term_id, name, is_banner_open, is_button_open, ...}), "posts" (the
 * news of every post type the cards show, each by its author "post_author", in its channel
 * "term_id", "post_status" "-1" once deleted) and "app_version" ({android: {version_name,
 * download_url, version_summary, passed}}).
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
                    if ((cid == null || cid.equals(RECOMMEND) || StubServer.text(post, "term_id").equals(cid))
                            && !StubServer.text(post, "post_status").equals("-1")) {
                        posts.add(post);
                    }
                }
                posts = StubServer.newestFirst(posts);
                JsonArray cards = new JsonArray();
                for (JsonObject post : StubServer.page(posts, params)) {
                    JsonObject card = new JsonObject();
                    card.add("id", post.get("id"));
                    card.add("object_id", post.get("id"));
                    card.add("addtime", post.get("addtime"));
                    card.add("card", card(server, post));
                    TermApi.subscriptions(server, card.getAsJsonObject("card"), server.userOf(params));
                    cards.add(card);
                }
                JsonObject d = StubServer.listOf(cards);
                d.addProperty("m", tip(server, params, posts));
                return StubServer.ok(d);
            }
        });
        // The version the server offers the app: an update dialog appears when it differs from
        // the app's own.
        server.register("/v4/app_version", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject version = server.out(server.state().getAsJsonObject("app_version")).getAsJsonObject();
                // the settings screen reads the download address as "download_cdn_url"
                for (Map.Entry<String, JsonElement> platform : version.entrySet()) {
                    JsonObject app = platform.getValue().getAsJsonObject();
                    if (!app.has("download_cdn_url")) {
                        app.add("download_cdn_url", app.get("download_url"));
                    }
                }
                return StubServer.ok(version);
            }
        });
    }

    /**
     * The tip over a list's first page ("page" 0): how many of the channel's news are newer than
     * the newest the reader (of the token, or signed out) had from it, all of them the first time.
     * The state's "seen" keeps the newest time each reader had of each channel.
     */
    private static String tip(StubServer server, Map<String, String> params, List<JsonObject> posts) {
        if (!"0".equals(params.get("page")) || posts.isEmpty()) {
            return "";
        }
        JsonObject seen = server.state().getAsJsonObject("seen");
        if (seen == null) {
            seen = new JsonObject();
            server.state().add("seen", seen);
        }
        String key = (params.get("token") == null ? "" : params.get("token")) + "/" + params.get("cid");
        String last = seen.has(key) ? seen.get(key).getAsString() : "";
        int fresh = 0;
        for (JsonObject post : posts) {
            if (StubServer.text(post, "addtime").compareTo(last) > 0) {
                fresh++;
            }
        }
        seen.addProperty(key, StubServer.text(posts.get(0), "addtime"));
        return fresh > 0 ? "为你推荐了" + fresh + "条新内容" : "暂无更新，休息一会儿";
    }

    /**
     * A post as the cards read it (News): with its author as "user", its covers (none: an empty
     * list), its counts and views as numbers in text ("0" for none), its "post_status" ("1" unless
     * set), its "origin_id" ("0": no repost), its "meta" ({} for none), its path on the site ("url") and what a share of it sends
     * ("share_data", its page on this server at p/ID), its topic ("topic_id") as "topic", its
     * share purview with that purview's name (see PostSettingApi), and for a "term" card the
     * channels it names in "terms" as "item_list".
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
        for (String count : new String[]{"msgnum", "likenum", "post_view"}) {
            if (!card.has(count)) {
                card.addProperty(count, "0");
            }
        }
        if (!card.has("post_status")) {
            card.addProperty("post_status", "1");
        }
        if (!card.has("origin_id")) {
            card.addProperty("origin_id", "0");
        }
        if (!card.has("meta")) {
            card.add("meta", new JsonObject());
        }
        if (!card.has("url")) {
            card.addProperty("url", "/p/" + StubServer.text(post, "id"));
        }
        if (!card.has("share_data")) {
            JsonObject share = new JsonObject();
            share.add("id", post.get("id"));
            share.addProperty("type", StubServer.text(post, "post_type"));
            share.addProperty("title", StubServer.text(post, "post_title"));
            share.addProperty("desc", StubServer.text(post, "desc"));
            JsonArray covers = card.getAsJsonArray("cover_list");
            share.addProperty("img", covers.size() > 0 ? covers.get(0).getAsString()
                    : card.has("post_cover") ? card.get("post_cover").getAsString() : "");
            share.addProperty("url", server.absolute("p/" + StubServer.text(post, "id")));
            card.add("share_data", share);
        }
        JsonObject topic = server.find("topics", "id", StubServer.text(post, "topic_id"));
        if (topic != null) {
            card.add("topic", TopicApi.plain(server, topic));
        }
        card.addProperty("post_purview", PostSettingApi.purview(post));
        card.addProperty("post_purview_name", PostSettingApi.purviewName(PostSettingApi.purview(post)));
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
