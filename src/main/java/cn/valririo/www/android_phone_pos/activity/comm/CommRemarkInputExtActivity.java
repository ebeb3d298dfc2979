package cn.valririo.www.android_phone_pos.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * A remark input with two ways to go on: the "funStr" button answers RESULT_OK, the "funStr2"
 * button RESULT_CANCELED, both with the entered "remark". Leaving it otherwise answers no data.
 */
public class CommRemarkInputExtActivity extends BaseActivity {
    private EditText remarkEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_remark_input_ext);
        remarkEt = findViewById(R.id.remark_et);
        Button fun1Btn = findViewById(R.id.fun1_btn);
        Button fun2Btn = findViewById(R.id.fun2_btn);
        fun1Btn.setText(getIntent().getStringExtra("funStr"));
        fun2Btn.setText(getIntent().getStringExtra("funStr2"));
        fun1Btn.setOnClickListener(v -> answer(RESULT_OK));
        fun2Btn.setOnClickListener(v -> answer(RESULT_CANCELED));
    }

    private void answer(int resultCode) {
        setResult(resultCode, new Intent().putExtra("remark", remarkEt.getText().toString()));
        finish();
    }
}
