/*
 * Stand-in for the app's REST server (see StubServer): a signed-in user's picture upload. The
 * core keeps the multipart request's file and hands it here as "files/NAME".
 */
package com.elratro.stub;

import com.google.gson.JsonObject;

import java.util.Map;

final class UploadApi {

    private UploadApi() {
    }

    static void install(final StubServer server) {
        // The picture of the part "File", kept: {list: {file (what a later request names it by),
        // url (where it is served)}}.
        server.register("/v4/upload_pic", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                if (server.userOf(params) == null) {
                    return StubServer.envelope("401", "请先登录", null);
                }
                String file = params.get("File");
                if (file == null || !file.startsWith("files/")) {
                    return StubServer.envelope("400", "没有文件", null);
                }
                JsonObject list = new JsonObject();
                list.addProperty("file", file);
                list.addProperty("url", server.absolute(file));
                JsonObject d = new JsonObject();
                d.add("list", list);
                return StubServer.ok(d);
            }
        });
    }
}
