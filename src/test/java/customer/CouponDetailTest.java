/*
 * Opens the coupon detail pop for a member's valid coupon and checks what it shows and what a tap
 * on use does. open builds the coupon around a promotion coupon uid. The scope line and the use
 * check both depend on whether an enabled local promotion rule points at that uid. The test seeds
 * one such rule, linked to one product, for uid 501 and none for 502. It then expects the pop to
 * hand back coupon 501, and to refuse coupon 502 with a toast while staying open.
 */
package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.customer.PopCouponDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CustomerCouponStatus;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Coupons: a member's coupon shows what it takes off from (its promotion's products) and when it may be
 * used; it is handed back to be used only while a store promotion holds it, else it is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailTest {

    /**
     * Every call gives the same code, dates and VALID status; only the promotion coupon uid
     * varies, so any difference between the two pops comes from the rule lookup.
     */
    private static PopCouponDetailActivity open(Application app, long promotionCouponUid) {
        SdkPromotionCoupon promotion = new SdkPromotionCoupon();
        promotion.setUid(promotionCouponUid);
        promotion.setName("5 off 50");
        promotion.setStartDate("2024-01-01 00:00:00.0");
        promotion.setEndDate("2099-12-31 23:59:59.0");
        CustomerPromotionCoupon coupon = new CustomerPromotionCoupon();
        coupon.setCode("C501");
        coupon.setCreatedDateTime("2024-03-05 10:00:00");
        coupon.setExpiredDate("2024-06-30 23:59:59");
        coupon.setPromotionCoupon(promotion);
        Intent intent = new Intent(app, PopCouponDetailActivity.class);
        intent.putExtra("args_coupon", coupon);
        intent.putExtra("args_coupon_status", CustomerCouponStatus.VALID);
        // Starts the pop through setup(), which runs its lifecycle up to resume so its views are
        // filled in.
        return Robolectric.buildActivity(PopCouponDetailActivity.class, intent).setup().get();
    }

    @Test
    public void couponOfAStorePromotionIsHandedBackAndOneWithoutIsRefused() {
        Application app = ApplicationProvider.getApplicationContext();
        // INSERT OR REPLACE lets the seeded uids be written again without a key clash.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO product (uid, name) VALUES (1001, 'Mineral water 550ml')");
        // Rule 71 is enabled, marked forRShop and points at promotion coupon 501.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO promotionrule (uid, name, enable, forRShop, promotionCouponUid) VALUES (71, '5 off 50', 1, 1, 501)");
        // Links rule 71 to product 1001, whose name becomes the coupon's scope.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO promotionitem (uid, promotionRuleUid, productUid) VALUES (72, 71, 1001)");

        PopCouponDetailActivity pop = open(app, 501);
        assertEquals("Mineral water 550ml", ((TextView) pop.findViewById(R.id.scopeTv)).getText().toString());
        // Shows only the date parts of the coupon's created and expiry times, joined by " ~ ".
        assertEquals("2024-03-05 ~ 2024-06-30", ((TextView) pop.findViewById(R.id.dateTimeTv)).getText().toString());
        // With a matching rule, use finishes the pop at once with RESULT_OK and hands back the
        // coupon under args_coupon.
        pop.findViewById(R.id.useTv).performClick();
        assertTrue(pop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        assertEquals("C501", ((CustomerPromotionCoupon) shadowOf(pop).getResultIntent().getSerializableExtra("args_coupon")).getCode());

        PopCouponDetailActivity other = open(app, 502);
        // Uid 502 matches no rule, so the scope shows the coupon_scope_all string instead of a
        // product name.
        assertEquals(app.getString(R.string.coupon_scope_all), ((TextView) other.findViewById(R.id.scopeTv)).getText().toString());
        other.findViewById(R.id.useTv).performClick();
        // Tapping use on it shows the coupon_not_valid toast and leaves the pop open.
        assertEquals(app.getString(R.string.coupon_not_valid), ShadowToast.getTextOfLatestToast());
        assertTrue(!other.isFinishing());
    }
}
