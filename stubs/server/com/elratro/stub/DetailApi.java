/*
 * Stand-in for the app's REST server (see StubServer): a news item's detail and what its readers
 * do with it, from the state's "posts", their "comments" (each {id, post_id, uid, content,
 * addtime, reply_pid: "0" for a comment on the post, else the comment whose thread it joins,
 * reply_uid: whom it answers}), the users' "likes" and "collects" ({uid, post_id}),
 * "comment_likes" ({uid, comment_id}) and "reports" ({uid, id, type, reason}), and the clicks on
 * the home popup advert ("adver_clicks": {uid, platform}).
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class DetailApi {

    /** A comment page holds this many; "page" counts from 1, and 0 asks for the first page too. */
    static final int COMMENT_PAGE = 20;

    private DetailApi() {
    }

    static void install(final StubServer server) {
        // The post as its reader sees it (see detail), its views counted; a 404 envelope for no such post.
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
        // A page of the comments on the post "post_id", newest first, each with its first
        // replies: {list, total_number (all comments of the post), total_page}.
        server.register("/v4/comment_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return commentPage(server, params, "0");
            }
        });
        // As comment_list, for the replies in the thread of the comment "reply_pid".
        server.register("/v4/comment_reply_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return commentPage(server, params, params.get("reply_pid"));
            }
        });
        // A new comment on the post "post_id", or a reply in the thread of "reply_pid" to
        // "reply_uid": {list: [the comment], total_number}.
        server.register("/v4/comment", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                JsonObject post = livePost(server, params.get("post_id"));
                String pid = params.get("reply_pid");
                pid = pid == null || pid.isEmpty() ? "0" : pid;
                JsonObject parent = server.find("comments", "id", pid);
                if (post == null || (!pid.equals("0") && (parent == null
                        || !StubServer.text(parent, "post_id").equals(StubServer.text(post, "id"))))) {
                    return StubServer.envelope("404", "内容不存在", null);
                }
                String content = params.get("content") == null ? "" : params.get("content").trim();
                if (content.isEmpty()) {
                    return StubServer.envelope("400", "请输入评论内容", null);
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("id", String.valueOf(server.nextId("comments")));
                comment.addProperty("post_id", StubServer.text(post, "id"));
                comment.add("uid", me.get("uid"));
                comment.addProperty("content", content);
                comment.addProperty("addtime", StubServer.now());
                comment.addProperty("reply_pid", pid);
                String replyUid = params.get("reply_uid");
                comment.addProperty("reply_uid", pid.equals("0") || replyUid == null ? "0" : replyUid);
                records(server, "comments").add(comment);
                notice(server, post, me, "comment", content);
                JsonObject d = new JsonObject();
                JsonArray list = new JsonArray();
                list.add(join(server, comment, me));
                d.add("list", list);
                d.addProperty("total_number", commentsOf(server, StubServer.text(post, "id"), null).size());
                return envelope("评论成功", d);
            }
        }));
        // The like toggle, which also keeps the liker's "like" stream of the post (what the streams
        // show) and the post's "likenum": {flag, count, num (the likenum)}.
        final StubServer.Endpoint like = toggle(server, "likes", "post_id", "post_id", "点赞成功", "已取消点赞");
        server.register("/v4/like", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject answer = like.handle(params);
                if (!answer.has("d") || !answer.get("d").isJsonObject()) {
                    return answer;
                }
                JsonObject d = answer.getAsJsonObject("d");
                JsonObject post = server.find("posts", "id", params.get("post_id"));
                StreamActionApi.likeStream(server, server.userOf(params), post, d.get("flag").getAsString().equals("1"));
                if (d.get("flag").getAsString().equals("1")) {
                    notice(server, post, server.userOf(params), "like", null);
                }
                long num = Math.max(0, number(StubServer.text(post, "likenum"))
                        + (d.get("flag").getAsString().equals("1") ? 1 : -1));
                post.addProperty("likenum", String.valueOf(num));
                d.addProperty("num", String.valueOf(num));
                return answer;
            }
        });
        server.register("/v4/collect", toggle(server, "collects", "post_id", "post_id", "收藏成功", "已取消收藏"));
        server.register("/v4/comment_like", toggle(server, "comment_likes", "comment_id", "comment_id", "点赞成功", "已取消点赞"));
        // A report of the post (or, for type "comment", the comment) "id", kept with its reason.
        server.register("/v4/report", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return report(server, params, params.get("id"), params.get("type"));
            }
        });
        server.register("/v4/comment_report", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String id = params.containsKey("comment_id") ? params.get("comment_id") : params.get("id");
                return report(server, params, id, "comment");
            }
        });
        // Marks the post "id" deleted ("post_status" "-1"); only its author may.
        server.register("/v4/post_delete", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                JsonObject post = livePost(server, params.get("id"));
                if (post == null) {
                    return StubServer.envelope("404", "内容不存在", null);
                }
                if (!StubServer.text(post, "post_author").equals(StubServer.text(me, "uid"))) {
                    return StubServer.envelope("403", "只有作者可以删除", null);
                }
                post.addProperty("post_status", "-1");
                return envelope("删除成功", null);
            }
        }));
        // Removes the comment "id" with the replies of its thread; only its writer or the post's
        // author may.
        server.register("/v4/comment_delete", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String id = params.get("id");
                JsonObject comment = server.find("comments", "id", id);
                if (comment == null) {
                    return StubServer.envelope("404", "评论不存在", null);
                }
                JsonObject post = server.find("posts", "id", StubServer.text(comment, "post_id"));
                String uid = StubServer.text(me, "uid");
                if (!StubServer.text(comment, "uid").equals(uid)
                        && (post == null || !StubServer.text(post, "post_author").equals(uid))) {
                    return StubServer.envelope("403", "只能删除自己的评论", null);
                }
                for (Iterator<JsonElement> it = records(server, "comments").iterator(); it.hasNext(); ) {
                    JsonObject item = it.next().getAsJsonObject();
                    if (StubServer.text(item, "id").equals(id) || StubServer.text(item, "reply_pid").equals(id)) {
                        it.remove();
                    }
                }
                return envelope("删除成功", null);
            }
        }));
        // A click on the home popup advert, by the reader of the token (uid 0 when signed out).
        server.register("/v4/click_adver", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = server.userOf(params);
                JsonObject click = new JsonObject();
                click.addProperty("uid", me == null ? "0" : StubServer.text(me, "uid"));
                click.addProperty("platform", params.get("platform"));
                records(server, "adver_clicks").add(click);
                return envelope("ok", null);
            }
        });
    }

    /**
     * The post as its reader (me, null when signed out) sees it: its card with the reader's like
     * and collect, its comment count and the post it passes on ("origin_id") as "origin_pin".
     */
    static JsonObject detail(StubServer server, JsonObject post, JsonObject me) {
        JsonObject d = HomeApi.card(server, post);
        d.addProperty("liked", has(server, "likes", me, "post_id", StubServer.text(post, "id")) ? "1" : "0");
        d.addProperty("collect", has(server, "collects", me, "post_id", StubServer.text(post, "id")) ? "1" : "0");
        d.addProperty("msgnum", String.valueOf(commentsOf(server, StubServer.text(post, "id"), null).size()));
        JsonObject origin = number(StubServer.text(post, "origin_id")) > 0
                ? server.find("posts", "id", StubServer.text(post, "origin_id")) : null;
        if (origin != null) {
            d.add("origin_pin", HomeApi.card(server, origin));
        }
        return d;
    }

    /**
     * Tells the author of the post, when it is a post or a status (what the notice screens open),
     * that me commented on it (with the content) or liked it: a notice of the category.
     */
    private static void notice(StubServer server, JsonObject post, JsonObject me, String category, String content) {
        String type = StubServer.text(post, "post_type");
        if (type.equals("post") || type.equals("status")) {
            NoticeApi.record(server, StubServer.text(post, "post_author"), StubServer.text(me, "uid"),
                    category, type, StubServer.text(post, "id"), content);
        }
    }

    /** The post of the id unless deleted, else the album item of the id (see AlbumApi), else null. */
    static JsonObject livePost(StubServer server, String id) {
        JsonObject post = server.find("posts", "id", id);
        if (post == null) {
            return server.find("album_items", "id", id);
        }
        return StubServer.text(post, "post_status").equals("-1") ? null : post;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject envelope(String m, JsonElement d) {
        return StubServer.envelope("200", m, d);
    }

    /** The kind's records in the state, made when it has none. */
    private static JsonArray records(StubServer server, String kind) {
        JsonArray items = server.state().getAsJsonArray(kind);
        if (items == null) {
            items = new JsonArray();
            server.state().add(kind, items);
        }
        return items;
    }

    /** The record of the user with the field's value, or null. */
    private static JsonObject record(StubServer server, String kind, JsonObject user, String field, String value) {
        if (user != null) {
            for (JsonElement element : server.all(kind)) {
                JsonObject item = element.getAsJsonObject();
                if (StubServer.text(item, "uid").equals(StubServer.text(user, "uid"))
                        && StubServer.text(item, field).equals(value)) {
                    return item;
                }
            }
        }
        return null;
    }

    private static boolean has(StubServer server, String kind, JsonObject user, String field, String value) {
        return record(server, kind, user, field, value) != null;
    }

    /**
     * Adds the reader's record of the object of the request's parameter, or takes it away when
     * there is one: {flag: "1" when added, "0" when taken away, count: the object's records}.
     */
    private static StubServer.Endpoint toggle(final StubServer server, final String kind, final String param,
                                              final String field, final String on, final String off) {
        return server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String value = params.get(param);
                if ((field.equals("post_id") ? livePost(server, value) : server.find("comments", "id", value)) == null) {
                    return StubServer.envelope("404", "内容不存在", null);
                }
                JsonObject record = record(server, kind, me, field, value);
                if (record != null) {
                    records(server, kind).remove(record);
                } else {
                    record = new JsonObject();
                    record.add("uid", me.get("uid"));
                    record.addProperty(field, value);
                    records(server, kind).add(record);
                }
                int count = 0;
                for (JsonElement element : server.all(kind)) {
                    if (StubServer.text(element.getAsJsonObject(), field).equals(value)) {
                        count++;
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("flag", record(server, kind, me, field, value) != null ? "1" : "0");
                d.addProperty("count", String.valueOf(count));
                return envelope(d.get("flag").getAsString().equals("1") ? on : off, d);
            }
        });
    }

    private static JsonObject report(StubServer server, Map<String, String> params, String id, String type) {
        JsonObject me = server.userOf(params);
        if (me == null) {
            return StubServer.envelope("401", "请先登录", null);
        }
        boolean comment = "comment".equals(type);
        if ((comment ? server.find("comments", "id", id) : livePost(server, id)) == null) {
            return StubServer.envelope("404", "内容不存在", null);
        }
        JsonObject report = new JsonObject();
        report.add("uid", me.get("uid"));
        report.addProperty("id", id);
        report.addProperty("type", comment ? "comment" : type);
        report.addProperty("reason", params.get("reason"));
        records(server, "reports").add(report);
        return envelope("举报成功", null);
    }

    /**
     * The comments of the post, newest first: those in the thread of the comment pid ("0": the
     * comments on the post itself), or all of them for a null pid.
     */
    static List<JsonObject> commentsOf(StubServer server, String postId, String pid) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : server.all("comments")) {
            JsonObject comment = element.getAsJsonObject();
            String reply = StubServer.text(comment, "reply_pid");
            if (StubServer.text(comment, "post_id").equals(postId)
                    && (pid == null || pid.equals(reply.isEmpty() ? "0" : reply))) {
                comments.add(comment);
            }
        }
        Collections.sort(comments, NEWEST_FIRST);
        return comments;
    }

    private static final Comparator<JsonObject> NEWEST_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int time = StubServer.text(b, "addtime").compareTo(StubServer.text(a, "addtime"));
            return time != 0 ? time : Long.compare(number(StubServer.text(b, "id")), number(StubServer.text(a, "id")));
        }
    };

    private static JsonObject commentPage(StubServer server, Map<String, String> params, String pid) {
        return commentPage(server, params, Collections.singletonList(params.get("post_id")), pid);
    }

    /** The request's page of the comments on the posts (those in the thread of pid), newest first. */
    static JsonObject commentPage(StubServer server, Map<String, String> params, List<String> postIds, String pid) {
        JsonObject me = server.userOf(params);
        List<JsonObject> comments = new ArrayList<>();
        int total = 0;
        for (String postId : postIds) {
            comments.addAll(commentsOf(server, postId, pid));
            total += commentsOf(server, postId, null).size();
        }
        Collections.sort(comments, NEWEST_FIRST);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(params.get("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * COMMENT_PAGE; i < Math.min(comments.size(), page * COMMENT_PAGE); i++) {
            list.add(join(server, comments.get(i), me));
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("total_number", total);
        d.addProperty("total_page", (comments.size() + COMMENT_PAGE - 1) / COMMENT_PAGE);
        JsonObject answer = StubServer.ok(d);
        answer.addProperty("total_number", total);
        return answer;
    }

    /**
     * A comment as the app reads it (Comment): with its writer as "user", whom it answers as
     * "reply", the post's author, its likes as "star", the reader's like as "liked", and for a
     * comment on the post its replies' count and the two newest as "reply_list".
     */
    private static JsonObject join(StubServer server, JsonObject comment, JsonObject me) {
        JsonObject out = server.out(comment).getAsJsonObject();
        String id = StubServer.text(comment, "id");
        JsonObject user = server.publicUser(StubServer.text(comment, "uid"));
        out.add("user", user == null ? new JsonObject() : user);
        JsonObject reply = server.publicUser(StubServer.text(comment, "reply_uid"));
        if (reply != null) {
            out.add("reply", reply);
        }
        JsonObject post = server.find("posts", "id", StubServer.text(comment, "post_id"));
        out.addProperty("post_author", post == null ? "" : StubServer.text(post, "post_author"));
        int star = 0;
        for (JsonElement like : server.all("comment_likes")) {
            if (StubServer.text(like.getAsJsonObject(), "comment_id").equals(id)) {
                star++;
            }
        }
        out.addProperty("star", star);
        out.addProperty("liked", has(server, "comment_likes", me, "comment_id", id) ? "1" : "0");
        String pid = StubServer.text(comment, "reply_pid");
        out.addProperty("reply_pid", pid.isEmpty() ? "0" : pid);
        JsonArray previews = new JsonArray();
        List<JsonObject> replies = pid.isEmpty() || pid.equals("0")
                ? commentsOf(server, StubServer.text(comment, "post_id"), id) : new ArrayList<JsonObject>();
        for (int i = 0; i < Math.min(2, replies.size()); i++) {
            previews.add(join(server, replies.get(i), me));
        }
        out.addProperty("reply_count", replies.size());
        out.add("reply_list", previews);
        return out;
    }
}
