package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The self-service kiosk: a member's coupon used for an order (table customerCoupons: "used" set
 * to 1; an unknown or used code is refused), and the update the cloud sets for one account (table
 * userUpdateVersions: account, edition, url, quiet, news, expiredDateTime; the newest edition not yet
 * expired, or none).
 */
final class KioskRoutes {
    private KioskRoutes() {
    }

    static void register(StubServer s) {
        // The older checkout uses a coupon at auth/promotioncouponcode/use.
        for (String path : new String[]{"pos/v1/promotionCoupon/useCouponCode", "auth/promotioncouponcode/use"}) s.route(path, (req, store) -> {
            JsonObject coupon = store.find("customerCoupons", "code", str(req, "code"));
            if (coupon == null) throw new StubServer.ApiError("2008", "No such coupon code");
            if ("1".equals(str(coupon, "used"))) throw new StubServer.ApiError("2010", "The coupon has been used");
            coupon.addProperty("used", 1);
            return coupon.deepCopy();
        });
        s.route("pos/v1/version/queryLatestUserUpdateVersion", (req, store) -> {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject latest = null;
            for (JsonElement e : store.table("userUpdateVersions")) {
                JsonObject v = e.getAsJsonObject();
                if (!String.valueOf(str(v, "account")).equals(str(req, "account"))) continue;
                if (str(v, "expiredDateTime") != null && str(v, "expiredDateTime").compareTo(now) < 0) continue;
                if (latest == null || str(v, "edition").compareTo(str(latest, "edition")) > 0) latest = v;
            }
            return latest == null ? null : latest.deepCopy();
        });
    }

    private static String str(JsonObject o, String f) {
        return o != null && o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : null;
    }
}
