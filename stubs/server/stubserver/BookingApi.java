// The stand-in backend's car and guide bookings: world cities (221, 225), airports (222), places near an airport (334), the travellers a city allows (258), day plans and a guide's service days (246), car types priced for a booking (247), single-shuttle addresses (255), and placing an order of any category (248).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class BookingApi {

    private static final String REFUND_POLICY = "1. 出行前7天（含）以上取消，全额退款；\n"
            + "2. 出行前3至6天取消，收取订单金额30%的违约金；\n"
            + "3. 出行前3天以内取消或未按时出行，不予退款。";

    static void register(final StubServer server) {
        server.on("221", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String search = Apis.str(request, "search").toLowerCase();
                String guide = Apis.str(request, "guide_account");
                List<String> guideCities = guideCities(server, guide);
                List<JsonObject> rows = new ArrayList<>();
                List<JsonObject> hot = new ArrayList<>();
                for (JsonObject city : server.store.table("world_cities")) {
                    if (!(Apis.str(city, "city_cn") + "|" + Apis.str(city, "city_en") + "|" + Apis.str(city, "city_py")).toLowerCase().contains(search)
                            || !guide.isEmpty() && !guideCities.contains(Apis.str(city, "city_cn"))) {
                        continue;
                    }
                    rows.add(city);
                    if ("1".equals(Apis.str(city, "is_hot"))) {
                        hot.add(city);
                    }
                }
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(rows));
                reply.add("hot_city", Store.array(hot));
                return reply;
            }
        });
        server.on("225", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject play = server.store.find("chartered_plays", "link_key", Apis.str(request, "chartered_link_key"));
                List<JsonObject> rows = new ArrayList<>();
                if (play != null) {
                    for (JsonElement city : play.getAsJsonArray("end_cities")) {
                        rows.add(server.store.find("world_cities", "city_cn", city.getAsString()));
                    }
                }
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(rows));
                return reply;
            }
        });
        server.on("222", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String keyword = Apis.str(request, "keyword").toLowerCase();
                String guide = Apis.str(request, "guide_account");
                List<String> guideCities = guideCities(server, guide);
                List<JsonObject> rows = new ArrayList<>();
                List<JsonObject> hot = new ArrayList<>();
                for (JsonObject airport : server.store.table("airports")) {
                    if (!(Apis.str(airport, "name_cn") + "|" + Apis.str(airport, "iata") + "|" + Apis.str(airport, "city") + "|" + Apis.str(airport, "city_py")).toLowerCase().contains(keyword)
                            || !guide.isEmpty() && !guideCities.contains(Apis.str(airport, "city"))) {
                        continue;
                    }
                    rows.add(airport);
                    if ("1".equals(Apis.str(airport, "is_hot"))) {
                        hot.add(airport);
                    }
                }
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(rows));
                reply.add("hot", Store.array(hot));
                return reply;
            }
        });
        server.on("334", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject airport = server.store.find("airports", "iata", Apis.str(request, "iata"));
                String city = airport != null ? Apis.str(airport, "city") : Apis.str(request, "city");
                String search = Apis.str(request, "search").toLowerCase();
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject place : server.store.where("places", "city", city)) {
                    if ((Apis.str(place, "name_cn") + "|" + Apis.str(place, "name_en")).toLowerCase().contains(search)) {
                        rows.add(place);
                    }
                }
                JsonObject reply = Apis.ok();
                reply.addProperty("destination", city);
                reply.add("data", Store.array(Apis.page(rows, Apis.num(request, "page", 1), 10)));
                return reply;
            }
        });
        server.on("258", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject city = server.store.find("world_cities", "city_cn", Apis.str(request, "city"));
                JsonObject reply = Apis.ok();
                reply.addProperty("max_client_no", city == null ? "0" : Apis.str(city, "max_client_no"));
                return reply;
            }
        });
        server.on("246", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String guide = Apis.str(request, "guide_account");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject play : server.store.where("chartered_plays", "guide_account", guide)) {
                    boolean wanted = guide.isEmpty()
                            ? Apis.str(play, "city").equals(Apis.str(request, "city")) && ("1".equals(Apis.str(request, "ispickup")) || "0".equals(Apis.str(play, "is_pickup")))
                            : Apis.str(request, "country").isEmpty() || Apis.str(play, "country").equals(Apis.str(request, "country"));
                    if (wanted) {
                        rows.add(play);
                    }
                }
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(rows));
                reply.addProperty("refund_policy", REFUND_POLICY);
                return reply;
            }
        });
        server.on("247", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                int travellers = Apis.num(request, "person", 0) + Apis.num(request, "children", 0);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject car : server.store.table("car_types")) {
                    BigDecimal price = carPrice(server, car, request);
                    if (price != null && Apis.num(car, "client_seats", 0) >= travellers) {
                        JsonObject row = car.deepCopy();
                        row.addProperty("sub_price", plain(price));
                        rows.add(row);
                    }
                }
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(rows));
                reply.addProperty("refund_policy", REFUND_POLICY);
                return reply;
            }
        });
        server.on("255", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(server.store.where("shuttle_addresses", "city", Apis.str(request, "city"))));
                return reply;
            }
        });
        server.on("248", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                return order(server, request);
            }
        });
    }

    /** The cities where a guide drives (the guide's city) or offers service days. */
    private static List<String> guideCities(StubServer server, String guide) {
        List<String> cities = new ArrayList<>();
        JsonObject profile = server.store.find("guides", "account", guide);
        if (profile != null) {
            cities.add(Apis.str(profile, "city"));
        }
        for (JsonObject play : server.store.where("chartered_plays", "guide_account", guide)) {
            cities.add(Apis.str(play, "city"));
        }
        return cities;
    }

    /**
     * A car's price in yuan for what the request books, from the car's stored prices: days of charter (category 1, plus
     * the airport pickup when a flight's airport is given), a chartered line's days (2), one airport trip (3), or one
     * trip to a single-shuttle address (5). Null when the request names no such booking.
     */
    private static BigDecimal carPrice(StubServer server, JsonObject car, JsonObject request) {
        BigDecimal day = new BigDecimal(Apis.str(car, "day_price"));
        BigDecimal trip = new BigDecimal(Apis.str(car, "transfer_price"));
        switch (Apis.str(request, "category")) {
            case "1":
                int days = request.has("data") ? request.getAsJsonArray("data").size() : Apis.num(request, "days", 1);
                return day.multiply(new BigDecimal(days)).add(Apis.str(request, "iata").isEmpty() ? BigDecimal.ZERO : trip);
            case "2":
                JsonObject line = server.store.find("lines", "link_key", Apis.str(request, request.has("line_key") ? "line_key" : "link_key"));
                return line == null ? null : day.multiply(new BigDecimal(Apis.num(line, "days", 1)));
            case "3":
                return trip;
            case "5":
                JsonObject address = request.has("line_key")
                        ? server.store.find("shuttle_addresses", "link_key", Apis.str(request, "line_key"))
                        : shuttleAddress(server, Apis.str(request, "city"), Apis.str(request, "end_address"));
                return address == null ? null : trip.add(new BigDecimal(Apis.str(car, "km_price")).multiply(new BigDecimal(Apis.str(address, "km"))));
            default:
                return null;
        }
    }

    private static JsonObject shuttleAddress(StubServer server, String city, String address) {
        for (JsonObject row : server.store.where("shuttle_addresses", "city", city)) {
            if (Apis.str(row, "address").equals(address)) {
                return row;
            }
        }
        return null;
    }

    /** Places an order: its total comes from the stored prices of what was booked, less the coupon sent. */
    private static JsonObject order(StubServer server, JsonObject request) {
        String username = Apis.str(request, "username");
        if (server.store.find("users", "username", username) == null) {
            return Apis.fail("1", "请先登录");
        }
        String category = Apis.str(request, "category");
        JsonObject order = new JsonObject();
        JsonObject car = server.store.find("car_types", "car_type", Apis.str(request, "car_type"));
        JsonObject line = server.store.find("lines", "link_key", Apis.str(request, "link_key"));
        BigDecimal total;
        if ("4".equals(category)) {
            total = BigDecimal.ZERO;
            for (JsonElement day : request.getAsJsonArray("data")) {
                JsonObject service = server.store.find("chartered_plays", "link_key", Apis.str(day.getAsJsonObject(), "link_key"));
                if (service == null || !Apis.str(service, "guide_account").equals(Apis.str(request, "guide"))) {
                    return Apis.fail("2", "服务类型不存在");
                }
                total = total.add(new BigDecimal(Apis.str(service, "is_default_pickup")).movePointLeft(2));
            }
        } else if ("2".equals(category) && !"1".equals(Apis.str(request, "is_chartered"))) {
            if (line == null) {
                return Apis.fail("2", "线路不存在");
            }
            total = new BigDecimal(Apis.str(line, "price")).multiply(new BigDecimal(Apis.num(request, "person", 0) + Apis.num(request, "children", 0)));
        } else {
            total = car == null ? null : carPrice(server, car, request);
            if (total == null) {
                return Apis.fail("2", "请选择车型");
            }
        }
        BigDecimal paid = total;
        String code = Apis.str(request, "coupon");
        if (!code.isEmpty()) {
            JsonObject coupon = server.store.find("coupons", "coupon", code);
            if (coupon == null || !username.equals(Apis.str(coupon, "username")) || !"1".equals(Apis.str(coupon, "status"))
                    || !Apis.str(coupon, "use_channel").contains(category) || total.compareTo(new BigDecimal(Apis.str(coupon, "reduce_price_level"))) < 0) {
                return Apis.fail("3", "优惠券不可用");
            }
            paid = "1".equals(Apis.str(coupon, "type")) ? total.subtract(new BigDecimal(Apis.str(coupon, "disamount")))
                    : total.multiply(new BigDecimal("0." + Apis.str(coupon, "discount"))).setScale(2, RoundingMode.HALF_UP);
            coupon.addProperty("status", "2");
        }
        Date now = new Date();
        List<JsonObject> orders = server.store.table("orders");
        String orderid;
        for (int n = orders.size() + 1; server.store.find("orders", "orderid", orderid = "LX" + new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", n)) != null; n++) {
        }
        String city = Apis.str(request, "city");
        String flight = Apis.str(request, "flight");
        String startTime = Apis.str(request, "start_time");
        JsonArray detail = new JsonArray();
        String title;
        String subtitle;
        switch (category) {
            case "1":
                title = city + request.getAsJsonArray("data").size() + "日包车";
                subtitle = "包车游";
                for (JsonElement day : request.getAsJsonArray("data")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("pdate", Apis.str(day.getAsJsonObject(), "date"));
                    item.addProperty("title", Apis.str(day.getAsJsonObject(), "title"));
                    item.addProperty("remark", Apis.str(day.getAsJsonObject(), "remark"));
                    item.addProperty("from_city", Apis.str(day.getAsJsonObject(), "city"));
                    detail.add(item);
                }
                break;
            case "2":
                title = line == null ? city + "包车线路" : Apis.str(line, "title");
                subtitle = "1".equals(Apis.str(request, "is_chartered")) ? "包车线路" : "当地线路";
                break;
            case "3":
                boolean pickup = flight.startsWith("1:");
                title = Apis.str(request, "airport") + (pickup ? "接机" : "送机");
                subtitle = pickup ? Apis.str(request, "airport") + " → " + Apis.str(request, "start_address")
                        : Apis.str(request, "start_address") + " → " + Apis.str(request, "airport");
                flight = flight.substring(flight.indexOf(':') + 1);
                break;
            case "4":
                title = city + "私导服务";
                subtitle = "当地导游服务（不含车）";
                JsonObject guide = server.store.find("guides", "account", Apis.str(request, "guide"));
                order.addProperty("guide_account", Apis.str(request, "guide"));
                order.addProperty("guide_nickname", guide == null ? "" : Apis.str(guide, "nickname"));
                break;
            default:
                title = city + "单次接送";
                subtitle = "单程接送";
                break;
        }
        order.addProperty("orderid", orderid);
        order.addProperty("username", username);
        order.addProperty("category", category);
        order.addProperty("status", "1");
        order.addProperty("title", title);
        order.addProperty("subtitle", subtitle);
        order.addProperty("indate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
        order.addProperty("persons", Apis.str(request, "person"));
        order.addProperty("children", Apis.str(request, "children"));
        order.addProperty("country", Apis.str(request, "country"));
        order.addProperty("city", city);
        order.addProperty("contact_name1", Apis.str(request, "contact_name"));
        order.addProperty("contact_phone1", Apis.str(request, "contact_mobile1"));
        order.addProperty("contact_phone2", Apis.str(request, "contact_mobile2"));
        order.addProperty("email", "");
        order.addProperty("wx_account", Apis.str(request, "wx_account"));
        order.addProperty("remark", Apis.str(request, "remark"));
        order.addProperty("total_amount", plain(paid));
        order.addProperty("orignal_amount", plain(total));
        order.addProperty("disamount", plain(total.subtract(paid)));
        for (String field : new String[]{"start_address", "start_lat", "start_lng", "end_address", "end_lat", "end_lng", "airport", "takeoff_time"}) {
            order.addProperty(field, Apis.str(request, field));
        }
        String startDate = Apis.str(request, "start_date");
        order.addProperty("start_date", startDate.isEmpty() ? startTime.split(" ")[0] : startDate);
        order.addProperty("end_date", Apis.str(request, "end_date").isEmpty() ? startTime.split(" ")[0] : Apis.str(request, "end_date"));
        order.addProperty("start_time", startTime);
        order.addProperty("car_type", Apis.str(request, "car_type"));
        order.addProperty("car_title", car == null ? "" : Apis.str(car, "title"));
        order.addProperty("car_luggage", car == null ? "" : Apis.str(car, "seats") + "座" + Apis.str(car, "luggage_num") + "行李");
        order.addProperty("flight", flight);
        order.addProperty("arrived_time", Apis.str(request, "arrive_time"));
        order.addProperty("isplacards", Apis.str(request, "is_placards"));
        if (!order.has("guide_account")) {
            order.addProperty("guide_account", Apis.str(request, "guide_account"));
            order.addProperty("guide_nickname", "");
        }
        order.addProperty("line_key", Apis.str(request, "link_key"));
        order.addProperty("passport_infos", "");
        order.add("detail", detail);
        orders.add(order);
        JsonObject reply = Apis.ok();
        reply.addProperty("orderid", orderid);
        reply.addProperty("total_price", paid.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString());
        return reply;
    }

    private static String plain(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }
}
