/*
 * Stand-in for the app's REST server (see StubServer): a post's settings, kept on the post of the
 * state's "posts" (its "meta" _page_ values, "post_purview" with "post_pwd", and its "music");
 * the page templates, from "templates" ({id, name, desc, pic}), the one of a post being its meta
 * "_page_tpl" ("0" none); the background music, from "music_groups" ({id, name}) and "music"
 * ({id, group_id, title, artist, path}).
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;
import java.util.Map;

final class PostSettingApi {

    /** The share purviews by code, as the settings screen offers them. */
    private static final String[] PURVIEWS = {"公开", "不公开", "加密", "私密"};

    /** The settings screen's parameters, each stored as the meta value beside it. */
    private static final String[][] META = {{"autoplay", "_page_music_auto"}, {"copyright", "_page_copyright"},
            {"author", "_page_author"}, {"reward", "_page_reward_open"}, {"comment", "_page_message_open"}};

    private PostSettingApi() {
    }

    /** The post's share purview code: "1" (open) where none is stored. */
    static String purview(JsonObject post) {
        String code = StubServer.text(post, "post_purview");
        return code.isEmpty() ? "1" : code;
    }

    /** The name of a purview code, or null for none of them. */
    static String purviewName(String code) {
        for (int i = 0; i < PURVIEWS.length; i++) {
            if (String.valueOf(i + 1).equals(code)) {
                return PURVIEWS[i];
            }
        }
        return null;
    }

    private static JsonObject meta(JsonObject post) {
        if (!post.has("meta") || !post.get("meta").isJsonObject()) {
            post.add("meta", new JsonObject());
        }
        return post.getAsJsonObject("meta");
    }

    /**
     * Why the request may not change the post "id", as an envelope: 401 for no signed-in user,
     * 404 for no such post, 403 for another's post; null when its user wrote it.
     */
    private static JsonObject refusal(StubServer server, Map<String, String> params) {
        JsonObject me = server.userOf(params);
        JsonObject post = server.find("posts", "id", params.get("id"));
        if (me == null) {
            return StubServer.envelope("401", "请先登录", null);
        }
        if (post == null) {
            return StubServer.envelope("404", "没有这篇文章", null);
        }
        if (!StubServer.text(post, "post_author").equals(StubServer.text(me, "uid"))) {
            return StubServer.envelope("403", "只有作者可以设置", null);
        }
        return null;
    }

    static void install(final StubServer server) {
        // Stores the share settings of the signed-in author's post "id": the meta values of
        // autoplay, copyright, author, reward and comment; "purview" (a code 1-4; another keeps
        // the stored one) with "password" for an encrypted one (3); and its music, "music" (a
        // track of the list, as JSON) or else "music_id" ("0": none). {list: the post as a card}.
        server.register("/v4/share_setting", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject refusal = refusal(server, params);
                if (refusal != null) {
                    return refusal;
                }
                JsonObject post = server.find("posts", "id", params.get("id"));
                String musicId = params.get("music_id");
                if (params.containsKey("music")) {
                    try {
                        JsonElement music = JsonParser.parseString(params.get("music"));
                        musicId = music.isJsonObject() ? StubServer.text(music.getAsJsonObject(), "id") : "";
                    } catch (JsonSyntaxException e) {
                        musicId = "";
                    }
                }
                JsonObject track = server.find("music", "id", musicId);
                if (musicId != null && !musicId.equals("0") && track == null) {
                    return StubServer.envelope("404", "没有这首音乐", null);
                }
                JsonObject meta = meta(post);
                for (String[] pair : META) {
                    if (params.containsKey(pair[0])) {
                        meta.addProperty(pair[1], params.get(pair[0]));
                    }
                }
                String purview = params.get("purview");
                if (purviewName(purview) != null) {
                    post.addProperty("post_purview", purview);
                    String password = params.get("password");
                    post.addProperty("post_pwd", purview.equals("3") && password != null ? password : "");
                }
                if (musicId != null) {
                    meta.addProperty("_page_music", musicId);
                    if (track == null) {
                        post.remove("music");
                    } else {
                        JsonObject music = track.deepCopy();
                        music.remove("group_id");
                        post.add("music", music);
                    }
                }
                JsonObject d = new JsonObject();
                d.add("list", HomeApi.card(server, post));
                return StubServer.envelope("200", "设置成功", d);
            }
        });
        // The templates, each with "used" 1 for the one of the post "post_id" (0 for the others).
        server.register("/v4/template_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject post = server.find("posts", "id", params.get("post_id"));
                String used = post == null || !post.has("meta") || !post.get("meta").isJsonObject() ? ""
                        : StubServer.text(post.getAsJsonObject("meta"), "_page_tpl");
                JsonArray list = new JsonArray();
                for (JsonElement element : server.all("templates")) {
                    JsonObject template = server.out(element).getAsJsonObject();
                    template.addProperty("used", StubServer.text(template, "id").equals(used) ? 1 : 0);
                    list.add(template);
                }
                return StubServer.ok(StubServer.listOf(list));
            }
        });
        // Stores the template "temp_id" as the one of the signed-in author's post "id".
        server.register("/v4/set_template", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject refusal = refusal(server, params);
                if (refusal != null) {
                    return refusal;
                }
                JsonObject post = server.find("posts", "id", params.get("id"));
                String id = params.get("temp_id");
                if (server.find("templates", "id", id) == null) {
                    return StubServer.envelope("404", "没有这个模板", null);
                }
                meta(post).addProperty("_page_tpl", id);
                JsonObject d = new JsonObject();
                d.addProperty("id", StubServer.text(post, "id"));
                d.addProperty("temp_id", id);
                return StubServer.envelope("200", "模板已更换", d);
            }
        });
        // The music by group, in the state's order: {list: [{name, size, list: [tracks]}]}; with a
        // "keyword", only the tracks whose title or artist holds it (ignoring case), and only the
        // groups that have some.
        server.register("/v4/music_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String keyword = params.get("keyword") == null ? "" : params.get("keyword").trim().toLowerCase(Locale.ROOT);
                JsonArray groups = new JsonArray();
                int found = 0;
                for (JsonElement element : server.all("music_groups")) {
                    JsonObject group = element.getAsJsonObject();
                    JsonArray tracks = new JsonArray();
                    for (JsonElement item : server.all("music")) {
                        JsonObject track = item.getAsJsonObject();
                        String words = (StubServer.text(track, "title") + "\n" + StubServer.text(track, "artist"))
                                .toLowerCase(Locale.ROOT);
                        if (StubServer.text(track, "group_id").equals(StubServer.text(group, "id"))
                                && words.contains(keyword)) {
                            JsonObject copy = server.out(track).getAsJsonObject();
                            copy.remove("group_id");
                            tracks.add(copy);
                        }
                    }
                    if (keyword.isEmpty() || tracks.size() > 0) {
                        JsonObject answer = new JsonObject();
                        answer.add("name", group.get("name"));
                        answer.addProperty("size", tracks.size());
                        answer.add("list", tracks);
                        groups.add(answer);
                        found += tracks.size();
                    }
                }
                return StubServer.envelope("200", "共" + found + "首", StubServer.listOf(groups));
            }
        });
    }
}
