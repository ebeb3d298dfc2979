/*
 * Shows and edits the takeout and web-order settings, and applies them when the screen closes.
 * onCreate binds the views, and loadSettings copies stored values from AppSettings and AppConfig
 * into the boxes. While the screen is open, onClick only changes box states, keeping each master
 * switch and its child boxes in step. onDestroy then calls saveSettings, which writes every box
 * back, starts or stops polling and sync, and logs the result.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import takeout.TakeOutSyncManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.refactor.library.SmoothCheckBox;

import app.settings.AppSettings;
import app.settings.ReceiptPrinter;

import app.config.AppConfig;
import app.config.UserSession;

import java.util.ArrayList;

import app.api.ItemAttributeUtils;

public class TakeOutSettingActivity extends BaseActivity {
    /**
     * settingAntuCb is the master for receiveCb, kdsCb, deliveryCb and checkoutCb: onClick sets
     * the four from it and recomputes it from them, while appointment_manual_cb is toggled on its
     * own.
     */
    @Bind(R.id.setting_auto_cb)
    CheckBox settingAntuCb;
    @Bind(R.id.receive_checkbox)
    SmoothCheckBox receiveCb;
    @Bind(R.id.kds_checkbox)
    SmoothCheckBox kdsCb;
    @Bind(R.id.delivery_checkbox)
    SmoothCheckBox deliveryCb;
    @Bind(R.id.checkout_checkbox)
    SmoothCheckBox checkoutCb;
    @Bind(R.id.appointment_manual_cb)
    SmoothCheckBox appointment_manual_cb;
    /**
     * takeoutSettingCb is the master for the seven platform boxes below; onClick sets them from it
     * and recomputes it from them through updateTakeoutSwitch.
     */
    @Bind(R.id.takeout_setting_cb)
    CheckBox        takeoutSettingCb;
    @Bind(R.id.order_prompt_cb)
    CheckBox        orderPromptCb;
    @Bind(R.id.print_receipt_cb)
    CheckBox        printReceiptCb;
    @Bind(R.id.receive_ele_cb)
    SmoothCheckBox  receiveEleCb;
    @Bind(R.id.receive_meituan_cb)
    SmoothCheckBox  receiveMeituanCb;
    @Bind(R.id.receive_koubei_cb)
    SmoothCheckBox  receiveKoubeiCb;
    @Bind(R.id.receive_ziying_cb)
    SmoothCheckBox  receiveZiyingCb;
    @Bind(R.id.fn_weight_ll)
    LinearLayout    fn_weight_ll;
    @Bind(R.id.fn_weight_cb)
    CheckBox        fn_weight_cb;
    @Bind(R.id.instore_print_receipt_cb)
    CheckBox        instore_print_receipt_cb;
    @Bind(R.id.sync_web_order_btn)
    Button          sync_web_order_btn;
    @Bind(R.id.order_kds_ll)
    LinearLayout    order_kds_ll;
    @Bind(R.id.web_order_print_combo_detail_cb)
    CheckBox        web_order_print_combo_detail_cb;
    @Bind(R.id.receive_jingdong_cb)
    SmoothCheckBox receiveJingdongCb;
    @Bind(R.id.receive_douyin_hour_cb)
    SmoothCheckBox receiveDouyinHourCb;
    @Bind(R.id.receive_uber_cb)
    SmoothCheckBox receive_uber_cb;
    @Bind(R.id.auto_accept_include_self_delivery_cb)
    CheckBox autoAcceptIncludeSelfDeliveryCb;

    /**
     * Handed back to the caller by exitActivity when the list is non-empty.
     */
    private ArrayList<ProductOrderAndItems> productOrders;
    private final String historyOrdersKey = "queryHistoryOrders";

    /**
     * Must run after ButterKnife.bind, since it dereferences every bound field.
     * SmoothCheckBox.setChecked takes an animate flag, and false fills these boxes without
     * animation. setChecked fires no click listener, so the master switches show their stored
     * values and are not recomputed from their children here.
     */
    private void loadSettings() {
        settingAntuCb.setChecked(AppSettings.isWebOrderAuto());
        receiveCb.setChecked(AppSettings.isWebOrderAutoReceive(), false);
        kdsCb.setChecked(AppSettings.isWebOrderAutoKds(), false);
        deliveryCb.setChecked(AppSettings.isWebOrderAutoDelivery(), false);
        checkoutCb.setChecked(AppSettings.isWebOrderAutoCheckout(), false);
        appointment_manual_cb.setChecked(AppSettings.isAppointmentManual(), false);
        takeoutSettingCb.setChecked(AppSettings.isReceiveWebOrder());
        orderPromptCb.setChecked(AppSettings.isWebOrderPrompt());
        printReceiptCb.setChecked(AppSettings.isWebOrderPrintReceipt());
        instore_print_receipt_cb.setChecked(AppSettings.isInstorePrintReceipt());

        receiveEleCb.setChecked(AppSettings.isReceiveEle());
        receiveMeituanCb.setChecked(AppSettings.isReceiveMeituan());
        receiveKoubeiCb.setChecked(AppSettings.isReceiveKoubei());
        receiveZiyingCb.setChecked(AppSettings.isReceiveZiying());
        receiveJingdongCb.setChecked(AppSettings.isReceiveJingdong());
        receiveDouyinHourCb.setChecked(AppSettings.isReceiveDouyinHour());
        receive_uber_cb.setChecked(AppSettings.isReceiveUber());

        fn_weight_cb.setChecked(AppSettings.isFnWeight());
        // The weight option is only offered for store types 2, 5 and 11
        if (UserSession.storeTypes.size() > 1 && (UserSession.storeTypes.get(1).getTypeId() == 2
                || UserSession.storeTypes.get(1).getTypeId() == 5
                || UserSession.storeTypes.get(1).getTypeId() == 11)) {
            // Only the second entry of UserSession.storeTypes is tested, and the size check keeps
            // get(1) in range. For example, a one-entry list hides the row, and a list whose
            // second entry has type 5 shows it. fn_weight_cb is loaded either way and is saved
            // even while hidden.
            fn_weight_ll.setVisibility(View.VISIBLE);
        } else {
            fn_weight_ll.setVisibility(View.GONE);
        }

        if (!ItemAttributeUtils.isKdsAvailable()) {
            // The KDS row is only ever hidden here, never shown; kdsCb is still loaded and saved
            // while it is hidden.
            order_kds_ll.setVisibility(View.GONE);
        }

        // This value is read from AppConfig rather than AppSettings; saveSettings writes it to
        // both.
        web_order_print_combo_detail_cb.setChecked(AppConfig.webOrderPrintComboDetail);
        autoAcceptIncludeSelfDeliveryCb.setChecked(AppSettings.isAutoAcceptIncludeSelfDelivery());
    }

    /**
     * Called only from onDestroy. Each stored value is taken from the current box state, and the
     * polling service and the sync manager are switched to match.
     */
    private void saveSettings() {
        AppSettings.setWebOrderAuto(settingAntuCb.isChecked());
        AppSettings.setWebOrderAutoReceive(receiveCb.isChecked());
        AppSettings.setWebOrderAutoKds(kdsCb.isChecked());
        AppSettings.setWebOrderAutoDelivery(deliveryCb.isChecked());
        AppSettings.setWebOrderAutoCheckout(checkoutCb.isChecked());
        AppSettings.setAppointmentManual(appointment_manual_cb.isChecked());
        AppSettings.setReceiveWebOrder(takeoutSettingCb.isChecked());

        if (takeoutSettingCb.isChecked()) {
            TakeOutPollingService.startPolling(this);
        } else {
            TakeOutPollingService.stopPolling(this);
        }
        AppSettings.setWebOrderPrompt(orderPromptCb.isChecked());

        // Stopping before starting means a start always follows a stop, even when the sync manager
        // was already running.
        if (settingAntuCb.isChecked()) {
            TakeOutSyncManager.getInstance().stop();
            TakeOutSyncManager.getInstance().start();
        } else {
            TakeOutSyncManager.getInstance().stop();
        }

        AppSettings.setWebOrderPrintReceipt(printReceiptCb.isChecked());
        AppSettings.setInstorePrintReceipt(instore_print_receipt_cb.isChecked());

        AppSettings.setReceiveEle(receiveEleCb.isChecked());
        AppSettings.setReceiveMeituan(receiveMeituanCb.isChecked());
        AppSettings.setReceiveKoubei(receiveKoubeiCb.isChecked());
        AppSettings.setReceiveZiying(receiveZiyingCb.isChecked());
        AppSettings.setReceiveJingdong(receiveJingdongCb.isChecked());
        AppSettings.setReceiveDouyinHour(receiveDouyinHourCb.isChecked());
        AppSettings.setReceiveUber(receive_uber_cb.isChecked());

        AppSettings.setFnWeight(fn_weight_cb.isChecked());
        // fnWeight and autoAcceptIncludeSelfDelivery are copied into AppConfig fields as well as
        // stored through AppSettings.
        AppConfig.fnWeight = fn_weight_cb.isChecked();
        // The assignment inside the argument sets AppConfig.webOrderPrintComboDetail and passes
        // the same value to AppSettings in one step.
        AppSettings.setWebOrderPrintComboDetail(AppConfig.webOrderPrintComboDetail = web_order_print_combo_detail_cb.isChecked());
        AppConfig.autoAcceptIncludeSelfDelivery = autoAcceptIncludeSelfDeliveryCb.isChecked();
        AppSettings.setAutoAcceptIncludeSelfDelivery(autoAcceptIncludeSelfDeliveryCb.isChecked());

        // Runs after every setting above has been written.
        ItemAttributeUtils.refreshWebOrderSettings();

        // The log reads its values back from AppSettings, not from the boxes; isReceiveDouyin has
        // no box on this screen and is logged as stored.
        ReceiptPrinter.log("接收网单开关：" + AppSettings.isReceiveWebOrder()
                + ", ELE：" + AppSettings.isReceiveEle()
                + ", MeiTuan: " + AppSettings.isReceiveMeituan()
                + ", KouBei: " + AppSettings.isReceiveKoubei()
                + ", ZiYing: " + AppSettings.isReceiveZiying()
                + ", Douyin: " + AppSettings.isReceiveDouyin()
                + ", DouyinHour: " + AppSettings.isReceiveDouyinHour()
                + ", jingdong: " + AppSettings.isReceiveJingdong()
                + ", Uber: " + AppSettings.isReceiveUber());
    }

    /**
     * Derives the takeout master from the seven platform boxes. If all are unchecked it turns off;
     * if any is checked it turns on, when it is not on already. Example: checking only
     * receive_uber_cb checks the master, and unchecking it again clears the master.
     */
    private void updateTakeoutSwitch() {
        if (!receiveEleCb.isChecked() && !receiveMeituanCb.isChecked() && !receiveKoubeiCb.isChecked() && !receiveZiyingCb.isChecked()&& !receiveJingdongCb.isChecked()&& !receiveDouyinHourCb.isChecked()&& !receive_uber_cb.isChecked()) {
            takeoutSettingCb.setChecked(false);
        } else if ((receiveEleCb.isChecked() || receiveMeituanCb.isChecked() || receiveKoubeiCb.isChecked() || receiveZiyingCb.isChecked() || receiveJingdongCb.isChecked() || receiveDouyinHourCb.isChecked() || receive_uber_cb.isChecked())
                && !takeoutSettingCb.isChecked()) {
            takeoutSettingCb.setChecked(true);
        }
    }

    /**
     * Same rule for settingAntuCb over its four children. For example, checking kdsCb while all
     * four were off turns the master on.
     */
    private void updateSettingAutoSwitch() {
        if (!receiveCb.isChecked() && !kdsCb.isChecked() && !deliveryCb.isChecked() && !checkoutCb.isChecked()) {
            settingAntuCb.setChecked(false);
        } else if ((receiveCb.isChecked() || kdsCb.isChecked() || deliveryCb.isChecked() || checkoutCb.isChecked())
                && !settingAntuCb.isChecked()) {
            settingAntuCb.setChecked(true);
        }
    }

    @OnClick({
            R.id.setting_auto_help_iv,
            R.id.setting_auto_cb,
            R.id.receive_checkbox,
            R.id.kds_checkbox,
            R.id.delivery_checkbox,
            R.id.checkout_checkbox,
            R.id.takeout_setting_cb,
            R.id.appointment_manual_cb,
            R.id.receive_ele_cb,
            R.id.receive_meituan_cb,
            R.id.receive_koubei_cb,
            R.id.sync_web_order_btn,
            R.id.receive_ziying_cb,
            R.id.receive_jingdong_cb,
            R.id.receive_douyin_hour_cb,
            R.id.receive_uber_cb})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_auto_help_iv:
                WarningDialogFragment.newInstance(getString(R.string.order_auto_setting_hint)).show(this);
                break;

            // When AppConfig.takeoutReceiveForbidden is set, a click on an unchecked platform box
            // shows a warning and leaves the box and the master unchanged. A click on a checked
            // box still turns it off. After a flip, the master is recomputed.
            case R.id.receive_jingdong_cb:
            case R.id.receive_uber_cb:
            case R.id.receive_douyin_hour_cb:
            case R.id.receive_ziying_cb:
            case R.id.receive_koubei_cb:
            case R.id.receive_ele_cb:
            case R.id.receive_meituan_cb:
                if (AppConfig.takeoutReceiveForbidden && !((SmoothCheckBox) view).isChecked()) {
                    showToastById(R.string.takeout_order_receive_setting_warn);
                    break;
                }
                ((SmoothCheckBox) view).setChecked(!((SmoothCheckBox) view).isChecked(), true);
                updateTakeoutSwitch();
                break;

            // The box is already toggled, so isChecked is the new state, and the four children are
            // set to match it with animation.
            case R.id.setting_auto_cb: {
                if (!settingAntuCb.isChecked()) {
                    receiveCb.setChecked(false, true);
                    kdsCb.setChecked(false, true);
                    deliveryCb.setChecked(false, true);
                    checkoutCb.setChecked(false, true);
                } else {
                    receiveCb.setChecked(true, true);
                    kdsCb.setChecked(true, true);
                    deliveryCb.setChecked(true, true);
                    checkoutCb.setChecked(true, true);
                }
                break;
            }
            // The child flips with animation, then updateSettingAutoSwitch brings the master in
            // line.
            case R.id.receive_checkbox:
                ((SmoothCheckBox) view).setChecked(!((SmoothCheckBox) view).isChecked(), true);
                updateSettingAutoSwitch();
                break;

            case R.id.kds_checkbox:
                ((SmoothCheckBox) view).setChecked(!((SmoothCheckBox) view).isChecked(), true);
                updateSettingAutoSwitch();
                break;

            case R.id.delivery_checkbox:
                ((SmoothCheckBox) view).setChecked(!((SmoothCheckBox) view).isChecked(), true);
                updateSettingAutoSwitch();
                break;

            case R.id.checkout_checkbox:
                ((SmoothCheckBox) view).setChecked(!((SmoothCheckBox) view).isChecked(), true);
                updateSettingAutoSwitch();
                break;

            case R.id.takeout_setting_cb:
                // Also already toggled; turning the master off clears all seven platform boxes.
                if (!takeoutSettingCb.isChecked()) {
                    receiveEleCb.setChecked(false, true);
                    receiveMeituanCb.setChecked(false, true);
                    receiveKoubeiCb.setChecked(false, true);
                    receiveZiyingCb.setChecked(false, true);
                    receiveJingdongCb.setChecked(false, true);
                    receiveDouyinHourCb.setChecked(false, true);
                    receive_uber_cb.setChecked(false, true);
                } else {
                    // Receiving takeout orders is not allowed here: revert the switch and warn
                    if (AppConfig.takeoutReceiveForbidden) {
                        takeoutSettingCb.setChecked(false);
                        showToastById(R.string.takeout_order_receive_setting_warn);
                        // The platforms are cleared without animation, leaving the master and
                        // every platform off.
                        receiveEleCb.setChecked(false, false);
                        receiveMeituanCb.setChecked(false, false);
                        receiveKoubeiCb.setChecked(false, false);
                        receiveZiyingCb.setChecked(false, false);
                        receiveJingdongCb.setChecked(false, false);
                        receiveDouyinHourCb.setChecked(false, false);
                        receive_uber_cb.setChecked(false, false);
                    } else {
                        receiveEleCb.setChecked(true, true);
                        receiveMeituanCb.setChecked(true, true);
                        receiveKoubeiCb.setChecked(true, true);
                        receiveZiyingCb.setChecked(true, true);
                        receiveJingdongCb.setChecked(true, true);
                        receiveDouyinHourCb.setChecked(true, true);
                        receive_uber_cb.setChecked(true, true);
                    }
                }
                break;

            case R.id.appointment_manual_cb:
                appointment_manual_cb.setChecked(!appointment_manual_cb.isChecked(), true);
                break;

            case R.id.sync_web_order_btn:
                // The loading indicator stays until either callback dismisses it; the error path
                // shows the message it receives.
                showLoading();
                ItemAttributeUtils.syncWebOrders(new ItemAttributeUtils.SyncCallback() {
                    @Override
                    public void success() {
                        showToastById(R.string.sync_success);
                        dismissLoading();
                    }

                    @Override
                    public void error(String msg) {
                        dismissLoading();
                        showToast(msg);
                    }
                });
                break;
        }
    }

    /**
     * ButterKnife.bind must follow setContentView, so the views exist, and precede loadSettings,
     * which reads the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_setting);
        ButterKnife.bind(this);
        initViews();

        loadSettings();
    }

    /**
     * Saving before super.onDestroy means any destroy, including one Android performs for a
     * configuration change, writes and applies the current box states.
     */
    @Override
    protected void onDestroy() {
        saveSettings();
        super.onDestroy();
    }

    @Override
    public void exitActivity() {
        // When ListUtil reports productOrders non-empty, the list is returned under "queryOrders"
        // with RESULT_OK before finishing; otherwise the base class handles the exit.
        if (ListUtil.isNotEmpty(productOrders)) {
            Intent intent = new Intent();
            intent.putExtra("queryOrders", productOrders);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.exitActivity();
        }
    }

    /** The views need no set-up beyond binding; loadSettings fills them. */
    private void initViews() {
    }
}
