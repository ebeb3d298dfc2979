package ui;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import app.config.UserSession;
import app.ui.ActivityNavigator;

import cn.valririo.www.android_phone_pos.activity.checkout.AdyenPayActivity;
import cn.valririo.www.android_phone_pos.activity.hang.PopMarkNoCommitActivity;
import cn.valririo.www.android_phone_pos.newHys.HysComboSelectActivity;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;
import cn.valririo.www.android_phone_pos.newHys.HysNetsPayActivity;
import cn.valririo.www.android_phone_pos.newHys.HysPaySuccessActivity;
import cn.valririo.www.android_phone_pos.newHys.HysPopChooseActivity;
import cn.valririo.www.android_phone_pos.newHys.HysPopCouponChooseActivity;
import cn.valririo.www.android_phone_pos.newHys.HysPopCustomerLoginActivity;
import cn.valririo.www.android_phone_pos.newHys.HysRecommendActivity;
import cn.valririo.www.android_phone_pos.newHys.HysShengSiDaPayActivity;
import cn.valririo.www.android_phone_pos.newHys.HysWeeBoPaySelectActivity;

/**
 * Opens the self-service kiosk's screens (member sign-in, coupons, combos, the pay screens, the
 * success screen) under the request codes the kiosk home's onActivityResult handles.
 */
public class LoginNavigator {

    private static final String HYS = "newHys.";

    private static Intent hys(Activity activity, String name) {
        return ActivityNavigator.intentFor(activity, HYS + name);
    }

    /** Member sign-in at the kiosk: the choice of how to sign in ("login"). */
    public static void startCustomerLogin(Activity activity, String type) {
        Intent intent = ActivityNavigator.intentFor(activity, HysPopChooseActivity.class);
        intent.putExtra("intentType", type);
        activity.startActivity(intent);
    }

    /** Member sign-in whose answer the caller waits for under the given request. */
    public static void startCustomerLoginForResult(Activity activity, String type, int requestCode, Serializable deliveryType) {
        Intent intent = ActivityNavigator.intentFor(activity, HysPopChooseActivity.class);
        intent.putExtra("intentType", type);
        intent.putExtra("deliveryType", deliveryType);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The member's coupons to choose from (request 2016). */
    public static void startCouponSelect(Activity activity) {
        activity.startActivityForResult(ActivityNavigator.intentFor(activity, HysPopCouponChooseActivity.class), 2016);
    }

    /** The options of a combo (request 2030: the combo screen puts the picked products into the sale itself). */
    public static void startComboSelect(Activity activity, String groupImgPath, String groupName, List combos,
                                        BigDecimal minComboPrice, BigDecimal maxComboPrice, int maxComboPosition) {
        Intent intent = ActivityNavigator.intentFor(activity, HysComboSelectActivity.class);
        intent.putExtra("groupImgPath", groupImgPath);
        intent.putExtra("groupName", groupName);
        intent.putExtra("minComboPrice", minComboPrice);
        intent.putExtra("maxComboPrice", maxComboPrice);
        intent.putExtra("maxComboPosition", maxComboPosition);
        UserSession.sellingManager.state.promotionCombos = combos;
        activity.startActivityForResult(intent, 2030);
    }

    /** How to pay: "normal", "nets" or "WeeboPay" choices; the pick comes back as the result code. */
    public static void startPayTypeSelect(Activity activity, int requestCode, String choosePaymentType) {
        Intent intent = ActivityNavigator.intentFor(activity, HysPopChooseActivity.class);
        intent.putExtra("choosePaymentType", choosePaymentType);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Pays by a QR code with the named pay method (request 2004). */
    public static void startScanPay(Activity activity, Serializable deliveryType, String payName) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.newHys.HysNewPayQrcodeActivity.class);
        intent.putExtra("deliveryType", deliveryType);
        intent.putExtra("choosePaymentType", payName);
        activity.startActivityForResult(intent, 2004);
    }

    /** Pays on the NETS terminal in the named way (request 2010). */
    public static void startNetsPay(Activity activity, Serializable deliveryType, String paymentType) {
        Intent intent = ActivityNavigator.intentFor(activity, HysNetsPayActivity.class);
        intent.putExtra("deliveryType", deliveryType);
        intent.putExtra("choosePaymentType", paymentType);
        activity.startActivityForResult(intent, 2010);
    }

    /** Pays on a card terminal of the given model (request 2021). */
    public static void startTerminalPay(Activity activity, Serializable deliveryType, String model, String payType) {
        Intent intent = ActivityNavigator.intentFor(activity, HysShengSiDaPayActivity.class);
        intent.putExtra("deliveryType", deliveryType);
        intent.putExtra("model", model);
        intent.putExtra("payType", payType);
        activity.startActivityForResult(intent, 2021);
    }

    /** Pays by the WeeboPay choices under the given request. */
    public static void startUnionPay(Activity activity, Serializable deliveryType, int requestCode) {
        Intent intent = ActivityNavigator.intentFor(activity, HysWeeBoPaySelectActivity.class);
        intent.putExtra("deliveryType", deliveryType);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Pays from the member's balance: the QR pay screen in balance mode (request 2017). */
    public static void startBalancePay(Activity activity) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.newHys.HysNewPayQrcodeActivity.class);
        intent.putExtra("choosePaymentType", "balance");
        activity.startActivityForResult(intent, 2017);
    }

    /** The pay choices shown to the customer (request 2018: "payMethod" or "selectPayType" comes back). */
    public static void startCustomerPay(Activity activity, int type) {
        Intent intent = ActivityNavigator.intentFor(activity, HysPopChooseActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 2018);
    }

    /** Pays on the Adyen terminal (request 389). */
    public static void startAdyenPay(Activity activity, Serializable deliveryType) {
        Intent intent = ActivityNavigator.intentFor(activity, AdyenPayActivity.class);
        intent.putExtra("deliveryType", deliveryType);
        activity.startActivityForResult(intent, 389);
    }

    /** Asks for the order's mark number (request 2013: "markNo" comes back, as PopMarkNoCommitActivity answers). */
    public static void startMarkNoInput(Activity activity) {
        activity.startActivityForResult(ActivityNavigator.intentFor(activity, PopMarkNoCommitActivity.class), 2013);
    }

    /** Orders without paying here: the recommendations before the order is confirmed (request 2022). */
    public static void startOrderConfirm(Activity activity) {
        activity.startActivityForResult(ActivityNavigator.intentFor(activity, HysRecommendActivity.class), 2022);
    }

    /** The screen shown while nobody uses the kiosk: the home again, from its start. */
    public static void startIdleScreen(Activity activity) {
        Intent intent = ActivityNavigator.intentFor(activity, HysMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /** The sale is paid: the success screen. */
    public static void startPaySuccess(Activity activity) {
        activity.startActivity(ActivityNavigator.intentFor(activity, HysPaySuccessActivity.class));
    }

    /** The WeeboPay choices offered at the kiosk (its settings screen exists in no file here: started by name). */
    public static void openWeeboPaySetting(Activity activity) {
        activity.startActivity(hys(activity, "HysWeeBoPaySettingActivity"));
    }

    /** Member sign-in by the chosen way (1 phone number, 2 member card, 3 member code); request 2015. */
    public static void startLogin(Activity activity, int type, Serializable deliveryType) {
        Intent intent = ActivityNavigator.intentFor(activity, HysPopCustomerLoginActivity.class);
        intent.putExtra("intentType", type);
        intent.putExtra("deliveryType", deliveryType);
        activity.startActivityForResult(intent, 2015);
    }
}
