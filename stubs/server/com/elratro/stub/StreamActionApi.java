/*
 * Stand-in for the app's REST server (see StubServer): what the stream's cards and the status
 * detail screens do with a post. A like is the user's "like" stream of the post (so the streams
 * show it); a collect is {uid, post_id} in the state's "collects"; a comment is {id, post_id, uid,
 * content, reply_pid, reply_uid, star, addtime} in its "comments"; the article templates are its
 * "templates". Each post has a web page, /page?id=ID, which its share link and its "url" name.
 *
 * installDetail's paths are also answered by the news detail's area (issue F): one of the two is
 * kept when the areas are merged.
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StreamActionApi {

    private StreamActionApi() {
    }

    static void install(final StubServer server) {
        // Toggles the signed-in user's like of the post "post_id": adds or removes their "like"
        // stream of it and counts the post's likenum up or down. {flag: "1" liked, "0" not, num}.
        server.register("/v4/like", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = server.userOf(params);
                if (me == null) {
                    return StubServer.envelope("401", "请先登录", null);
                }
                JsonObject post = server.find("posts", "id", params.get("post_id"));
                if (post == null) {
                    return StubServer.envelope("404", "内容不存在", null);
                }
                JsonObject like = likeOf(server, me, StubServer.text(post, "id"));
                int num = number(StubServer.text(post, "likenum"));
                if (like != null) {
                    server.all("streams").remove(like);
                    num = Math.max(0, num - 1);
                } else {
                    String type = StubServer.text(post, "post_type");
                    JsonObject stream = new JsonObject();
                    stream.addProperty("id", nextId(server, "streams"));
                    stream.add("uid", me.get("uid"));
                    stream.addProperty("type", "like");
                    stream.addProperty("object_type", type);
                    stream.add("object_id", post.get("id"));
                    stream.addProperty("string", type.equals("post") ? "赞了文章" : "赞了动态");
                    stream.addProperty("addtime", now());
                    server.state().getAsJsonArray("streams").add(stream);
                    num++;
                }
                post.addProperty("likenum", String.valueOf(num));
                JsonObject d = new JsonObject();
                d.addProperty("flag", like == null ? "1" : "0");
                d.addProperty("num", String.valueOf(num));
                return StubServer.envelope("200", like == null ? "点赞成功" : "已取消点赞", d);
            }
        });
        // The article templates a post may be shown in: {list}.
        server.register("/v4/template_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return StubServer.ok(StubServer.listOf(server.out(server.all("templates")).getAsJsonArray()));
            }
        });
        // The post's web page: its title, text, pictures and video (the one its "page_video" or
        // its video names); none for an unknown id.
        server.registerPage("/page", new StubServer.Page() {
            @Override
            public String html(Map<String, String> params) {
                JsonObject post = server.find("posts", "id", params.get("id"));
                if (post == null) {
                    return null;
                }
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                        .append(escape(StubServer.text(post, "post_title"))).append("</title></head><body><h1>")
                        .append(escape(StubServer.text(post, "post_title"))).append("</h1><p>")
                        .append(escape(StubServer.text(post, "desc"))).append("</p>");
                for (String picture : pictures(server, post)) {
                    html.append("<img src=\"").append(escape(picture)).append("\">");
                }
                String video = StubServer.text(post, "page_video");
                if (video.isEmpty() && post.has("video")) {
                    video = StubServer.text(post.getAsJsonObject("video"), "url");
                }
                if (!video.isEmpty()) {
                    html.append("<video controls src=\"").append(escape(server.absolute(video))).append("\"></video>");
                }
                return html.append("</body></html>").toString();
            }
        });
        installDetail(server);
    }

    /** The detail screen's endpoints, which the news detail's area answers as well. */
    private static void installDetail(final StubServer server) {
        // The post "id" as the asker sees it (see detail), its views counted; 404 for none.
        server.register("/v4/status_info", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject post = server.find("posts", "id", params.get("id"));
                if (post == null) {
                    return StubServer.envelope("404", "内容不存在", null);
                }
                post.addProperty("post_view", String.valueOf(number(StubServer.text(post, "post_view")) + 1));
                return StubServer.ok(detail(server, post, server.userOf(params)));
            }
        });
        // A page of the post's comments, newest first, each with its user and its replies.
        // {list, total_number, total_page}, total_number also beside d.
        server.register("/v4/comment_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String postId = params.get("post_id");
                List<JsonObject> comments = comments(server, postId, "0");
                JsonArray list = new JsonArray();
                for (JsonObject comment : StubServer.page(StubServer.newestFirst(comments), params)) {
                    list.add(comment(server, comment));
                }
                int total = comments(server, postId, null).size();
                JsonObject d = StubServer.listOf(list);
                d.addProperty("total_number", total);
                d.addProperty("total_page", (comments.size() + StubServer.PAGE_SIZE - 1) / StubServer.PAGE_SIZE);
                JsonObject answer = StubServer.ok(d);
                answer.addProperty("total_number", total);
                return answer;
            }
        });
        // The signed-in user's comment "content" on the post "post_id" (a reply to the comment
        // "reply_pid" when it names one), counted in the post's msgnum: {list: [it], total_number}.
        // An empty comment is refused.
        server.register("/v4/comment", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = server.userOf(params);
                if (me == null) {
                    return StubServer.envelope("401", "请先登录", null);
                }
                JsonObject post = server.find("posts", "id", params.get("post_id"));
                if (post == null) {
                    return StubServer.envelope("404", "内容不存在", null);
                }
                String content = params.get("content") == null ? "" : params.get("content").trim();
                if (content.isEmpty()) {
                    return StubServer.envelope("400", "评论内容不能为空", null);
                }
                String replyPid = params.get("reply_pid");
                JsonObject comment = new JsonObject();
                comment.addProperty("id", String.valueOf(nextId(server, "comments")));
                comment.add("post_id", post.get("id"));
                comment.addProperty("uid", StubServer.text(me, "uid"));
                comment.addProperty("content", content);
                comment.addProperty("reply_pid", replyPid == null || replyPid.isEmpty() ? "0" : replyPid);
                comment.addProperty("reply_uid", params.get("reply_uid"));
                comment.addProperty("star", 0);
                comment.addProperty("addtime", now());
                if (!server.state().has("comments")) {
                    server.state().add("comments", new JsonArray());
                }
                server.state().getAsJsonArray("comments").add(comment);
                post.addProperty("msgnum", String.valueOf(number(StubServer.text(post, "msgnum")) + 1));
                JsonArray list = new JsonArray();
                list.add(comment(server, comment));
                JsonObject d = StubServer.listOf(list);
                d.addProperty("total_number", comments(server, StubServer.text(post, "id"), null).size());
                return StubServer.envelope("200", "评论成功", d);
            }
        });
        // Toggles the signed-in user's collect of the post "post_id": {flag, num (its collects)}.
        server.register("/v4/collect", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = server.userOf(params);
                if (me == null) {
                    return StubServer.envelope("401", "请先登录", null);
                }
                JsonObject post = server.find("posts", "id", params.get("post_id"));
                if (post == null) {
                    return StubServer.envelope("404", "内容不存在", null);
                }
                String postId = StubServer.text(post, "id");
                JsonObject collect = collectOf(server, me, postId);
                if (!server.state().has("collects")) {
                    server.state().add("collects", new JsonArray());
                }
                JsonArray collects = server.state().getAsJsonArray("collects");
                if (collect != null) {
                    collects.remove(collect);
                } else {
                    collect = new JsonObject();
                    collect.addProperty("uid", StubServer.text(me, "uid"));
                    collect.addProperty("post_id", postId);
                    collects.add(collect);
                }
                int num = 0;
                for (JsonElement element : collects) {
                    if (StubServer.text(element.getAsJsonObject(), "post_id").equals(postId)) {
                        num++;
                    }
                }
                boolean collected = collectOf(server, me, postId) != null;
                JsonObject d = new JsonObject();
                d.addProperty("flag", collected ? "1" : "0");
                d.addProperty("num", String.valueOf(num));
                return StubServer.envelope("200", collected ? "收藏成功" : "已取消收藏", d);
            }
        });
    }

    /**
     * A post as its card and its detail screen read it (News): HomeApi's card with its web page
     * as "url" and in "share_data", its status ("1" shown) and views, the post it passes on
     * ("origin_id") as "origin_pin", and whether the asker (me, null when signed out) likes
     * ("liked") and collects ("collect") it, "1" or "0".
     */
    static JsonObject detail(StubServer server, JsonObject post, JsonObject me) {
        JsonObject card = HomeApi.card(server, post);
        card.remove("page_video");
        String id = StubServer.text(post, "id");
        String page = server.baseUrl() + "page?id=" + id;
        card.addProperty("url", page);
        card.addProperty("post_status", post.has("post_status") ? StubServer.text(post, "post_status") : "1");
        card.addProperty("post_view", String.valueOf(number(StubServer.text(post, "post_view"))));
        JsonObject share = new JsonObject();
        share.addProperty("id", id);
        share.addProperty("type", StubServer.text(post, "post_type"));
        share.addProperty("title", StubServer.text(post, "post_title"));
        share.addProperty("desc", StubServer.text(post, post.has("desc") ? "desc" : "post_title"));
        List<String> pictures = pictures(server, post);
        JsonElement author = card.has("user") ? card.getAsJsonObject("user").get("pic") : null;
        share.addProperty("img", !pictures.isEmpty() ? pictures.get(0) : author == null ? null : author.getAsString());
        share.addProperty("url", page);
        card.add("share_data", share);
        JsonObject origin = number(StubServer.text(post, "origin_id")) > 0
                ? server.find("posts", "id", StubServer.text(post, "origin_id")) : null;
        if (origin != null) {
            card.add("origin_pin", HomeApi.card(server, origin));
        }
        card.addProperty("liked", me != null && likeOf(server, me, id) != null ? "1" : "0");
        card.addProperty("collect", me != null && collectOf(server, me, id) != null ? "1" : "0");
        return card;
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

    /** The user's collect of the post, or null. */
    private static JsonObject collectOf(StubServer server, JsonObject me, String postId) {
        for (JsonElement element : server.all("collects")) {
            JsonObject collect = element.getAsJsonObject();
            if (StubServer.text(collect, "post_id").equals(postId)
                    && StubServer.text(collect, "uid").equals(StubServer.text(me, "uid"))) {
                return collect;
            }
        }
        return null;
    }

    /** The post's comments under the parent "replyPid" ("0": top level), or all of them for null. */
    private static List<JsonObject> comments(StubServer server, String postId, String replyPid) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : server.all("comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (StubServer.text(comment, "post_id").equals(postId)
                    && (replyPid == null || StubServer.text(comment, "reply_pid").equals(replyPid))) {
                comments.add(comment);
            }
        }
        return comments;
    }

    /** A comment as the app reads it (Comment): with its "user", "liked" and its replies, newest first. */
    private static JsonObject comment(StubServer server, JsonObject comment) {
        JsonObject joined = server.out(comment).getAsJsonObject();
        JsonObject user = server.publicUser(StubServer.text(comment, "uid"));
        if (user != null) {
            joined.add("user", user);
        }
        joined.addProperty("liked", "0");
        JsonArray replies = new JsonArray();
        String id = StubServer.text(comment, "id");
        for (JsonObject reply : StubServer.newestFirst(comments(server, StubServer.text(comment, "post_id"), id))) {
            replies.add(comment(server, reply));
        }
        joined.add("reply_list", replies);
        joined.addProperty("reply_count", replies.size());
        return joined;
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

    /** One more than the greatest numeric id of the kind. */
    private static long nextId(StubServer server, String kind) {
        long max = 0;
        for (JsonElement element : server.all(kind)) {
            max = Math.max(max, number(StubServer.text(element.getAsJsonObject(), "id")));
        }
        return max + 1;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
