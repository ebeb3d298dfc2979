/*
 * Popup where the user enters a number of customer points to exchange for money, typed on an
 * on-screen number keyboard. onCreate reads the current points, the point ceiling and the money
 * ceiling from the launching intent. It then binds the views, installs the keyboard fragment and a
 * text watcher, and seeds the input. Each accepted text change writes the points into the shared
 * selling state, and a positive value also asks for a recalculation. The keyboard's action runs
 * the limit checks and returns the chosen points as the "usePoint" extra.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.util.NumberUtil2;

import app.config.CurrencyConfig;
import app.config.UserSession;

import java.math.BigDecimal;

import log.Logger;

import com.squareup.otto.Subscribe;

public class PopPointExMoneyActivity extends PopBaseActivity {
    /**
     * Points shown when the screen opens. They come from the "usePoint" extra, or from the state's
     * applied points when that extra is 0 and a ceiling exists.
     */
    private float usedPoint;
    /**
     * Stays 0 when the "maxPoint" extra is absent, so any positive input is then rejected by both
     * the watcher and the action.
     */
    private float maxPoint;
    /**
     * May be null, which makes the keyboard action skip the money check.
     */
    private BigDecimal maxMoney;


    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.point_et)
    TextView pointEt;
    @Bind(R.id.ex_money_tv)
    TextView exMoneyTv;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;
    @Bind(R.id.currency_tv)
    TextView currencyTv;

    /**
     * Money the applied points are worth, as last reported through onCaculateEvent. It starts at
     * zero and is compared with maxMoney in the keyboard action.
     */
    private BigDecimal exMoney = BigDecimal.ZERO;
    // set while the input is trimmed back, so the resulting text change is skipped
    private boolean suppressTextChange = false;

    /**
     * After a calculation event, takes the applied money from the selling state both for display
     * and for the maxMoney check.
     */
    @Subscribe
    public void onCaculateEvent(CaculateEvent event) {
        Logger.info("PayPointExFragment onCaculateEvent appliedMoneyFromCustomerPoint = " + UserSession.sellingManager.state.appliedMoneyFromCustomerPoint);

        exMoney = UserSession.sellingManager.state.appliedMoneyFromCustomerPoint;
        exMoneyTv.setText(NumberUtil2.formatAmount(UserSession.sellingManager.state.appliedMoneyFromCustomerPoint));
    }

    @OnClick({R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                // Cancel still returns RESULT_OK, carrying 0 as usePoint instead of a canceled
                // result.
                Intent data = new Intent();
                data.putExtra("usePoint", 0);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_point_ex_money);

        // Fills the @Bind fields; everything below reads them, so this must come before any view
        // use.
        ButterKnife.bind(this);
        initPopWindow();

        currencyTv.setText(CurrencyConfig.symbol);

        BigDecimal bd;

        // Falls back to 0 when the extra is missing.
        usedPoint = getIntent().getFloatExtra("usePoint", 0);
        // Arrives as a serialized BigDecimal and is narrowed to float, so digits beyond float
        // precision are lost.
        bd = (BigDecimal) getIntent().getSerializableExtra("maxPoint");
        if (bd != null) {
            maxPoint = bd.floatValue();
        }

        // Example: opened with usePoint 0 and maxPoint 500, the field takes the points already
        // applied in the selling state, so reopening shows the earlier amount.
        if (usedPoint == 0 && maxPoint > 0) {
            usedPoint = UserSession.sellingManager.state.getAppliedCustomerPoint().floatValue();
        }

        maxMoney = (BigDecimal) getIntent().getSerializableExtra("maxMoney");

        NumberKeyboardFragment f = NumberKeyboardFragment.newInstance();
        addFragment(f, R.id.keyboard_fl, false);

        f.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                // Unparsable text, such as an empty input, only logs a stack trace and leaves
                // usePoint at 0, which passes the point checks below.
                String pointInput = pointEt.getText().toString();
                float usePoint = 0;
                try {
                    usePoint = Float.parseFloat(pointInput);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The checks run in order: the customer ceiling, then the points applied in the
                // selling state, then the money ceiling. The first failure shows a message and
                // keeps the popup open. Example: maxPoint 500, applied 300 and input 400 pass the
                // first check, then fail the second with 300 in the message.
                if (maxPoint < usePoint) {
                    showMessage(getString(R.string.beyond_customer_point, NumberUtil2.formatPoint(maxPoint)));
                    return;
                }

                float thisMaxUsePoint = UserSession.sellingManager.state.getAppliedCustomerPoint().floatValue();
                if (thisMaxUsePoint < usePoint) {
                    showMessage(getString(R.string.beyond_customer_point, NumberUtil2.formatPoint(thisMaxUsePoint)));
                    return;
                }

                // A compareTo result below 0 means exMoney is larger than maxMoney.
                if (maxMoney != null && maxMoney.compareTo(exMoney) < 0) {
                    showMessage(PopPointExMoneyActivity.this.getString(R.string.order_max_ex_money, NumberUtil2.formatAmount(maxMoney)));
                    return;
                }

                Intent data = new Intent();
                data.putExtra("usePoint", usePoint);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        f.setInputView(pointEt);


        pointEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with maxPoint 500, typing makes the text 5000. The message shows, the
                // flag is set and the text is cut back to 500. That setText runs this method
                // again, and the second run only clears the flag.
                if (!suppressTextChange) {
                    String input = s.toString();
                    Logger.info("TextWatcher input = " + input);
                    BigDecimal number = NumberUtil2.parseDecimal(input);
                    if (number.floatValue() > maxPoint) {
                        showMessage(getString(R.string.beyond_customer_point, NumberUtil2.formatPoint(maxPoint)));
                        suppressTextChange = true;

                        // The guard keeps substring away from empty text.
                        if (input.length() > 0) {
                            pointEt.setText(input.substring(0, input.length() - 1));
                        }
                        return;
                    } else {
                        // Each accepted value is written straight into the selling state. Only a
                        // positive value marks points as in use and triggers a recalculation.
                        UserSession.sellingManager.state.pointAmount = number;
                        if (number.compareTo(BigDecimal.ZERO) <= 0) {
                            UserSession.sellingManager.state.pointMode = 0;
                        } else {
                            UserSession.sellingManager.state.pointMode = 1;
                            UserSession.sellingManager.recalculateDelayed();
                        }
                    }
                } else {
                    suppressTextChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Setting the text runs the watcher, so the starting value is checked and written to the
        // selling state like a typed one. The float prints with a decimal point, so 0 becomes
        // "0.0".
        pointEt.setText(usedPoint + "");

    }
}
