/*
 * Shows the currency symbol and an amount field that an embedded number keyboard types into. The
 * keyboard's action key validates and parses the field, then finishes the popup.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;

import app.config.CurrencyConfig;

import java.math.BigDecimal;

/**
 * Popup for entering a handover amount on a number keyboard. It returns RESULT_OK with a
 * BigDecimal extra "amount", or RESULT_CANCELED on cancel.
 */
public class PopBlindHandover extends PopBaseActivity {

    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.symbol_tv)
    TextView symbolTv;
    @Bind(R.id.price_ll)
    LinearLayout priceLl;

    @OnClick(R.id.cancel_btn)
    public void onClick() {
        // Callers see a cancel with no data.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_blind_handover_new);
        // Binding must follow setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);
        registerBus();

        symbolTv.setText(CurrencyConfig.symbol);
        priceLl.setSelected(true);
        amountTv.setActivated(true);
        NumberKeyboardFragment numberKeyboardFragment = NumberKeyboardFragment.newInstance();
        // The keyboard fragment is placed inside keyboard_fl, the container bound above.
        switchFragment(numberKeyboardFragment, R.id.keyboard_fl, false);
        numberKeyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String result) {
                // The amount is read from amountTv because setInputView at the end of onCreate
                // makes the keyboard write into that view.
                String stringPrice = amountTv.getText().toString();
                // Empty input only shows a toast, and the popup stays open for further typing.
                if (StringUtil.isEmpty(stringPrice)) {
                    showToastById(R.string.input_first);
                    return;
                }

                try {
                    // Any parse exception is caught, shows the money error toast and leaves the
                    // popup open, so no result is set.
                    BigDecimal money = NumberUtil2.parseDecimal(stringPrice);
                    Intent data = new Intent();
                    data.putExtra("amount", money);
                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastById(R.string.money_error);
                }
            }
        });

        // The keyboard is linked to amountTv after its listener is set, and the listener reads
        // that view's text.
        numberKeyboardFragment.setInputView(amountTv);
    }
}
