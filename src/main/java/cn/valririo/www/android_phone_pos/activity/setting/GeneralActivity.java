/*
 * Shows and edits the app's general settings. On creation it reads stored preferences and session
 * values into fields, then fills the bound widgets from them; setResultOk later writes the
 * widgets' state back. Checkbox settings are edited in place. List-valued settings (notify
 * interval, check mode, currency symbol, ticket save time, replenish date, RFID power) open
 * ValueSelectActivity: onClick records which one is pending, and onActivityResult applies the
 * chosen position to the matching index and label. RFID power is applied to the session as soon as
 * it is picked, not on save, and canFinish validates and stores the barcode length before the
 * screen is left.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.MarkNoUtil;

import app.settings.AppSettings;

import app.config.AppConfig;
import app.config.UserSession;

import java.util.Arrays;

import me.grantland.widget.AutofitTextView;

import app.ui.ActivityNavigator;

/**
 * Overrides canFinish and setResultOk from BaseSettingActivity to add validation and persistence,
 * then delegates to the base behavior.
 */
public class GeneralActivity extends BaseSettingActivity {
    /**
     * Static, so one value is shared by every instance of this activity. loadSettings overwrites
     * it from AppSettings each time the screen is created, and refreshViews reads it for the
     * combine checkbox.
     */
    private static boolean combineEnabled = false;

    private boolean quickOrder;
    /**
     * Each label array is paired with an index into it. The index is what gets saved, and
     * refreshViews uses it to pick the label, so a stored index must lie within its array's
     * length.
     */
    private String[] notifyIntervalTimes;
    private int notifyIntervalIndex;
    private String[] checkModes;
    private int checkModeIndex;
    private String[] currencySymbols;
    private int currencySymbolIndex;
    private String[] ticketSaveTimes;
    private int ticketSaveTimeIndex;
    private boolean checkNetPrinterByCmd;
    private boolean scanningCodeOrder;

    @Bind({R.id.title_tv})
    AutofitTextView titleTv;
    @Bind({R.id.left_iv})
    ImageView leftIv;
    @Bind({R.id.right_iv})
    ImageView rightIv;
    @Bind({R.id.customer_use_m1_card_cb})
    CheckBox customerUseM1CardCb;
    @Bind({R.id.notify_interval_tv})
    TextView notifyIntervalTv;
    @Bind({R.id.check_mode_tv})
    TextView checkModeTv;
    @Bind({R.id.currency_symbol_tv})
    TextView currencySymbolTv;
    @Bind({R.id.pay_voice_cb})
    CheckBox payVoiceCb;
    @Bind({R.id.combine_cb})
    CheckBox combineCb;
    @Bind({R.id.guider_notice_cb})
    CheckBox guiderNoticeCb;
    @Bind({R.id.customer_use_m1_card_ll})
    LinearLayout customerUseM1CardLl;
    @Bind({R.id.check_mode_ll})
    LinearLayout checkModeLl;
    @Bind({R.id.pay_voice_ll})
    LinearLayout payVoiceLl;
    @Bind({R.id.ticket_save_time_ll})
    LinearLayout ticket_save_time_ll;
    @Bind({R.id.ticket_save_time_tv})
    TextView ticket_save_time_tv;
    @Bind({R.id.use_receipt_remarks_cb})
    CheckBox useReceiptRemarksCb;
    @Bind({R.id.add_customer_need_guider_ll})
    LinearLayout add_customer_need_guider_ll;
    @Bind({R.id.add_customer_need_guider_cb})
    CheckBox add_customer_need_guider_cb;
    @Bind({R.id.rfid_ll})
    LinearLayout rfid_ll;
    @Bind({R.id.barcode_length_et})
    EditText barcode_length_et;
    @Bind({R.id.check_net_printer_by_cmd_cb})
    CheckBox checkNetPrinterByCmdCb;
    @Bind({R.id.replenish_ticket_model_ll})
    LinearLayout replenishTicketModelLl;
    @Bind({R.id.replenish_ticket_model_tv})
    TextView replenishTicketModelTv;
    @Bind({R.id.rfid_power_ll})
    LinearLayout rfidPowerLl;
    @Bind({R.id.rfid_power_tv})
    TextView rfidPowerTv;
    @Bind({R.id.combo_detail_setting_ll})
    LinearLayout comboDetailSettingLl;
    @Bind({R.id.fill_trace_code_cb})
    CheckBox fillTraceCodeCb;
    @Bind({R.id.fill_trace_code_ll})
    LinearLayout fillTraceCodeLl;
    @Bind({R.id.scanning_code_order_cb})
    CheckBox scanning_code_order_cb;
    @Bind({R.id.standard_price_cb})
    CheckBox standard_price_cb;
    @Bind({R.id.discard_trace_code_ll})
    LinearLayout discardTraceCodeLl;
    @Bind({R.id.discard_trace_code_cb})
    CheckBox discardTraceCodeCb;
    @Bind({R.id.quick_order_ll})
    LinearLayout quick_order_ll;
    @Bind({R.id.quick_order_cb})
    CheckBox quick_order_cb;
    /**
     * These four are initialized when the instance is constructed, before onCreate, so they hold
     * the stored values at that moment; loadSettings does not reload them.
     */
    private boolean useReceiptRemarks = AppSettings.getUseReceiptRemarks();
    private boolean customerUseM1Card = AppSettings.isCustomerUseM1Card();
    private boolean guiderNotice = AppConfig.guiderNoticeEnabled;
    private boolean payVoice = AppSettings.isPayVoice();
    /**
     * Values 1 to 6 match the pendingSelectType cases handled in onActivityResult.
     */
    public final int typeNotifyInterval = 1;
    public final int typeCheckMode = 2;
    public final int typeCurrencySymbol = 3;
    public final int typeTicketSaveTime = 4;
    public final int typeReplenishTicketModel = 5;
    public final int typeRfidPower = 6;
    // Which value selection the result of request 82 belongs to
    private int pendingSelectType = 1;
    /**
     * loadSettings sets this from whether a barcode device is connected. canFinish reads and
     * stores the barcode length field only when it is true.
     */
    private boolean barcodeLengthCheck = false;
    // Index 0 is "close", indexes 1..7 are the previous seven days
    private String[] replenishTicketModels = new String[8];
    private String replenishTicketModel;
    private int replenishTicketModelIndex = 0;
    /**
     * Holds power strings from 33 down to 1, so index = 33 - power. rfidPowerIndex is -1 when the
     * current power is not in the list.
     */
    private String[] rfidPowers;
    private String rfidPower;
    private int rfidPowerIndex = 0;
    private boolean standardPrice = false;

