/*
 * Popup that lists the cart from the shared selling state, with its total amount and quantity, and
 * offers close, clear and checkout actions. onCreate binds the views, registers for bus events and
 * fills the list, and a type-19 refresh event later rebuilds the list and the totals. When
 * deviceType is 4, checkout opens the QR payment screen under a fresh external order number, and
 * its result returns through onActivityResult. On each resume the pay service is asked about that
 * order number, so a payment finished elsewhere still closes the cart.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ClickUtil;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import log.Logger;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;
import scanpay.PaymentResponseListener;
import scanpay.PosScanPayHelper;
import cn.valririo.www.vo.SdkOnlinePayResult;

/**
 * Cart list popup. The caller tells outcomes apart by result code: RESULT_CANCELED for closing,
 * 1 for the clear action, RESULT_OK after a paid checkout.
 */
public class PopShoppingCarListActivity extends PopBaseActivity {
    @Bind(R.id.empty_ll)
    LinearLayout emptyLl;
    @Bind(R.id.clear_tv)
    TextView clearTv;
    @Bind(R.id.data_ls)
    ListView dataLs;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.checkout_btn)
    TextView checkoutBtn;
    @Bind(R.id.ll_checkout_btn)
    LinearLayout llCheckoutBtn;
    @Bind(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @Bind(R.id.all_qty_tv)
    TextView allQtyTv;

    /**
     * Rebuilt and set again on each refresh event, not notified of changes.
     */
    private ShoppingCarListAdapter adapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1065: request code of the QR code payment screen
        if (requestCode == 1065 && resultCode == RESULT_OK) {
            showMessage(R.string.customer_pay_success);
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1065 && resultCode == RESULT_CANCELED) {
            showMessage(R.string.pay_fail);
        }
    }

    @Subscribe
    public void onCaculateEvent(RefreshEvent event) {
        // Only type 19 refreshes the list; events of any other type are ignored.
        if (event.getType() == 19) {
            Logger.info("onCaculateEvent show");
            adapter = new ShoppingCarListAdapter(this);
            dataLs.setAdapter(adapter);
            amountTv.setText(CurrencyConfig.symbol + NumberUtil2.formatAmount(UserSession.sellingManager.state.amount));
            allQtyTv.setText(NumberUtil2.formatAmount(UserSession.sellingManager.state.qty));
        }
    }

    @OnClick({R.id.empty_ll, R.id.clear_tv, R.id.ll_checkout_btn, R.id.rl_bottom})
    public void onClick(View view) {
        // Filters repeated taps on top of the listeners' own debouncing, for all four actions.
        if (ClickUtil.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.empty_ll:
                // Closing through the empty area or the bottom bar reads as a cancel to the caller.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.clear_tv:
                // Code 1 asks the caller to clear; the cart state itself is not touched here.
                setResult(1);
                finish();
                break;
            case R.id.ll_checkout_btn:
                // An empty or missing product list stops checkout before any payment check.
                if (!ListUtil.isNotEmpty(UserSession.sellingManager.state.products)) {
                    showMessage(R.string.car_empty);
                    return;
                }
                // For any other deviceType, a checkout tap does nothing beyond the empty-cart
                // check.
                if (AppConfig.deviceType == 4) {
                    // Checkout is refused only when all three hold: no pay methods, empty payment
                    // disallowed and no promotion coupons. Any one of these failing lets it go on.
                    if (UserSession.payMethods.size() == 0 && !AppConfig.allowEmptyPayment && UserSession.sdkPromotionCoupons.size() == 0) {
                        showMessage(R.string.hys_no_payments);
                        return;
                    }
                    Intent intent1 = ActivityNavigator.intentFor(this, PopHysPayQrcodeActivity.class);
                    startActivityForResultGuarded(intent1);
                }
                break;
            case R.id.rl_bottom:
                setResult(RESULT_CANCELED);
                finish();
                break;

        }
    }

    private void startActivityForResultGuarded(Intent intent) {
        // A second, keyed fast-click guard stops a quick repeat. Only a call that passes creates a
        // new external order number, so checkPendingPayment always queries the number of the
        // latest QR screen started.
        if (!ClickUtil.isFastClickFor("popShoppingCarCheckout")) {
            UserSession.sellingManager.externalOrderNo = NumberUtil2.generateOrderNo();
            // 1065 routes the result to the branch in onActivityResult.
            startActivityForResult(intent, 1065);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car_list);

        ButterKnife.bind(this);
        initPopWindow();
        registerBus();

        adapter = new ShoppingCarListAdapter(PopShoppingCarListActivity.this);
        dataLs.setAdapter(adapter);
        // Same totals as the refresh handler: the amount gets the currency symbol in front, and
        // the quantity is formatted with formatAmount as well.
        amountTv.setText(CurrencyConfig.symbol + NumberUtil2.formatAmount(UserSession.sellingManager.state.amount));
        allQtyTv.setText(NumberUtil2.formatAmount(UserSession.sellingManager.state.qty));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume after onCreate; until a QR screen has been started here,
        // checkPendingPayment usually finds no order number and returns.
        if (AppConfig.deviceType == 4) {
            checkPendingPayment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * A QR payment started for this cart (its order number is set) may have gone through while the
     * screen was away: the pay service is asked, and a paid answer closes the cart as a paid checkout.
     */
    private void checkPendingPayment() {
        String orderNo = UserSession.sellingManager.externalOrderNo;
        if (orderNo == null || orderNo.isEmpty()) {
            return;
        }
        // Only onPaySuccess acts, while a failed or erroring query leaves the cart open and shows
        // nothing.
        new PosScanPayHelper().queryPayResult(false, null, UserSession.sellingManager.ticketUid, orderNo,
                "pendingPayment", 1, new PaymentResponseListener() {
                    @Override
                    public void onPaySuccess(SdkOnlinePayResult sdkOnlinePayResult) {
                        showMessage(R.string.customer_pay_success);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onPayFail(boolean clearLocalPreOrder, String msg) {
                    }

                    @Override
                    public void onPayError(int code, String msg, SdkOnlinePayResult sdkOnlinePayResult) {
                    }
                });
    }
}
