// The stand-in backend's messages: broadcasts and system messages (102), the chat token (103),
// notifications (223) and their deletion (224), the chat contacts (243).
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class MessageApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final StubServer server) {
        server.on("102", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String username = Apis.str(request, "username");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : server.store.table("broadcasts")) {
                    String to = Apis.str(row, "username");
                    if (to.isEmpty() || to.equals(username)) {
                        rows.add(row);
                    }
                }
                JsonObject reply = Apis.ok();
                if (request.has("lastnumber")) {
                    // the system messages after the last one the app has, oldest first
                    long last = Long.parseLong(Apis.str(request, "lastnumber"));
                    List<JsonObject> newer = new ArrayList<>();
                    for (JsonObject row : rows) {
                        if (Long.parseLong(Apis.str(row, "id")) > last) {
                            newer.add(row);
                        }
                    }
                    reply.add("data", Store.array(newer));
                } else {
                    Collections.reverse(rows);
                    reply.add("data", Store.array(Apis.page(rows, Apis.num(request, "page", 1), 10)));
                }
                return reply;
            }
        });
        server.on("103", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject user = server.store.find("users", "username", Apis.str(request, "username"));
                if (user == null) {
                    return Apis.fail("1", "用户不存在");
                }
                if (Apis.str(user, "token").isEmpty()) {
                    user.addProperty("token", Apis.str(user, "username") + "@" + Integer.toHexString(RANDOM.nextInt()));
                }
                JsonObject reply = Apis.ok();
                reply.addProperty("token", Apis.str(user, "token"));
                return reply;
            }
        });
        server.on("223", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                List<JsonObject> rows = server.store.where("notifications", "username", Apis.str(request, "username"));
                Collections.reverse(rows);
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(Apis.page(rows, Apis.num(request, "page", 1), 10)));
                return reply;
            }
        });
        server.on("224", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                List<String> ids = Arrays.asList(Apis.str(request, "id").split(","));
                String username = Apis.str(request, "username");
                int removed = 0;
                List<JsonObject> rows = server.store.table("notifications");
                synchronized (server.store) {
                    for (Iterator<JsonObject> it = rows.iterator(); it.hasNext(); ) {
                        JsonObject row = it.next();
                        if (username.equals(Apis.str(row, "username")) && ids.contains(Apis.str(row, "id"))) {
                            it.remove();
                            removed++;
                        }
                    }
                }
                return removed == 0 ? Apis.fail("1", "消息不存在") : Apis.ok();
            }
        });
        server.on("243", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(server.store.where("chat_contacts", "username", Apis.str(request, "username"))));
                return reply;
            }
        });
    }
}
