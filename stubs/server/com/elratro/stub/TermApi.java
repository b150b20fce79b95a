/*
 * Stand-in for the app's REST server (see StubServer): the terms (subjects) and their columns.
 * A term is one of the state's "channels" (the top level, under the home tab's recommend channel)
 * or one of its "terms" ({term_id, parent_id, name, pic_url}); a term's columns are the terms whose
 * parent_id is its term_id. Who subscribed what is the state's "term_subscriptions" ({uid, term_id}).
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class TermApi {

    private TermApi() {
    }

    static void install(final StubServer server) {
        // The term "term_id" with its columns, each as the signed-in user sees it (subscribed 0
        // or 1), and what sharing it shares; a 404 envelope for an unknown term.
        server.register("/v4/term_info", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject term = find(server, params.get("term_id"));
                if (term == null) {
                    return StubServer.envelope("404", "专题不存在", null);
                }
                JsonObject user = server.userOf(params);
                JsonObject d = out(server, term, user);
                JsonArray child = new JsonArray();
                for (JsonObject column : columns(server, StubServer.text(term, "term_id"))) {
                    child.add(out(server, column, user));
                }
                d.add("child", child);
                JsonObject share = new JsonObject();
                share.addProperty("type", "term");
                share.add("id", term.get("term_id"));
                share.add("title", term.get("name"));
                share.addProperty("desc", StubServer.text(term, "name"));
                share.addProperty("img", server.absolute(StubServer.text(term, "pic_url")));
                share.addProperty("url", server.baseUrl() + "term/" + StubServer.text(term, "term_id"));
                d.add("share_data", share);
                return StubServer.ok(d);
            }
        });
        // A page of the columns of "cid" (of the recommend channel: the top-level terms), each
        // with its own columns and the user's subscription: {list}. Pages count from 1; 0 is
        // the first too.
        server.register("/v4/term_child_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject user = server.userOf(params);
                JsonArray list = new JsonArray();
                for (JsonObject column : pageFromOne(columns(server, params.get("cid")), params, StubServer.PAGE_SIZE)) {
                    JsonObject term = out(server, column, user);
                    JsonArray child = new JsonArray();
                    for (JsonObject grandchild : columns(server, StubServer.text(column, "term_id"))) {
                        child.add(out(server, grandchild, user));
                    }
                    term.add("child", child);
                    list.add(term);
                }
                return StubServer.ok(StubServer.listOf(list));
            }
        });
        // Subscribes the signed-in user to "term_id", or unsubscribes when subscribed: {flag}
        // "1" or "0"; a 401 envelope when signed out, a 404 one for an unknown term.
        server.register("/v4/subscribe_term", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject user) {
                String termId = params.get("term_id");
                if (find(server, termId) == null) {
                    return StubServer.envelope("404", "专题不存在", null);
                }
                String uid = StubServer.text(user, "uid");
                boolean subscribed = false;
                Iterator<JsonElement> it = server.all("term_subscriptions").iterator();
                while (it.hasNext()) {
                    JsonObject row = it.next().getAsJsonObject();
                    if (StubServer.text(row, "uid").equals(uid) && StubServer.text(row, "term_id").equals(termId)) {
                        it.remove();
                        subscribed = true;
                    }
                }
                if (!subscribed) {
                    JsonObject row = new JsonObject();
                    row.add("uid", user.get("uid"));
                    row.addProperty("term_id", termId);
                    PayApi.list(server, "term_subscriptions").add(row);
                }
                JsonObject d = new JsonObject();
                d.addProperty("flag", subscribed ? "0" : "1");
                return StubServer.ok(d);
            }
        }));
    }

    /** The term of the id: a channel, or one of the "terms"; null when none. */
    static JsonObject find(StubServer server, String termId) {
        JsonObject term = server.find("channels", "term_id", termId);
        return term != null ? term : server.find("terms", "term_id", termId);
    }

    /** The columns of the term: the top-level terms for the recommend channel, else its children. */
    private static List<JsonObject> columns(StubServer server, String termId) {
        List<JsonObject> columns = new ArrayList<>();
        if (HomeApi.RECOMMEND.equals(termId)) {
            for (JsonElement channel : server.all("channels")) {
                columns.add(channel.getAsJsonObject());
            }
            return columns;
        }
        for (JsonElement element : server.all("terms")) {
            JsonObject term = element.getAsJsonObject();
            if (StubServer.text(term, "parent_id").equals(termId)) {
                columns.add(term);
            }
        }
        return columns;
    }

    /** The term as the app reads it (Term): its parent ("0" at the top) and the user's subscription. */
    private static JsonObject out(StubServer server, JsonObject term, JsonObject user) {
        JsonObject copy = server.out(term).getAsJsonObject();
        if (!copy.has("parent_id")) {
            copy.addProperty("parent_id", "0");
        }
        copy.addProperty("subscribed", subscribed(server, user, StubServer.text(term, "term_id")) ? 1 : 0);
        return copy;
    }

    private static boolean subscribed(StubServer server, JsonObject user, String termId) {
        if (user == null) {
            return false;
        }
        for (JsonElement element : server.all("term_subscriptions")) {
            JsonObject row = element.getAsJsonObject();
            if (StubServer.text(row, "uid").equals(StubServer.text(user, "uid"))
                    && StubServer.text(row, "term_id").equals(termId)) {
                return true;
            }
        }
        return false;
    }

    /** Marks the terms of a "term" news card's item_list with the user's subscriptions. */
    static void subscriptions(StubServer server, JsonObject card, JsonObject user) {
        if (card.has("item_list")) {
            for (JsonElement term : card.getAsJsonArray("item_list")) {
                term.getAsJsonObject().addProperty("subscribed",
                        subscribed(server, user, StubServer.text(term.getAsJsonObject(), "term_id")) ? 1 : 0);
            }
        }
    }

    /** The request's page of the items, for lists whose pages count from 1 (0 is the first too). */
    static <T> List<T> pageFromOne(List<T> items, Map<String, String> params, int size) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(params.get("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        long from = (long) (page - 1) * size;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList((int) from, (int) Math.min(items.size(), from + size)));
    }
}
