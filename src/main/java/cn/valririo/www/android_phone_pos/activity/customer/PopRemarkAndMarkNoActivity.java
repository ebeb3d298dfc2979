/*
 * Collects a mark number and, optionally, a remark in a popup and returns both to the caller.
 * onCreate reads the type, the initial mark number and the initial remark from the launch intent.
 * initViews then lays out the screen for that type. The commit click validates the mark number and
 * sends both strings back with RESULT_OK. Type 1 shows only the mark-number input in a shorter
 * layout, and any other type shows both inputs.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;

import com.andreabaccega.widget.FormEditText;

import app.config.UserSession;

import app.ui.ResourceUtil;

/**
 * 录入挂单号和备注的弹框
 *
 */
public class PopRemarkAndMarkNoActivity extends PopBaseActivity {
    @Bind(R.id.root_ll)
    LinearLayout rootView;
    @Bind(R.id.markno_ll)
    LinearLayout marknoLl;
    @Bind(R.id.remark_dv)
    View remarkDv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.markno_et)
    FormEditText markNoEt;
    @Bind(R.id.remark_et)
    EditText remarkEt;
    @Bind(R.id.markno_header_tv)
    TextView markNoHeaderTv;
    /**
     * 0:既入餐台号，也录入备注
     * 1:仅录入餐台号
     */
    private int inputType = 0;
    /**
     * 初始化参数（非必填）
     */
    private String markNo;
    /**
     * 初始化参数（非必填）
     */
    private String remark;

    /**
     * Selecting a prefilled mark number lets the first keystroke replace it. Only type 1 changes
     * the container heights; other types keep the heights set by the layout.
     */
    private void initViews() {
        if (StringUtil.isEmpty(markNo)) {
            markNoEt.setText("");
        } else {
            markNoEt.setText(markNo);
            markNoEt.selectAll();
        }
        String hangNumStr = getResources().getString(R.string.hang_num);
        String remarkStr = getResources().getString(R.string.remark);
        int onlyMarknoContainerH = getResources().getDimensionPixelSize(R.dimen.only_markno_root_height);
        int onlyMarknoH = getResources().getDimensionPixelSize(R.dimen.only_markno_input_height);
        LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        LinearLayout.LayoutParams marknoLayoutParams = (LinearLayout.LayoutParams) marknoLl.getLayoutParams();
        remarkEt.setText(remark);
        if (inputType == 1) {
            //仅录入餐台号
            if (ListUtil.isNotEmpty(UserSession.appConfigHolder.hangSettings.tableNos)) {
                // When table numbers are configured, the title and header switch to table wording
                // and the input is disabled, so the mark number stays at its initial value.
                titleTv.setText(R.string.hang_type_table);
                markNoHeaderTv.setText(R.string.hang_table);
                markNoEt.setEnabled(false);
                markNoEt.setClickable(false);
            } else {
                titleTv.setText(hangNumStr);
            }
            containerLayoutParams.height = onlyMarknoContainerH;
            marknoLayoutParams.height = onlyMarknoH;
            remarkEt.setVisibility(View.GONE);
            remarkDv.setVisibility(View.GONE);
        } else {
            // The title joins the two strings with "&", and the cursor moves to the end of any
            // prefilled remark.
            titleTv.setText(hangNumStr + "&" + remarkStr);
            remarkEt.setVisibility(View.VISIBLE);
            remarkDv.setVisibility(View.VISIBLE);
            if (remarkEt.length() > 0) {
                remarkEt.setSelection(remarkEt.length());
            }
        }
    }

    @OnClick(R.id.commit_tv)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_tv:
                // testValidity applies the FormEditText's own validators, and on failure nothing
                // is returned. Only the exact string "0" is then refused with a separate error.
                if (markNoEt.testValidity()) {
                    String markNoStr = markNoEt.getText().toString();
                    if (markNoStr.equals("0")) {
                        markNoEt.setError(ResourceUtil.getString(R.string.mark_no_can_not_zero));
                    } else {
                        String remarkStr = remarkEt.getText().toString();
                        Intent intent = new Intent();
                        // The remark is returned in type 1 as well. There it is the initial
                        // remark, or empty if none was passed.
                        intent.putExtra("intent_remark", remarkStr);
                        intent.putExtra("intent_markno", markNoStr);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_remark_markno_input);
        ButterKnife.bind(this);

        // Without a launch intent, initViews never runs and the views keep their layout defaults.
        if (getIntent() != null) {
            inputType = getIntent().getIntExtra("intent_type", 0);
            markNo = getIntent().getStringExtra("intent_markno");
            remark = getIntent().getStringExtra("intent_remark");
            initViews();
        }
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard through markNoEt before super.onDestroy runs.
        ClickUtil.hideKeyboard(markNoEt);
        super.onDestroy();
    }
}
