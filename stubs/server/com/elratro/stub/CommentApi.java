/*
 * Stand-in for the app's REST server (see StubServer): the comments on posts and album items, from
 * the state's "comments", each {id, post_id, uid, content, addtime, likes: [uid, ...]}. A comment
 * is on a post of the state's "posts" or an item of its "album_items".
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class CommentApi {

    private static final int PAGE = 20;

    private CommentApi() {
    }

    static void install(final StubServer server) {
        // A page of the comments on "post_id", as album_comment_list answers.
        server.register("/v4/comment_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                List<String> postIds = new ArrayList<>();
                postIds.add(params.get("post_id") != null ? params.get("post_id") : params.get("id"));
                return StubServer.ok(page(server, postIds, server.userOf(params), params));
            }
        });
        // The signed-in user's comment "content" on "post_id": {list: [the comment]}; a 401
        // envelope when signed out, a 400 one for an empty comment, a 404 one for no such post.
        server.register("/v4/comment", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject user = server.userOf(params);
                if (user == null) {
                    return StubServer.envelope("401", "请先登录", null);
                }
                String content = params.get("content");
                if (content == null || content.trim().isEmpty()) {
                    return StubServer.envelope("400", "评论内容不能为空", null);
                }
                JsonObject post = post(server, params.get("post_id"));
                if (post == null) {
                    return StubServer.envelope("404", "内容不存在", null);
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("id", String.valueOf(nextId(server.all("comments"))));
                comment.add("post_id", post.get("id"));
                comment.add("uid", user.get("uid"));
                comment.addProperty("content", content);
                comment.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                comment.add("likes", new JsonArray());
                PayApi.list(server, "comments").add(comment);
                JsonArray list = new JsonArray();
                list.add(out(server, comment, user));
                return StubServer.envelope("200", "评论成功", StubServer.listOf(list));
            }
        });
        // Likes the comment "comment_id" for the signed-in user, or takes the like back: {flag}
        // "1" or "0".
        server.register("/v4/comment_like", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject user = server.userOf(params);
                if (user == null) {
                    return StubServer.envelope("401", "请先登录", null);
                }
                JsonObject comment = server.find("comments", "id", params.get("comment_id"));
                if (comment == null) {
                    return StubServer.envelope("404", "评论不存在", null);
                }
                if (!comment.has("likes")) {
                    comment.add("likes", new JsonArray());
                }
                JsonArray likes = comment.getAsJsonArray("likes");
                boolean liked = likes.remove(new JsonPrimitive(StubServer.text(user, "uid")))
                        || likes.remove(user.get("uid"));
                if (!liked) {
                    likes.add(user.get("uid"));
                }
                JsonObject d = new JsonObject();
                d.addProperty("flag", liked ? "0" : "1");
                return StubServer.ok(d);
            }
        });
        // Deletes the comment "id" (or "comment_id") of the signed-in user; a 403 envelope for
        // someone else's.
        server.register("/v4/comment_delete", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject user = server.userOf(params);
                if (user == null) {
                    return StubServer.envelope("401", "请先登录", null);
                }
                String id = params.get("id") != null ? params.get("id") : params.get("comment_id");
                Iterator<JsonElement> it = server.all("comments").iterator();
                while (it.hasNext()) {
                    JsonObject comment = it.next().getAsJsonObject();
                    if (StubServer.text(comment, "id").equals(id)) {
                        if (!StubServer.text(comment, "uid").equals(StubServer.text(user, "uid"))) {
                            return StubServer.envelope("403", "只能删除自己的评论", null);
                        }
                        it.remove();
                        return StubServer.envelope("200", "删除成功", new JsonObject());
                    }
                }
                return StubServer.envelope("404", "评论不存在", null);
            }
        });
    }

    /** The post or album item of the id, or null. */
    static JsonObject post(StubServer server, String id) {
        JsonObject post = server.find("posts", "id", id);
        return post != null ? post : server.find("album_items", "id", id);
    }

    /** The comments on the post. */
    static List<JsonObject> comments(StubServer server, String postId) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : server.all("comments")) {
            if (StubServer.text(element.getAsJsonObject(), "post_id").equals(postId)) {
                comments.add(element.getAsJsonObject());
            }
        }
        return comments;
    }

    /** {list, total_number, total_page}: the request's page (from 1, 20 a page) of the posts' comments, newest first. */
    static JsonObject page(StubServer server, List<String> postIds, JsonObject user, Map<String, String> params) {
        List<JsonObject> comments = new ArrayList<>();
        for (String postId : postIds) {
            comments.addAll(comments(server, postId));
        }
        Collections.sort(comments, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byTime = StubServer.text(b, "addtime").compareTo(StubServer.text(a, "addtime"));
                return byTime != 0 ? byTime : Long.compare(AlbumApi.number(b, "id"), AlbumApi.number(a, "id"));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject comment : TermApi.pageFromOne(comments, params, PAGE)) {
            list.add(out(server, comment, user));
        }
        JsonObject d = StubServer.listOf(list);
        d.addProperty("total_number", comments.size());
        d.addProperty("total_page", (comments.size() + PAGE - 1) / PAGE);
        return d;
    }

    /** The comment as the app reads it (Comment): its author, its likes as "star", the user's "liked". */
    private static JsonObject out(StubServer server, JsonObject comment, JsonObject user) {
        JsonObject copy = server.out(comment).getAsJsonObject();
        JsonArray likes = comment.has("likes") ? comment.getAsJsonArray("likes") : new JsonArray();
        copy.remove("likes");
        copy.addProperty("star", likes.size());
        boolean liked = false;
        for (JsonElement uid : likes) {
            liked |= user != null && uid.getAsString().equals(StubServer.text(user, "uid"));
        }
        copy.addProperty("liked", liked ? "1" : "0");
        JsonObject author = server.publicUser(StubServer.text(comment, "uid"));
        if (author != null) {
            copy.add("user", author);
        }
        copy.addProperty("reply_count", 0);
        copy.add("reply_list", new JsonArray());
        return copy;
    }

    /** One past the greatest id of the objects. */
    static long nextId(JsonArray objects) {
        long max = 0;
        for (JsonElement element : objects) {
            max = Math.max(max, AlbumApi.number(element.getAsJsonObject(), "id"));
        }
        return max + 1;
    }
}
