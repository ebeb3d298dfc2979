/*
 * Screen that edits the unique barcode setting: onCreate fills the field from AppSettings and
 * opens the keyboard, and the OK button stores the text, returns RESULT_OK and closes.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.settings.AppSettings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.StringUtil;

import me.grantland.widget.AutofitTextView;

/**
 * 设置唯一条码
 */
public class UniqueBarCodeActivity extends BaseSettingActivity {
    /**
     * Starts the screen without asking for a result, though OK still sets RESULT_OK.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, UniqueBarCodeActivity.class));
    }

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.input_et)
    EditText inputEt;
    @Bind(R.id.ok_btn)
    Button okBtn;
    @Bind(R.id.desc_tv)
    TextView descTv;

    @OnClick(R.id.ok_btn)
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ok_btn) {
            // The text is stored as typed, with no check; an empty field saves an empty value.
            AppSettings.setUniqueBarcode(inputEt.getText().toString());
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unique_barcode);
        ButterKnife.bind(this);

        titleTv.setText(R.string.set_unique_barcode);
        descTv.setText(R.string.unique_barcode_desc);

        // The raw input type asks for a numeric keyboard without installing a digit-only key
        // listener.
        inputEt.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        String uniqueBarCode = AppSettings.getUniqueBarcode();
        if (!StringUtil.isEmpty(uniqueBarCode)) {
            inputEt.setText(uniqueBarCode);
        }

        // Moves the cursor past any restored text so typing appends to it.
        if (inputEt.length() > 0) {
            inputEt.setSelection(inputEt.length());
        }

        ClickUtil.showKeyboard(inputEt);
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before super.onDestroy, while inputEt is still reachable.
        ClickUtil.hideKeyboard(inputEt);
        super.onDestroy();
    }
}
