/*
 * Stand-in for the app's REST server (see StubServer): the albums, from the state's "albums"
 * ({id, founder, title, name, desc, content, img..., price ("0.00" is free), type "audio" or
 * "video", is_course, category, recommend, audition (the ids of the items anyone may play),
 * addtime}), their items "album_items" (posts: {id, album_id, post_author, post_title, audio or
 * video, post_view (the plays)}), their comments (the state's "comments" on the items, which
 * DetailApi's comment paths answer as for posts), and who subscribed which free album, "album_subscriptions" ({uid, album_id});
 * a paid album counts as subscribed for whoever has a paid order for it (see PayApi).
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class AlbumApi {

    /** The album lists the app pages by 20, the user's album list by 10. */
    private static final int LIST_PAGE = 20;
    private static final int USER_PAGE = 10;

    private AlbumApi() {
    }

    /** Which albums one list holds, given the signed-in user (null when signed out). */
    private interface Filter {
        boolean holds(JsonObject album, JsonObject user, Map<String, String> params);
    }

    static void install(final StubServer server) {
        list(server, "/v4/album_all_list", false, new Filter() {
            @Override
            public boolean holds(JsonObject album, JsonObject user, Map<String, String> params) {
                return true;
            }
        });
        list(server, "/v4/album_recommend_list", false, new Filter() {
            @Override
            public boolean holds(JsonObject album, JsonObject user, Map<String, String> params) {
                return StubServer.text(album, "recommend").equals("1");
            }
        });
        list(server, "/v4/album_music_list", false, new Filter() {
            @Override
            public boolean holds(JsonObject album, JsonObject user, Map<String, String> params) {
                return StubServer.text(album, "category").equals("music");
            }
        });
        list(server, "/v4/album_hot_list", true, new Filter() {
            @Override
            public boolean holds(JsonObject album, JsonObject user, Map<String, String> params) {
                return true;
            }
        });
        // The signed-in user's albums: the free ones subscribed, the paid ones bought.
        list(server, "/v4/album_buyed_list", false, new Filter() {
            @Override
            public boolean holds(JsonObject album, JsonObject user, Map<String, String> params) {
                return subscribed(server, album, user);
            }
        });
        // The albums the user "uid" made, newest first, 10 a page: {list, total, total_page}.
        server.register("/v4/user_album_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                List<JsonObject> albums = new ArrayList<>();
                for (JsonElement element : server.all("albums")) {
                    if (StubServer.text(element.getAsJsonObject(), "founder").equals(params.get("uid"))) {
                        albums.add(element.getAsJsonObject());
                    }
                }
                return StubServer.ok(page(server, StubServer.newestFirst(albums), server.userOf(params), params, USER_PAGE));
            }
        });
        // The album "id" as the signed-in user sees it; a 404 envelope for an unknown one.
        server.register("/v4/album_info", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject album = server.find("albums", "id", params.get("id"));
                if (album == null) {
                    return StubServer.envelope("404", "专辑不存在", null);
                }
                return StubServer.ok(album(server, album, server.userOf(params)));
            }
        });
        // The items of the album "id", in order: {list}.
        server.register("/v4/album_item_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonArray list = new JsonArray();
                for (JsonObject item : items(server, params.get("id"))) {
                    list.add(item(server, item));
                }
                return StubServer.ok(StubServer.listOf(list));
            }
        });
        // The item "id"; a 404 envelope for an unknown one.
        server.register("/v4/album_item_info", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject item = server.find("album_items", "id", params.get("id"));
                if (item == null) {
                    return StubServer.envelope("404", "内容不存在", null);
                }
                return StubServer.ok(item(server, item));
            }
        });
        // A page of the comments on the album's items (or, with "post_id", on that item),
        // newest first, 20 a page counted from 1: {list, total_number, total_page}.
        server.register("/v4/album_comment_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                List<String> postIds = new ArrayList<>();
                if (params.containsKey("post_id")) {
                    postIds.add(params.get("post_id"));
                } else {
                    for (JsonObject item : items(server, params.get("album_id"))) {
                        postIds.add(StubServer.text(item, "id"));
                    }
                }
                return DetailApi.commentPage(server, params, postIds, "0");
            }
        });
        // Subscribes the signed-in user to the free album "id": {flag "1"}; a 401 envelope when
        // signed out, a 403 one for a paid album (it is bought, see PayApi).
        server.register("/v4/album_subscribe", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject user) {
                JsonObject album = server.find("albums", "id", params.get("id"));
                if (album == null) {
                    return StubServer.envelope("404", "专辑不存在", null);
                }
                if (!free(album)) {
                    return StubServer.envelope("403", "付费专辑请先购买", null);
                }
                if (!subscribed(server, album, user)) {
                    JsonObject row = new JsonObject();
                    row.add("uid", user.get("uid"));
                    row.add("album_id", album.get("id"));
                    PayApi.list(server, "album_subscriptions").add(row);
                }
                JsonObject d = new JsonObject();
                d.addProperty("flag", "1");
                return StubServer.envelope("200", "订阅成功", d);
            }
        }));
        // Counts one play of the item (or post) "id": {post_view}.
        server.register("/v4/post_play", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject post = DetailApi.livePost(server, params.get("id"));
                if (post == null) {
                    return StubServer.envelope("404", "内容不存在", null);
                }
                post.addProperty("post_view", String.valueOf(number(post, "post_view") + 1));
                JsonObject d = new JsonObject();
                d.add("post_view", post.get("post_view"));
                return StubServer.ok(d);
            }
        });
    }

    /** Registers an album list: the albums the filter holds, newest first or by plays, 20 a page. */
    private static void list(final StubServer server, String path, final boolean byPlays, final Filter filter) {
        server.register(path, new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                final JsonObject user = server.userOf(params);
                List<JsonObject> albums = new ArrayList<>();
                for (JsonElement element : server.all("albums")) {
                    if (filter.holds(element.getAsJsonObject(), user, params)) {
                        albums.add(element.getAsJsonObject());
                    }
                }
                albums = StubServer.newestFirst(albums);
                if (byPlays) {
                    Collections.sort(albums, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return Integer.compare(plays(server, b), plays(server, a));
                        }
                    });
                }
                return StubServer.ok(page(server, albums, user, params, LIST_PAGE));
            }
        });
    }

    /** {list, total, total_page} of the request's page (counted from 1) of the albums. */
    private static JsonObject page(StubServer server, List<JsonObject> albums, JsonObject user,
                                   Map<String, String> params, int size) {
        JsonArray list = new JsonArray();
        for (JsonObject album : TermApi.pageFromOne(albums, params, size)) {
            list.add(album(server, album, user));
        }
        JsonObject d = StubServer.listOf(list);
        d.addProperty("total", albums.size());
        d.addProperty("total_page", (albums.size() + size - 1) / size);
        return d;
    }

    /** The album as the app reads it (Album): its maker, items, plays, the user's subscription. */
    static JsonObject album(StubServer server, JsonObject album, JsonObject user) {
        JsonObject copy = server.out(album).getAsJsonObject();
        copy.remove("category");
        copy.remove("recommend");
        for (String field : new String[]{"audition", "content", "desc"}) {
            if (!copy.has(field)) {
                copy.addProperty(field, "");
            }
        }
        if (!copy.has("price")) {
            copy.addProperty("price", "0.00");
        }
        if (!copy.has("is_course")) {
            copy.addProperty("is_course", "0");
        }
        JsonObject founder = server.publicUser(StubServer.text(album, "founder"));
        if (founder != null) {
            copy.add("user", founder);
        }
        copy.addProperty("count", String.valueOf(items(server, StubServer.text(album, "id")).size()));
        copy.addProperty("views", String.valueOf(plays(server, album)));
        copy.addProperty("subscribed", subscribed(server, album, user) ? 1 : 0);
        copy.add("share_data", share(server, "album", album, StubServer.text(album, "title"),
                StubServer.text(album, "desc"), StubServer.text(album, "img")));
        return copy;
    }

    /** The item as the app reads it (News): its author, its comment count and what sharing shares. */
    static JsonObject item(StubServer server, JsonObject item) {
        JsonObject copy = server.out(item).getAsJsonObject();
        JsonObject author = server.publicUser(StubServer.text(item, "post_author"));
        if (author != null) {
            copy.add("user", author);
        }
        copy.addProperty("msgnum", String.valueOf(DetailApi.commentsOf(server, StubServer.text(item, "id"), null).size()));
        copy.addProperty("post_view", String.valueOf(number(item, "post_view")));
        if (!copy.has("post_content")) {
            copy.addProperty("post_content", "");
        }
        copy.add("share_data", share(server, "album_item", item, StubServer.text(item, "post_title"),
                StubServer.text(item, "post_title"), StubServer.text(item, "post_cover_middle")));
        return copy;
    }

    /** What a share of the object sends: its page on this server at TYPE/ID. */
    static JsonObject share(StubServer server, String type, JsonObject object, String title, String desc, String img) {
        JsonObject share = new JsonObject();
        share.addProperty("type", type);
        share.addProperty("id", StubServer.text(object, "id"));
        share.addProperty("title", title);
        share.addProperty("desc", desc);
        share.addProperty("img", server.absolute(img));
        share.addProperty("url", server.baseUrl() + type + "/" + StubServer.text(object, "id"));
        return share;
    }

    /** The items of the album, by id. */
    static List<JsonObject> items(StubServer server, String albumId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : server.all("album_items")) {
            if (StubServer.text(element.getAsJsonObject(), "album_id").equals(albumId)) {
                items.add(element.getAsJsonObject());
            }
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(number(a, "id"), number(b, "id"));
            }
        });
        return items;
    }

    /** The plays of all the album's items. */
    private static int plays(StubServer server, JsonObject album) {
        int plays = 0;
        for (JsonObject item : items(server, StubServer.text(album, "id"))) {
            plays += number(item, "post_view");
        }
        return plays;
    }

    static boolean free(JsonObject album) {
        String price = StubServer.text(album, "price");
        return price.isEmpty() || Double.parseDouble(price) == 0;
    }

    /** Whether the user subscribed the free album, or has a paid order for the paid one. */
    static boolean subscribed(StubServer server, JsonObject album, JsonObject user) {
        if (user == null) {
            return false;
        }
        String uid = StubServer.text(user, "uid");
        String albumId = StubServer.text(album, "id");
        for (JsonElement element : server.all("album_subscriptions")) {
            JsonObject row = element.getAsJsonObject();
            if (StubServer.text(row, "uid").equals(uid) && StubServer.text(row, "album_id").equals(albumId)) {
                return true;
            }
        }
        return PayApi.paid(server, uid, albumId);
    }

    static long number(JsonObject object, String field) {
        String text = StubServer.text(object, field);
        try {
            return text.isEmpty() ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
