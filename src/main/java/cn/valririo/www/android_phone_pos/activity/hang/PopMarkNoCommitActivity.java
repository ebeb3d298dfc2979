/*
 * Shows a dialog that sets or confirms the mark number for a hung order, with an optional guider,
 * remark and prepare flag, and returns them to the caller. onCreate fills the number from the
 * intent or generates one from a daily counter in UserSession. It then wires a number keyboard
 * whose OK action builds the result. Guider and remark are edited in separate screens whose
 * results come back through onActivityResult. Cancel and back undo the last counter increment.
 * When a remark is required, OK first opens the remark editor and presses OK again once that
 * editor returns OK.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DateUtils;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkGuider;

import app.settings.AppSettings;

import app.config.AppConfig;
import app.config.UserSession;

import app.ui.ActivityNavigator;

import log.Logger;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import me.grantland.widget.AutofitTextView;

import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;

public class PopMarkNoCommitActivity extends PopBaseActivity {

    @Bind(R.id.name_tv)
    AutofitTextView nameTv;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.mark_no_tv)
    TextView markNoTv;
    @Bind(R.id.mark_no_ll)
    LinearLayout markNoLl;
    @Bind(R.id.guider_tv)
    TextView guiderTv;
    @Bind(R.id.guider_ll)
    LinearLayout guiderLl;
    @Bind(R.id.remark_ll)
    LinearLayout remarkLl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.prepare_cb)
    CheckBox prepareCb;
    @Bind(R.id.prepare_ll)
    LinearLayout prepareLl;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;

    @Bind(R.id.root_rl)
    LinearLayout rootRl;

    private SdkGuider guider;
    private String markNo;
    private String remark;
    private NumberKeyboardFragment keyboardFragment;
    private boolean hasMarkNo;

    /**
     * Set only when OK was blocked by a missing required remark, so that returning from the remark
     * editor can finish the submit.
     */
    private boolean remarkPending = false;

    /**
     * Taken when the activity is created and overwritten by each generateMarkNo call, so only the
     * latest increment can be undone.
     */
    private int savedCounter = UserSession.hangMarkNo;

    // Puts back the counter value saved before the last generated mark number.
    private void restoreCounter() {
        // Undoes nothing when numbers are not generated. After restoring, it makes the same
        // AppSettings.setDefaultHangMarkNo call that generateMarkNo makes after incrementing.
        if (AppSettings.isHangGenerateMarkNo()) {
            UserSession.hangMarkNo = savedCounter;
            AppSettings.setDefaultHangMarkNo();
        }
    }

    private String generateMarkNo() {
        String lastDate = AppSettings.getLastMarkDate();
        // The counter restarts each day. If no date is stored, or the stored one is not today, the
        // counter goes to 0, so the first number of the day ends in 0001.
        if (lastDate == null || !lastDate.equals(DateUtils.getTodayString())) {
            AppSettings.resetLastMarkDate();
            UserSession.hangMarkNo = 0;
        }
        savedCounter = UserSession.hangMarkNo;
        UserSession.hangMarkNo++;
        AppSettings.setDefaultHangMarkNo();
        // Pads to at least four digits without capping. Counter 7 gives the date prefix plus 0007,
        // and 10000 gives the prefix plus 10000.
        NumberFormat nf = new DecimalFormat("0000");
        String result = DateUtils.getDatePrefix() + nf.format(UserSession.hangMarkNo);
        Logger.log("chl", "hang markno == " + result);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 41) {
            if (resultCode == Activity.RESULT_OK) {
                // The guider is kept even when its uid is 0. The label is cleared, but that object
                // is still sent back as sdkGuider.
                guider = (SdkGuider) data.getSerializableExtra("singleGuider");
                if (guider != null && guider.getUid() != 0) {
                    guiderTv.setText(guider.getName());
                } else {
                    guiderTv.setText("");
                }
            }
        } else if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK) {
                remark = data.getStringExtra("remark");
                remarkTv.setText(remark);
            }

            // If the editor was cancelled, OK is not pressed again and the user stays in the dialog.
            if (remarkPending) {
                // Cleared whatever the result, so a cancelled editor leaves no automatic submit
                // pending.
                remarkPending = false;
                if (resultCode == Activity.RESULT_OK) {
                    keyboardFragment.clickOkButton();
                }
            }

            return;
        }
    }

    @OnClick({R.id.cancel_btn, R.id.guider_ll, R.id.remark_ll, R.id.prepare_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                // Gives back any number this dialog generated before reporting the cancel.
                restoreCounter();
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.guider_ll:
                Intent intent = ActivityNavigator.intentFor(this, GuiderChooseActivity.class);
                // Passes the current guider so the chooser can start from it, and asks for a
                // single selection.
                if (guider != null) {
                    intent.putExtra("singleGuider", guider);
                }
                intent.putExtra("singleSelect", true);

                ActivityNavigator.startGuiderChoose(PopMarkNoCommitActivity.this, intent);
                break;
            case R.id.remark_ll: {
                ActivityNavigator.openRemark(PopMarkNoCommitActivity.this, remark);
                break;
            }
            case R.id.prepare_ll:
                // Makes the whole row a tap target for the checkbox.
                prepareCb.performClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mark_no_commit);
        ButterKnife.bind(this);

        markNo = getIntent().getStringExtra("markNo");
        remark = getIntent().getStringExtra("remark");
        // Decides the title here and, in onFirstWindowFocus, whether the number is locked.
        hasMarkNo = !StringUtil.isEmpty(markNo);

        if (hasMarkNo) {
            nameTv.setText(R.string.hang_add);
        } else {
            nameTv.setText(R.string.hang);
        }

        if (StringUtil.isNotEmpty(markNo)) {
            markNoTv.setText(markNo);
        } else if (AppSettings.isHangGenerateMarkNo()) {
            markNoTv.setText(generateMarkNo());
        }

        remarkTv.setText(remark);

        keyboardFragment = NumberKeyboardFragment.newInstance();
        switchFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String result) {
                // A remark must be entered first when required; the OK key is pressed again afterwards.
                if (AppConfig.remarkRequired && remark == null) {
                    remarkPending = true;
                    onClick(remarkLl);
                    return;
                }

                // Read from the text view, so whatever the keyboard typed is what gets returned.
                String markNo = markNoTv.getText().toString();
                if (StringUtil.isEmpty(markNo)) {
                    // Reached when the field was cleared or never filled. A fresh number is
                    // generated, and savedCounter then covers only this latest increment.
                    if (AppSettings.isHangGenerateMarkNo()) {
                        markNo = generateMarkNo();
                    } else {
                        showMessage(R.string.input_first);
                        return;
                    }
                }
                try {
                    Intent data = new Intent();
                    data.putExtra("sdkGuider", guider);
                    data.putExtra("markNo", markNo);
                    // Takes the displayed text rather than the remark field, so the result carries
                    // an empty string when there is no remark.
                    data.putExtra("remark", remarkTv.getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(R.string.qty_error);
                }
            }
        });

        keyboardFragment.setInputView(markNoTv);
    }

    @Override
    protected boolean onFirstWindowFocus() {
        if (hasMarkNo) {
            // Shows the number from the current selling state in place of the intent extra. The
            // row and all keys are then disabled so an existing mark number cannot be edited.
            markNoTv.setText(UserSession.sellingManager.state.markNo);
            markNoLl.setEnabled(false);
            keyboardFragment.disableAllKeys();
        }

        return super.onFirstWindowFocus();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like cancel for the counter. It then leaves the default back handling to
        // set the result.
        restoreCounter();
        super.onBackPressed();
    }
}
