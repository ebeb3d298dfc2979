package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud service's cancels of group-buy coupon uses (a table order's coupon detail): a platform
 * code's use is taken back from its row of groupBuyCoupons ("used" one less; a code unknown or not used is refused)
 * and kept in couponCancels; the coupons of a till's order (localOrderNo, as consumeCoupons recorded it) are all
 * taken back; a table order's coupons dropped are kept in orderCouponCancels.
 */
final class CouponCancelRoutes {
    private CouponCancelRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/promotionCoupon/cancelCoupon", (req, store) -> {
            String why = cancelUse(store, req.get("code").getAsString());
            if (why != null) throw new StubServer.ApiError("7002", why);
            return null;
        });
        s.route("pos/v1/promotionCoupon/cancelCoupons", (req, store) -> {
            JsonArray results = new JsonArray();
            for (JsonElement code : req.getAsJsonArray("codes")) {
                String why = cancelUse(store, code.getAsString());
                JsonObject result = new JsonObject();
                result.addProperty("code", code.getAsString());
                result.addProperty("cancelSuccess", why == null);
                result.addProperty("desc", why);
                results.add(result);
            }
            JsonObject out = new JsonObject();
            out.add("cancelResultList", results);
            return out;
        });
        s.route("pos/v1/coupon/cancelCoupon", (req, store) -> {
            String orderNo = req.get("localOrderNo").getAsString();
            int cancelled = 0;
            for (JsonElement e : store.table("groupBuyCoupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (!coupon.has("localOrderNo") || !orderNo.equals(coupon.get("localOrderNo").getAsString())) continue;
                if (!coupon.has("used") || coupon.get("used").getAsInt() <= 0) continue;
                coupon.addProperty("used", 0);
                coupon.remove("localOrderNo");
                cancelled++;
            }
            JsonObject out = new JsonObject();
            out.addProperty("success", cancelled);
            JsonArray details = new JsonArray();
            if (cancelled == 0) {
                JsonObject detail = new JsonObject();
                detail.addProperty("message", "No coupon was used on this order");
                details.add(detail);
            }
            out.add("detailDTOList", details);
            return out;
        });
        s.route("pos/v1/coupon/cancelOrderCoupons", (req, store) -> {
            JsonObject row = new JsonObject();
            row.add("pendingOrderUid", req.get("pendingOrderUid"));
            row.add("tableUid", req.get("tableUid"));
            store.table("orderCouponCancels").add(row);
            return null;
        });
    }

    /** Takes one use of the code back; why it cannot (null: done). */
    private static String cancelUse(Store store, String code) {
        JsonObject coupon = store.find("groupBuyCoupons", "couponCode", code);
        if (coupon == null) return "The group-buy platform does not know this coupon";
        int used = coupon.has("used") ? coupon.get("used").getAsInt() : 0;
        if (used <= 0) return "This coupon has not been used";
        coupon.addProperty("used", used - 1);
        JsonObject row = new JsonObject();
        row.addProperty("code", code);
        store.table("couponCancels").add(row);
        return null;
    }
}
