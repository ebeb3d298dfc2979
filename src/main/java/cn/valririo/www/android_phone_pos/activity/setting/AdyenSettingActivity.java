/*
 * Loads the stored Adyen terminal serial number and customer-copy flag into the form. When the
 * screen finishes with OK, it writes them back.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import app.config.AppConfig;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import me.grantland.widget.AutofitTextView;

/**
 * The Adyen card terminal's settings: the terminal's serial number and whether the cardholder's
 * copy is printed. Saved on leaving.
 */
public class AdyenSettingActivity extends BaseSettingActivity {
    private EditText terminalSnEt;
    private CheckBox printCustomerCopyCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adyen_setting);
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(R.string.adyen_setting);
        terminalSnEt = findViewById(R.id.terminal_sn_et);
        printCustomerCopyCb = findViewById(R.id.print_customer_copy_cb);
        // The form starts from the stored values, so leaving without edits stores the same values
        // again.
        terminalSnEt.setText(AppSettings.getAdyenTerminalSn());
        printCustomerCopyCb.setChecked(AppSettings.isAdyenPrintCustomerCopy());
    }

    @Override
    protected void setResultOk() {
        String sn = terminalSnEt.getText().toString().trim();
        AppSettings.setAdyenTerminalSn(sn);
        // The setting and AppConfig.adyenTerminalSn are both updated, so code reading AppConfig
        // sees the new serial number without reloading settings.
        AppConfig.adyenTerminalSn = sn;
        AppSettings.setAdyenPrintCustomerCopy(printCustomerCopyCb.isChecked());
        super.setResultOk();
    }
}
