/*
 * Lists the settings screens. Each row opens one screen through an Intent or ActivityNavigator.
 * The account row is started for a result, and a logout answer sends the device back to login and
 * closes this menu. The static syncSettings downloads the settings-plan tables again and writes
 * them into the local database.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;

import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import me.grantland.widget.AutofitTextView;

import cn.valririo.www.android_phone_pos.activity.buglyTest.TestLoginActivity;
import cn.valririo.www.android_phone_pos.activity.main.SettingPlanActivity;
import cn.valririo.www.android_phone_pos.activity.setting.printer.KitchenPrinterV2Activity;
import cn.valririo.www.android_phone_pos.activity.test.TestActivity;

/** The settings menu: each row opens one settings screen. */
public class SettingActivity extends BaseSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(R.string.menu_setting_title);

        findViewById(R.id.general_ll).setOnClickListener(v -> startActivity(new Intent(this, GeneralActivity.class)));
        findViewById(R.id.receipt_printer_ll).setOnClickListener(v -> ActivityNavigator.toPrinterSetting(this));
        findViewById(R.id.order_setting_ll).setOnClickListener(v -> startActivity(new Intent(this, OrderSettingActivity.class)));
        findViewById(R.id.fun_mode_ll).setOnClickListener(v -> ActivityNavigator.openFunMode(this));
        findViewById(R.id.label_size_ll).setOnClickListener(v -> ActivityNavigator.openSizeSetting(this));
        findViewById(R.id.card_read_type_ll).setOnClickListener(v -> ActivityNavigator.startCardReadTypeSetting(this));
        findViewById(R.id.kitchen_printer_ll).setOnClickListener(v -> startActivity(
                ActivityNavigator.intentFor(this, KitchenPrinterV2Activity.class)));
        findViewById(R.id.label_printer_ll).setOnClickListener(v -> startActivity(new Intent(this, LabelPrinterActivity.class)));
        findViewById(R.id.kitchen_printer_classic_ll).setOnClickListener(v -> startActivity(new Intent(this, KitchenPrinterActivity.class)));
        findViewById(R.id.table_receipt_printer_ll).setOnClickListener(v -> startActivity(new Intent(this, TableReceiptPrinterActivity.class)));
        // The extra tells the Bluetooth finder to look for a receipt printer.
        findViewById(R.id.bluetooth_printer_ll).setOnClickListener(v -> startActivity(new Intent(this, BluetoothFinderActivity.class)
                .putExtra("bluetooth_Device_Enum", cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum.POS_PRINTER)));
        findViewById(R.id.scale_setting_ll).setOnClickListener(v -> startActivity(new Intent(this, ScaleSettingActivity.class)));
        // Request 214 links this launch to the logout check in onActivityResult.
        findViewById(R.id.account_ll).setOnClickListener(v -> startActivityForResult(new Intent(this, AccountActivity.class), 214));
        findViewById(R.id.devices_ll).setOnClickListener(v -> startActivity(new Intent(this, DevicesActivty.class)));
        findViewById(R.id.ad_ll).setOnClickListener(v -> startActivity(new Intent(this, AdActivity.class)));
        findViewById(R.id.setting_plan_ll).setOnClickListener(v -> startActivity(new Intent(this, SettingPlanActivity.class)));
        findViewById(R.id.debug_info_ll).setOnClickListener(v -> startActivity(new Intent(this, TestActivity.class)));
        findViewById(R.id.test_login_ll).setOnClickListener(v -> startActivity(new Intent(this, TestLoginActivity.class)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account logged out (AccountActivity answers 1): the device signs in again.
        if (requestCode == 214 && resultCode == 1) {
            ActivityNavigator.startLogin(this);
            finish();
        }
    }

    /**
     * Downloads the account's settings plans and their settings again (in the background), so the
     * device holds what the cloud has; the callback hears onSuccess, or onFail when a download failed.
     */
    public static void syncSettings(callback.PayCallback callback) {
        api.BackgroundExecutor.getInstance().execute(() -> {
            // Plans are downloaded before their items, and each table is written as soon as it
            // arrives.
            for (String table : new String[]{repo.SettingPlanRepo.TABLE, repo.SettingPlanItemRepo.TABLE}) {
                com.google.gson.JsonArray rows = api.DataSync.download(table);
                // A failed download stops the loop, so onSuccess is not called. If the items
                // download fails, the plans table has already been written.
                if (rows == null) {
                    callback.onFail(cn.valririo.www.app.ManagerApp.getInstance().getString(R.string.net_error_warning));
                    return;
                }
                api.DataSync.write(app.repo.DatabaseHelper.getDatabase(), table, rows, false);
            }
            // Called only after both tables were downloaded and written, on the executor's thread
            // rather than the UI thread.
            callback.onSuccess();
        });
    }
}
