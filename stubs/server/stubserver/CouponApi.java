// The stand-in backend's coupons: my coupons or those usable for an order (259), redeem a code (260), the usable count (261).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class CouponApi {

    /** The rules that usable() applies, as the list screen's "使用说明" shows them. */
    private static final String USAGE = "1. 优惠券仅限在有效期内、适用范围内的服务下单时使用；\n"
            + "2. 订单金额满足使用门槛（满X元可用）时方可使用；\n"
            + "3. 每个订单限用一张优惠券，已使用或已过期的优惠券不能再用；\n"
            + "4. 兑换码兑换后即存入“我的优惠券”，每个兑换码只能兑换一次。";

    static void register(final StubServer server) {
        server.on("259", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject reply = Apis.ok();
                reply.addProperty("usage", USAGE);
                reply.add("data", Store.array(mine(server, request)));
                return reply;
            }
        });
        server.on("261", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject reply = Apis.ok();
                reply.addProperty("coupon_count", String.valueOf(mine(server, request).size()));
                return reply;
            }
        });
        server.on("260", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String username = Apis.str(request, "username");
                JsonObject coupon = server.store.find("coupons", "coupon", Apis.str(request, "coupon").trim());
                if (coupon == null) {
                    return Apis.fail("1", "兑换码不存在，请核对后再试");
                }
                if (!Apis.str(coupon, "username").isEmpty()) {
                    return Apis.fail("1", username.equals(Apis.str(coupon, "username")) ? "您已兑换过该优惠券" : "该兑换码已被使用");
                }
                coupon.addProperty("username", username);
                JsonObject reply = Apis.ok();
                reply.add("data", coupon.deepCopy());
                return reply;
            }
        });
    }

    /** The user's coupons: all of them without a category, else those usable for that category at that price. */
    private static List<JsonObject> mine(StubServer server, JsonObject request) {
        String category = Apis.str(request, "category");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject coupon : server.store.where("coupons", "username", Apis.str(request, "username"))) {
            if (category.isEmpty() || usable(coupon, category, Apis.str(request, "price"))) {
                rows.add(coupon);
            }
        }
        return rows;
    }

    private static boolean usable(JsonObject coupon, String category, String price) {
        double amount;
        try {
            amount = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        return "1".equals(Apis.str(coupon, "status")) && Apis.str(coupon, "use_channel").contains(category)
                && amount >= Double.parseDouble(Apis.str(coupon, "reduce_price_level"));
    }
}
