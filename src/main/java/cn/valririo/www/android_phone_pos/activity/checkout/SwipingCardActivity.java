package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The card swiped to pay online (request 141): the card reader types the card's number into the field and ends
 * it with Enter (or the cashier types it and taps OK); the number goes back as "card_no".
 */
public class SwipingCardActivity extends PopBaseActivity {
    private EditText cardNoEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swiping_card);
        cardNoEt = findViewById(R.id.card_no_et);
        cardNoEt.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                confirm();
                return true;
            }
            return false;
        });
        findViewById(R.id.ok_btn).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        String cardNo = cardNoEt.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            showToastById(R.string.swiping_card_hint);
            return;
        }
        Intent data = new Intent();
        data.putExtra("card_no", cardNo);
        setResult(RESULT_OK, data);
        finish();
    }
}
