/*
 * Shows three Tyro terminal switches, for the customer copy, the simulator configuration and the
 * surcharge amount, loaded from AppSettings. setResultOk writes all three back together.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.os.Bundle;
import android.widget.CheckBox;

import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import me.grantland.widget.AutofitTextView;

/**
 * The Tyro card terminal's settings: print the cardholder's copy, the terminal's simulator
 * configuration and the surcharge amount. Saved on leaving.
 */
public class TyroSettingActivity extends BaseSettingActivity {
    private CheckBox printCustomerCopyCb;
    private CheckBox simulatorCb;
    private CheckBox surchargeCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tyro_setting);
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(R.string.tyro_setting);
        printCustomerCopyCb = findViewById(R.id.print_customer_copy_cb);
        simulatorCb = findViewById(R.id.simulator_cb);
        surchargeCb = findViewById(R.id.surcharge_cb);
        // Each box starts from its stored value, so leaving without changes stores the same values
        // again.
        printCustomerCopyCb.setChecked(AppSettings.isTyroPrintCustomerCopy());
        simulatorCb.setChecked(AppSettings.isTyroSimulatorConfiguration());
        surchargeCb.setChecked(AppSettings.isTyroSurchargeAmountEnable());
    }

    @Override
    protected void setResultOk() {
        // All three flags are stored before super.setResultOk(), so the caller sees them already
        // saved when the result arrives.
        AppSettings.setTyroPrintCustomerCopy(printCustomerCopyCb.isChecked());
        AppSettings.setTyroSimulatorConfiguration(simulatorCb.isChecked());
        AppSettings.setTyroSurchargeAmountEnable(surchargeCb.isChecked());
        super.setResultOk();
    }
}
