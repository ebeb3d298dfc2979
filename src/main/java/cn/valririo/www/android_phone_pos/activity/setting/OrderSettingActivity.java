/*
 * Screen for order and mark-number options: it loads each stored value from AppSettings into
 * fields and widgets, lets the user edit them, and writes them back when the activity stops.
 * initView runs once from onCreate after ButterKnife binding, copies stored values into private
 * fields and wires listeners that toggle dependent rows. Values edited on other screens (start
 * number, min and max mark number, bank) come back through onActivityResult into the same fields,
 * while saveSettings reads checkbox states directly. Because onStop calls saveSettings, values are
 * persisted each time the screen leaves the foreground, not only when it closes.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import api.IpValidator;

import app.settings.AppSettings;
import app.ui.ActivityNavigator;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;

import app.config.AppConfig;
import app.config.UserSession;

import adyen.AdyenSupport;

import me.grantland.widget.AutofitTextView;

import log.Logger;

/**
 * 订单设置
 */

public class OrderSettingActivity extends BaseSettingActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.delivery_type_cb)
    CheckBox deliveryTypeCb;
    @Bind(R.id.table_no_cb)
    CheckBox tableNoCb;
    @Bind(R.id.use_default_markno_cb)
    CheckBox useDefaultMarknoCb;
    @Bind(R.id.start_num_tv)
    TextView startNumTv;
    @Bind(R.id.payment_ll)
    LinearLayout paymentLl;
    @Bind(R.id.start_num_ll)
    LinearLayout startNumLl;
    @Bind(R.id.min_markno_ll)
    LinearLayout minMarkNoLl;
    @Bind(R.id.min_markno_tv)
    TextView minMarkNoTv;
    @Bind(R.id.max_markno_ll)
    LinearLayout maxMarkNoLl;
    @Bind(R.id.max_markno_tv)
    TextView maxMarkNoTv;
    @Bind(R.id.payment_need_markNo_pop_cb)
    CheckBox paymentNeedMarkNoPopCb;
    @Bind(R.id.use_receipt_remarks_cb)
    CheckBox useReceiptRemarksCb;
    @Bind(R.id.show_customer_set_cb)
    CheckBox showCustomerSetCb;
    @Bind(R.id.hang_markno_set_cb)
    CheckBox hangMarkNoSetCb;
    @Bind(R.id.select_bank_ll)
    LinearLayout selectBankLl;
    @Bind(R.id.tw_invoice_ll)
    LinearLayout twInvoiceLl;
    @Bind(R.id.landi_query_confirm_ll)
    LinearLayout landiQueryConfirmLl;
    @Bind(R.id.landi_query_confirm_cb)
    CheckBox landiQueryConfirmCb;
    @Bind(R.id.unique_barcode_ll)
    LinearLayout uniqueBarcodeLl;
    @Bind(R.id.unique_barcode_tv)
    TextView uniqueBarcodeTv;
    @Bind(R.id.bank_tv)
    TextView bankTv;
    @Bind(R.id.rfid_cashier_mode_ll)
    LinearLayout rfidCashierModeLl;
    @Bind(R.id.rfid_cashier_mode_cb)
    CheckBox rfidCashierModeCb;
    @Bind(R.id.rfid_cashier_mode_ip_ll)
    LinearLayout rfidCashierModeIpLl;
    @Bind(R.id.rfid_cashier_mode_ip_et)
    EditText rfidCashierModeIpEt;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    @Bind(R.id.adyen_setting_ll)
    LinearLayout adyen_setting_ll;

    /**
     * Set at the start of initView. saveSettings does nothing while it is false, so a stop before
     * the views are loaded cannot write default field values over the stored settings.
     */
    private boolean initialized = false;
    private boolean tableNoEnabled;
    private boolean deliveryTypeEnabled;
    private boolean paymentNeedMarkNoPopEnabled;
    private boolean useReceiptRemarksEnabled;
    private boolean useDefaultMarkNo;
    private boolean showCustomerSetEnabled;
    private boolean hangMarkNoSetEnabled;
    private boolean landiQueryConfirmEnabled;
    /**
     * Null or empty means no start number, and the label then shows not_use. onActivityResult
     * replaces it and saveSettings stores it as is.
     */
    private String startNum;
    /**
     * Both bounds are passed to MarkNoSettingActivity on every launch, whichever one is being
     * edited.
     */
    private int minMarkNo;
    private int maxMarkNo;
    /**
     * Stays at its stored value until a start-number result arrives; it is then set to true and
     * persisted.
     */
    private boolean startNumChanged = false;
    /**
     * 1 means the mode is on and 0 off. The checkbox listener keeps it in step, and saveSettings
     * persists it.
     */
    private int rfidCashierMode = 0;
    /**
     * Replaced in saveSettings by the validated EditText text before it is stored.
     */
    private String rfidCashierModeIp = "";
    @Bind(R.id.hang_wait_ll)
    LinearLayout hang_wait_ll;
    @Bind(R.id.hang_wait_cb)
    CheckBox hang_wait_cb;
    private String[] startNumbers;
    /**
     * bankIndex indexes bankValues and must stay within its length, or setting bankTv throws.
     */
    private String[] bankValues;
    private int bankIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, and binding must happen before initView, which
        // dereferences the bound views.
        setContentView(R.layout.activity_setting_orders);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Reads every stored value first, then attaches listeners and applies widget states. Order
     * matters where a listener must already be in place when setChecked fires it.
     */
    private void initView() {
        initialized = true;
        startNumbers = getResources().getStringArray(R.array.start_numbers);
        titleTv.setText(R.string.menu_order_info);
        tableNoEnabled = AppSettings.isTableNoEnabled();
        deliveryTypeEnabled = AppSettings.isDeliveryTypeEnabled();
        paymentNeedMarkNoPopEnabled = AppSettings.isPaymentNeedMarkNoPop();
        useReceiptRemarksEnabled = AppSettings.isUseReceiptRemarks();
        useDefaultMarkNo = AppSettings.isDefaultMarkNo();
        startNum = AppSettings.getMarkNoStartNum();
        minMarkNo = AppSettings.getMinMarkNo();
        maxMarkNo = AppSettings.getMaxMarkNo();
        showCustomerSetEnabled = AppSettings.isShowCustomerSet();
        hangMarkNoSetEnabled = AppSettings.isHangGenerateMarkNo();
        landiQueryConfirmEnabled = AppSettings.isLandiQueryConfirm();
        startNumChanged = AppSettings.isMarkNoStartNumChanged();
        rfidCashierMode = AppSettings.getRfidCashierMode();
        rfidCashierModeIp = AppSettings.getRfidCashierModeIp();

        //是否启用餐桌号
        tableNoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    paymentNeedMarkNoPopCb.setEnabled(true);
                } else {
                    paymentNeedMarkNoPopCb.setEnabled(false);
                }
            }
        });
        // The listener above is registered first, so a stored value that differs from the box's
        // layout state fires it and sets paymentNeedMarkNoPopCb's enabled state. An equal value
        // fires nothing.
        tableNoCb.setChecked(tableNoEnabled);
        deliveryTypeCb.setChecked(deliveryTypeEnabled);
        paymentNeedMarkNoPopCb.setChecked(paymentNeedMarkNoPopEnabled);
        useReceiptRemarksCb.setChecked(useReceiptRemarksEnabled);

        useDefaultMarknoCb.setChecked(useDefaultMarkNo);
        // A null or empty start number shows the not_use string instead of a blank label.
        if (!TextUtils.isEmpty(startNum)) {
            startNumTv.setText(startNum);
        } else {
            startNumTv.setText(R.string.not_use);
        }
        // Appending "" turns the int into text. Passing the int alone would be taken as a string
        // resource id.
        minMarkNoTv.setText(minMarkNo + "");
        maxMarkNoTv.setText(maxMarkNo + "");
        useDefaultMarknoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    minMarkNoLl.setVisibility(View.GONE);
                    maxMarkNoLl.setVisibility(View.GONE);
                } else {
                    minMarkNoLl.setVisibility(View.VISIBLE);
                    maxMarkNoLl.setVisibility(View.VISIBLE);
                }
            }
        });
        useDefaultMarknoCb.setChecked(useDefaultMarkNo);
        // setChecked with an unchanged value does not call the listener, so the visibility is
        // applied here directly to match the stored flag.
        if (useDefaultMarkNo) {
            minMarkNoLl.setVisibility(View.GONE);
            maxMarkNoLl.setVisibility(View.GONE);
        } else {
            minMarkNoLl.setVisibility(View.VISIBLE);
            maxMarkNoLl.setVisibility(View.VISIBLE);
        }

        startNumLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the in-memory startNum, which may already differ from AppSettings if a
                // result arrived earlier in this session.
                ActivityNavigator.toMarkNoStartNumSetting(activeActivity, startNum);
            }
        });

        minMarkNoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.min_markno);
                // The last argument marks this launch as editing the min bound; onActivityResult
                // reads markno_is_min to decide which field to update.
                Intent intent = MarkNoSettingActivity.newIntent(OrderSettingActivity.this, title, minMarkNo, maxMarkNo, true);
                ActivityNavigator.toMarkNoSetting(OrderSettingActivity.this, intent);
            }
        });

        maxMarkNoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.max_markno);
                // false selects the max bound.
                Intent intent = MarkNoSettingActivity.newIntent(OrderSettingActivity.this, title, minMarkNo, maxMarkNo, false);
                ActivityNavigator.toMarkNoSetting(OrderSettingActivity.this, intent);
            }
        });

        showCustomerSetCb.setChecked(showCustomerSetEnabled);
        hangMarkNoSetCb.setChecked(hangMarkNoSetEnabled);
        // The wait state is read from AppConfig, not AppSettings, but it is saved through
        // AppSettings.setHangWait.
        hang_wait_cb.setChecked(AppConfig.waitEnabled);
        if (AppConfig.waitType == 1) {
            hang_wait_ll.setVisibility(View.VISIBLE);
        } else {
            hang_wait_ll.setVisibility(View.GONE);
        }
        bankValues = getResources().getStringArray(R.array.bank_values);
        bankIndex = AppSettings.getBankIndex();
        // Throws if the stored index is outside bank_values.
        bankTv.setText(bankValues[bankIndex]);

        // Only this device model gets the bank row and its click handler. On other models the row
        // keeps its layout visibility and has no listener.
        if (AppConfig.deviceModel.equals("kybiopos")) {
            selectBankLl.setVisibility(View.VISIBLE);
            selectBankLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title is a literal, not a string resource. onActivityResult reads the
                    // chosen index from defaultPosition.
                    Intent intent = ValueSelectActivity.createIntent(OrderSettingActivity.this, "Select Bank", bankValues, bankIndex);
                    ActivityNavigator.toValueSelect(OrderSettingActivity.this, intent);
                }
            });
        }

        // The click listener below is attached either way, but a hidden row receives no clicks.
        if (ClickUtil.isTwInvoiceEnabled()) {
            twInvoiceLl.setVisibility(View.VISIBLE);
        }
        twInvoiceLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toTwInvoiceSetting(OrderSettingActivity.this);
            }
        });

        // On this model the query-confirm row replaces the payment row, and the payment listener
        // below is still attached to the hidden row.
        if (AppConfig.deviceModel.equals("landiERP")) {
            landiQueryConfirmLl.setVisibility(View.VISIBLE);
            landiQueryConfirmCb.setChecked(landiQueryConfirmEnabled);
            paymentLl.setVisibility(View.GONE);
        }

        paymentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pay methods in the session, only a toast is shown; otherwise the pay
                // method screen is started by its class name.
                if (!ListUtil.isNotEmpty(UserSession.payMethods)) {
                    showToast(getString(R.string.payment_setting));
                } else {
                    startActivity(ActivityNavigator.intentFor(activeActivity, "activity.setting.OemPayMethodSetActivity"));
                }

                ClickUtil.getVersionName().compareTo("1.4.7.2");
            }
        });

        uniqueBarcodeLl.setOnClickListener(this::openUniqueBarcodeSetting);

        // Row shown only while BarcodeUtil reports a device connected.
        rfidCashierModeLl.setVisibility(BarcodeUtil.isDeviceConnected() ? View.VISIBLE : View.GONE);
        rfidCashierModeCb.setChecked(rfidCashierMode == 1);
        rfidCashierModeIpLl.setVisibility(rfidCashierMode == 1 ? View.VISIBLE : View.GONE);
        // An empty stored IP falls back to a partial prefix for the user to complete, and the
        // cursor is then moved to the end so typing appends to it.
        rfidCashierModeIpEt.setText(TextUtils.isEmpty(rfidCashierModeIp) ? "192.168.1." : rfidCashierModeIp);
        if (rfidCashierModeIpEt.length() > 0) {
            rfidCashierModeIpEt.setSelection(rfidCashierModeIpEt.length());
        }
        rfidCashierModeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rfidCashierMode = 1;
                    rfidCashierModeIpLl.setVisibility(View.VISIBLE);
                    // The scroll is posted so it runs after the IP row has been laid out as
                    // visible.
                    scrollToBottomDelayed();
                } else {
                    rfidCashierMode = 0;
                    rfidCashierModeIpLl.setVisibility(View.GONE);
                }
            }
        });

        // Shown only when region is 0 and AdyenSupport reports support; otherwise the row keeps
        // its layout visibility and has no listener.
        if (AppConfig.region == 0 && AdyenSupport.isSupported()) {
            adyen_setting_ll.setVisibility(View.VISIBLE);
            adyen_setting_ll.setOnClickListener(this::openAdyenSetting);
        }
    }

    /**
     * Copies checkbox states into fields, then persists everything. startNum, minMarkNo, maxMarkNo
     * and bankIndex come from fields updated by onActivityResult, not from widgets.
     */
    private void saveSettings() {
        if (!initialized) {
            return;
        }

        tableNoEnabled = tableNoCb.isChecked();
        deliveryTypeEnabled = deliveryTypeCb.isChecked();
        paymentNeedMarkNoPopEnabled = paymentNeedMarkNoPopCb.isChecked();
        useReceiptRemarksEnabled = useReceiptRemarksCb.isChecked();
        useDefaultMarkNo = useDefaultMarknoCb.isChecked();
        showCustomerSetEnabled = showCustomerSetCb.isChecked();
        hangMarkNoSetEnabled = hangMarkNoSetCb.isChecked();
        landiQueryConfirmEnabled = landiQueryConfirmCb.isChecked();

        AppSettings.setTableNoEnabled(tableNoEnabled);
        AppSettings.setDeliveryTypeEnabled(deliveryTypeEnabled);
        AppSettings.setDefaultMarkNo(useDefaultMarkNo);
        AppSettings.setPaymentNeedMarkNoPop(paymentNeedMarkNoPopEnabled);
        AppSettings.setUseReceiptRemarks(useReceiptRemarksEnabled);
        AppSettings.setMarkNoStartNum(startNum);
        AppSettings.setShowCustomerSet(showCustomerSetEnabled);
        AppSettings.setHangGenerateMarkNo(hangMarkNoSetEnabled);
        // Min is written only when it changed, and then the session copy in UserSession is updated
        // too; max is written every time.
        if (AppSettings.getMinMarkNo() != minMarkNo) {
            AppSettings.setMinMarkNo(minMarkNo);
            UserSession.minMarkNo = minMarkNo;
            Logger.debug("chl", "change min mark no!!!!");
        }
        AppSettings.setMaxMarkNo(maxMarkNo);
        AppSettings.setHangWait(hang_wait_cb.isChecked());
        AppSettings.setBankIndex(bankIndex);
        AppSettings.setLandiQueryConfirm(landiQueryConfirmEnabled);
        AppSettings.setMarkNoStartNumChanged(startNumChanged);
        AppSettings.setRfidCashierMode(rfidCashierMode);
        // Must run before setRfidCashierModeIp so that the validated text, not the value loaded in
        // initView, is stored.
        saveRfidIp();
        AppSettings.setRfidCashierModeIp(rfidCashierModeIp);
    }

    /**
     * Empty text, or text IpValidator rejects, becomes "". For example, a leftover prefix that
     * fails validation is saved as empty, and the next initView shows the prefix again.
     */
    private void saveRfidIp() {
        String rfidIp = rfidCashierModeIpEt.getText().toString();
        if (!TextUtils.isEmpty(rfidIp) && IpValidator.isValidIp(rfidIp)) {
            rfidCashierModeIp = rfidIp;
        } else {
            rfidCashierModeIp = "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are ignored. resultCode is never checked, so any result that
        // carries data is applied.
        if (data == null) {
            return;
        }

        if (requestCode == 234) {
            // Sets startNumChanged even when the returned value equals the old one or is empty.
            startNum = data.getStringExtra("markno_start_num_value");
            if (!TextUtils.isEmpty(startNum)) {
                startNumTv.setText(startNum);
            } else {
                startNumTv.setText(R.string.not_use);
            }
            startNumChanged = true;
        } else if (requestCode == 83) {
            // Missing extras fall back to defaults: isMin defaults to false, so a result lacking
            // markno_is_min updates max. A missing result_markno gives 1 for min or 9999 for max.
            boolean isMin = data.getBooleanExtra("markno_is_min", false);
            if (isMin) {
                minMarkNo = data.getIntExtra("result_markno", 1);
                minMarkNoTv.setText(minMarkNo + "");
            } else {
                maxMarkNo = data.getIntExtra("result_markno", 9999);
                maxMarkNoTv.setText(maxMarkNo + "");
            }

            Logger.debug("chl", "minMarkNo == " + minMarkNo);
            Logger.debug("chl", "maxMarkNo == " + maxMarkNo);
        } else if (requestCode == 82) {
            // Keeps the current index if defaultPosition is absent.
            bankIndex = data.getIntExtra("defaultPosition", bankIndex);
            bankTv.setText(bankValues[bankIndex]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume rather than once, so the label shows the stored barcode after
        // returning from another screen. An empty value shows time_error_to_setting.
        if (DeviceUtil.isUniqueBarcodeSupported()) {
            uniqueBarcodeLl.setVisibility(View.VISIBLE);
            String setUniqueBarcode = AppSettings.getUniqueBarcode();
            if (!TextUtils.isEmpty(setUniqueBarcode)) {
                uniqueBarcodeTv.setText(setUniqueBarcode);
            } else {
                uniqueBarcodeTv.setText(R.string.time_error_to_setting);
            }
        } else {
            uniqueBarcodeLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        // Runs whenever the screen is hidden, including when it opens a sub-settings screen, so
        // pending checkbox changes are persisted before that screen starts.
        saveSettings();
        super.onStop();
    }

    private void openUniqueBarcodeSetting(View view) {
        UniqueBarCodeActivity.start(this);
    }

    private void openAdyenSetting(View view) {
        startActivity(ActivityNavigator.intentFor(activeActivity, "activity.setting.AdyenSettingActivity"));
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    public void scrollToBottomDelayed() {
        // Posting defers fullScroll to the view's message queue, after the pending layout pass.
        scrollView.post(this::scrollToBottom);
    }
}
