// The stand-in backend's accounts: SMS codes (201), register (202), log in (203), reset or change the password (204),
// the profile (206), phone area codes (232); and WeChat's web API for its sign-in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A new account with the fields of the seeded users, all empty but its name. */
    private static JsonObject newUser(String username) {
        JsonObject user = new JsonObject();
        for (String field : new String[]{"username", "password", "mobile", "nickname", "chi_name", "sex", "birthday", "image", "is_complete_video"}) {
            user.addProperty(field, "");
        }
        user.addProperty("username", username);
        return user;
    }

    static void register(final StubServer server) {
        final Map<String, byte[]> avatars = new HashMap<>();
        final String host = server.mainUrl().replaceAll("^(https?://[^/]+).*", "$1");
        server.on("206", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String username = Apis.str(request, "username");
                JsonObject user = server.store.find("users", "username", username);
                if (user == null) {
                    return Apis.fail("3", "帐号未注册");
                }
                for (String field : new String[]{"nickname", "chi_name", "sex", "birthday", "mobile"}) {
                    if (!Apis.str(request, field).isEmpty()) {
                        user.addProperty(field, Apis.str(request, field));
                    }
                }
                if (request.has("image")) {
                    String path = "/files/avatar/" + username + "-" + (avatars.size() + 1) + ".png";
                    avatars.put(path, Base64.getMimeDecoder().decode(Apis.str(request, "image")));
                    user.addProperty("image", host + path);
                }
                JsonObject reply = user.deepCopy();
                reply.remove("password");
                reply.addProperty("resultcode", "0");
                reply.addProperty("msg", "success");
                return reply;
            }
        });
        server.route("/files/avatar/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] image = avatars.get(exchange.getRequestURI().getPath());
                StubServer.send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image, "image/png");
            }
        });
        server.on("232", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(server.store.table("area_codes")));
                return reply;
            }
        });
        // WeChat's web API: a sign-in code becomes a token of the openid that the code was made for, and the token
        // gives that WeChat user's profile.
        final Map<String, String> wxTokens = new HashMap<>();
        server.route("/sns/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<>();
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                JsonObject reply = new JsonObject();
                // WeChat's endpoint accepts each sign-in code only once and rejects a used or
                // expired one. This stub accepts any code, checks no app secret, and always
                // derives the same openid from the same appid and code.
                if (exchange.getRequestURI().getPath().endsWith("/oauth2/access_token") && query.get("code") != null) {
                    String openid = "o" + UUID.nameUUIDFromBytes((query.get("appid") + query.get("code")).getBytes(StandardCharsets.UTF_8))
                            .toString().replace("-", "").substring(0, 20);
                    String token = Integer.toHexString(RANDOM.nextInt()) + Integer.toHexString(RANDOM.nextInt());
                    wxTokens.put(token, openid);
                    reply.addProperty("access_token", token);
                    // The token stays in wxTokens for as long as the server runs, so it keeps
                    // working after the 7200 seconds this reply states. WeChat's tokens stop
                    // working after that time.
                    reply.addProperty("expires_in", 7200);
                    // WeChat's reply to this call also carries refresh_token and scope, which this
                    // stub leaves out.
                    reply.addProperty("openid", openid);
                } else if (exchange.getRequestURI().getPath().endsWith("/userinfo") && wxTokens.get(query.get("access_token")) != null) {
                    String openid = wxTokens.get(query.get("access_token"));
                    reply.addProperty("openid", openid);
                    reply.addProperty("nickname", "微信用户" + openid.substring(1, 7));
                    // The stub sends sex as a string and only as 1 or 2. WeChat sends it as a
                    // number and may send 0 when the sex is unknown.
                    reply.addProperty("sex", String.valueOf(1 + (openid.hashCode() & 1)));
                    reply.addProperty("province", "上海");
                    reply.addProperty("city", "");
                    reply.addProperty("country", "中国");
                    reply.addProperty("headimgurl", "");
                    reply.add("privilege", new JsonArray());
                    reply.addProperty("unionid", "u" + openid.substring(1));
                } else {
                    // Every other request gets this same string errcode and message about a
                    // missing token, including a userinfo call with a token the stub does not
                    // know. WeChat sends errcode as a number and gives a different code for an
                    // unknown token.
                    reply.addProperty("errcode", "41001");
                    reply.addProperty("errmsg", "access_token missing");
                }
                StubServer.send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
            }
        });
        final Map<String, String> codes = new HashMap<>();
        server.on("201", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String phone = Apis.str(request, "username");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                codes.put(phone, code);
                server.lastSms = code;
                System.out.println("[SMS to " + phone + "] 验证码 " + code);
                return Apis.ok();
            }
        });
        server.on("202", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String phone = Apis.str(request, "username");
                if (!Apis.str(request, "code").equals(codes.get(phone))) {
                    return Apis.fail("1", "验证码错误");
                }
                if (server.store.find("users", "username", phone) != null) {
                    return Apis.fail("2", "帐号已注册");
                }
                JsonObject user = newUser(phone);
                user.addProperty("password", Apis.str(request, "password"));
                user.addProperty("mobile", phone);
                user.addProperty("is_complete_video", "0");
                server.store.table("users").add(user);
                codes.remove(phone);
                return Apis.ok();
            }
        });
        server.on("204", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String phone = Apis.str(request, "username");
                JsonObject user = server.store.find("users", "username", phone);
                if (request.has("source_password")) {
                    // a change from the settings: the old password instead of a code
                    if (user == null || !Apis.str(user, "password").equals(Apis.str(request, "source_password"))) {
                        return Apis.fail("1", "旧密码错误");
                    }
                    user.addProperty("password", Apis.str(request, "password"));
                    return Apis.ok();
                }
                if (!Apis.str(request, "code").equals(codes.get(phone))) {
                    return Apis.fail("1", "验证码错误");
                }
                if (user == null) {
                    return Apis.fail("3", "帐号未注册");
                }
                user.addProperty("password", Apis.str(request, "password"));
                codes.remove(phone);
                return Apis.ok();
            }
        });
        server.on("203", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String username = Apis.str(request, "username");
                String loginType = Apis.str(request, "login_type");
                JsonObject user = server.store.find("users", "username", username);
                if ("1".equals(loginType)) {
                    if (user == null || !Apis.str(user, "password").equals(Apis.str(request, "password"))) {
                        return Apis.fail("1", "账号或密码错误");
                    }
                } else if ("5".equals(loginType)) {
                    if (!Apis.str(request, "code").equals(codes.get(username))) {
                        return Apis.fail("1", "验证码错误");
                    }
                    codes.remove(username);
                    if (user == null) {
                        return Apis.fail("3", "帐号未注册");
                    }
                } else if (user == null) {
                    // QQ, Weibo, WeChat: the first sign-in makes the account from what the platform gave
                    user = newUser(username);
                    for (String field : new String[]{"nickname", "sex", "city", "province", "country", "headimgurl", "unionid", "login_type"}) {
                        user.addProperty(field, Apis.str(request, field));
                    }
                    user.addProperty("image", Apis.str(request, "headimgurl"));
                    user.addProperty("is_complete_video", "1");
                    server.store.table("users").add(user);
                }
                user.addProperty("token", username + "@" + Integer.toHexString(RANDOM.nextInt()));
                JsonObject reply = user.deepCopy();
                reply.remove("password");
                reply.addProperty("login_type", loginType);
                reply.addProperty("resultcode", "0");
                reply.addProperty("msg", "success");
                return reply;
            }
        });
    }
}
