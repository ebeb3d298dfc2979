/*
 * Shows whether Taiwan invoices are uploaded as a check box loaded from AppSettings. setResultOk
 * writes it back before the base class finishes the result.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.os.Bundle;
import android.widget.CheckBox;

import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import me.grantland.widget.AutofitTextView;

/**
 * The Taiwan invoice settings: whether the invoices are uploaded. Saved on leaving.
 */
public class TwInvoiceSettingActivity extends BaseSettingActivity {
    private CheckBox uploadInvoiceCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tw_invoice_setting);
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(R.string.tw_invoice_setting);
        uploadInvoiceCb = findViewById(R.id.upload_invoice_cb);
        // The box starts from the stored value, so leaving unchanged stores the same value.
        uploadInvoiceCb.setChecked(AppSettings.isUploadTaiwanInvoice());
    }

    @Override
    protected void setResultOk() {
        // Saved before super.setResultOk(), so the setting is already stored when the caller sees
        // the result.
        AppSettings.setUploadTaiwanInvoice(uploadInvoiceCb.isChecked());
        super.setResultOk();
    }
}
