package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;

import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import me.grantland.widget.AutofitTextView;

/** The settings menu: each row opens one settings screen. */
public class SettingActivity extends BaseSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(R.string.menu_setting_title);

        findViewById(R.id.general_ll).setOnClickListener(v -> startActivity(new Intent(this, GeneralActivity.class)));
        findViewById(R.id.receipt_printer_ll).setOnClickListener(v -> ActivityNavigator.toPrinterSetting(this));
    }
}
