/*
 * Stand-in for the app's REST server (see StubServer): the notices, from the state's "notices",
 * each {id, receiver_id, sender_id, category ("comment", "like", "follow" or "reward"), type (what
 * it is about: "post", "status", "thread" or "follow"), object_id, content, is_read ("0" unread,
 * "1" read, "2" thanked for a reward), addtime}; and each user's notice settings, from
 * "notice_settings", each {uid, notice_like_open, notice_follow_open, ...} ("1" on, "0" off; on
 * where none is stored). Other endpoints make notices with record().
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NoticeApi {

    /** The categories, in the order of the notice screen's tabs after the letters. */
    static final String[] CATEGORIES = {"comment", "like", "follow", "reward"};
    /** The settings a user can switch, each "notice_NAME_open". */
    static final String[] SETTINGS = {"like", "follow", "comment", "reward", "letter"};

    private NoticeApi() {
    }

    /**
     * Records a notice to toUid that fromUid did something of the category ("comment", "like",
     * "follow" or "reward") to an object of the type ("post", "status", "thread"; "follow" for a
     * follow, with the follower as object), with the comment or reward text as content (or null).
     * None is made for what users do to their own things, nor when toUid has switched the category
     * off in the notice settings.
     */
    public static void record(StubServer server, String toUid, String fromUid, String category,
                              String type, String objectId, String content) {
        synchronized (server.state) {
            if (toUid == null || toUid.equals(fromUid) || !setting(server, toUid, category)) {
                return;
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("id", String.valueOf(server.nextId("notices")));
            notice.addProperty("receiver_id", toUid);
            notice.addProperty("sender_id", fromUid);
            notice.addProperty("category", category);
            notice.addProperty("type", type);
            notice.addProperty("object_id", objectId);
            notice.addProperty("content", content == null ? "" : content);
            notice.addProperty("is_read", "0");
            notice.addProperty("addtime", StubServer.now());
            if (!server.state.has("notices")) {
                server.state.add("notices", new JsonArray());
            }
            server.state.getAsJsonArray("notices").add(notice);
        }
    }

    /** The user's unread notices of the category, or of every category for null. */
    static int unread(StubServer server, String uid, String category) {
        int count = 0;
        for (JsonObject notice : notices(server, uid, category)) {
            if (StubServer.text(notice, "is_read").equals("0")) {
                count++;
            }
        }
        return count;
    }

    static void install(final StubServer server) {
        // A page of the signed-in user's notices of the "category", newest first, each with its
        // sender, what it is about ("card") and, for a follow, whether the user follows back
        // ("is_follow": 0 no, 1 yes, 2 both follow each other); the page's unread ones become read.
        server.register("/v4/notice_list", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                List<JsonObject> mine = notices(server, StubServer.text(me, "uid"), params.get("category"));
                JsonArray list = new JsonArray();
                for (JsonObject notice : StubServer.page(StubServer.newestFirst(mine), params)) {
                    list.add(answer(server, me, notice));
                    if (StubServer.text(notice, "is_read").equals("0")) {
                        notice.addProperty("is_read", "1");
                    }
                }
                JsonObject d = StubServer.listOf(list);
                d.addProperty("total_page", (mine.size() + StubServer.PAGE_SIZE - 1) / StubServer.PAGE_SIZE);
                return StubServer.ok(d);
            }
        }));
        // The signed-in user's unread letters and unread notices of each category:
        // {notice_letter_count, notice_comment_count, ...}.
        server.register("/v4/notice_count", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String uid = StubServer.text(me, "uid");
                JsonObject d = new JsonObject();
                d.addProperty("notice_letter_count", LetterApi.unread(server, uid, null));
                for (String category : CATEGORIES) {
                    d.addProperty("notice_" + category + "_count", unread(server, uid, category));
                }
                return StubServer.ok(d);
            }
        }));
        // Deletes the signed-in user's notices of the "category" ("all": of every one); for
        // "all" or "letter" the letters to the user become read.
        server.register("/v4/notice_clean", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String uid = StubServer.text(me, "uid");
                String category = params.get("category");
                boolean all = "all".equals(category);
                List<JsonObject> gone = notices(server, uid, all ? null : category);
                for (JsonObject notice : gone) {
                    server.all("notices").remove(notice);
                }
                if (all || "letter".equals(category)) {
                    LetterApi.readAll(server, uid, null);
                }
                JsonObject d = new JsonObject();
                d.addProperty("count", gone.size());
                return StubServer.ok(d);
            }
        }));
        // The signed-in user's notice settings; with "update", those of the request ("0" or "1")
        // are stored first. {notice_like_open, ...}.
        server.register("/v4/notice_setting", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String uid = StubServer.text(me, "uid");
                JsonObject stored = server.find("notice_settings", "uid", uid);
                if (params.containsKey("update")) {
                    if (stored == null) {
                        stored = new JsonObject();
                        stored.addProperty("uid", uid);
                        if (!server.state.has("notice_settings")) {
                            server.state.add("notice_settings", new JsonArray());
                        }
                        server.state.getAsJsonArray("notice_settings").add(stored);
                    }
                    for (String name : SETTINGS) {
                        String value = params.get("notice_" + name + "_open");
                        if ("0".equals(value) || "1".equals(value)) {
                            stored.addProperty("notice_" + name + "_open", value);
                        }
                    }
                }
                JsonObject d = new JsonObject();
                for (String name : SETTINGS) {
                    d.addProperty("notice_" + name + "_open", setting(server, uid, name) ? "1" : "0");
                }
                return StubServer.ok(d);
            }
        }));
        // Thanks the sender of the signed-in user's reward notice "notice_id": it is marked
        // thanked (is_read "2"), once.
        server.register("/v4/reward_thank", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                JsonObject notice = server.find("notices", "id", params.get("notice_id"));
                if (notice == null || !StubServer.text(notice, "receiver_id").equals(StubServer.text(me, "uid"))
                        || !StubServer.text(notice, "category").equals("reward")) {
                    return StubServer.envelope("404", "没有这条打赏", null);
                }
                if (StubServer.text(notice, "is_read").equals("2")) {
                    return StubServer.envelope("400", "已经感谢过了", null);
                }
                notice.addProperty("is_read", "2");
                JsonObject d = new JsonObject();
                d.add("notice_id", notice.get("id"));
                return StubServer.ok(d);
            }
        }));
    }

    /** The user's notices of the category (every category for null). */
    private static List<JsonObject> notices(StubServer server, String uid, String category) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement element : server.all("notices")) {
            JsonObject notice = element.getAsJsonObject();
            if (StubServer.text(notice, "receiver_id").equals(uid)
                    && (category == null || StubServer.text(notice, "category").equals(category))) {
                mine.add(notice);
            }
        }
        return mine;
    }

    /** Whether the user has the notices of the setting's name on (on unless stored off). */
    private static boolean setting(StubServer server, String uid, String name) {
        JsonObject stored = server.find("notice_settings", "uid", uid);
        return stored == null || !StubServer.text(stored, "notice_" + name + "_open").equals("0");
    }

    /** A notice as the list shows it (Notice). */
    private static JsonObject answer(StubServer server, JsonObject me, JsonObject notice) {
        JsonObject out = server.out(notice).getAsJsonObject();
        String senderId = StubServer.text(notice, "sender_id");
        JsonObject sender = server.publicUser(senderId);
        if (sender != null) {
            out.add("sender", sender);
        }
        out.add("receiver", server.publicUser(StubServer.text(me, "uid")));
        out.addProperty("msgtime", StubServer.text(notice, "addtime"));
        String type = StubServer.text(notice, "type");
        String title = "";
        JsonObject card = null;
        if (type.equals("post") || type.equals("status")) {
            JsonObject post = server.find("posts", "id", StubServer.text(notice, "object_id"));
            if (post != null) {
                card = HomeApi.card(server, post);
                title = StubServer.text(post, "post_title");
            }
        } else if (type.equals("thread")) {
            JsonObject thread = server.find("threads", "id", StubServer.text(notice, "object_id"));
            if (thread != null) {
                card = server.out(thread).getAsJsonObject();
                title = StubServer.text(thread, "title");
            }
        }
        if (card != null) {
            if (!card.has("share_data")) {
                card.add("share_data", shareData(card, title));
            }
            out.add("card", card);
        }
        String category = StubServer.text(notice, "category");
        String content = StubServer.text(notice, "content");
        String text;
        if (category.equals("comment")) {
            text = "评论了《" + title + "》：" + content;
        } else if (category.equals("like")) {
            text = "赞了《" + title + "》";
        } else if (category.equals("follow")) {
            text = "关注了你";
        } else {
            text = "打赏了《" + title + "》" + (content.isEmpty() ? "" : "：" + content);
        }
        out.addProperty("show_text", text);
        if (category.equals("follow")) {
            boolean followed = StubServer.following(me).contains(senderId);
            JsonObject other = server.find("users", "uid", senderId);
            boolean back = StubServer.following(other).contains(StubServer.text(me, "uid"));
            out.addProperty("is_follow", followed ? (back ? 2 : 1) : 0);
        }
        return out;
    }

    /** What sharing the object gives, where it has none: its title, text and first picture. */
    private static JsonObject shareData(JsonObject card, String title) {
        JsonObject share = new JsonObject();
        share.add("id", card.get("id"));
        share.addProperty("title", title);
        share.addProperty("desc", StubServer.text(card, "desc"));
        String img = StubServer.text(card, "post_cover");
        if (img.isEmpty() && card.has("cover_list") && card.getAsJsonArray("cover_list").size() > 0) {
            img = card.getAsJsonArray("cover_list").get(0).getAsString();
        }
        if (img.isEmpty() && card.has("user")) {
            img = StubServer.text(card.getAsJsonObject("user"), "pic");
        }
        share.addProperty("img", img);
        return share;
    }
}
