/*
 * Stand-in for the app's REST server (see StubServer): the letters between users, from the
 * state's "letters", each {id, sender_id, receiver_id, content, msg_type, state, is_read ("0"
 * until the receiver has seen it, then "1"), addtime}; a larger id is a later letter.
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LetterApi {

    private LetterApi() {
    }

    static void install(final StubServer server) {
        // A page of the users the signed-in user has letters with, newest letter first, each
        // {id, uid, sender_id, msg, lasttime, lastdate, number} with the other user as "sender":
        // the last letter between the two, and how many of the other's are unread.
        server.register("/v4/user_contact_list", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String uid = StubServer.text(me, "uid");
                Map<String, JsonObject> last = new LinkedHashMap<>();
                for (JsonObject letter : letters(server, uid, null)) {
                    String other = StubServer.text(letter, "sender_id").equals(uid)
                            ? StubServer.text(letter, "receiver_id") : StubServer.text(letter, "sender_id");
                    last.put(other, letter);
                }
                List<JsonObject> contacts = new ArrayList<>();
                for (Map.Entry<String, JsonObject> entry : last.entrySet()) {
                    JsonObject letter = entry.getValue();
                    JsonObject contact = new JsonObject();
                    contact.add("id", letter.get("id"));
                    contact.addProperty("uid", uid);
                    contact.addProperty("sender_id", entry.getKey());
                    contact.add("msg", letter.get("content"));
                    contact.add("lasttime", letter.get("addtime"));
                    contact.add("lastdate", letter.get("addtime"));
                    contact.add("addtime", letter.get("addtime"));
                    contact.addProperty("number", String.valueOf(unread(server, uid, entry.getKey())));
                    contact.add("user", server.publicUser(uid));
                    contact.add("sender", server.publicUser(entry.getKey()));
                    contacts.add(contact);
                }
                JsonArray list = new JsonArray();
                for (JsonObject contact : StubServer.page(StubServer.newestFirst(contacts), params)) {
                    list.add(contact);
                }
                return StubServer.ok(StubServer.listOf(list));
            }
        }));
        // A page of the letters between the signed-in user and "sender_id", the latest page first,
        // each page oldest first; the other's letters to the user become read. {list}.
        server.register("/v4/chat_message_list", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String uid = StubServer.text(me, "uid");
                List<JsonObject> letters = letters(server, uid, params.get("sender_id"));
                Collections.reverse(letters);
                List<JsonObject> page = StubServer.page(letters, params);
                Collections.reverse(page);
                readAll(server, uid, params.get("sender_id"));
                return StubServer.ok(StubServer.listOf(answer(server, page)));
            }
        }));
        // The letters from "sender_id" to the signed-in user after "last_id" (the unread ones
        // when it names none), oldest first; they become read. {list}.
        server.register("/v4/chatting", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String uid = StubServer.text(me, "uid");
                String lastId = params.get("last_id");
                List<JsonObject> news = new ArrayList<>();
                for (JsonObject letter : letters(server, uid, params.get("sender_id"))) {
                    if (StubServer.text(letter, "receiver_id").equals(uid) && (lastId == null
                            ? StubServer.text(letter, "is_read").equals("0") : id(letter) > parse(lastId))) {
                        news.add(letter);
                        letter.addProperty("is_read", "1");
                    }
                }
                return StubServer.ok(StubServer.listOf(answer(server, news)));
            }
        }));
        // Sends the letter "message" from the signed-in user to "receiver": {list: [the letter]}.
        // An empty one, or one to nobody or to oneself, is refused.
        server.register("/v4/chat_send", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String uid = StubServer.text(me, "uid");
                String message = params.get("message");
                if (message == null || message.trim().isEmpty()) {
                    return StubServer.envelope("400", "内容不能为空", null);
                }
                String receiver = params.get("receiver");
                if (server.find("users", "uid", receiver) == null || receiver.equals(uid)) {
                    return StubServer.envelope("404", "没有这个用户", null);
                }
                JsonObject letter = new JsonObject();
                letter.addProperty("id", String.valueOf(server.nextId("letters")));
                letter.addProperty("sender_id", uid);
                letter.addProperty("receiver_id", receiver);
                letter.addProperty("content", message);
                letter.addProperty("msg_type", "text");
                letter.addProperty("state", "1");
                letter.addProperty("is_read", "0");
                letter.addProperty("addtime", StubServer.now());
                if (!server.state.has("letters")) {
                    server.state.add("letters", new JsonArray());
                }
                server.state.getAsJsonArray("letters").add(letter);
                List<JsonObject> sent = new ArrayList<>();
                sent.add(letter);
                return StubServer.ok(StubServer.listOf(answer(server, sent)));
            }
        }));
    }

    /** The unread letters to the user, from "from" (from anyone for null). */
    static int unread(StubServer server, String uid, String from) {
        int count = 0;
        for (JsonObject letter : letters(server, uid, from)) {
            if (StubServer.text(letter, "receiver_id").equals(uid) && StubServer.text(letter, "is_read").equals("0")) {
                count++;
            }
        }
        return count;
    }

    /** Marks the letters to the user from "from" (from anyone for null) read. */
    static void readAll(StubServer server, String uid, String from) {
        for (JsonObject letter : letters(server, uid, from)) {
            if (StubServer.text(letter, "receiver_id").equals(uid)) {
                letter.addProperty("is_read", "1");
            }
        }
    }

    /** The letters between the user and "other" (anyone for null), oldest first. */
    private static List<JsonObject> letters(StubServer server, String uid, String other) {
        List<JsonObject> letters = new ArrayList<>();
        for (JsonElement element : server.all("letters")) {
            JsonObject letter = element.getAsJsonObject();
            String sender = StubServer.text(letter, "sender_id");
            String receiver = StubServer.text(letter, "receiver_id");
            if ((sender.equals(uid) && (other == null || receiver.equals(other)))
                    || (receiver.equals(uid) && (other == null || sender.equals(other)))) {
                letters.add(letter);
            }
        }
        Collections.sort(letters, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(id(a), id(b));
            }
        });
        return letters;
    }

    /** The letters as the chat shows them (Letter): with their sender and receiver, "msgtime" their time. */
    private static JsonArray answer(StubServer server, List<JsonObject> letters) {
        JsonArray list = new JsonArray();
        for (JsonObject letter : letters) {
            JsonObject out = server.out(letter).getAsJsonObject();
            out.addProperty("msgtime", StubServer.text(letter, "addtime"));
            out.add("sender", server.publicUser(StubServer.text(letter, "sender_id")));
            out.add("receiver", server.publicUser(StubServer.text(letter, "receiver_id")));
            list.add(out);
        }
        return list;
    }

    private static long id(JsonObject letter) {
        return parse(StubServer.text(letter, "id"));
    }

    private static long parse(String number) {
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
