/*
 * Stand-in for the app's REST server (see StubServer): signing in and the account, from the
 * state's "users" ({uid, nickname, pic, mobile, password, token, desc, ..., wechat?, weibo?
 * (the platform identities a user signed in with), connect: [uid, ...] (the linked accounts)})
 * and "codes" ({mobile, type, code}: the texted codes issued and not yet used; a test reads its
 * code there, as a phone would from the text). A user without a token is signed out.
 */
package com.elratro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class AccountApi {

    /** What a texted code is for, as validate_code's "type" names it. */
    static final String CODE_PASSWORD = "2";
    static final String CODE_SIGN_IN = "3";
    static final String CODE_MOBILE = "4";

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void install(final StubServer server) {
        // Mobile and password: the user, signed in.
        server.register("/v4/signin", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject user = server.find("users", "mobile", params.get("mobile"));
                if (user == null || param(params, "mobile").isEmpty()
                        || !StubServer.text(user, "password").equals(params.get("password"))) {
                    return refused("手机号或密码错误");
                }
                return signedIn(server, user);
            }
        });
        // Issues a six-digit code for the mobile and what it is for, replacing an earlier one.
        server.register("/v4/validate_code", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String mobile = param(params, "mobile");
                String type = param(params, "type");
                if (mobile.isEmpty() || type.isEmpty()) {
                    return refused("请输入手机号");
                }
                take(server, mobile, type, null);
                JsonObject code = new JsonObject();
                code.addProperty("mobile", mobile);
                code.addProperty("type", type);
                code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
                codes(server).add(code);
                return StubServer.envelope("200", "验证码已发送", null);
            }
        });
        // Mobile and a code issued for signing in, used up: the user of the mobile (a new one for
        // a mobile nobody has), signed in.
        server.register("/v4/sms_login", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String mobile = param(params, "mobile");
                if (!take(server, mobile, CODE_SIGN_IN, params.get("code"))) {
                    return refused("验证码错误");
                }
                JsonObject user = server.find("users", "mobile", mobile);
                return signedIn(server, user != null ? user : newUser(server, mobile, "", mobile));
            }
        });
        platform(server, "/v4/callback/wechat", "wechat");
        platform(server, "/v4/callback/weibo", "weibo");
        // Signs the token's user out: the token is no longer accepted.
        server.register("/v4/login_out", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                me.remove("token");
                return StubServer.envelope("200", "已退出登录", null);
            }
        }));
        // The token's user takes the nickname, "description" or picture ("file", as upload_pic
        // answered it) that the request has: {uid, token, user}.
        server.register("/v4/edit_profile", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                if (!param(params, "nickname").isEmpty()) {
                    me.addProperty("nickname", params.get("nickname"));
                }
                if (params.containsKey("description")) {
                    me.addProperty("desc", params.get("description"));
                }
                if (!param(params, "file").isEmpty()) {
                    me.addProperty("pic", params.get("file"));
                }
                return signedIn(server, me);
            }
        }));
        // The token's user's new password, with a code issued for their own mobile.
        server.register("/v4/password_modify", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String mobile = param(params, "mobile");
                if (!mobile.equals(StubServer.text(me, "mobile"))) {
                    return refused("手机号与账号不符");
                }
                if (param(params, "password").isEmpty()) {
                    return refused("请输入密码");
                }
                if (!take(server, mobile, CODE_PASSWORD, params.get("code"))) {
                    return refused("验证码错误");
                }
                me.addProperty("password", params.get("password"));
                return StubServer.envelope("200", "密码已修改", null);
            }
        }));
        // The token's user's new mobile, with a code issued for it; one nobody else has.
        server.register("/v4/mobile_modify", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                String mobile = param(params, "mobile");
                JsonObject holder = server.find("users", "mobile", mobile);
                if (holder != null && holder != me) {
                    return refused("该手机号已被使用");
                }
                if (!take(server, mobile, CODE_MOBILE, params.get("code"))) {
                    return refused("验证码错误");
                }
                me.addProperty("mobile", mobile);
                return StubServer.envelope("200", "手机号已修改", null);
            }
        }));
        // The accounts linked to the token's user: {list: [{id, nickname, pic, mobile}]}.
        server.register("/v4/user_connect_list", new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = server.userOf(params);
                if (me == null) {
                    return StubServer.envelope("401", "请先登录", StubServer.listOf(new JsonArray()));
                }
                JsonArray list = new JsonArray();
                for (String uid : connected(me)) {
                    JsonObject user = server.publicUser(uid);
                    if (user != null) {
                        JsonObject account = new JsonObject();
                        account.addProperty("id", uid);
                        account.add("nickname", user.get("nickname"));
                        account.add("pic", user.get("pic"));
                        account.add("mobile", server.find("users", "uid", uid).get("mobile"));
                        list.add(account);
                    }
                }
                return StubServer.ok(StubServer.listOf(list));
            }
        });
        // One of the token's user's linked accounts ("id"), signed in.
        server.register("/v4/change_account", server.signedIn(new StubServer.UserEndpoint() {
            @Override
            public JsonObject handle(Map<String, String> params, JsonObject me) {
                JsonObject other = server.find("users", "uid", params.get("id"));
                if (other == null || !connected(me).contains(StubServer.text(other, "uid"))) {
                    return refused("不是关联的账号");
                }
                return signedIn(server, other);
            }
        }));
    }

    /**
     * The platform's sign-in: the identity the platform handed the app ("uid", the user's id
     * there; "name", "iconurl") finds the user who signed in with it before, or makes one.
     */
    private static void platform(final StubServer server, String path, final String field) {
        server.register(path, new StubServer.Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String id = param(params, "uid");
                if (id.isEmpty()) {
                    return refused("授权信息不全");
                }
                JsonObject user = server.find("users", field, id);
                if (user == null) {
                    user = newUser(server, param(params, "name"), param(params, "iconurl"), "");
                    user.addProperty(field, id);
                }
                return signedIn(server, user);
            }
        });
    }

    /** The user signed in, as the sign-in calls answer: {uid, token, user}, a token made when it has none. */
    static JsonObject signedIn(StubServer server, JsonObject user) {
        String uid = StubServer.text(user, "uid");
        if (StubServer.text(user, "token").isEmpty()) {
            user.addProperty("token", "tk-" + uid + "-" + Integer.toHexString(RANDOM.nextInt()));
        }
        JsonObject profile = server.publicUser(uid);
        profile.add("mobile", user.get("mobile"));
        JsonObject d = new JsonObject();
        d.add("uid", user.get("uid"));
        d.add("token", user.get("token"));
        d.add("user", profile);
        return StubServer.ok(d);
    }

    /** A new user after the last uid, with the nickname (else one made from the uid), picture and mobile. */
    private static JsonObject newUser(StubServer server, String nickname, String pic, String mobile) {
        long uid = 0;
        for (JsonElement element : server.all("users")) {
            uid = Math.max(uid, element.getAsJsonObject().get("uid").getAsLong());
        }
        uid++;
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("nickname", nickname.isEmpty() ? "用户" + uid : nickname);
        user.addProperty("pic", pic);
        user.addProperty("mobile", mobile);
        user.addProperty("desc", "");
        user.add("following", new JsonArray());
        if (!server.state().has("users")) {
            server.state().add("users", new JsonArray());
        }
        server.all("users").add(user);
        return user;
    }

    private static JsonArray codes(StubServer server) {
        if (!server.state().has("codes")) {
            server.state().add("codes", new JsonArray());
        }
        return server.state().getAsJsonArray("codes");
    }

    /**
     * Whether the code was issued for the mobile and type, and then it is used up; a null code
     * only drops the one issued.
     */
    private static boolean take(StubServer server, String mobile, String type, String code) {
        for (Iterator<JsonElement> it = codes(server).iterator(); it.hasNext(); ) {
            JsonObject issued = it.next().getAsJsonObject();
            if (StubServer.text(issued, "mobile").equals(mobile) && StubServer.text(issued, "type").equals(type)
                    && (code == null || StubServer.text(issued, "code").equals(code))) {
                it.remove();
                return code != null;
            }
        }
        return false;
    }

    /** The uids of the user's linked accounts. */
    private static List<String> connected(JsonObject user) {
        List<String> uids = new ArrayList<>();
        if (user.has("connect")) {
            for (JsonElement uid : user.getAsJsonArray("connect")) {
                uids.add(uid.getAsString());
            }
        }
        return uids;
    }

    /** The time now, as the state writes times (text order is time order). */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The request's parameter, "" when it has none. */
    static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private static JsonObject refused(String message) {
        return StubServer.envelope("400", message, null);
    }
}
