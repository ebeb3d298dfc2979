package cn.valririo.www.android_phone_pos.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import me.grantland.widget.AutofitTextView;

/**
 * A remark input: shows the "title" given and the "remark" to edit; leaving it (back, the title's
 * left button or OK) answers with the edited "remark".
 */
public class CommRemarkInputActivity extends BaseSettingActivity {
    private EditText remarkEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_remark_input);
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        remarkEt = findViewById(R.id.remark_et);
        String remark = getIntent().getStringExtra("remark");
        if (remark != null) {
            remarkEt.setText(remark);
            remarkEt.setSelection(remark.length());
        }
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            setResultOk();
            finish();
        });
    }

    @Override
    protected void setResultOk() {
        setResult(RESULT_OK, new Intent().putExtra("remark", remarkEt.getText().toString()));
    }
}
