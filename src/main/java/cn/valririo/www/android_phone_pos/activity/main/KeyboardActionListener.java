/*
 * Checks a keyed-in discount against the cashier's limits and, if every limit passes, returns the
 * product to the caller. onAction runs three checks in order: the cashier's lowest discount
 * percent, the largest allowed price cut, and the product's minimum sell price in POS, retail or
 * warehouse mode. When one of the first two limits fails, an authorisation dialog opens. Its
 * callback stores the authoriser's limit on the activity and calls onAction again, so all checks
 * repeat from the top. A failed minimum price only shows a toast.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Intent;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;
import java.util.List;

import app.repo.ProductAttributeDao;

import log.Logger;

class KeyboardActionListener implements NumberKeyboardFragment.OnActionListener {
    final PopProductDiscountActivity activity;

    @Override
    public void onAction(String action) {
        Logger.info("PopProductDiscountActivity onAction discount = " + String.valueOf(activity.discount));
        //检验设置的返回值
        if (activity.lowestDiscount != null) {
            BigDecimal lowestDiscountValue = new BigDecimal(activity.lowestDiscount);
            //如果登录账号设置的最低折扣大于当前折扣(有值)
            if (lowestDiscountValue.compareTo(activity.discount) > 0) {
                activity.showMessage(activity.getString(R.string.lowest_discount_warning, "" + String.valueOf(activity.lowestDiscount), NumberUtil2.format(activity.discount)));

                AuthDialogFragment authFragment = AuthDialogFragment.create(222222L);
                authFragment.setDiscount(activity.discount);
                authFragment.setCallback(new LowestDiscountAuthListener(this));
                authFragment.show(activity);

                return;
            }
        }
        if (activity.lowestPrice != null && activity.lowestPrice.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal inputPrice = NumberUtil2.parseAmount(activity.priceAfterDiscountTv.getText().toString());
            // The cut is the original amount minus the typed price. An original of 100 with a
            // typed price of 70 gives 30, which is over a limit of 20 and needs authorisation. A
            // null or zero limit skips this check.
            BigDecimal discountPrice = activity.product.getOriginalAmount().subtract(inputPrice);

            //如果当前调价超过登录账号设置的最低调价
            if (activity.lowestPrice.compareTo(discountPrice) < 0) {
                activity.showMessage(activity.getString(R.string.lowest_price_warning, activity.lowestPrice.toString(), NumberUtil2.format(discountPrice)));

                AuthDialogFragment authFragment = AuthDialogFragment.create(222223L);
                authFragment.setDiscount(discountPrice);
                authFragment.setCallback(new LowestPriceAuthListener(this));
                authFragment.show(activity);

                return;
            }
        }

        BigDecimal reverseToAmount = NumberUtil2.parseAmount(activity.priceAfterDiscountTv.getText().toString());
        if (DeviceUtil.isPosMode() || DeviceUtil.isRetailMode() || DeviceUtil.isWarehouseMode()) {
            if (!activity.product.getSdkProduct().isCurrentProduct()
                && !activity.product.getSdkProduct().isTimeProduct()
                && !activity.product.getSdkProduct().isDisableDiscountProduct()) {
                // A gift typed down to zero skips the minimum price. Other items are compared with
                // the limit in the first attribute row stored for the product's uid, and a missing
                // row or null limit lets them through.
                if (activity.product.getSdkProduct().getIsGift() == 0 || reverseToAmount.compareTo(BigDecimal.ZERO) != 0) {
                    List<SyncProductCommonAttribute> attributes = ProductAttributeDao.getInstance().query("productUid=?", new String[]{String.valueOf(activity.product.getSdkProduct().getUid())});
                    if (ListUtil.isNotEmpty(attributes)) {
                        BigDecimal limitMinSellPrice = attributes.get(0).getLimitMinSellPrice();

                        if (limitMinSellPrice != null && reverseToAmount.compareTo(limitMinSellPrice) < 0) {
                            activity.showToast(R.string.product_price_not_exceed);
                            return;
                        }
                    }
                }
            }
        }

        // The discount type and percent are written onto the product before it goes into the
        // result, so the caller reads them from the returned "product" extra.
        Intent data = new Intent();
        activity.product.setManualDiacountType(activity.discountType);
        activity.product.setManualDiscount(activity.discount);
        data.putExtra("product", activity.product);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    KeyboardActionListener(PopProductDiscountActivity activity) {
        this.activity = activity;
    }

}
