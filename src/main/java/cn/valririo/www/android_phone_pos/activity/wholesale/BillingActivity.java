/*
 * Screen for starting a wholesale bill or a return. The user picks a customer, a source warehouse,
 * an outbound mode and a guider, then moves on to adding products. The sale being built lives in
 * the shared UserSession.selling object: this activity reads its customer and totals, refreshes
 * the totals line whenever a CaculateEvent arrives on the event bus, and resets that object on
 * exit. Each picker is started as a separate activity, and its choice comes back through
 * onActivityResult, keyed by a numeric request code. checkPendingProducts asks through chained
 * dialogs whether point-exchange and pass products should apply.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.RepertoryUser;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;

import app.config.CurrencyConfig;
import app.config.UserSession;

import app.checkout.SellingManager;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import log.Logger;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;

import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;

public class BillingActivity extends BaseActivity {

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.customer_tv)
    TextView customerTv;
    @Bind(R.id.customer_ll)
    LinearLayout customerLl;
    @Bind(R.id.warehouse_tv)
    TextView warehouseTv;
    @Bind(R.id.warehouse_ll)
    LinearLayout warehouseLl;
    @Bind(R.id.outbound_tv)
    TextView outboundTv;
    @Bind(R.id.outbound_ll)
    LinearLayout outboundLl;
    @Bind(R.id.product_add_tv)
    TextView productAddTv;
    @Bind(R.id.tv_num_and_amount)
    TextView tvNumAndAmount;
    @Bind(R.id.guider_ll)
    LinearLayout guiderLl;
    @Bind(R.id.guider_tv)
    TextView guiderTv;
    @Bind(R.id.outbound_line)
    View outboundLine;

    /**
     * 0：普通模式
     * 1：拣货模式
     */
    private int outboundMode = 1;

    /**
     * Labels for the outbound-mode picker, loaded from a string array resource; the picker is
     * opened with outboundMode as the index of the preselected entry.
     */
    private String[] outboundWays;

    /**
     * Warehouse the goods leave from; it starts as the login account. Comparing its user id with
     * the login account id is how the screen tells the default warehouse from the others.
     */
    private RepertoryUser warehouse;

    /**
     * Non-null once onCreate ends: when no real guider is known, it is a placeholder with uid 0
     * whose name and job number are the null_str text.
     */
    private SdkGuider guider;

    /**
     * Read from the "isRefund" extra; it hides the outbound choice, picks the title, and is passed
     * to the product-add screen.
     */
    private boolean refund = false;

    /**
     * Receives recalculation events from the bus joined through registerBus in onCreate, and
     * redraws the quantity and amount line.
     */
    @Subscribe
    public void onCaculateEvent(CaculateEvent event) {
        Logger.log("MainActivity onCaculateEvent");
        refreshNumAndAmount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Customer pick or customer detail returned. The pending-product prompts are checked
        // before the label is updated, and a recalculation is queued because the customer can
        // change prices.
        if (requestCode == 27 || requestCode == CustomerDetailActivityNew.Companion.getRequestCode()) {
            if (resultCode == RESULT_OK) {
                if (UserSession.selling.state.customer != null) {
                    checkPendingProducts();
                    customerTv.setText(UserSession.selling.state.customer.getName() + " " + UserSession.selling.state.customer.getTel());
                } else {
                    customerTv.setText(getString(R.string.wholesale_choose_customer));
                }
                UserSession.selling.recalculateDelayed();
            }
        }
        // Request 144 closes billing on result code 1 as well as on RESULT_OK.
        if (requestCode == 144) {
            if (resultCode == 1 || resultCode == RESULT_OK) {
                exitBilling();
            }
        }
        // Warehouse picker result; reads the chosen RepertoryUser from the "selected_user" extra.
        if (requestCode == 143) {
            if (resultCode == RESULT_OK) {
                warehouse = (RepertoryUser) data.getSerializableExtra("selected_user");

                warehouseTv.setText(warehouse.getCompany());

                if (warehouse.getUserId() != UserSession.loginAccount.getId()) {
                    //当切换到非默认仓库时将出库方式默认设为拣货
                    outboundMode = 1;
                    refreshOutboundText();
                }
            }
        }

        // Outbound-mode picker result: the chosen index becomes outboundMode directly, so the
        // order of the outbound_way array must match 0 for normal and 1 for picking.
        if (requestCode == 75 && resultCode == RESULT_OK) {
            outboundMode = data.getIntExtra("defaultPosition", 0);
            refreshOutboundText();
        }

        // Guider picker result; a missing guider or one with uid 0 becomes the placeholder, which
        // keeps guider non-null for later use.
        if (requestCode == 41) {
            if (resultCode == RESULT_OK) {
                guider = (SdkGuider) data.getSerializableExtra("singleGuider");
                if (guider == null || guider.getUid() == 0) {
                    guider = new SdkGuider(0);
                    guider.setName(getString(R.string.null_str));
                    guider.setJobNumber(getString(R.string.null_str));
                    guiderTv.setText(getString(R.string.null_str));
                } else {
                    guiderTv.setText(guider.getName());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_billing);

        // Views must be bound before anything below touches them, and registerBus must run for
        // onCaculateEvent to be delivered.
        ButterKnife.bind(this);

        registerBus();

        refund = getIntent().getBooleanExtra("isRefund", false);

        //退货不能选择出库方式
        outboundLl.setVisibility(refund ? View.GONE : View.VISIBLE);
        outboundLine.setVisibility(refund ? View.GONE : View.VISIBLE);
        titleTv.setText(getString(refund ? R.string.menu_product_back : R.string.billing));

        //默认仓库
        warehouse = new RepertoryUser(UserSession.loginAccount);
        // Shows the default warehouse as the default_warehouse text followed by the account's
        // company name in parentheses.
        warehouse.setCompany(getString(R.string.default_warehouse) + "(" + UserSession.loginAccount.getCompany() + ")");
        warehouseTv.setText(warehouse.getCompany());

        outboundWays = getResources().getStringArray(R.array.outbound_way);

        //当前登录收银员做默认导购
        final SdkCashier loginCashier = UserSession.cashierData.getLoginCashier();

        // The login cashier becomes the default guider when a guider with the same job number
        // exists; the first match wins.
        if (loginCashier != null) {
            String jobNumber = loginCashier.getJobNumber();
            if (UserSession.sdkGuiders != null && UserSession.sdkGuiders.size() > 0) {
                for (SdkGuider guider : UserSession.sdkGuiders) {
                    if (guider.getJobNumber().equals(jobNumber)) {
                        this.guider = guider;
                        break;
                    }
                }
            }
        }

        // Restores a sale reopened from a ticket. The flag is cleared at once so that the next
        // billing screen starts fresh. sellingMode 1 maps to outboundMode 0 and any other value
        // maps to 1, which is the inverse of the mapping used when adding products; for example,
        // sellingMode 2 gives picking mode.
        if (UserSession.selling.isFromTicket) {
            UserSession.selling.isFromTicket = false;
            outboundMode = UserSession.selling.sellingMode != 1 ? 1 : 0;
            warehouse = new RepertoryUser();
            warehouse.setCompany(UserSession.selling.state.warehouseCompany);
            warehouse.setUserId(UserSession.selling.state.warehouseUserId);
            warehouseTv.setText(warehouse.getCompany());
            guider = UserSession.selling.state.sdkGuider;
            if (UserSession.selling.state.customer != null) {
                customerTv.setText(UserSession.selling.state.customer.getName() + " " + UserSession.selling.state.customer.getTel());
            }
        }
        // Covers both no matching cashier guider and a ticket without a guider.
        if (guider == null) {
            guider = new SdkGuider(0);
            guider.setName(getString(R.string.null_str));
            guider.setJobNumber(getString(R.string.null_str));
        }
        guiderTv.setText(guider.getName());

        refreshOutboundText();
        refreshNumAndAmount();

        // 移除 uid 为 -998、-997 的分类
        if (ListUtil.isNotEmpty(UserSession.categoryOptions)) {
            // Walks the list backwards so that removing an entry does not shift the entries still
            // to be visited. This changes the shared category list for the rest of the session.
            for (int i = UserSession.categoryOptions.size() - 1; i >= 0; i--) {
                if (UserSession.categoryOptions.get(i).getSdkCategory().getUid() == -998 || UserSession.categoryOptions.get(i).getSdkCategory().getUid() == -997) {
                    UserSession.categoryOptions.remove(i);
                }
            }
        }
    }

    @OnClick({R.id.left_iv, R.id.customer_ll, R.id.warehouse_ll, R.id.outbound_ll, R.id.product_add_tv, R.id.guider_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                confirmExit();
                break;
            case R.id.customer_ll:
                if (UserSession.selling.state.customer == null) {
                    ActivityNavigator.startCustomerChoose(this);
                } else {
                    Intent intent = new Intent(this, CustomerDetailActivityNew.class);
                    intent.putExtra("sdkCustomer", UserSession.selling.state.customer);
                    ActivityNavigator.startCustomerDetail(this, intent);
                }
                break;
            case R.id.warehouse_ll:
                ActivityNavigator.startWarehouseSelect(warehouse, this);
                break;
            case R.id.outbound_ll:
                // Lacking this authority, the cashier is shown a notice and the mode picker is not
                // opened.
                if (!UserSession.cashierData.getLoginCashier().hasAuth(1393235742745002815L)) {
                    showToastById(R.string.just_warehouse_distribution);
                    return;
                }

                // A non-default warehouse allows only picking, so the picker is not offered.
                if (warehouse.getUserId() != UserSession.loginAccount.getId()) {
                    showToastById(R.string.not_default_warehouse_just_picking);
                    return;
                }
                ActivityNavigator.startSingleChoice(this, getString(R.string.outbound_way), outboundWays, outboundMode);
                break;
            case R.id.product_add_tv:
                // Maps the screen's mode to the sale mode passed to product add: outboundMode 0
                // (normal) becomes 1, and 1 (picking) becomes 2.
                final int saleMode = outboundMode == 0 ? 1 : 2;
                final boolean isRefund = refund;

                if (!isRefund && saleMode == 2 && UserSession.selling.state.customer == null) {
                    showToastById(R.string.customer_must_choose);
                    return;
                }

                // Whatever the mode or refund state, a customer must be chosen before products can
                // be added.
                if (UserSession.selling.state.customer == null) {
                    showToastById(R.string.wholesale_choose_customer);
                    return;
                }

                // Hands the chosen warehouse to the checkout code through a static field, read
                // once the product screen opens.
                SellingManager.repertoryUser = warehouse;

                ActivityNavigator.startProductAdd(this, saleMode, guider, isRefund);
                break;
            case R.id.guider_ll:
                Intent guideIntent = app.ui.ActivityNavigator.intentFor(this, GuiderChooseActivity.class);
                guideIntent.putExtra("singleGuider", guider);
                guideIntent.putExtra("singleSelect", true);
                ActivityNavigator.startGuiderChoose(this, guideIntent);
                break;
        }
    }

    private void refreshNumAndAmount() {
        // Fills the notice with the formatted quantity and the currency symbol followed by the
        // formatted amount, both taken from the shared sale state.
        String notice = getString(R.string.billing_notice_num_and_amount, NumberUtil2.format(UserSession.selling.state.qty), CurrencyConfig.symbol + NumberUtil2.format(UserSession.selling.state.amount));
        tvNumAndAmount.setText(notice);
    }

    private void confirmExit() {
        // The exit is confirmed only when the sale already holds products; an empty sale exits at
        // once.
        if (UserSession.selling.state.products.size() > 0) {
            BaseDialogFragment warningDf = WarningDialogFragment.create(R.string.billing_back);
            warningDf.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onConfirm(Intent intent) {
                    exitBilling();
                }

                @Override
                public void onCancel() {

                }
            });
            warningDf.showIn(BillingActivity.this);
        } else {
            exitBilling();
        }
    }

    private void refreshOutboundText() {
        String outbound = outboundMode == 0 ? getString(R.string.normal_billing) : getString(R.string.picking_billing);
        outboundTv.setText(outbound);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the shared sale state before closing, so the next billing screen does not inherit
     * this sale's products or customer.
     */
    private void exitBilling() {
        UserSession.selling.reset(true, logTag);
        finish();
    }

    /**
     * Scans the sale's products for the first question not yet answered. A value of 0 in
     * exProductUse or usePassProductOption means not yet asked. The first match opens a dialog and
     * returns true; each answer stores 1 or -1, queues a recalculation and calls this method
     * again, so the questions are asked one at a time until none remain and it returns false.
     */
    public boolean checkPendingProducts() {
        for (Product product : UserSession.selling.state.products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            if (UserSession.selling.state.exProductUse == 0 && UserSession.selling.canExchangeByPoint(sdkProduct)) {
                BaseDialogFragment dialogFragment = WarningDialogFragment.createWithTitle(R.string.warning, R.string.confirm_use_ex_product);
                dialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onDismiss() {
                        // Dismissing counts the same as cancelling: the point exchange is declined
                        // with -1, so it is not asked again.
                        UserSession.selling.state.exProductUse = -1;
                        UserSession.selling.recalculateDelayed();
                        checkPendingProducts();
                    }

                    @Override
                    public void onConfirm(Intent intent) {
                        UserSession.selling.state.exProductUse = 1;
                        UserSession.selling.recalculateDelayed();
                        checkPendingProducts();
                    }

                    @Override
                    public void onCancel() {
                        UserSession.selling.state.exProductUse = -1;
                        UserSession.selling.recalculateDelayed();
                        checkPendingProducts();
                    }
                });
                dialogFragment.showIn(BillingActivity.this);
                return true;
            } else if (UserSession.selling.state.usePassProductOption == 0) {
                // Pass products are only considered when the point-exchange question does not
                // apply to this product, either because it has been answered or because the
                // product cannot be exchanged.
                List avaliableTestPassUids = UserSession.selling.getAvailablePassProducts(sdkProduct);
                if (ListUtil.isNotEmpty(avaliableTestPassUids)) {
                    BaseDialogFragment dialogFragment = WarningDialogFragment.createWithTitle(R.string.warning, R.string.confirm_use_pass_product);
                    dialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onDismiss() {
                            UserSession.selling.state.usePassProductOption = -1;
                            // Declining pass products also sets their amount to zero and clears
                            // the joined uids, so no pass discount stays in the totals.
                            UserSession.selling.state.passProductAmount = BigDecimal.ZERO;
                            UserSession.selling.clearJoinedUids();
                            UserSession.selling.recalculateDelayed();
                            checkPendingProducts();
                        }

                        @Override
                        public void onConfirm(Intent intent) {
                            UserSession.selling.state.usePassProductOption = 1;
                            // Accepting records the available pass product uids on the sale before
                            // recalculating.
                            UserSession.selling.addPassProductUids(avaliableTestPassUids);
                            UserSession.selling.recalculateDelayed();
                            checkPendingProducts();
                        }

                        @Override
                        public void onCancel() {
                            UserSession.selling.state.usePassProductOption = -1;
                            UserSession.selling.state.passProductAmount = BigDecimal.ZERO;
                            UserSession.selling.clearJoinedUids();
                            UserSession.selling.recalculateDelayed();
                            checkPendingProducts();
                        }
                    });
                    dialogFragment.showIn(BillingActivity.this);
                    return true;
                }
            }
        }

        return false;
    }
}
