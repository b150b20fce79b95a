/*
 * Stand-in for the app's REST server (see StubServer): the signed-in user's own lists, from the
 * state's "collects", "likes" and "reads" ({uid, post_id, addtime}: who collected, liked or read
 * which of the "posts", and when) and "drafts" (posts not yet sent, each by its "post_author").
 * A read is recorded when /v4/status_info serves a post to a signed-in user.
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class MineApi {

    private MineApi() {
    }

    static void install(final StubServer server) {
        records(server, "/v4/user_collect_list", "collects");
        records(server, "/v4/user_favorite_list", "likes");
        records(server, "/v4/user_read_list", "reads");
        // The token's user's drafts, newest first, a page of them as of the records.
        server.register("/v4/user_draft_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = server.userOf(params);
                if (me == null) {
                    return notSignedIn();
                }
                List<JsonObject> drafts = new ArrayList<>();
                for (JsonElement element : server.all("drafts")) {
                    if (StubServer.text(element.getAsJsonObject(), "post_author").equals(StubServer.text(me, "uid"))) {
                        drafts.add(element.getAsJsonObject());
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonObject draft : page(newestFirst(drafts), params)) {
                    list.add(item(server, draft, draft));
                }
                return StubServer.ok(StubServer.listOf(list));
            }
        });
        // The post the signed-in user asks for ("id") is read now: the latest read of it.
        server.watch("/v4/status_info", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = server.userOf(params);
                String id = params.get("id");
                if (me != null && server.find("posts", "id", id) != null) {
                    String uid = StubServer.text(me, "uid");
                    JsonArray reads = kind(server, "reads");
                    for (int i = reads.size() - 1; i >= 0; i--) {
                        JsonObject read = reads.get(i).getAsJsonObject();
                        if (StubServer.text(read, "uid").equals(uid) && StubServer.text(read, "post_id").equals(id)) {
                            reads.remove(i);
                        }
                    }
                    JsonObject read = new JsonObject();
                    read.add("uid", me.get("uid"));
                    read.addProperty("post_id", id);
                    read.addProperty("addtime", AccountApi.now());
                    reads.add(read);
                }
                return null;
            }
        });
    }

    /**
     * The token's user's records of the kind, newest first, joined to their posts (a record of a
     * post that is gone is left out): {list: [{id, post_id, addtime, card}]}, a page of them.
     */
    private static void records(final StubServer server, String path, final String kind) {
        server.register(path, new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = server.userOf(params);
                if (me == null) {
                    return notSignedIn();
                }
                List<JsonObject> mine = new ArrayList<>();
                for (JsonElement element : kind(server, kind)) {
                    JsonObject record = element.getAsJsonObject();
                    if (StubServer.text(record, "uid").equals(StubServer.text(me, "uid"))
                            && server.find("posts", "id", StubServer.text(record, "post_id")) != null) {
                        mine.add(record);
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonObject record : page(newestFirst(mine), params)) {
                    list.add(item(server, record, server.find("posts", "id", StubServer.text(record, "post_id"))));
                }
                return StubServer.ok(StubServer.listOf(list));
            }
        });
    }

    /** The counts of the user's own lists, as the profile gives them. */
    static void counts(StubServer server, JsonObject me, JsonObject profile) {
        String uid = StubServer.text(me, "uid");
        String[][] counts = {{"collects", "collect_count"}, {"likes", "liked_count"}, {"reads", "read_count"}};
        for (String[] count : counts) {
            int n = 0;
            for (JsonElement record : kind(server, count[0])) {
                if (StubServer.text(record.getAsJsonObject(), "uid").equals(uid)
                        && server.find("posts", "id", StubServer.text(record.getAsJsonObject(), "post_id")) != null) {
                    n++;
                }
            }
            profile.addProperty(count[1], n);
        }
        int drafts = 0;
        for (JsonElement draft : server.all("drafts")) {
            if (StubServer.text(draft.getAsJsonObject(), "post_author").equals(uid)) {
                drafts++;
            }
        }
        profile.addProperty("draft_count", drafts);
    }

    /** An item of the lists (LikedCard): the post's card with what sharing and opening it read. */
    private static JsonObject item(StubServer server, JsonObject record, JsonObject post) {
        JsonObject card = HomeApi.card(server, post);
        if (!card.has("share_data")) {
            JsonObject share = new JsonObject();
            share.add("id", post.get("id"));
            share.addProperty("object_type", "post");
            share.add("type", post.get("post_type"));
            share.add("title", post.get("post_title"));
            share.add("desc", post.get("desc"));
            share.add("img", card.get("post_cover"));
            share.addProperty("url", server.absolute("post/" + StubServer.text(post, "id")));
            card.add("share_data", share);
        }
        JsonObject item = new JsonObject();
        item.add("id", post.get("id"));
        item.add("post_id", post.get("id"));
        item.add("addtime", record.get("addtime"));
        item.add("card", card);
        return item;
    }

    /** The objects of the kind in the state, which is given an empty list of it when it has none. */
    private static JsonArray kind(StubServer server, String kind) {
        if (!server.state().has(kind)) {
            server.state().add(kind, new JsonArray());
        }
        return server.state().getAsJsonArray(kind);
    }

    /** Newest first; of those of the same time, the one added last first. */
    private static List<JsonObject> newestFirst(List<JsonObject> items) {
        List<JsonObject> reversed = new ArrayList<>(items);
        Collections.reverse(reversed);
        return StubServer.newestFirst(reversed);
    }

    /** The request's page, as StubServer.page counts them ("page" from 0), of "count" items. */
    private static <T> List<T> page(List<T> items, Map<String, String> params) {
        int page;
        int count;
        try {
            page = Math.max(0, Integer.parseInt(params.get("page")));
        } catch (NumberFormatException e) {
            page = 0;
        }
        try {
            count = Math.max(1, Integer.parseInt(params.get("count")));
        } catch (NumberFormatException e) {
            count = StubServer.PAGE_SIZE;
        }
        long from = (long) page * count;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList((int) from, (int) Math.min(items.size(), from + count)));
    }

    /** Unknown token: the lists' screens read the list whatever the status, so an empty one comes along. */
    private static JsonObject notSignedIn() {
        return StubServer.envelope("401", "请先登录", StubServer.listOf(new JsonArray()));
    }
}
