/*
 * Keeps coupon state in the shared Store tables: the use count and localOrderNo that
 * confirmConsume writes on a groupBuyCoupons row are what querySuitableDetail and consumeCoupon
 * check against maxConsume and what CouponCancelRoutes takes back, while the used flag that use
 * sets on a coupon in a thirdCouponSuitables row hides it from queryCouponSuitables.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;

/**
 * Stand-in for the outer coupon platforms' answer to a scanned code: what it pays for, from its row of
 * thirdCouponSuitables (products by barcode and quantity a use, combo groups, the shop's coupon codes it stands
 * for) and how many uses it has left (its maxConsume less the uses its row of groupBuyCoupons counts); the coupons a
 * code gives on a tab (its row's "coupons", each with its product by barcode or combo group), each usable once
 * (useCoupon, useCoupons, verifyCoupon mark it used, kept in couponUses); the pay method's platform consuming a
 * prepared coupon (consumeCoupon: what it pays, its originalPrice times the quantity; confirmConsume: the uses
 * counted in its groupBuyCoupons row, no more than its maxConsume). An unknown code, or one used up, is refused.
 * Each query is kept in couponQueries.
 */
final class CouponScanRoutes {
    private CouponScanRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/thirdPartyCoupon/querySuitableDetail", (req, store) -> {
            store.table("couponQueries").add(req.deepCopy());
            String code = req.get("code").getAsString();
            JsonObject row = store.find("thirdCouponSuitables", "code", code);
            if (row == null) throw new StubServer.ApiError("7001", "The coupon platform does not know this code");
            JsonObject coupon = store.find("groupBuyCoupons", "couponCode", code);
            int used = coupon != null && coupon.has("used") ? coupon.get("used").getAsInt() : 0;
            int left = row.get("maxConsume").getAsInt() - used;
            if (left <= 0) throw new StubServer.ApiError("7002", "This coupon has been used up");
            JsonObject detail = row.deepCopy();
            detail.addProperty("maxConsume", left);
            return detail;
        });
        s.route("pos/v1/promotionCoupon/queryCouponSuitables", (req, store) -> {
            store.table("couponQueries").add(req.deepCopy());
            JsonObject row = store.find("thirdCouponSuitables", "code", req.get("code").getAsString());
            if (row == null || !row.has("coupons")) throw new StubServer.ApiError("7001", "No coupon for this code");
            JsonArray out = new JsonArray();
            for (JsonElement e : row.getAsJsonArray("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (coupon.has("used") && coupon.get("used").getAsBoolean()) continue;
                JsonObject customerCoupon = new JsonObject();
                customerCoupon.add("code", coupon.get("code"));
                customerCoupon.add("type", req.get("couponMode"));
                customerCoupon.add("sourceType", coupon.get("sourceType"));
                customerCoupon.add("promotionCoupon", new JsonObject());
                JsonObject answer = new JsonObject();
                answer.add("promotionCoupon", customerCoupon);
                answer.add("sourceType", coupon.get("sourceType"));
                if (coupon.has("barcode")) {
                    JsonObject product = store.find("product", "barcode", coupon.get("barcode").getAsString());
                    if (product != null) answer.add("suitableProduct", product.deepCopy());
                }
                if (coupon.has("comboGroupUid")) {
                    JsonObject group = new JsonObject();
                    group.add("uid", coupon.get("comboGroupUid"));
                    answer.add("suitableComboGroup", group);
                }
                out.add(answer);
            }
            if (out.size() == 0) throw new StubServer.ApiError("7002", "The coupons of this code have been used");
            return out;
        });
        s.route("pos/v1/outerCoupon/useCoupon", (req, store) -> {
            use(store, req.get("code").getAsString(), req);
            return null;
        });
        s.route("pos/v1/outerCoupon/useCoupons", (req, store) -> {
            for (JsonElement code : req.getAsJsonArray("codes")) use(store, code.getAsString(), req);
            return null;
        });
        s.route("pos/v1/promotionCoupon/verifyCoupon", (req, store) -> {
            use(store, req.get("code").getAsString(), req);
            return null;
        });
        s.route("pos/v1/coupon/consumeCoupon", (req, store) -> {
            JsonArray answers = new JsonArray();
            for (JsonElement e : req.getAsJsonArray("coupons")) {
                JsonObject info = e.getAsJsonObject();
                JsonObject coupon = store.find("groupBuyCoupons", "couponCode", info.get("couponCode").getAsString());
                JsonObject answer = new JsonObject();
                int used = coupon != null && coupon.has("used") ? coupon.get("used").getAsInt() : 0;
                boolean ok = coupon != null && used + info.get("qty").getAsInt() <= coupon.get("maxConsume").getAsInt();
                answer.addProperty("success", ok);
                if (!ok) {
                    JsonArray messages = new JsonArray();
                    messages.add("The coupon " + info.get("couponCode").getAsString() + " cannot be used so many times");
                    answer.add("messages", messages);
                } else {
                    JsonObject paid = new JsonObject();
                    paid.add("couponCode", info.get("couponCode"));
                    paid.addProperty("dealValue", coupon.get("originalPrice").getAsBigDecimal().multiply(info.get("qty").getAsBigDecimal()));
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
        s.route("pos/v1/coupon/confirmConsume", (req, store) -> {
            JsonArray answers = new JsonArray();
            for (JsonElement e : req.getAsJsonArray("coupons")) {
                JsonObject info = e.getAsJsonObject();
                JsonObject coupon = store.find("groupBuyCoupons", "couponCode", info.get("couponCode").getAsString());
                int used = coupon != null && coupon.has("used") ? coupon.get("used").getAsInt() : 0;
                int qty = info.get("qty").getAsInt();
                if (coupon == null || used + qty > coupon.get("maxConsume").getAsInt()) {
                    throw new StubServer.ApiError("7002", "The coupon " + info.get("couponCode").getAsString() + " has been used up");
                }
                coupon.addProperty("used", used + qty);
                coupon.add("localOrderNo", req.getAsJsonObject("orderInfo").get("localOrderNo"));
                JsonObject result = new JsonObject();
                result.add("couponCode", info.get("couponCode"));
                result.addProperty("amount", coupon.get("originalPrice").getAsBigDecimal().multiply(BigDecimal.valueOf(qty)));
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                answer.add("result", result);
                answers.add(answer);
            }
            return answers;
        });
    }

    /** The coupon of this code (one a scanned code gives) used, once. */
    private static void use(Store store, String code, JsonObject req) throws StubServer.ApiError {
        for (JsonElement r : store.table("thirdCouponSuitables")) {
            JsonObject row = r.getAsJsonObject();
            if (!row.has("coupons")) continue;
            for (JsonElement e : row.getAsJsonArray("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (!code.equals(coupon.get("code").getAsString())) continue;
                if (coupon.has("used") && coupon.get("used").getAsBoolean()) {
                    throw new StubServer.ApiError("7002", "The coupon " + code + " has been used");
                }
                coupon.addProperty("used", true);
                store.table("couponUses").add(req.deepCopy());
                return;
            }
        }
        throw new StubServer.ApiError("7001", "Unknown coupon " + code);
    }
}
