/*
 * A pop-up that asks whether to commit the stock-taking adjustment, skip it and go on, or keep
 * going, and hands the choice back to the screen that opened it as the activity result.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * 盘点调整
 */
public class PopCheckAdjustAffirm extends PopBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_check_adjust_affirm);
        // Attaches the click listeners declared by @OnClick; this must follow setContentView so
        // the button ids can be found.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.check_adjust_commit_tv, R.id.skip_check_adjust_next_tv, R.id.continue_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.check_adjust_commit_tv:
                // RESULT_OK means commit the adjustment.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.skip_check_adjust_next_tv:
                // RESULT_FIRST_USER tells the caller the adjustment was skipped.
                setResult(RESULT_FIRST_USER);
                finish();
                break;
            case R.id.continue_tv:
                // Continue sets no result and leaves through closePop.
                closePop();
                break;
        }
    }
}
