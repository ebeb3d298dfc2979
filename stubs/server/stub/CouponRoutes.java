package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud service's checks of the coupons picked for a sale: several codes at once
 * (batchValidCouponCode: each checked as validCouponCode checks one, answered with whether it may be used and why
 * not), and the outer coupon platforms: a code's platform (its row of outerCoupons, none seeded: every code is
 * the shop's own, source type 0) and the shop's coupon codes an outer code stands for (refused unless in outerCoupons).
 */
final class CouponRoutes {
    private CouponRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/promotionCoupon/batchValidCouponCode", (req, store) -> {
            JsonArray out = new JsonArray();
            for (JsonElement code : req.getAsJsonArray("codes")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("code", code.getAsString());
                try {
                    answer.add("sdkPromotionCoupon", CustomerRoutes.validCouponCode(store, code.getAsString()));
                    answer.addProperty("canUse", 1);
                } catch (StubServer.ApiError e) {
                    answer.addProperty("canUse", 0);
                    answer.addProperty("validateErrorMsg", e.getMessage());
                }
                out.add(answer);
            }
            return out;
        });
        s.route("pos/v1/promotionCoupon/queryThirdCouponType", (req, store) -> {
            JsonObject out = new JsonObject();
            out.addProperty("sourceType", sourceType(store, req));
            return out;
        });
        s.route("pos/v1/promotionCoupon/queryCouponSourceType", (req, store) ->
                new com.google.gson.JsonPrimitive(String.valueOf(sourceType(store, req))));
        s.route("pos/v1/promotionCoupon/findOuterCoupon", (req, store) -> {
            JsonObject outer = store.find("outerCoupons", "code", req.get("code").getAsString());
            if (outer == null) throw new StubServer.ApiError("2050", "The platform does not know this coupon");
            return outer.get("codes").deepCopy();
        });
    }

    private static int sourceType(Store store, JsonObject req) {
        JsonObject outer = store.find("outerCoupons", "code", req.get("code").getAsString());
        return outer == null ? 0 : outer.get("sourceType").getAsInt();
    }
}
