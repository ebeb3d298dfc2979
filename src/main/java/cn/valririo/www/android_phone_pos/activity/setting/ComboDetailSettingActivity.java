/*
 * Screen for the combo detail display options. onCreate binds the views, copies four stored values
 * from AppSettings into fields and pushes them into the widgets. The per-line product count is
 * chosen on a separate single-choice screen, and its result comes back through onActivityResult,
 * which only updates the field and the label. Nothing is written back until the confirm button
 * saves the checkbox states and the count to AppSettings and closes the screen; leaving any other
 * way discards the edits.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import app.settings.AppSettings;

import me.grantland.widget.AutofitTextView;

import app.ui.ActivityNavigator;

/**
 * 套餐明细设置
 *
 */
public class ComboDetailSettingActivity extends BaseActivity {

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.combo_sub_product_pic_cb)
    CheckBox combo_sub_product_pic_cb;
    @Bind(R.id.line_show_product_num_tv)
    TextView line_show_product_num_tv;
    @Bind(R.id.show_guider_cb)
    CheckBox show_guider_cb;
    @Bind(R.id.show_remark_cb)
    CheckBox show_remark_cb;
    @Bind(R.id.comfirm_btn)
    Button comfirm_btn;

    private boolean showSubProductPic;
    private int lineProductNum;

    private boolean showGuider;
    private boolean showRemark;

    /**
     * Labels for counts 1 to 3, where index i stands for i + 1 products per line, matching the
     * conversions in onActivityResult and onClick.
     */
    private String[] lineOptions = new String[]{"一行显示1个子商品", "一行显示2个子商品", "一行显示3个子商品"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_detail_setting);
        ButterKnife.bind(this);

        titleTv.setText(R.string.combo_detail_setting);

        loadSettings();
        refreshViews();
    }

    private void loadSettings() {
        showSubProductPic = AppSettings.isShowComboSubProductPic();
        lineProductNum = AppSettings.getComboLineProductNum();
        showGuider = AppSettings.isShowComboGuider();
        showRemark = AppSettings.isShowComboRemark();
    }

    private void refreshViews() {
        combo_sub_product_pic_cb.setChecked(showSubProductPic);
        line_show_product_num_tv.setText(getString(R.string.line_show_product_num_tv, lineProductNum));
        show_guider_cb.setChecked(showGuider);
        show_remark_cb.setChecked(showRemark);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply that carries data for request code 75 is applied, so a cancelled
        // choice leaves the count unchanged. For example, defaultPosition 2 gives lineProductNum
        // 3, and a missing extra falls back to 0, which gives 1.
        if (requestCode == 75 && resultCode == RESULT_OK && data != null) {
            int defaultPosition = data.getIntExtra("defaultPosition", 0);
            lineProductNum = defaultPosition + 1;
            line_show_product_num_tv.setText(getString(R.string.line_show_product_num_tv, lineProductNum));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.comfirm_btn, R.id.line_show_product_num_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comfirm_btn:
                // The checkboxes are read directly rather than the fields, because the fields only
                // seed the views and are not updated when the user toggles them.
                AppSettings.setShowComboSubProductPic(combo_sub_product_pic_cb.isChecked());
                AppSettings.setComboLineProductNum(lineProductNum);
                AppSettings.setShowComboGuider(show_guider_cb.isChecked());
                AppSettings.setShowComboRemark(show_remark_cb.isChecked());
                finish();
                break;
            case R.id.line_show_product_num_tv:
                // lineProductNum - 1 turns the stored count into the option index to preselect, so
                // a count of 2 preselects the second label.
                ActivityNavigator.startSingleSelectActivity(this, getString(R.string.line_show_product_num), lineOptions, lineProductNum - 1);
                break;
        }
    }
}
