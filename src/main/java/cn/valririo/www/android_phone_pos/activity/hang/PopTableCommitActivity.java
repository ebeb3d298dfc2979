/*
 * Collects the details for hanging, or adding to, a table order in a popup and returns them to the
 * caller as a RESULT_OK Intent. onCreate reads the selected tables and add mode from the launching
 * Intent, builds the title and decides whether the wait section shows. It also installs a number
 * keyboard fragment whose OK action checks the input and finishes the popup. onFirstWindowFocus
 * then applies the saved customer-count setting and the seating fee, and the input listener keeps
 * the seat fee total in step with the typed count. Guider and remark are picked in other screens
 * and come back through onActivityResult; a required remark that is still missing pauses the
 * submit until one returns.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.AppConfig;
import app.config.UserSession;
import app.settings.AppSettings;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;

/**
 * 挂单提交弹窗：填写就餐人数、导购、备注、候位及餐位费
 */

public class PopTableCommitActivity extends PopBaseActivity {
    @Bind(R.id.name_tv)
    AutofitTextView nameTv;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.cnt_tv)
    TextView cntTv;
    @Bind(R.id.not_need_input_ll)
    LinearLayout notNeedInputLl;
    @Bind(R.id.guider_tv)
    TextView guiderTv;
    @Bind(R.id.guider_ll)
    LinearLayout guiderLl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.remark_ll)
    LinearLayout remarkLl;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;
    @Bind(R.id.cnt_ll)
    LinearLayout cntLl;
    @Bind(R.id.ext_dv)
    View ext_dv;//候位区域的分割线
    @Bind(R.id.ext_ll)
    LinearLayout ext_ll;//候位区域的外层布局
    @Bind(R.id.wait_ll)
    LinearLayout wait_ll;
    @Bind((R.id.wait_scb))
    CheckBox wait_scb;
    @Bind(R.id.print_ll)
    LinearLayout print_ll;//候位打印的外层布局
    @Bind(R.id.print_scb)
    CheckBox print_scb;//候位打印选择框

    //餐位费
    @Bind(R.id.seat_fee_ll)
    LinearLayout seatFeeLl;
    @Bind(R.id.seat_fee_tv)
    TextView seatFeeTv;
    @Bind(R.id.seat_fee_dv)
    View seatFeeDv;
    @Bind(R.id.seat_fee_name_tv)
    TextView seatFeeNameTv;

    /**
     * One keyboard serves both the count field and the seat fee field. Keystrokes go to whichever
     * view was last passed to setInputView.
     */
    private NumberKeyboardFragment numberKeyboard;

    private List<SdkRestaurantTable> tables;
    private String remark;
    private SdkGuider selectedGuider;
    //候位状态，Intent未携带wait时为null
    private Boolean waitFlag;
    /**
     * True when the Intent carries isAdd. The count is then copied from the current hang order and
     * locked in onFirstWindowFocus.
     */
    private boolean addMode;

    /**
     * The per-person fee is taken from the first selected table only; the other tables' fees are
     * never read.
     */
    private BigDecimal seatingFee;
    /**
     * Set when OK was pressed while a required remark was still missing, so the remark result can
     * resume the submit.
     */
    private boolean remarkPending = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 41 returns the chosen guider in "singleGuider". A guider with uid 0 clears the
        // label, but selectedGuider still holds it and is sent on submit.
        if (requestCode == 41) {
            if (resultCode == RESULT_OK) {
                // This runs only on RESULT_OK; a cancelled chooser keeps the previous guider.
                selectedGuider = (SdkGuider) data.getSerializableExtra("singleGuider");
                if (selectedGuider != null && selectedGuider.getUid() != 0L) {
                    guiderTv.setText(selectedGuider.getName());
                } else {
                    guiderTv.setText("");
                }
            }
        } else if (requestCode == 42) { // 选择备注结果
            if (resultCode == RESULT_OK) {
                remark = data.getStringExtra("remark");
                remarkTv.setText(remark);
            }
            // The pending flag is cleared either way; only a returned remark lets a submit paused
            // in onAction for a required remark resume through the keyboard's OK.
            if (remarkPending) {
                remarkPending = false;
                if (resultCode == RESULT_OK) {
                    numberKeyboard.clickOkButton();
                }
            }
        }
    }

    @OnClick({R.id.cancel_btn, R.id.cnt_ll, R.id.not_need_input_ll, R.id.guider_ll,
            R.id.remark_ll, R.id.wait_ll, R.id.print_ll, R.id.seat_fee_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancelling returns RESULT_CANCELED with no data Intent, so none of the entered
            // fields reach the caller.
            case R.id.cancel_btn:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.cnt_ll:
                // Pointing the keyboard back at cntTv with numberInputListener restores the seat
                // fee recalculation that the seat fee case turns off.
                numberKeyboard.setInputType(1);
                numberKeyboard.setInputView(cntTv);
                numberKeyboard.setInputListener(numberInputListener);
                break;
            case R.id.wait_ll:
                // Wait can be toggled only when the launching Intent did not set it. performClick
                // also fires the checked listener, which shows or hides the print row.
                if (waitFlag == null) {
                    wait_scb.performClick();
                } else {
                    showToast("追加单据不能修改");
                }
                break;
            case R.id.print_ll:
                print_scb.performClick();
                break;
            case R.id.not_need_input_ll:
                // Activating this row clears and locks the count and detaches the keyboard, so OK
                // then takes the no-count branch in onAction. Deactivating it reattaches cntTv.
                notNeedInputLl.setActivated(!notNeedInputLl.isActivated());
                if (notNeedInputLl.isActivated()) {
                    cntLl.setEnabled(false);
                    cntTv.setText("");
                    numberKeyboard.detachInputView();
                } else {
                    cntLl.setEnabled(true);
                    numberKeyboard.setInputView(cntTv);
                }
                break;
            case R.id.guider_ll:
                Intent guiderIntent = ActivityNavigator.intentFor(this, GuiderChooseActivity.class);
                // The current guider is passed so the chooser can show it as selected.
                if (selectedGuider != null) {
                    guiderIntent.putExtra("singleGuider", selectedGuider);
                }
                guiderIntent.putExtra("singleSelect", true);
                ActivityNavigator.startGuiderChoose(this, guiderIntent);
                break;
            case R.id.remark_ll:
                ActivityNavigator.openRemark(this, remark);
                break;
            case R.id.seat_fee_ll:
                // Seat fee editing has no input listener, so typing a fee does not change the
                // count or trigger a recalculation.
                numberKeyboard.setInputType(1);
                numberKeyboard.setInputView(seatFeeTv);
                numberKeyboard.setInputListener(null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_table_commit);
        ButterKnife.bind(this);

        // An empty or missing table list finishes the popup at once. The return stops the rest of
        // setup from calling tables.get(0).
        tables = (List<SdkRestaurantTable>) getIntent().getSerializableExtra("tables");
        addMode = getIntent().getBooleanExtra("isAdd", false);
        if (!ListUtil.hasItems(tables)) {
            showToast("请先选择桌子");
            finish();
            return;
        }

        seatingFee = tables.get(0).getSeatingFee();

        StringBuilder name = new StringBuilder(32);
        if (addMode) {
            name.append(ResourceUtil.getString(R.string.hang_add)).append("  ");
        } else {
            name.append(ResourceUtil.getString(R.string.hang)).append("  ");
        }

        // For area "Hall" with tables A1 and A2 the builder holds the prefix, then "HallA1,A2,",
        // and deleteCharAt removes the last comma. The area name is followed directly by the first
        // table name, with no separator.
        name.append(tables.get(0).getRestaurantAreaName());
        for (SdkRestaurantTable table : tables) {
            name.append(table.getName()).append(",");
        }
        name.deleteCharAt(name.length() - 1);
        nameTv.setText(name.toString());

        // waitFlag is set only from an explicit extra, so null means "not provided" and is
        // distinct from false.
        if (getIntent().hasExtra("wait")) {
            waitFlag = getIntent().getBooleanExtra("wait", false);
        }
        // This listener is registered before the setChecked call below, so forcing wait on also
        // shows the print row.
        wait_scb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    print_ll.setVisibility(View.VISIBLE);
                } else {
                    print_ll.setVisibility(View.GONE);
                }
            }
        });

        // The wait section shows only when waitType is 1 and waiting is enabled. Within that: a
        // provided false hides it, a provided true shows it checked and not clickable, and no
        // extra shows it editable.
        if (AppConfig.waitType == 1 && AppConfig.waitEnabled) {
            if (waitFlag != null) {
                if (waitFlag) {
                    //设置候位开启
                    wait_scb.setChecked(true);
                    wait_scb.setClickable(false);
                    //显示候位条目
                    ext_dv.setVisibility(View.VISIBLE);
                    ext_ll.setVisibility(View.VISIBLE);
                } else {
                    //隐藏候位条目
                    ext_dv.setVisibility(View.GONE);
                    ext_ll.setVisibility(View.GONE);
                }
            } else {
                //显示候位条目
                ext_dv.setVisibility(View.VISIBLE);
                ext_ll.setVisibility(View.VISIBLE);
            }
        } else {
            //隐藏候位条目
            ext_dv.setVisibility(View.GONE);
            ext_ll.setVisibility(View.GONE);
        }

        numberKeyboard = NumberKeyboardFragment.newInstance();

        numberKeyboard.setInputType(1);
        switchFragment(numberKeyboard, R.id.keyboard_fl, false);

        numberKeyboard.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String formula) {
                // If a remark is required and none has been chosen, the remark screen opens and
                // this submit stops. onActivityResult presses OK again once a remark comes back.
                // An empty string counts as chosen, because only null is tested.
                if (AppConfig.remarkRequired && remark == null) {
                    remarkPending = true;
                    onClick(remarkLl);
                    return;
                }

                String cntStr = cntTv.getText().toString();
                boolean wait = wait_scb.isChecked();
                // print stays true when wait is off; the checkbox is read only when waiting is
                // checked.
                boolean print = true;
                if (wait) {
                    print = print_scb.isChecked();
                }

                // In the no-count branch the choice is saved to settings and AppConfig, so the
                // next popup opens in the same mode. The result has cnt 0 and no seatFee extra.
                if (notNeedInputLl.isActivated()) {
                    //不用填写就餐人数时
                    AppSettings.setInputCustomerCount(false);
                    AppConfig.inputCustomerCount = false;

                    Intent data = new Intent();
                    data.putExtra("remark", remark);
                    data.putExtra("cnt", 0);
                    data.putExtra("sdkGuider", selectedGuider);
                    data.putExtra("wait", wait);
                    data.putExtra("print", print);
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                }

                if (StringUtil.isEmpty(cntStr)) {
                    showToastById(R.string.input_first);
                    return;
                }

                try {
                    BigDecimal cnt = NumberUtil2.parseDecimal(cntStr);
                    // A count of zero or less is rejected only when the session has no hang order
                    // yet. With an existing hang order, zero passes.
                    if (UserSession.sellingManager.state.hangOrder == null) {
                        if (cnt.compareTo(BigDecimal.ZERO) <= 0) {
                            showToastById(R.string.qty_error);
                            return;
                        }
                    }

                    BigDecimal seatingFee_s = null;
                    // The shown total is divided by the count to get a per-person fee, to two
                    // decimals rounded half up. A total of 20 with count 4 gives 5.00; a total of
                    // 10 with count 3 gives 3.33. When the fee row is hidden or the count is zero,
                    // seatFee is null.
                    if (seatFeeLl.getVisibility() == View.VISIBLE && cnt.compareTo(BigDecimal.ZERO) > 0) {
                        seatingFee_s = NumberUtil2.parseDecimal(seatFeeTv.getText().toString()).divide(cnt, 2, RoundingMode.HALF_UP);
                    }

                    AppSettings.setInputCustomerCount(true);
                    AppConfig.inputCustomerCount = true;

                    Intent data = new Intent();
                    data.putExtra("remark", remark);
                    // intValue drops any fraction, so a typed 2.5 is sent as 2.
                    data.putExtra("cnt", cnt.intValue());
                    data.putExtra("sdkGuider", selectedGuider);
                    data.putExtra("wait", wait);
                    data.putExtra("print", print);
                    data.putExtra("seatFee", seatingFee_s);
                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastById(R.string.qty_error);
                }
            }
        });

        // 初始化输入框
        numberKeyboard.setInputView(cntTv);
        numberKeyboard.setInputListener(numberInputListener);
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // Add mode copies the hang order's count into cntTv, disables the row and every key, and
        // shows total fee = seatingFee × count. For example, 3 seats at 5 show 15.
        if (addMode) {
            int seating = UserSession.sellingManager.state.hangOrder.getCnt();

            cntTv.setText(seating + "");
            cntLl.setEnabled(false);
            numberKeyboard.disableAllKeys();
            if (seatingFee != null) {
                seatFeeTv.setText(NumberUtil2.format(seatingFee.multiply(new BigDecimal(seating))));
            }
        }

        // This runs after the add-mode setup, so when the setting is true it re-enables cntLl in
        // add mode too, while the keys stay disabled.
        if (AppConfig.inputCustomerCount) {
            cntLl.setEnabled(true);
            notNeedInputLl.setActivated(false);
            numberKeyboard.setInputView(cntTv);
        } else {
            cntLl.setEnabled(false);
            notNeedInputLl.setActivated(true);
            numberKeyboard.detachInputView();
        }

        // A positive seating fee forces count entry. The not-needed row is hidden and deactivated
        // whatever the saved setting says, since onAction divides the fee by the count.
        if (seatingFee != null && seatingFee.compareTo(BigDecimal.ZERO) > 0) {
            seatFeeLl.setVisibility(View.VISIBLE);
            seatFeeDv.setVisibility(View.VISIBLE);
            String areaSeatingFeeName = tables.get(0).getAreaSeatingFeeName();
            if (!TextUtils.isEmpty(areaSeatingFeeName)) {
                seatFeeNameTv.setText(areaSeatingFeeName);
            }
            notNeedInputLl.setVisibility(View.GONE);
            cntLl.setEnabled(true);
            notNeedInputLl.setActivated(false);
            numberKeyboard.setInputView(cntTv);
        }

        return super.onFirstWindowFocus();
    }



    /**
     * Runs on each change to cntTv's input while the fee row is visible. The total is seatingFee ×
     * typed count: typing "4" with a fee of 5 shows 20, and empty input shows "0".
     */
    private final NumberKeyboardFragment.OnInputChangedListener numberInputListener = new NumberKeyboardFragment.OnInputChangedListener() {
        @Override
        public boolean onInputChanged(String formula) {
            if (seatFeeLl.getVisibility() == View.VISIBLE) {
                if (!TextUtils.isEmpty(formula)) {
                    int seating = Integer.parseInt(formula);
                    seatFeeTv.setText(NumberUtil2.format(seatingFee.multiply(new BigDecimal(seating))));
                } else {
                    seatFeeTv.setText("0");
                }
            }
            return false;
        }
    };
}
