package stub;

import com.google.gson.JsonObject;

/**
 * Stand-in for the outer coupon platforms' answer to a scanned code (issue 5): what it pays for, from its row of
 * thirdCouponSuitables (products by barcode and quantity a use, combo groups, the shop's coupon codes it stands
 * for) and how many uses it has left (its maxConsume less the uses its row of groupBuyCoupons counts). An unknown
 * code, or one used up, is refused. Each query is kept in couponQueries.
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
    }
}
