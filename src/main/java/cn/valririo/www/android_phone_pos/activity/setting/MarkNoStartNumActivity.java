/*
 * Edits the order mark start number as text. The value comes in and goes back under the same
 * "markno_start_num_value" key. canFinish allows digits only, or nothing, and setResultOk returns
 * the trimmed text.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import me.grantland.widget.AutofitTextView;

/**
 * Input of the number the order marks start from (empty: not used). Leaving it always answers with
 * "markno_start_num_value", the callers read it from the result whatever the result code.
 */
public class MarkNoStartNumActivity extends BaseSettingActivity {
    private EditText startNumEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_markno);
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(R.string.markno_start_num);
        startNumEt = findViewById(R.id.markno_et);
        String startNum = getIntent().getStringExtra("markno_start_num_value");
        // A missing extra gives an empty field.
        startNumEt.setText(startNum == null ? "" : startNum);
        startNumEt.setSelection(startNumEt.getText().length());
        findViewById(R.id.ok_btn).setOnClickListener(v -> onTitleLeftClick(v));
    }

    @Override
    protected boolean canFinish() {
        String text = startNumEt.getText().toString().trim();
        // isDigitsOnly is true for empty text, so an empty field passes, matching "not used". The
        // nine-digit cap keeps the number within int range.
        if (!TextUtils.isDigitsOnly(text) || text.length() > 9) {
            showToastById(R.string.markno_input_error);
            return false;
        }
        return true;
    }

    @Override
    protected void setResultOk() {
        Intent data = new Intent();
        // The value is returned as text, not parsed, so an empty string can be passed back.
        data.putExtra("markno_start_num_value", startNumEt.getText().toString().trim());
        setResult(RESULT_OK, data);
    }
}
