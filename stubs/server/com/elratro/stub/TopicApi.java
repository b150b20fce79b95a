/*
 * Stand-in for the app's REST server (see StubServer): the topics, from the state's "topics",
 * each {id, uid, name, cover, icon, content, header_desc, view_count, followers: [uid, ...]}, and
 * their posts (the state's posts with its "topic_id").
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TopicApi {

    private TopicApi() {
    }

    static void install(final StubServer server) {
        // A page of the topics whose name holds "keyword" (every topic without one), in the
        // state's order: {list, total_number, total_page}.
        server.register("/v4/topic_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String word = params.get("keyword") == null ? "" : params.get("keyword").trim().toLowerCase(Locale.ROOT);
                List<JsonObject> topics = new ArrayList<>();
                for (JsonElement element : server.all("topics")) {
                    if (StubServer.text(element.getAsJsonObject(), "name").toLowerCase(Locale.ROOT).contains(word)) {
                        topics.add(element.getAsJsonObject());
                    }
                }
                return list(server, topics, params);
            }
        });
        // A page of the topics that have posts, the most posts first (then the most followers),
        // each with its hottest post as "card": {list, total_number, total_page}.
        server.register("/v4/topic_hot_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                final List<JsonObject> topics = new ArrayList<>();
                for (JsonElement element : server.all("topics")) {
                    if (!posts(server, element.getAsJsonObject()).isEmpty()) {
                        topics.add(element.getAsJsonObject());
                    }
                }
                Collections.sort(topics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int byPosts = posts(server, b).size() - posts(server, a).size();
                        return byPosts != 0 ? byPosts : followers(b).size() - followers(a).size();
                    }
                });
                return list(server, topics, params);
            }
        });
        // The topic "id", seen once more (its view_count goes up), as the token's user sees it,
        // with what a share of it sends ("share_data", its page at topic/ID); 404 for an unknown topic.
        server.register("/v4/topic_info", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject topic = server.find("topics", "id", params.get("id"));
                if (topic == null) {
                    return StubServer.envelope("404", "话题不存在", null);
                }
                topic.addProperty("view_count", number(topic, "view_count") + 1);
                JsonObject d = joined(server, topic, server.userOf(params));
                d.add("share_data", AlbumApi.share(server, "topic", topic, StubServer.text(topic, "name"),
                        StubServer.text(topic, "content"), StubServer.text(topic, "cover")));
                return StubServer.ok(d);
            }
        });
        // The token's user follows the topic "id", or stops following when already following:
        // {flag: "1" following now, "0" not, follower_count}. 401 signed out, 404 unknown topic.
        server.register("/v4/follow_topic", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                JsonObject topic = server.find("topics", "id", params.get("id"));
                if (topic == null) {
                    return StubServer.envelope("404", "话题不存在", null);
                }
                if (!topic.has("followers")) {
                    topic.add("followers", new JsonArray());
                }
                int at = followers(topic).indexOf(StubServer.text(me, "uid"));
                if (at >= 0) {
                    topic.getAsJsonArray("followers").remove(at);
                } else {
                    topic.getAsJsonArray("followers").add(me.get("uid"));
                }
                JsonObject d = new JsonObject();
                d.addProperty("flag", at >= 0 ? "0" : "1");
                d.addProperty("follower_count", String.valueOf(followers(topic).size()));
                return StubServer.ok(d);
            }
        }));
        // A page of the posts of the topic "id" as streams ({id, uid, type, object_type, user,
        // card, addtime}): for type "hot" the most liked first, else the newest first. {list}
        server.register("/v4/topic_post_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject topic = server.find("topics", "id", params.get("id"));
                List<JsonObject> posts = topic == null ? new ArrayList<JsonObject>() : posts(server, topic);
                posts = "hot".equals(params.get("type")) ? hottest(posts) : StubServer.newestFirst(posts);
                JsonArray list = new JsonArray();
                for (JsonObject post : StubServer.page(posts, params)) {
                    JsonObject stream = new JsonObject();
                    stream.add("id", post.get("id"));
                    stream.add("uid", post.get("post_author"));
                    stream.addProperty("type", "post");
                    stream.add("object_type", post.get("post_type"));
                    JsonObject user = server.publicUser(StubServer.text(post, "post_author"));
                    if (user != null) {
                        stream.add("user", user);
                    }
                    stream.add("card", HomeApi.card(server, post));
                    stream.add("addtime", post.get("addtime"));
                    list.add(stream);
                }
                return StubServer.ok(StubServer.listOf(list));
            }
        });
    }

    private static JsonObject list(StubServer server, List<JsonObject> topics, Map<String, String> params) {
        JsonObject me = server.userOf(params);
        JsonArray list = new JsonArray();
        for (JsonObject topic : StubServer.page(topics, params)) {
            list.add(joined(server, topic, me));
        }
        JsonObject d = StubServer.listOf(list);
        d.addProperty("total_number", topics.size());
        d.addProperty("total_page", (topics.size() + StubServer.PAGE_SIZE - 1) / StubServer.PAGE_SIZE);
        return StubServer.ok(d);
    }

    /** The topic as a post's card names it: without its followers. */
    static JsonObject plain(StubServer server, JsonObject topic) {
        JsonObject out = server.out(topic).getAsJsonObject();
        out.remove("followers");
        return out;
    }

    /**
     * The topic with the counts of its posts and followers, "followed" (1) when me follows it, and
     * its hottest post as "card" (with its day as "adddate") when it has posts.
     */
    private static JsonObject joined(StubServer server, JsonObject topic, JsonObject me) {
        JsonObject out = plain(server, topic);
        List<JsonObject> posts = posts(server, topic);
        out.addProperty("post_count", String.valueOf(posts.size()));
        out.addProperty("view_count", String.valueOf(number(topic, "view_count")));
        out.addProperty("follower_count", String.valueOf(followers(topic).size()));
        out.addProperty("followed", me != null && followers(topic).contains(StubServer.text(me, "uid")) ? 1 : 0);
        if (!posts.isEmpty()) {
            JsonObject hottest = hottest(posts).get(0);
            JsonObject card = HomeApi.card(server, hottest);
            card.addProperty("adddate", StubServer.text(hottest, "addtime").split(" ")[0]);
            out.add("card", card);
        }
        return out;
    }

    /** The posts of the topic, in the state's order. */
    private static List<JsonObject> posts(StubServer server, JsonObject topic) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement element : server.all("posts")) {
            if (StubServer.text(element.getAsJsonObject(), "topic_id").equals(StubServer.text(topic, "id"))) {
                posts.add(element.getAsJsonObject());
            }
        }
        return posts;
    }

    /** The posts, the most liked first, the newest first among equals. */
    private static List<JsonObject> hottest(List<JsonObject> posts) {
        List<JsonObject> sorted = StubServer.newestFirst(posts);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return number(b, "likenum") - number(a, "likenum");
            }
        });
        return sorted;
    }

    private static List<String> followers(JsonObject topic) {
        List<String> uids = new ArrayList<>();
        if (topic.has("followers")) {
            for (JsonElement uid : topic.getAsJsonArray("followers")) {
                uids.add(uid.getAsString());
            }
        }
        return uids;
    }

    private static int number(JsonObject item, String field) {
        try {
            return Integer.parseInt(StubServer.text(item, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
