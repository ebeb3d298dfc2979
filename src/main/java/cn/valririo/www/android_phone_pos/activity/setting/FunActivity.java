/*
 * Settings screen for the POS work mode. onCreate loads stored values into fields and fills the
 * checkboxes and labels; it then shows or hides row groups by AppConfig.funMode, the full and
 * advanced flags, and AppConfig.deviceModel. Rows open pickers, input screens or dialogs, and
 * their answers return through onActivityResult or dialog callbacks into fields and labels. When
 * leaving, canFinish validates the host IP in client mode, and setResultOk writes the checkbox and
 * field values back to AppSettings and AppConfig for the current mode. After a mode change to
 * client mode, onResume scans the network for hosts; a horizontal list also lets the user pick a
 * button colour theme.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android_serialport_api.SerialPortFinder;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.settings.AppSettings;
import app.settings.NetworkUtil;

import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.SharedPrefsUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;

import ui.ButtonDrawableFactory;
import ui.LoginNavigator;

import java.util.List;
import java.util.Set;

import me.grantland.widget.AutofitTextView;

import scan.HostScanner;

import log.Logger;

import app.ui.ActivityNavigator;

public class FunActivity extends BaseSettingActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.ip_tv)
    TextView ipTv;
    @Bind(R.id.fun_tv)
    TextView funTv;
    @Bind(R.id.fun_ll)
    LinearLayout funLl;
    @Bind(R.id.host_print_client_cb)
    CheckBox hostPrintClientCb;
    @Bind(R.id.host_print_client_table_ll)
    LinearLayout hostPrintClientTableLl;
    @Bind(R.id.host_ip_tv)
    TextView hostIpTv;
    @Bind(R.id.host_ip_ll)
    LinearLayout hostIpLl;
    @Bind(R.id.start_num_ll)
    LinearLayout startNumLl;
    @Bind(R.id.serial_port_ll)
    LinearLayout serialPortLl;
    @Bind(R.id.promotion_ll)
    LinearLayout promotionLl;
    @Bind(R.id.checkout_cb)
    CheckBox checkoutCb;
    @Bind(R.id.checkout_ll)
    LinearLayout checkoutLl;
    @Bind(R.id.client_setting_ll)
    LinearLayout clientSettingLl;
    @Bind(R.id.hys_no_dwdh_cb)
    CheckBox hysNoDwdhCb;
    @Bind(R.id.start_num_tv)
    TextView startNumTv;
    @Bind(R.id.hys_payment_cb)
    CheckBox paymentTypeCb;
    @Bind(R.id.hys_mode_cb)
    CheckBox modeCb;
    @Bind(R.id.iv_arrow)
    ImageView ivArrow;
    @Bind(R.id.hys_et)
    EditText deliveryEt;
    @Bind(R.id.hys_delivery_cb)
    CheckBox deliveryCb;
    @Bind(R.id.ll_takeout)
    LinearLayout llTakeout;
    @Bind(R.id.rv_color)
    RecyclerView rvClolor;
    @Bind(R.id.hys_customer_cb)
    CheckBox hysCustomerCb;
    @Bind(R.id.hys_print_based_clound_cb)
    CheckBox hysPrintBaseCloundCb;
    @Bind(R.id.hys_nets_cb)
    CheckBox hysNetsCb;
    @Bind(R.id.nets_serial_port_ll)
    LinearLayout netsSerialPortLl;
    @Bind(R.id.nets_credit_ll)
    LinearLayout netsCreditLl;
    @Bind(R.id.nets_serial_port_tv)
    TextView netsSerialPortTv;
    @Bind(R.id.hys_food_card_cb)
    CheckBox hysFoodCardCb;
    @Bind(R.id.serial_port_tv)
    TextView serialPortTv;
    @Bind(R.id.hys_nets_credit_cb)
    CheckBox hysNetsCreditCb;
    @Bind(R.id.auto_login_et)
    EditText autoLoginEt;
    @Bind(R.id.boot_auto_login_cb)
    CheckBox bootAutoLoginCb;
    @Bind(R.id.hys_scrollview)
    ScrollView hysScrollview;
    @Bind(R.id.hys_other_ll)
    LinearLayout hysOtherLl;
    @Bind(R.id.hys_discount_cb)
    CheckBox hysDiscountCb;
    @Bind(R.id.hys_discount_ll)
    LinearLayout hysDiscountLl;
    @Bind(R.id.retail_voice_ll)
    LinearLayout retailVoiceLl;
    @Bind(R.id.retail_voice_cb)
    CheckBox retailVoiceCb;
    @Bind(R.id.scale_barcode_set_ll)
    LinearLayout scaleBarcodeSetLl;
    @Bind(R.id.scale_barcode_tv)
    TextView scaleBarcodeTv;
    @Bind(R.id.hys_wxfacelogin_cb)
    CheckBox hysWxfaceloginCb;
    @Bind(R.id.hys_weebopay_cb)
    CheckBox hysWeeboPayCb;
    @Bind(R.id.hys_weebopay_setting_ll)
    LinearLayout hysWeeboPaySettingLl;
    @Bind(R.id.sunmi_pay_ll)
    LinearLayout sunmiPayLl;
    @Bind(R.id.sunmi_pay_cb)
    CheckBox sunmiPayCb;
    @Bind(R.id.hys_no_input_tv)
    TextView hys_no_input_tv;
    @Bind(R.id.check_out_in_main_ll)
    LinearLayout checkOutInMainLl;
    @Bind(R.id.check_out_in_main_cb)
    CheckBox checkOutInMainCb;
    //生斯达
    @Bind(R.id.shengsida_pay_ll)
    LinearLayout shengsida_pay_ll;
    @Bind(R.id.hys_shengsida_cb)
    CheckBox hys_shengsida_cb;
    @Bind(R.id.shengsida_serial_port_ll)
    LinearLayout shengsida_serial_port_ll;
    @Bind(R.id.shengsida_serial_port_tv)
    TextView shengsida_serial_port_tv;
    @Bind(R.id.customer_login_by_face_ll)
    LinearLayout customerLoginByFaceLl;
    @Bind(R.id.customer_login_by_face_cb)
    CheckBox customerLoginByFaceCb;

    @Bind(R.id.device_name_ll)
    LinearLayout device_name_ll;
    @Bind(R.id.device_name_tv)
    TextView device_name_tv;

    @Bind(R.id.tyro_setting_ll)
    LinearLayout tyro_setting_ll;
    @Bind(R.id.adyen_setting_ll)
    LinearLayout adyen_setting_ll;
    @Bind(R.id.tyro_customer_pay_ll)
    LinearLayout tyro_customer_pay_ll;
    @Bind(R.id.tyro_customer_pay_cb)
    CheckBox tyro_customer_pay_cb;

    private String[] startNumbers;
    /**
     * Labels for the serial port picker. serialPortIndex is a position in this array, and the same
     * position is what gets stored.
     */
    private String[] serialPortNames;
    /**
     * Labels for the hys_no_input picker, indexed by noInputIndex both on screen and in storage.
     */
    private String[] noInputTypes;
    /**
     * Chosen start number. An empty or null value is shown as R.string.not_use, and in setResultOk
     * it places that label in AppConfig.hysStartNumValue.
     */
    private String startNumValue;
    private int serialPortIndex;
    private int noInputIndex;
    /**
     * Position in CurrencyConfig.scaleBarcodeOptions, loaded from AppSettings and updated by the
     * picker result.
     */
    private int scaleBarcodeIndex;

    /**
     * These flags are a snapshot taken by loadSettings and are used only to set the starting
     * checkbox states. setResultOk reads the checkboxes themselves, so changing a flag later has
     * no effect on what is saved.
     */
    private boolean hostPrintClient;
    private boolean checkoutEnabled;
    private boolean hysNoDwdhEnabled;
    private boolean paymentTypeEnabled;
    private boolean modeEnabled;
    private boolean deliveryEnabled;
    private boolean hysCustomerEnabled;
    private boolean hysFoodCardEnabled;
    private boolean hysPrintBaseCloundEnabled;
    private boolean hysNetsEnabled;
    private boolean hysShengsidaEnabled;
    /**
     * Stores the chosen device path string, not an index. onClick looks the path up in devicePaths
     * again to preselect it.
     */
    private String shengsidaSerialPort;
    private boolean hysNetsCreditEnabled;
    private boolean hysDiscountEnabled;
    private boolean retailVoiceEnabled;
    private boolean hysWeeboPayEnabled;
    private boolean sunmiPayEnabled;
    private boolean customerLoginByFaceEnabled;
    private String netsSerialPort;
    /**
     * Every serial device SerialPortFinder reports, with "/dev/ttyUSB0" inserted at position 0, so
     * a path that is not found makes the pickers preselect that first entry.
     */
    private String[] devicePaths;
    /**
     * Placeholder text for the IP field; canFinish rejects it as if it were a blank address.
     */
    private String defaultIp;
    private String hostIp;
    /**
     * Hosts found by the last scan. Each entry is split on ", ", and its second part is what goes
     * into hostIpTv.
     */
    private String[] hostIps;
    /**
     * Package name checked with ClickUtil.isAppInstalled; if it is installed, sunmiPayLl can be
     * shown in mode 4.
     */
    private final String sunmiPackageName = "com.sunmi.payment";

    private boolean pendingFlag;
    /**
     * Set when a mode change arrives in client mode, and consumed by onResume. It is cleared
     * before searchHosts runs, so each change triggers one scan.
     */
    private boolean hostChanged = false;

    /**
     * Without a network connection this returns silently: no loading indicator and no toast.
     * Otherwise it shows the loading view and starts a HostScanner. Both callbacks switch to the
     * UI thread with runOnUiThread before they touch views, and both dismiss the loading view
     * first.
     */
    private void searchHosts() {
        if (!NetworkUtil.isConnected()) {
            return;
        }

        showLoadingById(R.string.search_host);

        HostScanner scanner = new HostScanner(new HostScanner.HostScanListener() {
            @Override
            public void onFound(Set<String> ip, String outerTag, int tag) {
                Logger.info("HangHostScanner onFound ip = " + ip);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        hostIps = new String[ip.size()];
                        hostIps = ip.toArray(hostIps);
                        if (hostIps.length == 1) {
                            hostIpTv.setText(hostIps[0].split(", ")[1]);
                        } else if (hostIps.length > 1) {
                            // With several hosts, the choice returns through onActivityResult,
                            // matched by the choose_host title. Passing -1 preselects nothing, and
                            // an empty set changes nothing apart from hiding the loading view.
                            ActivityNavigator.showSingleChoice(FunActivity.this, getString(R.string.choose_host), hostIps, -1);
                        }
                    }
                });
            }

            @Override
            public void onNotFound(String outerTag, int tag) {
                Logger.info("HangHostScanner onNotFound");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showToastById(R.string.host_not_found);
                    }
                });
            }
        });

        scanner.start();
    }

    /**
     * Must run before updateFunView and the checkbox setup in onCreate, because both read these
     * fields; updateFunView, for example, indexes scaleBarcodeOptions with scaleBarcodeIndex.
     * hostPrintClient and hysNoDwdhEnabled come from the in-memory AppConfig, and everything else
     * comes from AppSettings.
     */
    private void loadSettings() {
        hostPrintClient = AppConfig.hostPrintClient;
        hostIp = AppSettings.getHostIp();
        checkoutEnabled = AppSettings.isClientCheckout();


        hysNoDwdhEnabled = AppConfig.hysNoDwdhEnabled;
        startNumValue = AppSettings.getHysStartNum();
        serialPortIndex = AppSettings.getSerialPortIndex();

        noInputIndex = AppSettings.getNoInputIndex();
        netsSerialPort = AppSettings.getSerialPortName();
        shengsidaSerialPort = AppSettings.getShengsidaPort();
        paymentTypeEnabled = AppSettings.isPaymentTypeEnabled();
        modeEnabled = AppSettings.isUseMode();
        deliveryEnabled = AppSettings.isHysUseDelivery();
        hysCustomerEnabled = AppSettings.isHysUseCustomer();
        hysFoodCardEnabled = AppSettings.isHysUseFoodCard();
        hysPrintBaseCloundEnabled = AppSettings.isHysPrintBasedClound();
        hysNetsEnabled = AppSettings.isHysNetsPay();
        hysNetsCreditEnabled = AppSettings.isHysNetsCreditPay();
        pendingFlag = AppSettings.isPendingFlag();
        hysDiscountEnabled = AppSettings.isHysDiscountPay();
        scaleBarcodeIndex = AppSettings.getScaleBarcodeType();
        hysWeeboPayEnabled = AppSettings.isHysWeeBoPay();
        hysShengsidaEnabled = AppSettings.isHysShengsidaPay();
        retailVoiceEnabled = AppSettings.isPlayRetailVoice();
        sunmiPayEnabled = AppSettings.isSelfRetailSunmiPay();
        customerLoginByFaceEnabled = AppSettings.isCustomerLoginByFaceIdentify();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initColorList() {
        //创建线性布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvClolor.setLayoutManager(linearLayoutManager);

        ColorItemAdapter adapter = new ColorItemAdapter();
        rvClolor.setAdapter(adapter);
    }

    /**
     * 刷脸登陆开关
     * <p>
     * toggled in customerLoginByFaceCb OnCheckedChangeListener
     */
    private void onCustomerLoginByFaceToggled(CompoundButton cb, boolean checked) {
        // Turning it on without a wx face config reverts the box. That setChecked(false) fires
        // this listener again with checked false, and the else branch then stores false. Unlike
        // most boxes on this screen, the value is saved here at once rather than in setResultOk.
        if (checked && UserSession.getWxFaceConfig() == null) {
            customerLoginByFaceCb.setChecked(false);
            showToastById(R.string.hys_not_configured_wxface);
        } else {
            AppSettings.setCustomerLoginByFaceIdentify(checked);
        }
    }


    /**
     * Sets the mode label and the visibility of the row groups from AppConfig. It runs in onCreate
     * and again after a mode change result. A branch only changes the groups it names, so the
     * others keep their earlier visibility, and a funMode other than 0, 1, 4 or 6 leaves the label
     * unchanged.
     */
    private void updateFunView() {

        //显示工作模式
        if (AppConfig.funMode == 0) {
            funTv.setText(R.string.fun_host);
        } else if (AppConfig.funMode == 1) {
            funTv.setText(R.string.fun_client);
        } else if (AppConfig.funMode == 4) {
            if (AppConfig.hysFullMode) {
                funTv.setText(R.string.fun_hys);
            } else {
                funTv.setText(R.string.fun_hys_quick);
            }
        } else if (AppConfig.funMode == 6) {
            funTv.setText(R.string.fun_chinese_food);
        }

        // Hidden first, so that only the mode 6 branch below can make the device name row visible.
        device_name_ll.setVisibility(View.GONE);

        if (AppConfig.funMode == 0) {
            hostPrintClientTableLl.setVisibility(View.VISIBLE);
            clientSettingLl.setVisibility(View.GONE);
            hysScrollview.setVisibility(View.GONE);
        } else if (AppConfig.funMode == 1) {
            // 客户端模式隐藏其他设置
            hostPrintClientTableLl.setVisibility(View.GONE);
            hysScrollview.setVisibility(View.GONE);
            clientSettingLl.setVisibility(View.VISIBLE);
            hostIpLl.setVisibility(View.VISIBLE);
        } else if (AppConfig.funMode == 4) {
            hostPrintClientTableLl.setVisibility(View.GONE);
            clientSettingLl.setVisibility(View.GONE);
            // Hidden first, so that in mode 4 the scale barcode row appears only when the advanced
            // flag below is set.
            scaleBarcodeSetLl.setVisibility(View.GONE);
            if (AppConfig.hysFullMode) {
                // 专业完整版
                hysScrollview.setVisibility(View.VISIBLE);

                hysDiscountLl.setVisibility(View.VISIBLE);

            }
            // This check is independent of the full-mode check, so with both flags set, both
            // blocks run. The advanced block runs last and hides hysOtherLl inside the scroll
            // view.
            if (AppConfig.hysAdvancedMode) {
                hysScrollview.setVisibility(View.VISIBLE);
                hysOtherLl.setVisibility(View.GONE);
                scaleBarcodeSetLl.setVisibility(View.VISIBLE);
                scaleBarcodeTv.setText(CurrencyConfig.scaleBarcodeOptions[scaleBarcodeIndex]);
                hysDiscountLl.setVisibility(View.VISIBLE);
                retailVoiceLl.setVisibility(View.VISIBLE);
                checkOutInMainLl.setVisibility(View.VISIBLE);

            }
            // Shows the pay row only when the model differs from the string compared here and the
            // package in sunmiPackageName is installed. This method never hides the row again.
            if (!AppConfig.deviceModel.equals("tyro") & ClickUtil.isAppInstalled(sunmiPackageName)) {
                sunmiPayLl.setVisibility(View.VISIBLE);
            }
        } else if (AppConfig.funMode == 6) {
            hostPrintClientTableLl.setVisibility(View.GONE);
            clientSettingLl.setVisibility(View.VISIBLE);
            hysScrollview.setVisibility(View.GONE);
            hostIpLl.setVisibility(View.GONE);
            device_name_ll.setVisibility(View.VISIBLE);
            // A null name leaves whatever text device_name_tv already has.
            String str_device_name = AppSettings.getDeviceName();
            if (str_device_name != null) {
                device_name_tv.setText(str_device_name);
            }
        }
    }

    @Override
    protected boolean canFinish() {
        if (AppConfig.funMode == 1) {
            if (loading) {
                return false;
            }

            // 校验IP
            String ip = hostIpTv.getText().toString();
            // Rejects a blank address, the default_input_ip placeholder, and any text that
            // ClickUtil.isValidIp does not accept. Each case shows the same toast and keeps the
            // screen open.
            if (StringUtil.isBlank(ip) || ip.equals(defaultIp) || !ClickUtil.isValidIp(ip)) {
                showToastById(R.string.input_ip_error);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void setResultOk() {
        // Hides the keyboard first, because deliveryEt may hold focus from the showKeyboard call
        // in onCreate.
        ClickUtil.hideKeyboard(deliveryEt);
        // Each mode saves only the controls it shows. Mode 0 saves the print-client box and starts
        // takeout polling; mode 1 saves the host IP and checkout box and stops polling.
        if (AppConfig.funMode == 0) {
            AppSettings.setHostPrintClient(hostPrintClientCb.isChecked());
            TakeOutPollingService.startPolling(this);
        } else if (AppConfig.funMode == 1) {
            AppSettings.setHostIp(hostIpTv.getText().toString());
            AppSettings.setClientCheckout(checkoutCb.isChecked());
            TakeOutPollingService.stopPolling(this);
        } else if (AppConfig.funMode == 4) {
            // The in-memory start number falls back to the not_use label, while AppSettings
            // receives the raw startNumValue below, which may be empty.
            if (!TextUtils.isEmpty(startNumValue)) {
                AppConfig.hysStartNumValue = startNumValue;
            } else {
                AppConfig.hysStartNumValue = getString(R.string.not_use);
            }
            AppSettings.setHysNoDWDH(hysNoDwdhCb.isChecked());
            AppConfig.hysNoDwdhEnabled = hysNoDwdhCb.isChecked();
            AppSettings.setBootAutoLogin(bootAutoLoginCb.isChecked());
            AppSettings.setHysStartNum(startNumValue);
            AppSettings.setSerialPortIndex(serialPortIndex);
            // The assignment inside the argument updates AppConfig.noInputIndex and stores the
            // same value in one step.
            AppSettings.setNoInputIndex(AppConfig.noInputIndex = noInputIndex);
            AppSettings.setNetsSerialPort(netsSerialPort);
            AppSettings.setShengsidaPort(shengsidaSerialPort);
            AppSettings.setPaymentTypeEnabled(paymentTypeCb.isChecked());
            AppSettings.setHysUseDelivery(deliveryCb.isChecked());
            String delivery = deliveryEt.getText().toString();
            // A blank delivery cost is saved as "0". For example, an empty field stores "0", while
            // "5" is stored as typed.
            if (StringUtil.isBlank(delivery)) {
                delivery = "0";
            }
            AppSettings.setHysTakeOutCost(delivery);
            AppSettings.setUseMode(modeCb.isChecked());
            // The RefreshEvent of type 24 is posted at this point, after the mode setting is
            // written but before the customer, food card and later settings below are saved.
            RefreshEvent event = new RefreshEvent();
            event.setType(24);
            BusProvider.getInstance().post(event);
            AppSettings.setHysUseCustomer(hysCustomerCb.isChecked());
            AppSettings.setHysUseFoodCard(hysFoodCardCb.isChecked());
            // Polling runs only when not in full mode, and full mode stops it.
            if (!AppConfig.hysFullMode) {
                TakeOutPollingService.startPolling(this);
            } else {
                TakeOutPollingService.stopPolling(this);
            }

            AppSettings.setHysPrintBasedClound(hysPrintBaseCloundCb.isChecked());
            AppSettings.setHysNetsPay(hysNetsCb.isChecked());
            AppSettings.setHysNetsCreditPay(hysNetsCreditCb.isChecked());
            AppSettings.setHysDiscountPay(hysDiscountCb.isChecked());
            AppSettings.setAutoLoginJobNumber(autoLoginEt.getText().toString());
            AppSettings.setScaleBarcodeType(scaleBarcodeIndex);
            AppSettings.setHysShengsidaPay(hys_shengsida_cb.isChecked());
            AppSettings.setTyroShowCustomerPay(tyro_customer_pay_cb.isChecked());
            AppSettings.setPlayRetailVoice(retailVoiceCb.isChecked());
            AppSettings.setWxfaceLogin(hysWxfaceloginCb.isChecked());
            AppSettings.setHysWeeBoPay(hysWeeboPayCb.isChecked());
            AppSettings.setSelfRetailSunmiPay(sunmiPayCb.isChecked());
            AppSettings.setCheckOutInMain(checkOutInMainCb.isChecked());
        } else if (AppConfig.funMode == 6) {
            AppSettings.setClientCheckout(checkoutCb.isChecked());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extra "ip" replaces the host address text. It is only validated later, in canFinish.
        if (requestCode == 65 && resultCode == RESULT_OK) {
            String ip = data.getStringExtra("ip");
            hostIpTv.setText(ip);
        } else if (requestCode == 63 && resultCode == RESULT_OK) {
            // Rebuilds the visibility for the new mode. In client mode it also marks the host as
            // changed, so that onResume, which runs after this callback, starts a scan.
            updateFunView();
            if (AppConfig.funMode == 1) {
                hostChanged = true;
            }
        } else if (requestCode == 234) {
            startNumValue = data.getStringExtra("markno_start_num_value");
            if (!TextUtils.isEmpty(startNumValue)) {
                startNumTv.setText(startNumValue);
            } else {
                startNumTv.setText(R.string.not_use);
            }
        } else if (requestCode == 75 && resultCode == RESULT_OK) {
            // Single-choice answers come back here and are told apart by comparing the title with
            // the same string resources that were passed to showSingleChoice.
            String title = data.getStringExtra("title");

            if (title.equals(getString(R.string.choose_host))) {
                int position = data.getIntExtra("defaultPosition", -1);
                // -1 means no host was chosen, and the field keeps its text. A chosen position is
                // mapped back through hostIps, so that array must still hold the scan that opened
                // the picker.
                if (position > -1) {
                    String[] name_ip = hostIps[position].split(", ");
                    hostIpTv.setText(name_ip[1]);
                }
            } else if (title.equals(getString(R.string.weiguang_serial_port))) {
                // The returned position becomes the stored index. The other pickers default to 0,
                // the first entry, when the extra is missing.
                serialPortIndex = data.getIntExtra("defaultPosition", 0);
                serialPortTv.setText(serialPortNames[serialPortIndex]);
            } else if (title.equals(getString(R.string.scale_barcode_set))) {
                scaleBarcodeIndex = data.getIntExtra("defaultPosition", 0);
                scaleBarcodeTv.setText(CurrencyConfig.scaleBarcodeOptions[scaleBarcodeIndex]);
            } else if (title.equals(getString(R.string.nets_serial_port))) {
                int index = data.getIntExtra("defaultPosition", 0);
                // The device pickers store the path at the chosen position, so for example
                // position 0 gives "/dev/ttyUSB0".
                netsSerialPort = devicePaths[index];
                netsSerialPortTv.setText(netsSerialPort);
            } else if (title.equals(getString(R.string.hys_buy_no_input))) {
                noInputIndex = data.getIntExtra("defaultPosition", 0);
                hys_no_input_tv.setText(noInputTypes[noInputIndex]);
            } else if (title.equals(getString(R.string.shengsida_serial_port))) {
                int index = data.getIntExtra("defaultPosition", 0);
                shengsidaSerialPort = devicePaths[index];
                shengsida_serial_port_tv.setText(shengsidaSerialPort);
            }
        }
    }

    @OnClick({R.id.fun_ll, R.id.host_ip_ll, R.id.start_num_ll, R.id.serial_port_ll,
            R.id.promotion_ll, R.id.scale_barcode_set_ll, R.id.hys_no_input_ll,
            R.id.nets_serial_port_ll, R.id.hys_weebopay_setting_ll, R.id.shengsida_serial_port_ll,
            R.id.device_name_ll, R.id.tyro_setting_ll, R.id.adyen_setting_ll})
    public void onClick(View view) {
        // Handles every row that the binder wires for clicks. Pickers get the current value as
        // their preselected position, and the answers arrive in onActivityResult.
        switch (view.getId()) {
            case R.id.tyro_setting_ll:
                startActivity(ActivityNavigator.intentFor(activeActivity, "activity.setting.TyroSettingActivity"));
                break;
            case R.id.adyen_setting_ll:
                startActivity(ActivityNavigator.intentFor(activeActivity, "activity.setting.AdyenSettingActivity"));
                break;
            case R.id.device_name_ll:
                CommInputDialog commInputDialog = new CommInputDialog();
                commInputDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(@Nullable Intent data) {
                        // Saves and shows the text at once; the empty onCancel and onDismiss leave
                        // the name unchanged.
                        String input = data.getStringExtra("input_result");
                        device_name_tv.setText(input);
                        AppSettings.setDeviceName(input);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                commInputDialog.setTitle("输入设备名");
                commInputDialog.show(activeActivity);
                break;
            case R.id.fun_ll:
                // The mode picker only opens when neither full nor advanced mode is set. This
                // matches onCreate hiding ivArrow in full mode.
                if (!AppConfig.hysFullMode && !AppConfig.hysAdvancedMode) {
                    ActivityNavigator.openFunMode(this);
                }
                break;
            case R.id.host_ip_ll:
                // Passes the current host text as the prefill, fun_host_addr as the title, -1L and
                // 3.
                ActivityNavigator.openIpInput(this, -1L,
                        hostIpTv.getText().toString(), getString(R.string.fun_host_addr),
                        3);
                break;
            case R.id.start_num_ll:
                ActivityNavigator.toMarkNoStartNumSetting(activeActivity, startNumValue);
                break;
            case R.id.serial_port_ll:
                ActivityNavigator.showSingleChoice(this, getString(R.string.weiguang_serial_port), serialPortNames, serialPortIndex);
                break;
            case R.id.hys_no_input_ll:
                ActivityNavigator.showSingleChoice(this, getString(R.string.hys_buy_no_input), noInputTypes, noInputIndex);
                break;
            case R.id.promotion_ll:
                ActivityNavigator.openPromotion(this);
                break;
            case R.id.scale_barcode_set_ll:
                ActivityNavigator.showSingleChoice(this, getString(R.string.scale_barcode_set), CurrencyConfig.scaleBarcodeOptions, scaleBarcodeIndex);
                break;
            case R.id.nets_serial_port_ll:
                // Preselects the saved port's position in devicePaths. If the saved path is
                // missing, idx stays 0, so the first entry, "/dev/ttyUSB0", is offered. The
                // shengsida case below does the same.
                int idx = 0;
                for (int i = 0; i < devicePaths.length; i++) {
                    if (netsSerialPort.equals(devicePaths[i])) {
                        idx = i;
                        break;
                    }
                }
                ActivityNavigator.showSingleChoice(this, getString(R.string.nets_serial_port), devicePaths, idx);
                break;
            case R.id.shengsida_serial_port_ll:
                int idx_ssd = 0;
                for (int i = 0; i < devicePaths.length; i++) {
                    if (shengsidaSerialPort.equals(devicePaths[i])) {
                        idx_ssd = i;
                        break;
                    }
                }
                ActivityNavigator.showSingleChoice(this, getString(R.string.shengsida_serial_port), devicePaths, idx_ssd);
                break;
            case R.id.hys_weebopay_setting_ll:
                LoginNavigator.openWeeboPaySetting(activeActivity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fun);
        // Binding must come first, because every statement below touches the bound views.
        ButterKnife.bind(this);

        startNumbers = getResources().getStringArray(R.array.start_numbers);
        serialPortNames = getResources().getStringArray(R.array.serial_port);
        noInputTypes = getResources().getStringArray(R.array.table_no_input_type);

        SerialPortFinder mSerialPortFinder = new SerialPortFinder();
        List<String> devices = mSerialPortFinder.getAllAvailableDevices();
        // Putting this path first makes position 0 of every device picker the same path, whatever
        // the finder reports.
        devices.add(0, "/dev/ttyUSB0");
        devicePaths = new String[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            devicePaths[i] = devices.get(i);
        }

        // Loads the snapshot before updateFunView and the setChecked calls below, which read it.
        loadSettings();

        defaultIp = getString(R.string.default_input_ip);

        titleTv.setText(R.string.menu_fun);

        ipTv.setText(getString(R.string.local_ip, ClickUtil.getLocalIpAddress()));

        updateFunView();

        // Starting states are set before any OnCheckedChangeListener is attached, so opening the
        // screen does not pop up the warning dialogs or run the toggling logic.
        hostPrintClientCb.setChecked(hostPrintClient);

        checkoutCb.setChecked(checkoutEnabled);


        hostIpTv.setText(hostIp);

        hysNoDwdhCb.setChecked(hysNoDwdhEnabled);
        bootAutoLoginCb.setChecked(AppSettings.isBootAutoLogin());
        paymentTypeCb.setChecked(paymentTypeEnabled);
        modeCb.setChecked(modeEnabled);
        deliveryCb.setChecked(deliveryEnabled);
        hysCustomerCb.setChecked(hysCustomerEnabled);
        hysFoodCardCb.setChecked(hysFoodCardEnabled);
        hysPrintBaseCloundCb.setChecked(hysPrintBaseCloundEnabled);
        hysNetsCb.setChecked(hysNetsEnabled);
        hys_shengsida_cb.setChecked(hysShengsidaEnabled);
        // Mirrors at start what the hysNetsCb listener does later: the port and credit rows follow
        // the box.
        if (hysNetsEnabled) {
            netsSerialPortLl.setVisibility(View.VISIBLE);
            netsCreditLl.setVisibility(View.VISIBLE);
        } else {
            netsSerialPortLl.setVisibility(View.GONE);
            netsCreditLl.setVisibility(View.GONE);
        }

        hysNetsCreditCb.setChecked(hysNetsCreditEnabled);

        hysDiscountCb.setChecked(hysDiscountEnabled);

        retailVoiceCb.setChecked(retailVoiceEnabled);

        hysWxfaceloginCb.setChecked(AppSettings.isWxfaceLogin());
        hysWeeboPayCb.setChecked(hysWeeboPayEnabled);
        sunmiPayCb.setChecked(sunmiPayEnabled);

        checkOutInMainCb.setChecked(AppSettings.isCheckOutInMain());

        // The takeout row is hidden unless delivery is on, and in that case it is filled with the
        // stored cost.
        llTakeout.setVisibility(View.GONE);
        if (deliveryEnabled) {
            llTakeout.setVisibility(View.VISIBLE);
            deliveryEt.setText(AppSettings.getHysTakeOutCost() + "");
        }
        // Showing the row also raises the keyboard for the cost field, and hiding it lowers the
        // keyboard.
        deliveryCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                llTakeout.setVisibility(b ? View.VISIBLE : View.GONE);
                if (b) {
                    ClickUtil.showKeyboard(deliveryEt);
                } else {
                    ClickUtil.hideKeyboard(deliveryEt);
                }
            }
        });

        // Checking the box only shows a warning; all three callbacks are empty, so the box stays
        // checked whatever the user does with the dialog.
        hysCustomerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    WarningDialogFragment fragment = WarningDialogFragment.newInstance(R.string.hys_customer_pay_warning);
                    fragment.setDismissible(true);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onResult(Intent data) {

                        }
                    });
                    fragment.show(FunActivity.this);
                }
            }
        });
        hysPrintBaseCloundCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    WarningDialogFragment fragment = WarningDialogFragment.newInstance(R.string.hys_print_based_clound_warning);
                    fragment.setDismissible(true);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onResult(Intent data) {

                        }
                    });
                    fragment.show(FunActivity.this);
                }
            }
        });

        // The two pay options exclude each other. Checking this box unchecks hysWeeboPayCb, whose
        // listener then runs its else branch and hides its setting row. Checking hysWeeboPayCb
        // unchecks this box in the same way, and this listener then hides the port and credit
        // rows.
        hysNetsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    netsSerialPortLl.setVisibility(View.VISIBLE);
                    netsCreditLl.setVisibility(View.VISIBLE);
                    //界拓云支付和weeboPay不能同时开启
                    hysWeeboPaySettingLl.setVisibility(View.GONE);
                    hysWeeboPayCb.setChecked(false);

                } else {
                    netsSerialPortLl.setVisibility(View.GONE);
                    netsCreditLl.setVisibility(View.GONE);
                }
            }
        });

        hysWeeboPayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    hysWeeboPaySettingLl.setVisibility(View.VISIBLE);
                    hysNetsCb.setChecked(false);
                } else {
                    hysWeeboPaySettingLl.setVisibility(View.GONE);
                }
            }
        });

        hys_shengsida_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    shengsida_serial_port_ll.setVisibility(View.VISIBLE);
                } else {
                    shengsida_serial_port_ll.setVisibility(View.GONE);
                }
            }
        });

        // Reverts the box when no wx face config exists. The value itself is saved only in
        // setResultOk.
        hysWxfaceloginCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked && UserSession.getWxFaceConfig() == null) {
                    hysWxfaceloginCb.setChecked(false);
                    showToastById(R.string.hys_not_configured_wxface);
                }
            }
        });

        if (!TextUtils.isEmpty(startNumValue)) {
            startNumTv.setText(startNumValue);
        } else {
            startNumTv.setText(R.string.not_use);
        }
        // Any index of 0 or below shows the first label; for example, -1 shows serialPortNames[0].
        // A positive index is shown as stored.
        if (serialPortIndex > 0) {
            serialPortTv.setText(serialPortNames[serialPortIndex]);
        } else {
            serialPortTv.setText(serialPortNames[0]);
        }
        // Uses the stored index as it is, so it must be a valid position in noInputTypes.
        hys_no_input_tv.setText(noInputTypes[noInputIndex]);

        netsSerialPortTv.setText(netsSerialPort);
        shengsida_serial_port_tv.setText(shengsidaSerialPort);

        // In full mode, the arrow is hidden because a tap on fun_ll does nothing there.
        if (AppConfig.hysFullMode) {
            ivArrow.setVisibility(View.GONE);
        }
        ClickUtil.showKeyboard(deliveryEt);

        initColorList();

        autoLoginEt.setText(AppSettings.getAutoLoginJobNumber());

        // Only for this device model: its settings rows and customer pay box appear, and the
        // shengsida rows are hidden.
        if("tyro".equals(AppConfig.deviceModel)){
            tyro_setting_ll.setVisibility(View.VISIBLE);
            tyro_customer_pay_ll.setVisibility(View.VISIBLE);
            tyro_customer_pay_cb.setChecked(AppSettings.isTyroShowCustomerPay());

            adyen_setting_ll.setVisibility(View.VISIBLE);

            //泰乐模式下禁用
            shengsida_pay_ll.setVisibility(View.GONE);
            shengsida_serial_port_ll.setVisibility(View.GONE);
        }


        // The face login row, its starting state and its listener are set only for these models.
        // On other models, the box never saves anything.
        if ("selfRetail".equals(AppConfig.deviceModel) || "abcpSelfRetail".equals(AppConfig.deviceModel) || "guoquanSelfRetail".equals(AppConfig.deviceModel) || "zspotSelfRetail".equals(AppConfig.deviceModel)) {
            customerLoginByFaceLl.setVisibility(View.VISIBLE);
            customerLoginByFaceCb.setChecked(customerLoginByFaceEnabled);
            customerLoginByFaceCb.setOnCheckedChangeListener((b, i) -> onCustomerLoginByFaceToggled(b, i));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the scan starts, so a later resume does not scan again unless another
        // mode change sets it.
        if (hostChanged) {
            hostChanged = false;
            searchHosts();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One swatch per ButtonDrawableFactory.startColors entry. endColors is read at the same
     * position, so it needs at least as many entries.
     */
    public class ColorItemAdapter extends RecyclerView.Adapter<ColorItemAdapter.CoverHolder> {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onBindViewHolder(CoverHolder holder, final int position) {
            // The saved start colour is read on every bind, so after notifyDataSetChanged each
            // item compares itself against the latest choice.
            final int startColor = SharedPrefsUtil.getInt(FunActivity.this, ButtonDrawableFactory.startColorKey, ButtonDrawableFactory.defaultStartColor);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColors(new int[]{ButtonDrawableFactory.startColors[position], ButtonDrawableFactory.endColors[position]});
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            holder.colorView.setBackground(drawable);
            // Reset first because holders are recycled. A swatch is marked only when its start
            // colour equals the saved one, so two entries with the same start colour would both
            // show the mark.
            holder.selectIcon.setVisibility(View.GONE);
            if (ButtonDrawableFactory.startColors[position] == startColor) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the tapped item at once. It then saves both gradient ends, rebinds all
                    // items so only the match keeps its mark, and reloads the theme.
                    holder.selectIcon.setVisibility(View.VISIBLE);
                    SharedPrefsUtil.setInt(FunActivity.this, ButtonDrawableFactory.startColorKey, ButtonDrawableFactory.startColors[position]);
                    SharedPrefsUtil.setInt(FunActivity.this, ButtonDrawableFactory.endColorKey, ButtonDrawableFactory.endColors[position]);
                    notifyDataSetChanged();
                    ButtonDrawableFactory.loadTheme(FunActivity.this);
                }
            });
        }

        @Override
        public CoverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(FunActivity.this).inflate(R.layout.hys_theme_colorbtn, null);
            return new CoverHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return ButtonDrawableFactory.startColors.length;
        }

        /**
         * Caches the gradient background and the selection icon of one swatch, so binding avoids
         * repeated lookups.
         */
        public class CoverHolder extends RecyclerView.ViewHolder {
            private RelativeLayout colorView;
            private ImageView selectIcon;

            public CoverHolder(final View itemView) {
                super(itemView);
                colorView = (RelativeLayout) itemView.findViewById(R.id.rl_btn);
                selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            }
        }
    }
}
