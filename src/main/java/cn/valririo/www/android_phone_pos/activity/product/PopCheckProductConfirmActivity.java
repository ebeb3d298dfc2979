package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Confirms the upload of a product check (opened by CheckProductListActivity with "msg" and
 * "isSingle"). Returns the typed "remark": result 1 uploads the checked and the not-checked items,
 * RESULT_OK the checked items only. With nothing left unchecked ("isSingle") only the latter shows.
 */
public class PopCheckProductConfirmActivity extends PopBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_check_product_confirm);
        ((TextView) findViewById(R.id.msg_tv)).setText(getIntent().getStringExtra("msg"));
        if (getIntent().getBooleanExtra("isSingle", false)) {
            findViewById(R.id.full_btn).setVisibility(View.GONE);
        }
        findViewById(R.id.cancel_btn).setOnClickListener(v -> finish());
        findViewById(R.id.full_btn).setOnClickListener(v -> commit(1));
        findViewById(R.id.ok_btn).setOnClickListener(v -> commit(RESULT_OK));
    }

    private void commit(int resultCode) {
        Intent data = new Intent();
        data.putExtra("remark", ((EditText) findViewById(R.id.remark_et)).getText().toString().trim());
        setResult(resultCode, data);
        finish();
    }
}
