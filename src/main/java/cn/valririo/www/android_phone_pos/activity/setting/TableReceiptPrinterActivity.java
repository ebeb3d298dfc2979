/*
 * Settings screen for table printing: it loads the receipt address, print count, 58 mm default and
 * hang-table flag from AppSettings, shows them through refreshViews, and writes them back in
 * setResultOk. Ticking the receipt-printer checkbox goes through a warning dialog whose
 * confirmation calls applyTableReceiptDefaults, which also runs on first window focus when the
 * stored table use type is 0; both lock the address and 58 mm rows. Results from the address
 * screen and the count picker arrive in onActivityResult and are saved at once, while the other
 * choices are saved only when setResultOk accepts the address.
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

import app.config.AppConfig;
import log.Logger;
import app.repo.CloudPrinterDao;
import app.settings.AppSettings;
import app.ui.ActivityNavigator;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;

import me.grantland.widget.AutofitTextView;

public class TableReceiptPrinterActivity extends BaseSettingActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.table_use_receipt_printer_cb)
    CheckBox tableUseReceiptPrinterCb;
    @Bind(R.id.need_table_cnt_ll)
    LinearLayout needTableCntLl;
    @Bind(R.id.receipt_ip_tv)
    TextView receiptIpTv;
    @Bind(R.id.table_ip_ll)
    LinearLayout tableIpLl;
    @Bind(R.id.w58_cb)
    CheckBox w58Cb;
    @Bind(R.id.width_et)
    EditText widthEt;
    @Bind(R.id.heigh_et)
    EditText heighEt;
    @Bind(R.id.usb_state_tv)
    TextView usbStateTv;
    @Bind(R.id.usb_arrow)
    ImageView usbArrow;
    @Bind(R.id.usb_printer_ll)
    LinearLayout usbPrinterLl;
    @Bind(R.id.usb_printer_dv)
    View usbPrinterDv;
    @Bind(R.id.print_cnt_tv)
    TextView printCntTv;
    @Bind(R.id.print_cnt_ll)
    LinearLayout printCntLl;
    @Bind(R.id.w58_ll)
    LinearLayout w58Ll;
    @Bind(R.id.hang_table_print_cb)
    CheckBox hangTablePrintCb;

    /**
     * These initializers read AppSettings when the activity object is constructed, before onCreate
     * runs.
     */
    private String receiptIp = AppSettings.getTableReceiptIp();
    private boolean hangTablePrint;
    /**
     * Zero-based index into the print-times array; the screen shows it plus one, so a stored 0
     * displays as 1.
     */
    private int printCount = AppSettings.getTablePrintCount();
    private boolean w58Default = AppSettings.isW58Default();

    @Override
    protected void setResultOk() {
        // The hang-table flag is saved on every path, even when the address is rejected below and
        // the screen stays open.
        hangTablePrint = hangTablePrintCb.isChecked();
        AppSettings.setHangTablePrint(hangTablePrint);
        String ip = receiptIpTv.getText().toString();
        // An empty address closes the screen without touching the stored address but still saves
        // the 58 mm and use-type choices.
        if (ClickUtil.isNullOrEmpty(ip)) {
            AppSettings.setW58Enabled(w58Cb.isChecked());
            AppConfig.w58Enabled = w58Cb.isChecked();
            AppSettings.setW58Enabled(AppConfig.w58Enabled);
            // A ticked checkbox stores use type 0 and an unticked one stores 1; onFirstWindowFocus
            // treats 0 as receipt-printer mode.
            AppConfig.tableUseType = !tableUseReceiptPrinterCb.isChecked() ? 1 : 0;
            AppSettings.setTableUseType(AppConfig.tableUseType);
            finish();
        } else if (!ClickUtil.isValidIp(ip) && !ip.equals(getString(R.string.cloud_printer))) {
            showToastById(R.string.input_ip_error);
        } else {
            // A valid address or the cloud printer label reaches this branch and is stored as the
            // address.
            AppSettings.setTableReceiptIp(ip);
            AppSettings.setW58Enabled(w58Cb.isChecked());
            AppConfig.w58Enabled = w58Cb.isChecked();
            AppSettings.setW58Enabled(AppConfig.w58Enabled);
            AppConfig.tableUseType = !tableUseReceiptPrinterCb.isChecked() ? 1 : 0;
            AppSettings.setTableUseType(AppConfig.tableUseType);
            Logger.debug("2222 ManagerData.getTableUseType() = " + AppConfig.tableUseType);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 65 carries an "ip" extra that is saved at once; if it is empty and a cloud
        // printer row with uid 2 exists, the screen shows the cloud printer label while the empty
        // value stays stored.
        if (requestCode == 65) {
            if (resultCode == RESULT_OK) {
                receiptIp = data.getStringExtra("ip");
                AppSettings.setTableReceiptIp(receiptIp);
                receiptIpTv.setText(receiptIp);
                if (TextUtils.isEmpty(receiptIp) && CloudPrinterDao.getInstance().query("uid=?", new String[]{"2"}).size() > 0) {
                    receiptIpTv.setText(R.string.cloud_printer);
                }
            }
        } else if (requestCode == 75 && resultCode == RESULT_OK) {
            printCount = data.getIntExtra("defaultPosition", 0);
            AppSettings.setTablePrintCount(printCount);
            AppConfig.printCount = AppSettings.getTablePrintCount() + 1;
            printCntTv.setText((printCount + 1) + "");
        }
    }

    /**
     * Runs after the CheckBox has already toggled itself, so a checked state means the user just
     * ticked it: the tick is undone and only confirming the warning restores it through
     * applyTableReceiptDefaults. Unticking re-enables the address and 58 mm rows and restores the
     * stored 58 mm default.
     */
    private void onUseReceiptPrinterClick(View view) {
        if (tableUseReceiptPrinterCb.isChecked()) {
            tableUseReceiptPrinterCb.setChecked(false);
            BaseDialogFragment fragment = WarningDialogFragment.newInstance(R.string.printer_use_receipt_warning);
            fragment.setCallback(new ReceiptWarningCallback(this));
            fragment.show(this);
        } else {
            tableIpLl.setEnabled(true);
            w58Ll.setEnabled(true);
            w58Cb.setChecked(w58Default);
            w58Cb.setEnabled(true);
            w58Cb.setClickable(true);
        }
    }


    /**
     * The picker opens with the current count index preselected; the address input starts from the
     * text currently shown, which may be the cloud printer label.
     */
    @OnClick({R.id.print_cnt_ll, R.id.table_ip_ll})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.print_cnt_ll) {
            String[] timeArray = getResources().getStringArray(R.array.receipt_print_times);
            ActivityNavigator.showPicker(this, getString(R.string.table_print_time), timeArray, printCount);
        } else if (id == R.id.table_ip_ll) {
            ActivityNavigator.startIpInput(this, 2L, receiptIpTv.getText().toString(), getString(R.string.kitchen_print_table), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_table_printer);
        ButterKnife.bind(this);
        titleTv.setText(R.string.kitchen_print_table);

        // An unset stored address falls back to ClickUtil's default here, before refreshViews
        // shows it.
        if (receiptIp == null || receiptIp.equals("")) {
            receiptIp = ClickUtil.getDefaultReceiptIp();
        }

        hangTablePrint = AppSettings.isHangTablePrint();

        refreshViews();
    }

    protected void refreshViews() {
        // The cloud printer label shows only when no address is set and a cloud printer row with
        // uid 2 exists; otherwise the text keeps whatever the layout set.
        if (!TextUtils.isEmpty(receiptIp)) {
            receiptIpTv.setText(receiptIp);
        } else if (CloudPrinterDao.getInstance().query("uid=?", new String[]{"2"}).size() > 0) {
            receiptIpTv.setText(R.string.cloud_printer);
        }

        printCntTv.setText((printCount + 1) + "");
        w58Cb.setChecked(w58Default);

        // The receipt checkbox uses its own listener; onClick handles only the print count and
        // address rows.
        tableUseReceiptPrinterCb.setOnClickListener(view -> onUseReceiptPrinterClick(view));

        hangTablePrintCb.setChecked(hangTablePrint);
    }

    @Override
    protected boolean onFirstWindowFocus() {
        Logger.debug("ManagerData.getTableUseType() = " + AppConfig.tableUseType);
        // Only mode 0 locks the rows; for any other value the layout's initial enabled state
        // stays.
        if (AppConfig.tableUseType == 0) {
            applyTableReceiptDefaults();
        }
        return super.onFirstWindowFocus();
    }

    /**
     * Shared by first focus and the warning confirmation: ticks the box, disables the address and
     * 58 mm rows, and makes the 58 mm box follow AppConfig.paperWidth, checked only when it is
     * exactly "58mm".
     */
    final void applyTableReceiptDefaults() {
        tableUseReceiptPrinterCb.setChecked(true);
        tableIpLl.setEnabled(false);
        w58Ll.setEnabled(false);
        w58Cb.setChecked(AppConfig.paperWidth.equals("58mm"));
        w58Cb.setEnabled(false);
        w58Cb.setClickable(false);
    }
}
