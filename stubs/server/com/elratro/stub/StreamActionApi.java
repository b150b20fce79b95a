/*
 * Stand-in for the app's REST server (see StubServer): what the stream's cards show of a like and
 * a post's web page. A like (DetailApi's /v4/like) is also the user's "like" stream of the post,
 * so that the streams show it. Each post has a web page, p/ID, which its share link and its "url"
 * name.
 */
package com.elratro.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StreamActionApi {

    private StreamActionApi() {
    }

    static void install(final StubServer server) {
        // The post's web page: its title, text, pictures and video (the one its "page_video" or
        // its video names); none for an unknown id.
        server.registerPage("/p/", new StubServer.Page() {
            @Override
            public String html(Map<String, String> params) {
                JsonObject post = server.find("posts", "id", params.get("id"));
                if (post == null) {
                    return null;
                }
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                        .append(StubServer.escape(StubServer.text(post, "post_title"))).append("</title></head><body><h1>")
                        .append(StubServer.escape(StubServer.text(post, "post_title"))).append("</h1><p>")
                        .append(StubServer.escape(StubServer.text(post, "desc"))).append("</p>");
                for (String picture : pictures(server, post)) {
                    html.append("<img src=\"").append(StubServer.escape(picture)).append("\">");
                }
                String video = StubServer.text(post, "page_video");
                if (video.isEmpty() && post.has("video")) {
                    video = StubServer.text(post.getAsJsonObject("video"), "url");
                }
                if (!video.isEmpty()) {
                    html.append("<video controls src=\"").append(StubServer.escape(server.absolute(video))).append("\"></video>");
                }
                return html.append("</body></html>").toString();
            }
        });
    }

    /** Adds the user's "like" stream of the post when liked, else takes it away. */
    static void likeStream(StubServer server, JsonObject me, JsonObject post, boolean liked) {
        JsonObject like = likeOf(server, me, StubServer.text(post, "id"));
        if (like != null && !liked) {
            server.all("streams").remove(like);
        } else if (like == null && liked) {
            String type = StubServer.text(post, "post_type");
            JsonObject stream = new JsonObject();
            stream.addProperty("id", server.nextId("streams"));
            stream.add("uid", me.get("uid"));
            stream.addProperty("type", "like");
            stream.addProperty("object_type", type);
            stream.add("object_id", post.get("id"));
            stream.addProperty("string", type.equals("post") ? "赞了文章" : "赞了动态");
            stream.addProperty("addtime", StubServer.now());
            server.state().getAsJsonArray("streams").add(stream);
        }
    }

    /** The user's "like" stream of the post, or null. */
    private static JsonObject likeOf(StubServer server, JsonObject me, String postId) {
        for (JsonElement element : server.all("streams")) {
            JsonObject stream = element.getAsJsonObject();
            if (StubServer.text(stream, "type").equals("like") && StubServer.text(stream, "object_id").equals(postId)
                    && StubServer.text(stream, "uid").equals(StubServer.text(me, "uid"))) {
                return stream;
            }
        }
        return null;
    }

    /** The pictures of the post, absolute: its status pictures, else its cover. */
    private static List<String> pictures(StubServer server, JsonObject post) {
        List<String> pictures = new ArrayList<>();
        if (post.has("status_img_list")) {
            for (JsonElement image : post.getAsJsonArray("status_img_list")) {
                pictures.add(server.absolute(StubServer.text(image.getAsJsonObject(), "large")));
            }
        } else if (post.has("post_cover")) {
            pictures.add(server.absolute(StubServer.text(post, "post_cover")));
        }
        return pictures;
    }
}
