/*
 * Stand-in for the app's REST server (see StubServer): publishing. Uploads (kept by the server and
 * served back at /files/NAME), statuses with pictures or a video, shared links, rich posts and
 * their drafts, and the topics a post may name. What is sent goes into the state's "posts" (each
 * new one with a stream of its author in "streams", so that the timeline, the feed and the user's
 * posts show it) or, for drafts, "drafts"; the topics are the state's "topics" ({id, name, ...}),
 * and "links" holds the pages the server can read ({url, title, cover, abstract}). Pictures and
 * files are stored as "files/NAME" when they are the server's own, so that answers give them on
 * the server's address.
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

final class PublishApi {

    /** The ids this area gives to what it creates (posts, drafts, streams) start here. */
    private static final int FIRST_ID = 4100;

    private PublishApi() {
    }

    static void install(final StubServer server) {
        // A picture or a file sent as the multipart part "File" by a signed-in user: {list: {url, file}}.
        StubServer.Endpoint upload = new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String file = params.get("File");
                if (server.userOf(params) == null) {
                    server.discard(file);
                    return StubServer.envelope("401", "请先登录", null);
                }
                if (!server.kept(file)) {
                    return StubServer.envelope("400", "没有收到文件", null);
                }
                JsonObject list = new JsonObject();
                list.addProperty("url", server.absolute(file));
                list.addProperty("file", file);
                return item(list);
            }
        };
        server.register("/v4/upload_pic", upload);
        server.register("/v4/upload_file", upload);

        // A status with its text "title" and pictures "imgs" (a JSON list), and the topic
        // "topic_id"; "edit_id" names the user's status it replaces, else it is new. {list: post}.
        server.register("/v4/status_send", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                JsonObject post = mine(server, me, "posts", params.get("edit_id"));
                if (post == null && named(params.get("edit_id"))) {
                    return StubServer.envelope("404", "内容不存在", null);
                } else if (post == null) {
                    post = create(server, me, "status", null);
                }
                post.addProperty("post_title", text(params.get("title")));
                JsonArray images = new JsonArray();
                for (JsonElement img : array(params.get("imgs"))) {
                    String path = relative(server, img.getAsString());
                    JsonObject image = new JsonObject();
                    image.addProperty("url", path);
                    image.addProperty("middle", path);
                    image.addProperty("large", path);
                    images.add(image);
                }
                post.remove("status_img_list");
                if (images.size() > 0) {
                    post.add("status_img_list", images);
                }
                post.addProperty("has_image", images.size() > 0 ? 1 : 0);
                topic(server, post, params);
                return item(HomeApi.card(server, post));
            }
        }));

        // A status with the uploaded video "file", its cover "pic", its text "title" and topic
        // "topic_id"; "id" names the user's status it replaces, else it is new. {list: post}.
        server.register("/v4/video_send", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String file = relative(server, text(params.get("file")));
                if (file.isEmpty()) {
                    return StubServer.envelope("400", "请添加视频", null);
                }
                JsonObject post = mine(server, me, "posts", params.get("id"));
                if (post == null && named(params.get("id"))) {
                    return StubServer.envelope("404", "内容不存在", null);
                } else if (post == null) {
                    post = create(server, me, "status", null);
                }
                String pic = relative(server, text(params.get("pic")));
                post.addProperty("post_title", text(params.get("title")));
                post.addProperty("has_video", 1);
                JsonObject video = new JsonObject();
                video.addProperty("url", file);
                video.addProperty("duration", 0);
                post.add("video", video);
                JsonObject meta = new JsonObject();
                meta.addProperty("_page_video", file);
                meta.addProperty("_page_cover", pic);
                post.add("meta", meta);
                post.remove("post_cover");
                post.remove("post_cover_middle");
                if (!pic.isEmpty()) {
                    post.addProperty("post_cover", pic);
                    post.addProperty("post_cover_middle", pic);
                }
                topic(server, post, params);
                return item(HomeApi.card(server, post));
            }
        }));

        // What the server reads from the page of the link "url" that it knows: {title, cover, abstract}.
        server.register("/v4/share_link_info", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                if (server.userOf(params) == null) {
                    return StubServer.envelope("401", "请先登录", null);
                }
                JsonObject page = server.find("links", "url", params.get("url"));
                if (page == null) {
                    return StubServer.envelope("404", "无法读取该链接", null);
                }
                JsonObject d = server.out(page).getAsJsonObject();
                d.remove("url");
                return StubServer.ok(d);
            }
        });

        // A new post sharing the link "url" with its "title", cover "pic" and "abstract";
        // the post opens the link. {list: post}.
        server.register("/v4/share_send", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                JsonObject post = create(server, me, "post", null);
                String pic = relative(server, text(params.get("pic")));
                post.addProperty("post_title", text(params.get("title")));
                post.addProperty("desc", text(params.get("abstract")));
                JsonArray covers = new JsonArray();
                if (!pic.isEmpty()) {
                    covers.add(pic);
                    post.addProperty("post_cover", pic);
                    post.addProperty("post_cover_middle", pic);
                }
                post.add("cover_list", covers);
                JsonObject meta = new JsonObject();
                meta.addProperty("_page_share_url", text(params.get("url")));
                post.add("meta", meta);
                return item(HomeApi.card(server, post));
            }
        }));

        // A rich post: its "title", its blocks as the lists "imgs" (a picture or "") and "infos"
        // (a text), its "cover". "object_id" names the user's post it replaces, or the user's
        // draft that it publishes (the draft goes, the post takes its id); else it is new.
        // {list: post}.
        server.register("/v4/post_send", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String id = params.get("object_id");
                JsonObject post = mine(server, me, "posts", id);
                if (post == null) {
                    JsonObject draft = mine(server, me, "drafts", id);
                    if (draft == null && named(id)) {
                        return StubServer.envelope("404", "内容不存在", null);
                    } else if (draft != null) {
                        server.all("drafts").remove(draft);
                    }
                    post = create(server, me, "post", draft != null ? StubServer.text(draft, "id") : null);
                }
                article(server, post, params);
                return item(HomeApi.card(server, post));
            }
        }));

        // Saves a rich post, as post_send reads it, as the user's draft: the draft "object_id"
        // names, else a new one. d: {id}.
        server.register("/v4/post_draft", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                JsonObject draft = mine(server, me, "drafts", params.get("object_id"));
                if (draft == null) {
                    draft = entry(server, me, "post");
                    draft.addProperty("post_status", "draft");
                    add(server, "drafts", draft);
                }
                draft.addProperty("addtime", now());
                article(server, draft, params);
                JsonObject d = new JsonObject();
                d.add("id", draft.get("id"));
                return StubServer.ok(d);
            }
        }));

        // The user's draft or rich post "object_id" for the editor: {title, cover, list: [{imgType
        // ("1" for a picture), imageUrl, imageText, imgPath}]}.
        server.register("/v4/post_edit", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String id = params.get("object_id");
                JsonObject post = mine(server, me, "drafts", id);
                if (post == null) {
                    post = mine(server, me, "posts", id);
                }
                if (post == null) {
                    return StubServer.envelope("404", "内容不存在", null);
                }
                JsonArray list = new JsonArray();
                if (post.has("blocks")) {
                    for (JsonElement element : post.getAsJsonArray("blocks")) {
                        String img = StubServer.text(element.getAsJsonObject(), "img");
                        JsonObject block = new JsonObject();
                        block.addProperty("imgType", img.isEmpty() ? "0" : "1");
                        block.addProperty("imageUrl", img.isEmpty() ? "" : server.absolute(img));
                        block.addProperty("imageText", StubServer.text(element.getAsJsonObject(), "info"));
                        block.addProperty("imgPath", img);
                        list.add(block);
                    }
                }
                String cover = StubServer.text(post, "post_cover");
                JsonObject d = new JsonObject();
                d.addProperty("title", StubServer.text(post, "post_title"));
                d.addProperty("cover", cover.isEmpty() ? "" : server.absolute(cover));
                d.add("list", list);
                return StubServer.ok(d);
            }
        }));
    }

    /** The user's item of the kind with the id, or null (for no id, "0", another's or none). */
    private static JsonObject mine(StubServer server, JsonObject me, String kind, String id) {
        JsonObject item = server.find(kind, "id", id);
        return item != null && StubServer.text(item, "post_author").equals(StubServer.text(me, "uid")) ? item : null;
    }

    /** Whether the id names an item (an edit), rather than none ("" or "0": a new one). */
    private static boolean named(String id) {
        return id != null && !id.isEmpty() && !id.equals("0");
    }

    /**
     * A new post of the user, of the type, in "posts", with its stream: the newest of both. It
     * takes the id given (a draft's), else a new one.
     */
    private static JsonObject create(StubServer server, JsonObject me, String type, String id) {
        JsonObject post = entry(server, me, type);
        if (id != null) {
            post.addProperty("id", id);
        }
        add(server, "posts", post);
        JsonObject stream = new JsonObject();
        stream.addProperty("id", nextId(server, "streams"));
        stream.add("uid", me.get("uid"));
        stream.addProperty("type", "post");
        stream.addProperty("object_type", type);
        stream.add("object_id", post.get("id"));
        stream.add("addtime", post.get("addtime"));
        add(server, "streams", stream);
        return post;
    }

    /** A post of the user, of the type, with a new id (one not taken by a post or a draft). */
    private static JsonObject entry(StubServer server, JsonObject me, String type) {
        JsonObject post = new JsonObject();
        post.addProperty("id", String.valueOf(Math.max(nextId(server, "posts"), nextId(server, "drafts"))));
        post.addProperty("post_type", type);
        post.addProperty("post_author", StubServer.text(me, "uid"));
        post.addProperty("addtime", now());
        post.addProperty("msgnum", "0");
        post.addProperty("likenum", "0");
        return post;
    }

    /**
     * A rich post's title, blocks, cover (else its first picture), its first pictures as its
     * covers, its first text as its summary, and its content as the page shows it.
     */
    private static void article(StubServer server, JsonObject post, Map<String, String> params) {
        JsonArray imgs = array(params.get("imgs"));
        JsonArray infos = array(params.get("infos"));
        JsonArray blocks = new JsonArray();
        JsonArray covers = new JsonArray();
        StringBuilder content = new StringBuilder();
        String desc = "";
        for (int i = 0; i < Math.max(imgs.size(), infos.size()); i++) {
            String img = i < imgs.size() ? relative(server, imgs.get(i).getAsString()) : "";
            String info = i < infos.size() ? infos.get(i).getAsString() : "";
            JsonObject block = new JsonObject();
            block.addProperty("img", img);
            block.addProperty("info", info);
            blocks.add(block);
            if (!img.isEmpty()) {
                if (covers.size() < 3) {
                    covers.add(img);
                }
                content.append("<p><img src=\"").append(server.absolute(img)).append("\"/></p>");
            }
            if (!info.isEmpty()) {
                desc = desc.isEmpty() ? info : desc;
                content.append("<p>").append(info.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
            }
        }
        String cover = relative(server, text(params.get("cover")));
        if (cover.isEmpty() && covers.size() > 0) {
            cover = covers.get(0).getAsString();
        }
        post.addProperty("post_title", text(params.get("title")));
        post.add("blocks", blocks);
        post.add("cover_list", covers);
        post.addProperty("desc", desc);
        post.addProperty("post_content", content.toString());
        post.remove("post_cover");
        post.remove("post_cover_middle");
        if (!cover.isEmpty()) {
            post.addProperty("post_cover", cover);
            post.addProperty("post_cover_middle", cover);
        }
        if (!post.has("meta")) {
            post.add("meta", new JsonObject());
        }
    }

    /** The post's topic: the one "topic_id" names, else none. */
    private static void topic(StubServer server, JsonObject post, Map<String, String> params) {
        JsonObject topic = server.find("topics", "id", params.get("topic_id"));
        post.remove("topic");
        if (topic != null) {
            post.add("topic", topic.deepCopy());
        }
    }

    /** One past the greatest id of this area's range in the kind's items, at least FIRST_ID. */
    private static int nextId(StubServer server, String kind) {
        int next = FIRST_ID;
        for (JsonElement item : server.all(kind)) {
            try {
                int id = Integer.parseInt(StubServer.text(item.getAsJsonObject(), "id"));
                if (id >= next && id < 5000) {
                    next = id + 1;
                }
            } catch (NumberFormatException e) {
                // not a number: not one of this area's
            }
        }
        return next;
    }

    private static void add(StubServer server, String kind, JsonObject item) {
        if (!server.state().has(kind)) {
            server.state().add(kind, new JsonArray());
        }
        server.state().getAsJsonArray(kind).add(item);
    }

    /** A picture or file on the server's address as the state keeps it ("files/NAME"). */
    private static String relative(StubServer server, String url) {
        return url.startsWith(server.baseUrl()) ? url.substring(server.baseUrl().length()) : url;
    }

    /** The JSON list the app sends as text; none for nothing or text that is not a list. */
    private static JsonArray array(String json) {
        try {
            JsonElement element = JsonParser.parseString(text(json));
            return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The d of an answer of one item: {list: item}. */
    private static JsonObject item(JsonObject item) {
        JsonObject d = new JsonObject();
        d.add("list", item);
        return StubServer.ok(d);
    }
}
