/*
 * Shows a payment confirmation popup for an amount and returns the chosen pay method, guider
 * choice, print flag and a typed remark to the caller. onCreate reads the launch extras, prefills
 * the last used guiders and calls initDefaultPayMethod to preselect a method. Clicks go through
 * onClick, which opens the pay-method and guider pickers. onActivityResult reads a pay method back
 * under request code 40 and guiders under 41. Confirming either starts customer authorization or
 * opens the remark dialog, whose confirm builds the result and finishes. selectedPayMethod,
 * singleGuider or guiders, and singleSelect are shared by every step.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.repo.SdkCustomerPayMethodDao;
import app.checkout.SellingManager;
import app.ui.ActivityNavigator;

import log.Logger;
import debug.DebugLog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付信息确认弹框：选择支付方式、导购，并录入备注
 *
 */
public class PopPayInfoActivity extends PopBaseActivity {
    /**
     * 本次支付金额
     */
    private BigDecimal amount;
    /**
     * Used when singleSelect is true, while guiders is used otherwise. Only the one matching
     * singleSelect is sent to the guider picker and returned to the caller.
     */
    private SdkGuider singleGuider;
    private List<SdkGuider> guiders;
    /**
     * 是否需要打印小票
     */
    private boolean needPrint;
    /**
     * 所选支付方式
     */
    private SdkCustomerPayMethod selectedPayMethod;

    /**
     * 要服务的类型
     */
    private int sourceType;


    /**
     * Set from the "singleSelect" extra in onCreate, defaulting to true. It decides whether guider
     * data travels as "singleGuider" or "sdkGuiders" in every intent built here.
     */
    private boolean singleSelect = true;

    /**
     * 支付方式设置用
     */
    private String payMethods;


    /**
     * 会员后授权用
     */
    private SdkCustomer customer;

    /**
     * 会员储值是否到总部
     */
    private Integer rechargeToHeadquarter;

    /**
     * These fields stay null until ButterKnife.bind runs in onCreate, so nothing may touch them
     * before that call.
     */
    @Bind(R.id.close_ib)
    ImageButton closeIb;
    @Bind(R.id.pay_type_ll)
    LinearLayout payTypeLl;
    @Bind(R.id.guider_ll)
    LinearLayout guiderLl;
    @Bind(R.id.print_cb)
    CheckBox printCb;
    @Bind(R.id.ok_tv)
    TextView okTv;
    @Bind(R.id.pay_type_tv)
    TextView payTypeTv;
    @Bind(R.id.guider_tv)
    TextView guiderTv;
    @Bind(R.id.print_ll)
    LinearLayout printLl;
    @Bind(R.id.current_symbol_tv)
    TextView current_symbol_tv;
    @Bind(R.id.amount_tv)
    TextView amount_tv;

