/*
 * Edits the label printer's stored top margin, left margin and text spacing as whole numbers. The
 * fields start from the stored values, and canFinish saves them only if all three are filled in.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.os.Bundle;
import android.widget.EditText;

import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import me.grantland.widget.AutofitTextView;

/**
 * 标签打印机边距、字间距设置: the label printer's top and left margins and its text spacing, saved on leaving.
 */
public class LabelPrinterOffsetActivity extends BaseSettingActivity {
    private EditText topMarginEt;
    private EditText leftMarginEt;
    private EditText textSpaceEt;

    /**
     * If any of the three fields is empty, a toast appears and the screen stays open. Otherwise
     * all three values are saved together before the screen may close.
     */
    @Override
    protected boolean canFinish() {
        String top = topMarginEt.getText().toString();
        String left = leftMarginEt.getText().toString();
        String space = textSpaceEt.getText().toString();
        if (top.equals("") || left.equals("") || space.equals("")) {
            showToastById(R.string.label_offset_input);
            return false;
        }
        AppSettings.setLableTopMargin(Integer.parseInt(top));
        AppSettings.setLableLeftMargin(Integer.parseInt(left));
        AppSettings.setLableTextSpace(Integer.parseInt(space));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_label_offset);
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(R.string.label_printer_offset);
        topMarginEt = findViewById(R.id.top_margin_et);
        leftMarginEt = findViewById(R.id.left_margin_et);
        textSpaceEt = findViewById(R.id.text_space_et);
        topMarginEt.setText(String.valueOf(AppSettings.getLableTopMargin()));
        leftMarginEt.setText(String.valueOf(AppSettings.getLableLeftMargin()));
        textSpaceEt.setText(String.valueOf(AppSettings.getLableTextSpace()));
        // The first field gets focus, which is why the keyboard is later hidden through that
        // field.
        topMarginEt.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // Closes the soft keyboard that focus may have opened, before the window goes away.
        ClickUtil.hideKeyboard(topMarginEt);
        super.onDestroy();
    }
}
