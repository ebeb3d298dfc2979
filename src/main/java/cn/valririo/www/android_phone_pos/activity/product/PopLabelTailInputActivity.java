/*
 * Lets the user enter a label tail of up to 12 characters, prefilled from AppConfig.labelTail. The
 * trimmed text goes back to the caller as the "tail" extra with RESULT_OK. Input filters drop a
 * typed double quote and cap the length.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.AppConfig;
import log.Logger;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.StringUtil;

public class PopLabelTailInputActivity extends PopBaseActivity {

    @Bind(R.id.input_et)
    EditText inputEt;

    @Bind(R.id.commit_tv)
    TextView commitTv;

    @OnClick({R.id.commit_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_tv:
                // The keyboard is hidden before finishing so it does not stay open over the screen
                // underneath.
                ClickUtil.hideKeyboard(inputEt);

                Intent intent = new Intent();
                // The value is trimmed first, so an input of only spaces comes back as an empty
                // string.
                intent.putExtra("tail", inputEt.getText().toString().trim());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_label_tail_input);
        ButterKnife.bind(this);

        // An existing tail is prefilled with the cursor at its end. This happens before the
        // filters are set, so the prefilled text is not checked against them.
        if (!StringUtil.isEmpty(AppConfig.labelTail)) {
            inputEt.setText(AppConfig.labelTail);
            inputEt.setSelection(inputEt.length());
        }

        InputFilter keywordFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String str = source.toString();
                Logger.debug("keywordFilter = " + str);

                // Only a change that is exactly one double quote is dropped. Pasted text that
                // contains a quote among other characters passes through unchanged.
                if (str.equals("\"")) {
                    return "";
                } else {
                    return source;
                }
            }
        };
        // Filters run in array order, so the quote check comes before the 12-character limit.
        InputFilter lengthFilter = new InputFilter.LengthFilter(12);
        inputEt.setFilters(new InputFilter[]{keywordFilter, lengthFilter});
    }

    @Override
    protected void onDestroy() {
        // The keyboard is also hidden when the screen is destroyed without a commit, for example
        // through the back key.
        ClickUtil.hideKeyboard(inputEt);
        super.onDestroy();
    }
}
