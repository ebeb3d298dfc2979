/*
 * Pops up a number keyboard to find an outer customer by phone, or shows a customer passed in
 * under "OUT_CUSTOMER". The keyboard's OK key either starts a lookup, when no customer is held, or
 * returns the held customer as the result. A lookup is a queued HTTP request tagged
 * "getOuterCustomer", and its answer arrives in onHttpRespond through an Otto subscription.
 * Editing the phone number drops the held customer.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.ApiConfig;
import api.ApiRequest;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.OuterCustomer;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import com.squareup.otto.Subscribe;

public class PopOuterCustomerActivity extends PopBaseActivity {
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.tel_tv)
    TextView telTv;
    @Bind(R.id.mark_no_ll)
    LinearLayout markNoLl;
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.num_tv)
    TextView numTv;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;
    @Bind(R.id.clear_iv)
    ImageView clearIv;
    private NumberKeyboardFragment keyboardFragment;

    /**
     * Null means the OK key searches; non-null means it finishes with a result. It is set from the
     * intent extra, from a lookup, or cleared by edits and the clear icon.
     */
    private OuterCustomer customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_outer_customer);
        ButterKnife.bind(this);

        initPopWindow();

        // If the extra is absent this is null and the name and number fields start empty.
        customer = (OuterCustomer) getIntent().getSerializableExtra("OUT_CUSTOMER");
        fillCustomerInfo(true);

        // Added after fillCustomerInfo(true), so setting the preset phone number does not clear
        // the customer.
        telTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (customer != null) {
                    customer = null;
                    fillCustomerInfo(false);
                    // The OK label goes back to search because the next OK press will start a new
                    // lookup.
                    keyboardFragment.setOkButtonText(R.string.key_search);
                }
            }
        });

        keyboardFragment = NumberKeyboardFragment.newInstance();
        addFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(telTv);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String key) {
                if (customer == null) {
                    if (telTv.length() > 0) {
                        queryCustomerByTel(telTv.getText().toString());
                    } else {
                        showToast(R.string.input_first);
                    }
                } else {
                    // 清除按钮隐藏时不回传客户
                    if (clearIv.getVisibility() == View.GONE) {
                        Intent data = new Intent();
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        Intent data = new Intent();
                        data.putExtra("OUT_CUSTOMER", customer);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                }
            }
        });
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // A preset customer locks all keys. Otherwise the keyboard is left for phone entry.
        if (customer != null) {
            keyboardFragment.disableAllKeys();
            keyboardFragment.setKeyboardMode(5);
            clearIv.setVisibility(View.GONE);
        } else {
            keyboardFragment.setKeyboardMode(1);
        }

        return super.onFirstWindowFocus();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();

        // Only responses carrying the tag set in queryCustomerByTel are handled here.
        if (tag.equals("getOuterCustomer")) {
            if (respondData.isSuccess()) {
                OuterCustomer[] customers = (OuterCustomer[]) respondData.getResult();
                if (customers != null && customers.length != 0) {
                    // When several customers match, the first is taken, and the OK label switches
                    // to choose.
                    customer = customers[0];

                    fillCustomerInfo(false);
                    keyboardFragment.setOkButtonText(R.string.key_choose);
                } else {
                    showToast(R.string.hys_customer_not_exist);
                }
            } else {
                showToast(respondData.getAllErrorMessage());
            }
        }
    }

    private void fillCustomerInfo(boolean updateTel) {
        if (customer != null) {
            if (updateTel) {
                telTv.setText(customer.getMobile());
            }

            nameTv.setText(customer.getFullName());
            numTv.setText(customer.getCode());
        } else {
            nameTv.setText("");
            numTv.setText("");
        }
    }

    public static void queryCustomerByTel(String tel) {
        String url = ApiConfig.buildUrl(ApiConfig.host, "vendor-ext/mall/pos/mallCustomer/queryCustomer");
        // The common parameters are copied into a new map, so adding "tel" leaves
        // ApiConfig.commonParams unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("tel", tel);
        // The response is parsed as an OuterCustomer array and tagged for onHttpRespond.
        Request apiRequest = new ApiRequest(url, params, OuterCustomer[].class, "getOuterCustomer");
        apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);
    }


    @OnClick({R.id.cancel_btn, R.id.clear_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                closePop();
                break;
            case R.id.clear_iv:
                // The input is reset and the customer dropped, so the next OK press searches
                // again.
                keyboardFragment.resetInput();
                customer = null;
                break;
        }
    }
}
