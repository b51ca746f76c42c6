// The stand-in backend's accounts: SMS codes (201), register (202), log in (203), reset password (204).
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final StubServer server) {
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
                JsonObject user = new JsonObject();
                user.addProperty("username", phone);
                user.addProperty("password", Apis.str(request, "password"));
                user.addProperty("mobile", phone);
                user.addProperty("nickname", "");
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
                    user = new JsonObject();
                    for (String field : new String[]{"username", "nickname", "sex", "city", "province", "country", "headimgurl", "unionid", "login_type"}) {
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