    /**
     * Returning false keeps the screen open. With a barcode device, an empty length field stores 0
     * and a value above 14 shows a warning and blocks leaving; any other value is stored as
     * entered. For example, 12 stores 12 and 15 is rejected. Without a device the field is ignored
     * and the base class decides.
     */
    @Override
    protected boolean canFinish() {
        if (this.barcodeLengthCheck) {
            if (this.barcode_length_et.getText().toString().isEmpty()) {
                AppSettings.setBarcodeLengthCheck(0);
            } else if (Integer.parseInt(this.barcode_length_et.getText().toString()) > 14) {
                showToast(getString(R.string.check_epc_barcode_length_warning_2, new Object[]{14}));
                return false;
            } else {
                AppSettings.setBarcodeLengthCheck(Integer.parseInt(this.barcode_length_et.getText().toString()));
            }
        }
        return super.canFinish();
    }

    /**
     * Reads the current settings into fields and builds the option arrays. It must run before
     * refreshViews, which indexes those arrays.
     */
    private void loadSettings() {
        this.barcodeLengthCheck = BarcodeUtil.isDeviceConnected();
        this.notifyIntervalTimes = getResources().getStringArray(R.array.notify_interval_times);
        this.notifyIntervalIndex = AppSettings.getNotifyIntervalIndex();
        this.checkModes = getResources().getStringArray(R.array.check_modes);
        this.checkModeIndex = AppSettings.getCheckModeIndex();
        combineEnabled = AppSettings.isCombineEnabled();
        this.currencySymbols = getResources().getStringArray(R.array.currency_symbol);
        this.currencySymbolIndex = AppSettings.getCurrencySymbolIndex();
        this.ticketSaveTimes = getResources().getStringArray(R.array.ticket_save_times);
        this.ticketSaveTimeIndex = AppSettings.getTicketSaveTimeIndex();
        this.checkNetPrinterByCmd = AppSettings.isCheckNetPrinterByCmd();
        this.scanningCodeOrder = AppSettings.isScanningCodeOrder();
        this.rfidPowers = new String[]{"33", "32", "31", "30", "29", "28", "27", "26", "25", "24", "23", "22", "21", "20", "19", "18", "17", "16", "15", "14", "13", "12", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1"};
        // The replenish options are rebuilt from today each time, so the same stored date moves to
        // a different index on later days.
        this.replenishTicketModels[0] = getString(R.string.close);
        for (int i = 1; i <= 7; i++) {
            this.replenishTicketModels[i] = DateUtil2.addDays(DateUtil2.getToday(), -i);
        }
        this.replenishTicketModelIndex = 0;
        this.replenishTicketModel = AppSettings.getReplenishTicketModel();
        // The stored date is looked up among the last seven days. An empty value, or a date older
        // than seven days, leaves the index at 0; a date three days back matches index 3.
        if (!TextUtils.isEmpty(this.replenishTicketModel)) {
            for (int i = 1; i <= 7; i++) {
                if (this.replenishTicketModel.equals(this.replenishTicketModels[i])) {
                    this.replenishTicketModelIndex = i;
                    break;
                }
            }
        }
        // Normalizes the field so it always holds the option at the current index: either a listed
        // date or the close label, never a stored date outside the list.
        this.replenishTicketModel = this.replenishTicketModels[this.replenishTicketModelIndex];
        // A session power of 0 falls back to the stored default, which is also pushed into the
        // session when it is positive. If both are 0, the label shows 0 and the index below
        // becomes -1.
        int powerValue = UserSession.getPowerValue();
        if (powerValue == 0) {
            int defaultRfidPower = AppSettings.getDefaultRfidPower();
            powerValue = defaultRfidPower;
            if (defaultRfidPower > 0) {
                UserSession.setPowerValue(defaultRfidPower);
            }
        }
        this.rfidPower = String.valueOf(powerValue);
        // indexOf on the descending list: a power of 30 gives index 3, and 33 gives index 0.
        this.rfidPowerIndex = Arrays.asList(this.rfidPowers).indexOf(this.rfidPower);
        this.standardPrice = AppConfig.standardPriceEnabled;
        this.quickOrder = AppSettings.isQuickOrder();
    }

    /**
     * Index 0 shows the close label as it is. A date index wraps the date in the formatted
     * replenish_ticket_model_date string.
     */
    private void updateReplenishTicketModelText() {
        if (this.replenishTicketModelIndex > 0) {
            this.replenishTicketModelTv.setText(getString(R.string.replenish_ticket_model_date, new Object[]{this.replenishTicketModel}));
        } else {
            this.replenishTicketModelTv.setText(this.replenishTicketModel);
        }
    }

    /**
     * Pushes the loaded fields into the widgets and sets each row's visibility by device support
     * and app type. A row that is only made visible under a condition keeps the layout's
     * visibility otherwise, unless it is explicitly set to GONE.
     */
    private void refreshViews() {
        this.useReceiptRemarksCb.setChecked(this.useReceiptRemarks);
        this.customerUseM1CardCb.setChecked(this.customerUseM1Card);
        this.guiderNoticeCb.setChecked(this.guiderNotice);
        this.payVoiceCb.setChecked(this.payVoice);
        this.notifyIntervalTv.setText(this.notifyIntervalTimes[this.notifyIntervalIndex]);
        this.checkModeTv.setText(this.checkModes[this.checkModeIndex]);
        this.combineCb.setChecked(combineEnabled);
        this.currencySymbolTv.setText(this.currencySymbols[this.currencySymbolIndex]);
        this.ticket_save_time_tv.setText(this.ticketSaveTimes[this.ticketSaveTimeIndex]);
        // The guider checkbox is filled only on supported devices. Elsewhere it keeps the layout's
        // state, which setResultOk still saves.
        if (DeviceUtil.isGuiderSupported()) {
            this.add_customer_need_guider_cb.setChecked(AppConfig.customerNeedGuider);
            this.add_customer_need_guider_ll.setVisibility(View.VISIBLE);
        }
        this.checkNetPrinterByCmdCb.setChecked(this.checkNetPrinterByCmd);
        updateReplenishTicketModelText();
        // Starts as GONE and becomes VISIBLE only when discard trace is supported.
        int i = View.GONE;
        // appType 0 is the only value that shows the replenish row.
        this.replenishTicketModelLl.setVisibility(AppConfig.appType == 0 ? View.VISIBLE : View.GONE);
        // The RFID power row is shown only when the session's RFID model equals one specific
        // string.
        this.rfidPowerLl.setVisibility(TextUtils.equals(UserSession.getRfidModel(), "SEUIC") ? View.VISIBLE : View.GONE);
        this.rfidPowerTv.setText(this.rfidPower);
        if (DeviceUtil.isTraceSupported()) {
            this.fillTraceCodeLl.setVisibility(View.VISIBLE);
            this.fillTraceCodeCb.setChecked(AppConfig.fillTraceCodeEnabled);
        } else {
            this.fillTraceCodeLl.setVisibility(View.GONE);
        }
        if (DeviceUtil.isDiscardTraceSupported()) {
            i = View.VISIBLE;
        }
        this.discardTraceCodeLl.setVisibility(i);
        this.scanning_code_order_cb.setChecked(this.scanningCodeOrder);
        this.standard_price_cb.setChecked(this.standardPrice);
        this.discardTraceCodeCb.setChecked(AppSettings.isDiscardProductByTraceCode());
        // The quick order row is shown and filled only for appType 6. Otherwise the row keeps its
        // layout visibility and the checkbox keeps its layout state.
        if (AppConfig.appType == 6) {
            this.quick_order_ll.setVisibility(View.VISIBLE);
            this.quick_order_cb.setChecked(this.quickOrder);
        }
    }

    /**
     * Writes the widgets' state and the selected indexes to AppSettings, then lets the base class
     * finish its OK handling. RFID power is not written here because it was applied when it was
     * picked.
     */
    @Override
    protected void setResultOk() {
        AppSettings.setUseReceiptRemarks(this.useReceiptRemarksCb.isChecked());
        AppSettings.setCustomerUseM1Card(this.customerUseM1CardCb.isChecked());
        AppSettings.setNotifyIntervalIndex(this.notifyIntervalIndex);
        AppSettings.setCheckModeIndex(this.checkModeIndex);
        AppSettings.setCombineEnabled(this.combineCb.isChecked());
        AppSettings.setGuiderNotice(this.guiderNoticeCb.isChecked());
        AppSettings.setPayVoice(this.payVoiceCb.isChecked());
        // This comparison must come before setCurrencySymbolIndex below overwrites the stored
        // index. If the order were reversed, the two would always be equal and
        // updateCurrencySymbol would never run.
        if (this.currencySymbolIndex != AppSettings.getCurrencySymbolIndex()) {
            MarkNoUtil.updateCurrencySymbol(this.currencySymbols[this.currencySymbolIndex]);
        }
        AppSettings.setCurrencySymbolIndex(this.currencySymbolIndex);
        AppSettings.setTicketSaveTimeIndex(this.ticketSaveTimeIndex);
        AppSettings.setCustomerNeedGuider(this.add_customer_need_guider_cb.isChecked());
        AppSettings.setCheckNetPrinterByCmd(this.checkNetPrinterByCmdCb.isChecked());
        // Index 0 (close) is stored as an empty string, which loadSettings reads back as index 0.
        AppSettings.setReplenishTicketModel(this.replenishTicketModelIndex > 0 ? this.replenishTicketModel : "");
        AppSettings.setFillTraceCode(this.fillTraceCodeCb.isChecked());
        AppSettings.setScanningCodeOrder(this.scanning_code_order_cb.isChecked());
        // Standard price is set both on the in-memory AppConfig flag and in stored settings, so
        // code that reads AppConfig sees the change without reloading.
        AppConfig.standardPriceEnabled = this.standard_price_cb.isChecked();
        AppSettings.setStandardPrice(this.standard_price_cb.isChecked());
        AppSettings.setDiscardProductByTraceCode(this.discardTraceCodeCb.isChecked());
        AppSettings.setQuickOrder(this.quick_order_cb.isChecked());
        super.setResultOk();
    }

    /**
     * Handles results from ValueSelectActivity. A result is applied only when it is RESULT_OK (-1)
     * with request code 82 and non-null data, and pendingSelectType, set in onClick, routes it to
     * a case. When the defaultPosition extra is absent it falls back to the current index, leaving
     * the choice unchanged. The base handler always runs afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1 && requestCode == 82 && data != null) {
            switch (this.pendingSelectType) {
                case 1:
                    int notifyIntervalPosition = data.getIntExtra("defaultPosition", this.notifyIntervalIndex);
                    this.notifyIntervalIndex = notifyIntervalPosition;
                    this.notifyIntervalTv.setText(this.notifyIntervalTimes[notifyIntervalPosition]);
                    break;
                case 2:
                    int checkModePosition = data.getIntExtra("defaultPosition", this.checkModeIndex);
                    this.checkModeIndex = checkModePosition;
                    this.checkModeTv.setText(this.checkModes[checkModePosition]);
                    break;
                case 3:
                    int currencySymbolPosition = data.getIntExtra("defaultPosition", this.currencySymbolIndex);
                    this.currencySymbolIndex = currencySymbolPosition;
                    this.currencySymbolTv.setText(this.currencySymbols[currencySymbolPosition]);
                    break;
                case 4:
                    int ticketSaveTimePosition = data.getIntExtra("defaultPosition", this.ticketSaveTimeIndex);
                    this.ticketSaveTimeIndex = ticketSaveTimePosition;
                    this.ticket_save_time_tv.setText(this.ticketSaveTimes[ticketSaveTimePosition]);
                    break;
                case 5:
                    int replenishTicketModelPosition = data.getIntExtra("defaultPosition", this.replenishTicketModelIndex);
                    this.replenishTicketModelIndex = replenishTicketModelPosition;
                    this.replenishTicketModel = this.replenishTicketModels[replenishTicketModelPosition];
                    updateReplenishTicketModelText();
                    break;
                case 6:
                    // The chosen power is applied to the session immediately; for example,
                    // position 3 calls setPowerValue(30). On failure a toast is shown and the
                    // index, field and label stay as they were. A negative position, possible when
                    // the current power was not in the list and no extra came back, is ignored.
                    int rfidPowerPosition = data.getIntExtra("defaultPosition", this.rfidPowerIndex);
                    if (rfidPowerPosition < 0) {
                        break;
                    }
                    if (!UserSession.setPowerValue(Integer.parseInt(this.rfidPowers[rfidPowerPosition]))) {
                        ManagerApp.getInstance().showToast("RFID模块初始化失败");
                    } else {
                        ManagerApp.getInstance().showToast("RFID模块设置成功!");
                        this.rfidPowerIndex = rfidPowerPosition;
                        String chosenPower = this.rfidPowers[rfidPowerPosition];
                        this.rfidPower = chosenPower;
                        this.rfidPowerTv.setText(chosenPower);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each list row records its type in pendingSelectType, then launches the selector with a
     * title, the options and the current index, so the result reaches the right case. The combo
     * detail row instead opens its own screen and expects no result.
     */
    @OnClick({R.id.ticket_save_time_ll, R.id.replenish_ticket_model_ll, R.id.rfid_power_ll, R.id.combo_detail_setting_ll, R.id.notify_interval_ll, R.id.check_mode_ll, R.id.currency_symbol_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_mode_ll:
                this.pendingSelectType = 2;
                ActivityNavigator.openForResult(this, ValueSelectActivity.createIntent(this, getString(R.string.check_mode), this.checkModes, this.checkModeIndex));
                return;
            case R.id.combo_detail_setting_ll:
                startActivity(new Intent(this, ComboDetailSettingActivity.class));
                return;
            case R.id.currency_symbol_ll:
                this.pendingSelectType = 3;
                ActivityNavigator.openForResult(this, ValueSelectActivity.createIntent(this, getResources().getString(R.string.currency_symbol), this.currencySymbols, this.currencySymbolIndex));
                return;
            case R.id.notify_interval_ll:
                this.pendingSelectType = 1;
                ActivityNavigator.openForResult(this, ValueSelectActivity.createIntent(this, getResources().getString(R.string.notify_interval), this.notifyIntervalTimes, this.notifyIntervalIndex));
                return;
            case R.id.replenish_ticket_model_ll:
                this.pendingSelectType = 5;
                ActivityNavigator.openForResult(this, ValueSelectActivity.createIntent(this, getResources().getString(R.string.replenish_ticket_model_date_select), this.replenishTicketModels, this.replenishTicketModelIndex));
                return;
            case R.id.rfid_power_ll:
                this.pendingSelectType = 6;
                ActivityNavigator.openForResult(this, ValueSelectActivity.createIntent(this, getResources().getString(R.string.rfid_power), this.rfidPowers, this.rfidPowerIndex));
                return;
            case R.id.ticket_save_time_ll:
                this.pendingSelectType = 4;
                ActivityNavigator.openForResult(this, ValueSelectActivity.createIntent(this, getResources().getString(R.string.local_ticket_save_datetime), this.ticketSaveTimes, this.ticketSaveTimeIndex));
                return;
            default:
                return;
        }
    }

    /**
     * The order matters here. The layout must be set before ButterKnife.bind looks up views, bind
     * must run before any bound field is used, and loadSettings must fill the arrays and indexes
     * before refreshViews reads them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting_general);
        ButterKnife.bind(this);
        this.titleTv.setText(R.string.menu_gen);
        // The M1 card row is hidden when M1 cards are unsupported, but setResultOk still saves its
        // checkbox.
        if (!AppSettings.isM1CardSupported()) {
            this.customerUseM1CardLl.setVisibility(View.GONE);
        }
        loadSettings();
        refreshViews();
    }
}
