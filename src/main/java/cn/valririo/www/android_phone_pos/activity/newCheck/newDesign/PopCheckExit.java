/*
 * A pop-up shown when leaving the current stock-taking, offering to save and exit, exit without
 * saving, or stay. The choice goes back to the opener as the activity result, and staying closes
 * the pop-up without setting one.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * 当退出当前盘点时
 */
public class PopCheckExit extends PopBaseActivity implements View.OnClickListener {

    @Bind(R.id.save_exit_tv)
    TextView saveExitTv;
    @Bind(R.id.direct_exit_tv)
    TextView directExitTv;
    @Bind(R.id.continue_tv)
    TextView continueTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_check_exit);
        ButterKnife.bind(this);
        // Listeners are set after ButterKnife.bind, because before it the three fields are still
        // null.
        saveExitTv.setOnClickListener(this);
        directExitTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_exit_tv:
                // RESULT_OK asks the caller to save before exiting.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.direct_exit_tv:
                // RESULT_FIRST_USER asks the caller to exit without saving.
                setResult(RESULT_FIRST_USER);
                finish();
                break;
            case R.id.continue_tv:
                // No result is set, so the caller sees whatever the activity's default result is.
                closePop();
                break;
        }
    }
}
