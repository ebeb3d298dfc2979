package coupon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.activity.main.coupon.ScanningCouponOrderActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.outerCoupon.ThirdCouponSuitableDetail;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;

/**
 * The coupon code scanned on the coupon order screen: what it pays for is asked of the coupon service,
 * and the product or combo it fits is shown for its quantity. Kept until reset (after each add, cancel
 * or finish): the coupon (currentCoupon) and the shop's coupons the code stands for (suitableCoupons).
 */
public final class CouponPrepareHelper {
    private static ThirdCouponSuitableDetail current;
    private static final List<CustomerCoupon> suitable = new ArrayList<>();

    private CouponPrepareHelper() {
    }

    public static ThirdCouponSuitableDetail currentCoupon() {
        return current;
    }

    public static List<CustomerCoupon> suitableCoupons() {
        return suitable;
    }

    public static void reset() {
        current = null;
        suitable.clear();
    }

    /** Asks what the code pays for and shows its first product (the quantity all its uses take) or combo. */
    public static void handleScan(ScanningCouponOrderActivity activity, int payMethodCode, String couponCode) {
        activity.showLoading();
        OuterCouponApi.querySuitableDetail(couponCode, payMethodCode).onSuccess(data -> {
            activity.dismissLoading();
            if (!data.isSuccess()) {
                activity.showToast(data.getAllErrorMessage());
                return;
            }
            ThirdCouponSuitableDetail detail = (ThirdCouponSuitableDetail) data.getResult();
            detail.setCode(couponCode);
            reset();
            current = detail;
            if (detail.getCouponCodes() != null) {
                for (String code : detail.getCouponCodes()) {
                    CustomerCoupon coupon = new CustomerCoupon();
                    coupon.setCode(code);
                    suitable.add(coupon);
                }
            }
            BigDecimal uses = BigDecimal.valueOf(detail.getMaxConsume());
            if (detail.getSuitableProductSet() != null && !detail.getSuitableProductSet().isEmpty()) {
                ThirdCouponSuitableDetail.SuitableProduct suitableProduct = detail.getSuitableProductSet().get(0);
                SdkProduct sdkProduct = ProductDao.getInstance().queryByBarcode(suitableProduct.getBarcode());
                if (sdkProduct == null) {
                    activity.showToast(activity.getString(R.string.scanning_code_order_warn_4, suitableProduct.getBarcode()));
                    return;
                }
                activity.showProduct(new Product(sdkProduct, suitableProduct.getQuantity().multiply(uses)));
            } else if (detail.getSuitablePackageSet() != null && !detail.getSuitablePackageSet().isEmpty()) {
                long groupUid = detail.getSuitablePackageSet().get(0).getComboGroupUid();
                for (SdkPromotionComboGroup group : activity.comboGroups) {
                    if (group.getUid() == groupUid) {
                        activity.showComboGroup(group, uses);
                        return;
                    }
                }
                activity.showToast(activity.getString(R.string.combo_product_not_exist));
            }
        }).onError(error -> {
            activity.dismissLoading();
            activity.showToast(ApiRespondData.getVolleyErrorString(error));
        });
    }
}
