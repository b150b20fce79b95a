/*
 * Stand-in for the app's REST server (see StubServer): the adverts of the boards (the launch
 * screen, the home popup, the banners of a channel and of the explore tab), from the state's
 * "adverts", each {id, board, term_id?, pic_url, url, need_login, need_transfer}.
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class AdverApi {

    private AdverApi() {
    }

    static void install(final StubServer server) {
        // The first advert of the board, or a 404 envelope when the board has none.
        server.register("/v4/get_adver", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonArray adverts = board(server, params);
                if (adverts.size() == 0) {
                    return StubServer.envelope("404", "没有广告", null);
                }
                return StubServer.ok(adverts.get(0));
            }
        });
        // Every advert of the board (of the channel "term_id" when the request names one): {list}.
        server.register("/v4/adver_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return StubServer.ok(StubServer.listOf(board(server, params)));
            }
        });
    }

    /** The adverts of the request's board, and of its channel when it names one, as the app reads them. */
    private static JsonArray board(StubServer server, Map<String, String> params) {
        JsonArray adverts = new JsonArray();
        String termId = params.get("term_id");
        for (JsonElement element : server.all("adverts")) {
            JsonObject advert = element.getAsJsonObject();
            if (StubServer.text(advert, "board").equals(params.get("board"))
                    && (termId == null || StubServer.text(advert, "term_id").equals(termId))) {
                JsonObject d = server.out(advert).getAsJsonObject();
                d.remove("board");
                d.remove("term_id");
                adverts.add(d);
            }
        }
        return adverts;
    }
}
