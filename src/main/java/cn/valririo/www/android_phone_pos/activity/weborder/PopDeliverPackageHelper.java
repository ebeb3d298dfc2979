/*
 * Decides how a delivery-package quantity gets confirmed. With the AppConfig flag off it answers
 * the listener at once; otherwise it opens a popup fragment seeded with the pre-set quantity and
 * the deliverer name and hands it the same listener.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

import app.config.AppConfig;

import java.math.BigDecimal;

public class PopDeliverPackageHelper {
    public static void showDeliverPackage(BaseActivity baseActivity, BigDecimal preQty, String deliverName, PopDeliverPackageFragment.ConfirmListener confirmListener) {
        // With the feature off, the caller still gets one confirm call carrying preQty unchanged,
        // a zero second amount and false, so callers need no separate path.
        if (!AppConfig.deliverPackageEnabled) {
            confirmListener.confirm(preQty, BigDecimal.ZERO, false);
            return;
        }
        PopDeliverPackageFragment popDeliverPackageFragment = PopDeliverPackageFragment.Companion.newInstance();
        popDeliverPackageFragment.setPreQty(preQty);
        popDeliverPackageFragment.setDeliverName(deliverName);
        popDeliverPackageFragment.setListener(confirmListener);
        // Quantity, name and listener are all set before the fragment is handed to the activity.
        baseActivity.addFragment(popDeliverPackageFragment);
    }
}
