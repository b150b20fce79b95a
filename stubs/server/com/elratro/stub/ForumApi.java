/*
 * Stand-in for the app's REST server (see StubServer): the forums, from the state's "forums"
 * ({id, name, forum_fid (the home channel they belong to), thumb_image, visit_count}),
 * "forum_groups" ({id, code, name, forum_id, invite_code, members: [uid]}), "threads" ({id,
 * forum_id, uid, title, content, pictures: ["files/NAME" or a web address], addtime, state (-1
 * once deleted), visit_count, likes: [uid]}) and "thread_comments" ({id, thread_id, uid, content,
 * addtime, reply_pid ("0" for a comment on the thread, else the comment replied under), reply_id,
 * reply_uid, likes: [uid]}). The pictures for them are uploaded through PublishApi's /v4/upload_pic.
 *
 * Lists count their pages from 0, as StubServer.page does; a forum's own thread list (which its
 * screen counts in tens) has 10 rows a page, the others 20.
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ForumApi {

    private ForumApi() {
    }

    static void install(final StubServer server) {
        // The forums of the channel "cid", and whether the user may enter them ("allowed": a
        // member of one of their groups). {allowed, list, total_number, total_page}.
        server.register("/v4/forum_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = server.userOf(params);
                List<JsonObject> forums = forums(server, params.get("cid"));
                JsonArray list = new JsonArray();
                for (JsonObject forum : page(forums, params, 20)) {
                    list.add(forum(server, forum));
                }
                JsonObject d = paged(list, forums.size(), 20);
                d.addProperty("allowed", me != null && isMember(server, params.get("cid"), me) ? 1 : 0);
                return StubServer.ok(d);
            }
        });
        // Enters the forums of channel "cid" with a group's invite code: the user joins that group.
        server.register("/v4/access_forum", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                for (JsonObject group : groups(server, params.get("cid"))) {
                    if (StubServer.text(group, "invite_code").equals(params.get("code"))) {
                        if (!uids(group, "members").contains(StubServer.text(me, "uid"))) {
                            array(group, "members").add(me.get("uid"));
                        }
                        return StubServer.envelope("200", "已加入" + StubServer.text(group, "name"), new JsonObject());
                    }
                }
                return StubServer.envelope("400", "邀请码错误", null);
            }
        }));
        // One forum with its counts; each ask is a visit.
        server.register("/v4/forum_info", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject forum = server.find("forums", "id", params.get("id"));
                if (forum == null) {
                    return StubServer.envelope("404", "版块不存在", null);
                }
                forum.addProperty("visit_count", number(forum, "visit_count") + 1);
                return StubServer.ok(forum(server, forum));
            }
        });
        // The groups of the forums of channel "cid", and how many users are in them.
        server.register("/v4/forum_group_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                List<JsonObject> groups = groups(server, params.get("cid"));
                Set<String> members = new LinkedHashSet<>();
                JsonArray list = new JsonArray();
                for (JsonObject group : groups) {
                    members.addAll(uids(group, "members"));
                    JsonObject out = server.out(group).getAsJsonObject();
                    out.remove("invite_code");
                    out.remove("members");
                    list.add(out);
                }
                JsonObject d = paged(list, groups.size(), groups.size());
                d.addProperty("total_member", members.size());
                return StubServer.ok(d);
            }
        });
        // A page of the members of group "id". {list}.
        server.register("/v4/forum_group_user_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject group = server.find("forum_groups", "id", params.get("id"));
                JsonArray list = new JsonArray();
                if (group != null) {
                    for (String uid : page(uids(group, "members"), params, 20)) {
                        JsonObject user = server.publicUser(uid);
                        if (user != null) {
                            list.add(user);
                        }
                    }
                }
                return StubServer.ok(StubServer.listOf(list));
            }
        });
        // A page of the threads of forum "forum_id" (10 a page), else of channel "cid"; newest
        // first, or by their last reply for type "2".
        server.register("/v4/thread_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String forumId = params.get("forum_id");
                List<JsonObject> threads = new ArrayList<>();
                for (JsonObject thread : threads(server, params.get("cid"))) {
                    if (forumId == null || StubServer.text(thread, "forum_id").equals(forumId)) {
                        threads.add(thread);
                    }
                }
                if ("2".equals(params.get("type"))) {
                    threads = byLastReply(server, threads);
                }
                return StubServer.ok(threadPage(server, threads, params, forumId != null ? 10 : 20));
            }
        });
        // The threads of channel "cid" whose title or text holds the keyword; none for no keyword.
        server.register("/v4/thread_search", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String keyword = params.containsKey("keyword") ? params.get("keyword").trim() : "";
                List<JsonObject> threads = new ArrayList<>();
                for (JsonObject thread : threads(server, params.get("cid"))) {
                    if (!keyword.isEmpty() && (StubServer.text(thread, "title").contains(keyword)
                            || StubServer.text(thread, "content").contains(keyword))) {
                        threads.add(thread);
                    }
                }
                return StubServer.ok(threadPage(server, threads, params, 20));
            }
        });
        // The signed-in user's threads in channel "cid"; a 401 envelope (with no rows) for no user.
        server.register("/v4/user_thread_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = server.userOf(params);
                List<JsonObject> threads = new ArrayList<>();
                for (JsonObject thread : threads(server, params.get("cid"))) {
                    if (me != null && StubServer.text(thread, "uid").equals(StubServer.text(me, "uid"))) {
                        threads.add(thread);
                    }
                }
                JsonObject d = threadPage(server, threads, params, 20);
                return me == null ? StubServer.envelope("401", "请先登录", d) : StubServer.ok(d);
            }
        });
        // One thread, with its page to show (show_content) and its pictures; each ask is a
        // visit. A deleted or unknown thread has state -1.
        server.register("/v4/thread_info", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject thread = server.find("threads", "id", params.get("id"));
                if (thread == null) {
                    JsonObject gone = new JsonObject();
                    gone.addProperty("id", params.get("id"));
                    gone.addProperty("uid", "0");
                    gone.addProperty("state", -1);
                    gone.addProperty("msg_count", "0");
                    return StubServer.ok(gone);
                }
                thread.addProperty("visit_count", number(thread, "visit_count") + 1);
                return StubServer.ok(thread(server, thread, server.userOf(params)));
            }
        });
        // A new thread ("id" "0") or the author's edit of one: its text, forum and pictures (a
        // JSON list of addresses). Refused with no text and no picture. {the thread}.
        server.register("/v4/thread_send", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String text = params.containsKey("text") ? params.get("text").trim() : "";
                JsonArray pictures = new JsonArray();
                if (params.containsKey("imgs") && !params.get("imgs").isEmpty()) {
                    for (JsonElement picture : JsonParser.parseString(params.get("imgs")).getAsJsonArray()) {
                        String url = picture.getAsString();
                        pictures.add(url.startsWith(server.baseUrl()) ? url.substring(server.baseUrl().length()) : url);
                    }
                }
                if (text.isEmpty() && pictures.size() == 0) {
                    return StubServer.envelope("400", "请先添加内容", null);
                }
                String id = params.containsKey("id") ? params.get("id") : "0";
                JsonObject thread = server.find("threads", "id", id);
                if (thread == null) {
                    if (server.find("forums", "id", params.get("forum_id")) == null) {
                        return StubServer.envelope("404", "版块不存在", null);
                    }
                    thread = new JsonObject();
                    thread.addProperty("id", String.valueOf(server.nextId("threads")));
                    thread.addProperty("forum_id", params.get("forum_id"));
                    thread.add("uid", me.get("uid"));
                    thread.addProperty("addtime", StubServer.now());
                    thread.addProperty("state", 0);
                    server.all("threads").add(thread);
                } else if (!StubServer.text(thread, "uid").equals(StubServer.text(me, "uid"))) {
                    return StubServer.envelope("403", "只能编辑自己的话题", null);
                }
                String firstLine = text.split("\n")[0];
                thread.addProperty("title", firstLine.length() > 30 ? firstLine.substring(0, 30) : firstLine);
                thread.addProperty("content", text);
                thread.add("pictures", pictures);
                return StubServer.ok(thread(server, thread, me));
            }
        }));
        // The author deletes the thread.
        server.register("/v4/thread_delete", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = server.userOf(params);
                JsonObject thread = server.find("threads", "id", params.get("id"));
                JsonObject refused = refused(me, thread, thread);
                if (refused != null) {
                    return refused;
                }
                thread.addProperty("state", -1);
                return StubServer.ok(new JsonObject());
            }
        });
        // A page of the comments on thread "thread_id", newest first, each with its first replies.
        server.register("/v4/thread_comment_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return StubServer.ok(commentPage(server, params, "0"));
            }
        });
        // A page of the replies under comment "reply_pid", newest first.
        server.register("/v4/thread_comment_reply_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return StubServer.ok(commentPage(server, params, params.get("reply_pid")));
            }
        });
        // A comment on thread "thread_id", or a reply under comment "reply_pid" (to "reply_id" by
        // "reply_uid"); refused when empty. {list: [the new one], total_number: the thread's comments}.
        server.register("/v4/thread_comment", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                JsonObject thread = server.find("threads", "id", params.get("thread_id"));
                if (thread == null || number(thread, "state") < 0) {
                    return StubServer.envelope("404", "话题不存在", null);
                }
                String content = params.containsKey("content") ? params.get("content").trim() : "";
                if (content.isEmpty()) {
                    return StubServer.envelope("400", "请输入评论内容", null);
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("id", String.valueOf(server.nextId("thread_comments")));
                comment.addProperty("thread_id", StubServer.text(thread, "id"));
                comment.add("uid", me.get("uid"));
                comment.addProperty("content", content);
                comment.addProperty("addtime", StubServer.now());
                for (String key : new String[]{"reply_pid", "reply_id", "reply_uid"}) {
                    String value = params.get(key);
                    comment.addProperty(key, value == null || value.isEmpty() ? "0" : value);
                }
                server.all("thread_comments").add(comment);
                JsonArray list = new JsonArray();
                list.add(comment(server, comment, me));
                JsonObject d = StubServer.listOf(list);
                d.addProperty("total_number", comments(server, StubServer.text(thread, "id"), null).size());
                return StubServer.envelope("200", "评论成功", d);
            }
        }));
        // Its author or the thread's deletes a comment, with the replies under it.
        server.register("/v4/thread_comment_delete", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = server.userOf(params);
                JsonObject comment = server.find("thread_comments", "id", params.get("id"));
                JsonObject thread = comment == null ? null : server.find("threads", "id", StubServer.text(comment, "thread_id"));
                JsonObject refused = refused(me, comment, thread);
                if (refused != null) {
                    return refused;
                }
                String id = StubServer.text(comment, "id");
                JsonArray kept = new JsonArray();
                for (JsonElement other : server.all("thread_comments")) {
                    JsonObject item = other.getAsJsonObject();
                    if (!StubServer.text(item, "id").equals(id) && !StubServer.text(item, "reply_pid").equals(id)) {
                        kept.add(item);
                    }
                }
                server.state().add("thread_comments", kept);
                return StubServer.ok(new JsonObject());
            }
        });
        // Likes a thread comment, or takes the like back: {flag: "1" liked / "0", star}. Other
        // comments (the news') go to the endpoint that answered this path before.
        final StubServer.Endpoint newsCommentLike = server.endpoint("/v4/comment_like");
        server.register("/v4/comment_like", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject comment = server.find("thread_comments", "id", params.get("comment_id"));
                if (comment == null && newsCommentLike != null) {
                    return newsCommentLike.handle(params);
                }
                JsonObject me = server.userOf(params);
                if (me == null) {
                    return StubServer.envelope("401", "请先登录", null);
                }
                if (comment == null) {
                    return StubServer.envelope("404", "评论不存在", null);
                }
                boolean liked = toggle(array(comment, "likes"), me.get("uid"));
                JsonObject d = new JsonObject();
                d.addProperty("flag", liked ? "1" : "0");
                d.addProperty("star", String.valueOf(array(comment, "likes").size()));
                return StubServer.ok(d);
            }
        });
    }

    /** Why the user may not delete the item (only its author, or the thread's): an envelope, else null. */
    private static JsonObject refused(JsonObject me, JsonObject item, JsonObject thread) {
        if (me == null) {
            return StubServer.envelope("401", "请先登录", null);
        }
        if (item == null || thread == null) {
            return StubServer.envelope("404", "内容不存在", null);
        }
        String uid = StubServer.text(me, "uid");
        if (!StubServer.text(item, "uid").equals(uid) && !StubServer.text(thread, "uid").equals(uid)) {
            return StubServer.envelope("403", "只有作者可以删除", null);
        }
        return null;
    }

    /** The forums of channel "cid" (all forums for none), in the state's order. */
    private static List<JsonObject> forums(StubServer server, String cid) {
        List<JsonObject> forums = new ArrayList<>();
        for (JsonElement element : server.all("forums")) {
            JsonObject forum = element.getAsJsonObject();
            if (cid == null || StubServer.text(forum, "forum_fid").equals(cid)) {
                forums.add(forum);
            }
        }
        return forums;
    }

    private static List<JsonObject> groups(StubServer server, String cid) {
        List<String> forumIds = new ArrayList<>();
        for (JsonObject forum : forums(server, cid)) {
            forumIds.add(StubServer.text(forum, "id"));
        }
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement element : server.all("forum_groups")) {
            if (forumIds.contains(StubServer.text(element.getAsJsonObject(), "forum_id"))) {
                groups.add(element.getAsJsonObject());
            }
        }
        return groups;
    }

    private static boolean isMember(StubServer server, String cid, JsonObject me) {
        for (JsonObject group : groups(server, cid)) {
            if (uids(group, "members").contains(StubServer.text(me, "uid"))) {
                return true;
            }
        }
        return false;
    }

    /** The threads not deleted of the forums of channel "cid", newest first. */
    private static List<JsonObject> threads(StubServer server, String cid) {
        List<String> forumIds = new ArrayList<>();
        for (JsonObject forum : forums(server, cid)) {
            forumIds.add(StubServer.text(forum, "id"));
        }
        List<JsonObject> threads = new ArrayList<>();
        for (JsonElement element : server.all("threads")) {
            JsonObject thread = element.getAsJsonObject();
            if (number(thread, "state") >= 0 && forumIds.contains(StubServer.text(thread, "forum_id"))) {
                threads.add(thread);
            }
        }
        return newestFirst(threads);
    }

    /** The comments on the thread under "pid" ("0": on the thread itself; null: all), newest first. */
    private static List<JsonObject> comments(StubServer server, String threadId, String pid) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : server.all("thread_comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (StubServer.text(comment, "thread_id").equals(threadId)
                    && (pid == null || StubServer.text(comment, "reply_pid").equals(pid))) {
                comments.add(comment);
            }
        }
        return newestFirst(comments);
    }

    private static List<JsonObject> byLastReply(final StubServer server, List<JsonObject> threads) {
        List<JsonObject> sorted = new ArrayList<>(threads);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return lastTime(server, b).compareTo(lastTime(server, a));
            }
        });
        return sorted;
    }

    private static String lastTime(StubServer server, JsonObject thread) {
        List<JsonObject> comments = comments(server, StubServer.text(thread, "id"), null);
        return comments.isEmpty() ? StubServer.text(thread, "addtime") : StubServer.text(comments.get(0), "addtime");
    }

    /** The items newest first; of one minute, the later added (higher id) first. */
    private static List<JsonObject> newestFirst(List<JsonObject> items) {
        List<JsonObject> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(number(b, "id"), number(a, "id"));
            }
        });
        return StubServer.newestFirst(sorted);
    }

    /** The request's page of so many items: "page" counts from 0; past the end, none. */
    private static <T> List<T> page(List<T> items, Map<String, String> params, int size) {
        int page;
        try {
            page = Math.max(0, Integer.parseInt(params.get("page")));
        } catch (NumberFormatException e) {
            page = 0;
        }
        long from = (long) page * size;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList((int) from, (int) Math.min(items.size(), from + size)));
    }

    private static JsonObject paged(JsonArray list, int total, int size) {
        JsonObject d = StubServer.listOf(list);
        d.addProperty("total_number", total);
        d.addProperty("total_page", size == 0 ? 0 : (total + size - 1) / size);
        return d;
    }

    private static JsonObject threadPage(StubServer server, List<JsonObject> threads, Map<String, String> params, int size) {
        JsonObject me = server.userOf(params);
        JsonArray list = new JsonArray();
        for (JsonObject thread : page(threads, params, size)) {
            list.add(thread(server, thread, me));
        }
        return paged(list, threads.size(), size);
    }

    private static JsonObject commentPage(StubServer server, Map<String, String> params, String pid) {
        JsonObject me = server.userOf(params);
        List<JsonObject> comments = comments(server, params.get("thread_id"), pid);
        JsonArray list = new JsonArray();
        for (JsonObject comment : page(comments, params, 20)) {
            list.add(comment(server, comment, me));
        }
        return paged(list, comments.size(), 20);
    }

    /** A forum as the app reads it (Forum): its threads ("post_count") and their comments ("msg_count"). */
    private static JsonObject forum(StubServer server, JsonObject forum) {
        JsonObject out = server.out(forum).getAsJsonObject();
        int posts = 0;
        int msgs = 0;
        for (JsonElement element : server.all("threads")) {
            JsonObject thread = element.getAsJsonObject();
            if (number(thread, "state") >= 0 && StubServer.text(thread, "forum_id").equals(StubServer.text(forum, "id"))) {
                posts++;
                msgs += comments(server, StubServer.text(thread, "id"), null).size();
            }
        }
        out.addProperty("post_count", posts);
        out.addProperty("msg_count", msgs);
        out.addProperty("visit_count", number(forum, "visit_count"));
        return out;
    }

    /**
     * A thread as the app reads it (ForumThread): its forum, author, counts (as text), whether the
     * user likes it, its pictures (thread_img_list; the first as image and thumb_image), the time
     * of its last reply, and show_content: the page the detail shows (title, author and forum
     * links, text, pictures with their address in data-original).
     */
    private static JsonObject thread(StubServer server, JsonObject thread, JsonObject me) {
        JsonObject out = server.out(thread).getAsJsonObject();
        String id = StubServer.text(thread, "id");
        out.remove("pictures");
        out.remove("likes");
        out.addProperty("uid", StubServer.text(thread, "uid"));
        out.addProperty("state", number(thread, "state"));
        JsonObject forum = server.find("forums", "id", StubServer.text(thread, "forum_id"));
        if (forum != null) {
            out.add("forum", forum(server, forum));
            out.addProperty("forum_fid", StubServer.text(forum, "forum_fid"));
        }
        JsonObject user = server.publicUser(StubServer.text(thread, "uid"));
        if (user != null) {
            out.add("user", user);
        }
        List<String> likes = uids(thread, "likes");
        out.addProperty("liked", me != null && likes.contains(StubServer.text(me, "uid")) ? 1 : 0);
        out.addProperty("like_count", String.valueOf(likes.size()));
        out.addProperty("msg_count", String.valueOf(comments(server, id, null).size()));
        out.addProperty("visit_count", String.valueOf(number(thread, "visit_count")));
        out.addProperty("showtime", StubServer.text(thread, "addtime"));
        out.addProperty("lasttime", lastTime(server, thread));
        JsonArray images = new JsonArray();
        StringBuilder page = new StringBuilder("<h3>").append(StubServer.escape(StubServer.text(thread, "title"))).append("</h3>")
                .append("<p><a href=\"author-home:\">").append(StubServer.escape(user == null ? "" : StubServer.text(user, "nickname")))
                .append("</a> · <a href=\"forum-container:\">").append(StubServer.escape(forum == null ? "" : StubServer.text(forum, "name")))
                .append("</a> · ").append(StubServer.text(thread, "addtime")).append("</p>");
        for (String line : StubServer.text(thread, "content").split("\n")) {
            page.append("<p>").append(StubServer.escape(line)).append("</p>");
        }
        for (JsonElement picture : array(thread, "pictures")) {
            String url = server.absolute(picture.getAsString());
            JsonObject image = new JsonObject();
            image.addProperty("large", url);
            image.addProperty("middle", url);
            image.addProperty("path", url);
            images.add(image);
            page.append("<p><img src=\"").append(url).append("\" data-original=\"").append(url).append("\"/></p>");
        }
        out.add("thread_img_list", images);
        if (images.size() > 0) {
            out.add("image", images.get(0).getAsJsonObject().get("large"));
            out.add("thumb_image", images.get(0).getAsJsonObject().get("middle"));
        }
        out.addProperty("show_content", page.toString());
        return out;
    }

    /**
     * A comment as the app reads it (ThreadComment): its author, the user it replies to, its
     * replies (count and the newest two), its likes (star, liked "1"/"0") and the thread's
     * author (post_author).
     */
    private static JsonObject comment(StubServer server, JsonObject comment, JsonObject me) {
        JsonObject out = server.out(comment).getAsJsonObject();
        out.remove("likes");
        out.addProperty("uid", StubServer.text(comment, "uid"));
        out.addProperty("state", 0);
        for (String key : new String[]{"reply_pid", "reply_id", "reply_uid"}) {
            out.addProperty(key, comment.has(key) ? StubServer.text(comment, key) : "0");
        }
        JsonObject user = server.publicUser(StubServer.text(comment, "uid"));
        if (user != null) {
            out.add("user", user);
        }
        JsonObject reply = server.publicUser(StubServer.text(comment, "reply_uid"));
        if (reply != null) {
            out.add("reply", reply);
        }
        String threadId = StubServer.text(comment, "thread_id");
        JsonObject thread = server.find("threads", "id", threadId);
        out.addProperty("post_author", thread == null ? "0" : StubServer.text(thread, "uid"));
        List<JsonObject> replies = comments(server, threadId, StubServer.text(comment, "id"));
        JsonArray list = new JsonArray();
        for (JsonObject item : replies.subList(0, Math.min(2, replies.size()))) {
            list.add(comment(server, item, me));
        }
        out.addProperty("reply_count", replies.size());
        out.add("reply_list", list);
        List<String> likes = uids(comment, "likes");
        out.addProperty("star", likes.size());
        out.addProperty("liked", me != null && likes.contains(StubServer.text(me, "uid")) ? "1" : "0");
        return out;
    }

    /** The item's list under the key, made empty when it has none. */
    private static JsonArray array(JsonObject item, String key) {
        if (!item.has(key) || !item.get(key).isJsonArray()) {
            item.add(key, new JsonArray());
        }
        return item.getAsJsonArray(key);
    }

    private static List<String> uids(JsonObject item, String key) {
        List<String> uids = new ArrayList<>();
        if (item.has(key) && item.get(key).isJsonArray()) {
            for (JsonElement uid : item.getAsJsonArray(key)) {
                uids.add(uid.getAsString());
            }
        }
        return uids;
    }

    /** Adds the uid to the list, or takes it out when there: whether it is there now. */
    private static boolean toggle(JsonArray list, JsonElement uid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsString().equals(uid.getAsString())) {
                list.remove(i);
                return false;
            }
        }
        list.add(uid);
        return true;
    }

    private static long number(JsonObject item, String key) {
        try {
            return Long.parseLong(StubServer.text(item, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
