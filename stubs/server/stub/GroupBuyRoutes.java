package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The group-buy coupon platform, a plain stand-in: it knows the coupons of table
 * groupBuyCoupons (one seeded, DY0001; other codes are refused; a test may add one) and keeps each query
 * in couponQueries. A calculation answers per coupon what it pays (its originalPrice times the
 * quantity); a consumed coupon counts its uses in "used".
 */
final class GroupBuyRoutes {
    private GroupBuyRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/coupon/queryCoupon", (req, store) -> {
            store.table("couponQueries").add(req.deepCopy());
            JsonObject coupon = store.find("groupBuyCoupons", "couponCode", req.get("couponCode").getAsString());
            if (coupon == null) throw new StubServer.ApiError("7001", "The group-buy platform does not know this coupon");
            return coupon.deepCopy();
        });
        s.route("pos/v1/coupon/calculateCoupons", (req, store) -> {
            JsonArray answers = new JsonArray();
            for (JsonElement e : req.getAsJsonArray("coupons")) {
                JsonObject info = e.getAsJsonObject();
                JsonObject coupon = store.find("groupBuyCoupons", "couponCode", info.get("couponCode").getAsString());
                JsonObject answer = new JsonObject();
                answer.addProperty("success", coupon != null);
                if (coupon == null) {
                    JsonArray messages = new JsonArray();
                    messages.add("Unknown coupon " + info.get("couponCode").getAsString());
                    answer.add("messages", messages);
                } else {
                    JsonObject paid = new JsonObject();
                    paid.addProperty("couponCode", info.get("couponCode").getAsString());
                    paid.addProperty("dealValue", coupon.get("originalPrice").getAsBigDecimal()
                            .multiply(info.get("qty").getAsBigDecimal()));
                    JsonArray dtos = new JsonArray();
                    dtos.add(paid);
                    JsonObject result = new JsonObject();
                    result.add("prepareCouponResponseDTOs", dtos);
                    answer.add("result", result);
                }
                answers.add(answer);
            }
            return answers;
        });
        // The second coupon service: the same coupons, answered in its own shape.
        s.route("pos/v1/thirdPartyCoupon/queryPrepareCoupon", (req, store) -> {
            store.table("couponQueries").add(req.deepCopy());
            JsonObject coupon = store.find("groupBuyCoupons", "couponCode", req.get("couponCode").getAsString());
            if (coupon == null) throw new StubServer.ApiError("7001", "The group-buy platform does not know this coupon");
            JsonObject prepared = coupon.deepCopy();
            prepared.add("couponSellPrice", coupon.get("originalPrice"));
            prepared.add("couponCanUseAmount", coupon.get("totalAmount"));
            return prepared;
        });
        s.route("pos/v1/thirdPartyCoupon/calculate", (req, store) -> {
            JsonArray answers = new JsonArray();
            for (JsonElement e : req.getAsJsonArray("coupons")) {
                JsonObject info = e.getAsJsonObject();
                JsonObject coupon = store.find("groupBuyCoupons", "couponCode", info.get("couponCode").getAsString());
                if (coupon == null) throw new StubServer.ApiError("7001", "Unknown coupon " + info.get("couponCode").getAsString());
                JsonObject paid = new JsonObject();
                paid.addProperty("couponCode", info.get("couponCode").getAsString());
                paid.addProperty("discountAmount", coupon.get("originalPrice").getAsBigDecimal()
                        .multiply(info.get("qty").getAsBigDecimal()));
                answers.add(paid);
            }
            return answers;
        });
        s.route("pos/v1/coupon/consumeCoupons", (req, store) -> {
            for (JsonElement e : req.getAsJsonArray("coupons")) {
                JsonObject info = e.getAsJsonObject();
                JsonObject coupon = store.find("groupBuyCoupons", "couponCode", info.get("couponCode").getAsString());
                if (coupon == null) throw new StubServer.ApiError("7001", "The group-buy platform does not know this coupon");
                int used = coupon.has("used") ? coupon.get("used").getAsInt() : 0;
                coupon.addProperty("used", used + info.get("qty").getAsInt());
                if (req.has("orderInfo")) coupon.add("localOrderNo", req.getAsJsonObject("orderInfo").get("localOrderNo"));
            }
            return null;
        });
    }
}
