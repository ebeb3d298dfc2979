/*
 * Asks for a customer's password in a popup and reports RESULT_OK only when the typed text equals
 * the password of the SdkCustomer passed in the "sdkCustomer" extra. Cancel, close and the back
 * key all return RESULT_CANCELED. A wrong entry shows a toast and keeps the popup open for another
 * try.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomer;

public class PopCustomerPasswordActivity extends PopBaseActivity {

    private SdkCustomer customer;

    @Bind(R.id.close_ib)
    ImageButton closeIb;
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.password_tv)
    EditText passwordTv;
    @Bind(R.id.cancel_btn)
    Button cancelBtn;
    @Bind(R.id.ok_btn)
    Button okBtn;

    @OnClick({R.id.cancel_btn, R.id.close_ib, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
            case R.id.close_ib: {
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.ok_btn: {
                // The comparison is exact and case sensitive, so an empty entry matches only an
                // empty stored password; getPassword must not return null here.
                if (customer.getPassword().equals(passwordTv.getText().toString())) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToastById(R.string.customer_password_error);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customer_password);
        ButterKnife.bind(this);

        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        // Shows the customer as the name and the number joined by a slash; the extra is used
        // without a null check, so callers must supply it.
        nameTv.setText(customer.getName() + "/" + customer.getNumber());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and ends the popup as a cancel, the same as the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
