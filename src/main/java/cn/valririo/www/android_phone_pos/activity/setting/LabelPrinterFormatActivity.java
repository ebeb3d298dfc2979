/*
 * Edits the label paper width, height and gap. onCreate fills the three fields from AppSettings.
 * canFinish checks the typed values and, only when they pass, writes them back to AppSettings, so
 * validating also saves.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;

import app.settings.AppSettings;

import me.grantland.widget.AutofitTextView;

/**
 * 标签打印机纸张大小设置
 */
public class LabelPrinterFormatActivity extends BaseSettingActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.width_et)
    EditText widthEt;
    @Bind(R.id.height_et)
    EditText heightEt;
    @Bind(R.id.gap_et)
    EditText gapEt;

    /**
     * All three fields must be filled, and width and height must be non-zero. The gap may be 0.
     * Each failure shows its own toast and returns false, with the checks done in field order.
     */
    @Override
    protected boolean canFinish() {
        String width = widthEt.getText().toString();
        String height = heightEt.getText().toString();
        String space = gapEt.getText().toString();

        if (width.equals("")) {
            showToastById(R.string.label_input_width);
            return false;
        } else if (height.equals("")) {
            showToastById(R.string.label_input_height);
            return false;
        } else if (space.equals("")) {
            showToastById(R.string.label_input_space);
            return false;
        }

        // The empty checks come first because parsing an empty string would throw.
        int widthi = Integer.parseInt(width);
        int heighti = Integer.parseInt(height);
        int spacei = Integer.parseInt(space);

        if (widthi == 0) {
            showToastById(R.string.label_width_error);
            return false;
        } else if (heighti == 0) {
            showToastById(R.string.label_height_error);
            return false;
        }

        // Saving happens inside validation, so every call that passes stores the values.
        AppSettings.setLabelWidth(widthi);
        AppSettings.setLabelHeight(heighti);
        AppSettings.setLabelGap(spacei);

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_label_format);
        ButterKnife.bind(this);

        titleTv.setText(R.string.lable_printer_size);

        // 标签可打印宽度
        widthEt.setText(String.valueOf(AppSettings.getLabelWidth()));
        // 标签打印高度
        heightEt.setText(String.valueOf(AppSettings.getLabelHeight()));
        // 标签之间间隙
        gapEt.setText(String.valueOf(AppSettings.getLabelGap()));

        // Focus starts on the width field, the first one that validation checks.
        widthEt.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before super.onDestroy while the width field is still attached.
        ClickUtil.hideKeyboard(widthEt);
        super.onDestroy();
    }
}