    /**
     * Final step before returning. Without a pay method it only shows a toast. Otherwise it opens
     * CommInputDialog, and on confirm it builds the result intent, sets RESULT_OK and finishes.
     */
    private void showRemarkDialog() {
        if (selectedPayMethod == null) {
            showToast(R.string.payment_null_toast);
            return;
        }

        Intent intent = new Intent();

        CommInputDialog commInputDialog = new CommInputDialog();
        commInputDialog.setCancelEnabled(true);
        commInputDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(@Nullable Intent intent) {
                // The extras are added to the intent the dialog hands back, which already carries
                // the typed text under "input_result".
                String commInputResult = intent.getStringExtra("input_result");
                intent.putExtra("payType", selectedPayMethod);

                // Only one guider extra is sent, chosen by singleSelect, so the caller must read
                // the key that matches how it launched this popup.
                if (singleSelect) {
                    intent.putExtra("singleGuider", singleGuider);
                } else {
                    intent.putExtra("sdkGuiders", (Serializable) guiders);
                }
                // The print choice is read from the checkbox at confirm time, not from needPrint,
                // so any toggle after launch is included.
                intent.putExtra("have2Print", printCb.isChecked());

                intent.putExtra("remark", commInputResult);

                setResult(RESULT_OK, intent);
                finish();

            }

            @Override
            public void onDismiss() {

            }
        });
        commInputDialog.show(this);
    }

    /**
     * Request code 300 with RESULT_OK goes straight to the remark dialog. Codes 40 and 41 replace
     * the pay method or the guider selection and refresh the text showing it. A result other than
     * RESULT_OK leaves all state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == RESULT_OK) {
            showRemarkDialog();
        }

        if (requestCode == 40) {
            if (resultCode == RESULT_OK) {
                // The returned method replaces the preselected one, so the later confirm sends
                // this choice.
                selectedPayMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payType");
                payTypeTv.setText(selectedPayMethod.getDisplayName());

                Logger.getInstance().log(logTag, "会员充值，切换支付方式payMethodName = " + selectedPayMethod.getName() + ", code=", selectedPayMethod.getCode());
            }
        } else if (requestCode == 41) {
            if (resultCode == RESULT_OK) {
                // This branch must match how the picker was launched in onClick, which passed the
                // same singleSelect flag.
                if (singleSelect) {
                    singleGuider = (SdkGuider) data.getSerializableExtra("singleGuider");
                    refreshSingleGuider();
                } else {
                    guiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");

                    refreshGuiderNames();
                }
            }
        }
    }

    /**
     * 初始化支付方式
     */
    private void initDefaultPayMethod() {
        // Builds the candidate list and picks the default. fillPayMethods fills payMethods0 for
        // the amount; its third argument is false only when sourceType is 1. If the "paymethods"
        // extra lists codes, for example "2,5", the list is narrowed to the matching methods in
        // code order, so 2 comes before 5. If no code matches, the full list stays.
        List<SdkCustomerPayMethod> payMethods0 = new ArrayList<>(10);

        UserSession.fillPayMethods(amount, payMethods0, sourceType != 1);

        if (!TextUtils.isEmpty(payMethods)) {
            String[] payMethodCodes = payMethods.split(",");

            if (payMethodCodes.length > 0) {
                List<SdkCustomerPayMethod> customerPayMethods = new ArrayList<>(10);

                for (String payCode : payMethodCodes) {
                    for (SdkCustomerPayMethod payMethod : payMethods0) {
                        if (TextUtils.equals(payCode, String.valueOf(payMethod.getCode()))) {
                            customerPayMethods.add(payMethod);
                        }
                    }
                }

                if (ListUtil.isNotEmpty(customerPayMethods)) {
                    payMethods0.clear();
                    payMethods0.addAll(customerPayMethods);
                }
            }
        }

        // The default is the first candidate. An empty list leaves selectedPayMethod null, which
        // onCreate shows as not supported.
        if (payMethods0.size() > 0) {
            selectedPayMethod = payMethods0.get(0);

            // For a negative amount, code 1 is taken if present; otherwise the first candidate
            // stays.
            if (amount.compareTo(BigDecimal.ZERO) < 0) {
                for (SdkCustomerPayMethod payMethod : payMethods0) {
                    if (payMethod.getCode() == 1) {
                        selectedPayMethod = payMethod;
                        break;
                    }
                }
            } else {
                // Only sourceType 0 with a non-negative amount applies the next two rules. Each
                // rule clears the choice first, so if no method passes, selectedPayMethod ends up
                // null.
                if (sourceType == 0) {
                    // When rechargeToHeadquarter equals 1, the first method whose code isn't 1 is
                    // taken.
                    if (rechargeToHeadquarter != null && rechargeToHeadquarter == 1) {
                        selectedPayMethod = null;
                        for (SdkCustomerPayMethod payMethod : payMethods0) {
                            if (payMethod.getCode() != 1) {
                                selectedPayMethod = payMethod;
                                break;
                            }
                        }
                    } else if (AppConfig.hideUnboundPayMethods) {
                        // Otherwise, when AppConfig.hideUnboundPayMethods is set, the first method
                        // is taken whose code is neither 1 nor 3 and that has zero
                        // SdkCustomerPayMethodDao rows for its code. The DAO is queried once per
                        // candidate until one matches.
                        selectedPayMethod = null;
                        for (SdkCustomerPayMethod payMethod : payMethods0) {
                            Integer code = payMethod.getCode();
                            if (code != 1
                                    && code != 3
                                    && SdkCustomerPayMethodDao.getInstance().count("code=?", new String[]{code + ""}) == 0) {
                                selectedPayMethod = payMethod;

                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the names with ", " and then deletes the trailing separator, so guiders A and B give
     * "A, B". Bold text marks a selection. A null or empty list clears the text and restores the
     * default typeface.
     */
    private void refreshGuiderNames() {
        if (ListUtil.isNotEmpty(guiders)) {
            StringBuilder sb = new StringBuilder(32);
            for (SdkGuider g : guiders) {
                sb.append(g.getName()).append(", ");
            }
            sb.delete(sb.length() - 2, sb.length());

            guiderTv.setText(sb.toString());
            guiderTv.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            guiderTv.setText("");
            guiderTv.setTypeface(Typeface.DEFAULT);
        }
    }

    private void refreshSingleGuider() {
        // A null guider, or one with uid 0, counts as no selection and clears the text.
        if (singleGuider == null || singleGuider.getUid() == 0) {
            guiderTv.setText("");
            guiderTv.setTypeface(Typeface.DEFAULT);
        } else {
            guiderTv.setText(singleGuider.getName());
            guiderTv.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Single handler for the five clickable views; it dispatches on the view id.
     */
    @OnClick({R.id.close_ib, R.id.pay_type_ll, R.id.guider_ll, R.id.print_ll, R.id.ok_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_ib:
                // Closing returns RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.pay_type_ll:
                // The pay-method picker opens only when a method is selected, and it receives the
                // current amount, type and code filter. Without a selection the row switches to
                // the not-supported text.
                if (selectedPayMethod != null) {
                    ActivityNavigator.startPayMethod(PopPayInfoActivity.this, amount, selectedPayMethod, sourceType, payMethods);
                } else {
                    showToast(R.string.payment_null_toast);
                    payTypeTv.setText(R.string.payment_not_support);
                }
                break;
            case R.id.guider_ll:
                // In single mode a missing guider sends no guider extra. In multi mode the list is
                // sent even when it is null.
                Intent i = new Intent(PopPayInfoActivity.this, GuiderChooseActivity.class);
                if (singleSelect) {
                    if (singleGuider != null) {
                        i.putExtra("singleGuider", singleGuider);
                    }
                } else {
                    i.putExtra("sdkGuiders", (Serializable) guiders);
                }
                i.putExtra("singleSelect", singleSelect);
                ActivityNavigator.startGuiderChoose(PopPayInfoActivity.this, i);
                break;
            case R.id.print_ll:
                // A tap on the row toggles the checkbox as if the checkbox itself had been tapped.
                printCb.performClick();
                break;
            case R.id.ok_tv:
                // 客户密码不为空
                if (customer != null
                        && customer.getPassword() != null
                        && selectedPayMethod != null
                        && selectedPayMethod.getCode() == 2
                        // 并且开启后授权
                        && UserSession.userOption != null
                        && UserSession.userOption.getCustomerPayAuth() == 1) {
                    // 进行会员授权，在onActivityResult中获得是否授权成功
                    ActivityNavigator.startAuth(PopPayInfoActivity.this, customer, SellingManager.getCurrentOperator());
                } else {
                    // Every case that fails the authorization test goes straight here, for example
                    // a customer with no password, no customer at all, or a method whose code
                    // isn't 2.
                    showRemarkDialog();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initDefaultPayMethod runs, because that method reads amount,
        // sourceType, payMethods and rechargeToHeadquarter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_confirm_new);
        ButterKnife.bind(this);

        // The option is read once at creation, so later changes to it don't affect this popup.
        rechargeToHeadquarter = UserSession.userOption.getCustomerRechargeToHeadquarter();

        // When the extras are missing, printing defaults to on, guider selection to single and the
        // type to 0.
        needPrint = getIntent().getBooleanExtra("have2Print", true);
        amount = (BigDecimal) getIntent().getSerializableExtra("amount");
        singleSelect = getIntent().getBooleanExtra("singleSelect", true);
        sourceType = getIntent().getIntExtra("type", 0);
        payMethods = getIntent().getStringExtra("paymethods");
        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");


        printCb.setChecked(needPrint);

        // Type 4 hides the guider row and ignores earlier guiders. Any other type prefills the
        // last used guiders; single mode keeps only the first one.
        if (sourceType != 4) {
            List<SdkGuider> lastGuiders = (ArrayList<SdkGuider>) getIntent().getSerializableExtra("lastGuiders");
            if (ListUtil.isNotEmpty(lastGuiders)) {
                if (singleSelect) {
                    singleGuider = lastGuiders.get(0);
                    refreshSingleGuider();
                } else {
                    guiders = lastGuiders;
                    refreshGuiderNames();
                }
            }
        } else {
            guiderLl.setVisibility(View.GONE);
        }

        current_symbol_tv.setText(CurrencyConfig.symbol);

        amount_tv.setText(NumberUtil2.format(amount));
        DebugLog.debug("customerRechargeToHeadquarter = " + rechargeToHeadquarter);
        initDefaultPayMethod();

        // A null default, from an empty candidate list or from no method passing the type-0 rules,
        // shows the not-supported text.
        if (selectedPayMethod != null) {
            payTypeTv.setText(selectedPayMethod.getDisplayName());
        } else {
            payTypeTv.setText(R.string.payment_not_support);
        }
    }
}
