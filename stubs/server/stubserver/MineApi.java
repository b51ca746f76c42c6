// The stand-in backend's "me" tab: the update check (101) and the package download, feedback (210, 211),
// collections by kind (217).
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class MineApi {

    static void register(final StubServer server) {
        server.on("101", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                // the newest version above the app's; an update is forced when any version it skips is
                JsonObject newest = null;
                boolean forced = false;
                for (JsonObject row : server.store.where("versions", "packageName", Apis.str(request, "packageName"))) {
                    if (Apis.num(row, "versionCode", 0) > Apis.num(request, "currentVersionCode", 0)) {
                        forced |= "1".equals(Apis.str(row, "updateType"));
                        if (newest == null || Apis.num(row, "versionCode", 0) > Apis.num(newest, "versionCode", 0)) {
                            newest = row;
                        }
                    }
                }
                if (newest == null) {
                    return Apis.fail("0", "no upgraded version");
                }
                JsonObject reply = newest.deepCopy();
                URI main = URI.create(StubServer.mainUrl());
                reply.addProperty("downloadUrl", main.getScheme() + "://" + main.getAuthority() + Apis.str(newest, "downloadUrl"));
                reply.addProperty("updateType", forced ? "1" : "0");
                reply.addProperty("resultcode", "0");
                reply.addProperty("msg", "success");
                return reply;
            }
        });
        server.route("/download/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject version = server.store.find("versions", "downloadUrl", exchange.getRequestURI().getPath());
                if (version == null) {
                    StubServer.send(exchange, 404, new byte[0], "text/plain");
                    return;
                }
                // the package: its stored size in bytes, as a zip's local file header would start
                byte[] apk = new byte[Apis.num(version, "size", 0)];
                apk[0] = 'P';
                apk[1] = 'K';
                StubServer.send(exchange, 200, apk, "application/vnd.android.package-archive");
            }
        });
        server.on("210", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(server.store.where("feedback", "username", Apis.str(request, "username"))));
                return reply;
            }
        });
        server.on("211", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String account = Apis.str(request, "account");
                if (server.store.find("users", "username", account) == null) {
                    return Apis.fail("1", "请先登录");
                }
                if (Apis.str(request, "ask").trim().isEmpty()) {
                    return Apis.fail("2", "反馈内容不能为空");
                }
                JsonObject row = new JsonObject();
                row.addProperty("username", account);
                row.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                row.addProperty("ask", Apis.str(request, "ask"));
                row.addProperty("answer", "");
                row.addProperty("contact", Apis.str(request, "contact"));
                server.store.table("feedback").add(row);
                return Apis.ok();
            }
        });
        server.on("217", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : server.store.where("collections", "username", Apis.str(request, "username"))) {
                    if (Apis.str(row, "type").equals(Apis.str(request, "type"))) {
                        rows.add(row);
                    }
                }
                // the table keeps the latest collected first
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(Apis.page(rows, Apis.num(request, "page", 1), 10)));
                return reply;
            }
        });
    }
}
