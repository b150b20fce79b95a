/*
 * Stand-in for the app's REST server (see StubServer): the activity streams of the home tab's
 * "关注" channel (the timeline) and of the micro tab (the feed), from the state's "streams", each
 * {id, uid (who did it), type, object_type ("status", "post" or "album"), object_id, string,
 * addtime}, joined to the user and to the post (or album) it is about.
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class StreamApi {

    /** The feed's "type" for everyone's streams (the micro tab's "推荐"); other types are the followed users'. */
    static final String FEED_ALL = "3";
    /** The "type" for the streams of the user "uid" alone (a user's home page). */
    static final String USER_STREAMS = "2";

    private StreamApi() {
    }

    static void install(final StubServer server) {
        // A page of the streams of the signed-in user and of those they follow, newest first;
        // none when signed out; for type USER_STREAMS, those of the user "uid". {list}.
        server.register("/v4/timeline", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return StubServer.ok(StubServer.listOf(streams(server, params, false)));
            }
        });
        // As the timeline, or everyone's streams for type FEED_ALL. {list}.
        server.register("/v4/feed", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return StubServer.ok(StubServer.listOf(streams(server, params, FEED_ALL.equals(params.get("type")))));
            }
        });
    }

    private static JsonArray streams(StubServer server, Map<String, String> params, boolean everyone) {
        JsonObject me = server.userOf(params);
        List<String> uids = StubServer.following(me);
        if (me != null) {
            uids.add(StubServer.text(me, "uid"));
        }
        if (USER_STREAMS.equals(params.get("type"))) {
            uids = Collections.singletonList(params.get("uid"));
        }
        List<JsonObject> streams = new ArrayList<>();
        for (JsonElement element : server.all("streams")) {
            JsonObject stream = element.getAsJsonObject();
            if (everyone || uids.contains(StubServer.text(stream, "uid"))) {
                streams.add(stream);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject stream : StubServer.page(StubServer.newestFirst(streams), params)) {
            JsonObject joined = join(server, stream, me);
            if (joined != null) {
                list.add(joined);
            }
        }
        return list;
    }

    /**
     * The stream as the app reads it (Stream): its "user" and its "card" (as the asker sees it), and
     * for a like of a post that post as "origin_pin"; null when its object is gone.
     */
    private static JsonObject join(StubServer server, JsonObject stream, JsonObject me) {
        String type = StubServer.text(stream, "object_type");
        String objectId = StubServer.text(stream, "object_id");
        JsonObject card;
        if (type.equals("album")) {
            JsonObject album = server.find("albums", "id", objectId);
            card = album == null ? null : server.out(album).getAsJsonObject();
        } else {
            JsonObject post = server.find("posts", "id", objectId);
            card = post == null ? null : DetailApi.detail(server, post, me);
        }
        if (card == null) {
            return null;
        }
        JsonObject joined = server.out(stream).getAsJsonObject();
        joined.remove("object_id");
        joined.add("card", card);
        if (StubServer.text(stream, "type").equals("like") && !type.equals("album")) {
            joined.add("origin_pin", card);
        }
        JsonObject user = server.publicUser(StubServer.text(stream, "uid"));
        if (user != null) {
            joined.add("user", user);
        }
        return joined;
    }
}
