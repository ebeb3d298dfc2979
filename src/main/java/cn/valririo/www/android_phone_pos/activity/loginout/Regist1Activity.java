/*
 * Collects an account, a password with its confirmation and a phone number for a new user. It
 * sends them as a signed registration request and, on success, opens the next registration step.
 * onClick validates the form. registerUser builds the request and queues it under a tag that it
 * records. onHttpRespond, an Otto subscriber, acts only on responses whose tag this activity
 * recorded. The stored account, password and tel are passed to the next step. When a result with
 * request code 4 comes back as RESULT_OK, the account and password are also returned to this
 * activity's caller.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CryptoUtil;
import app.crypto.PasswordCipher;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.vo.SdkVersion;

import com.andreabaccega.widget.FormEditText;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;
import app.ui.ActivityNavigator;

import api.ApiConfig;
import api.ApiRequest;

import com.squareup.otto.Subscribe;

import log.Logger;

public class Regist1Activity extends BaseActivity {
    @Bind(R.id.account_et)
    FormEditText accountEt;
    @Bind(R.id.password_et)
    FormEditText passwordEt;
    @Bind(R.id.confirm_password_et)
    FormEditText confirmPasswordEt;
    @Bind(R.id.tel_et)
    FormEditText telEt;
    @Bind(R.id.ok_tv)
    TextView okTv;

    /**
     * These fields are set just before registerUser runs. They are kept for onHttpRespond and
     * onActivityResult, which run later.
     */
    private String account;
    private String password;
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_regist_1);
        ButterKnife.bind(this);
        registerBus();
    }

    @OnClick({R.id.ok_tv, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_tv: {
                boolean allRight = true;
                // &= does not short-circuit, so testValidity runs on all four fields and each one
                // can show its own error, instead of validation stopping at the first failure.
                allRight &= accountEt.testValidity();
                allRight &= passwordEt.testValidity();
                allRight &= confirmPasswordEt.testValidity();
                allRight &= telEt.testValidity();

                // The mismatch check comes first, so its toast appears even when other fields are
                // also invalid. Registration runs only when the two passwords match and all four
                // fields passed.
                if (!passwordEt.getText().toString().equals(confirmPasswordEt.getText().toString())) {
                    showToastById(R.string.second_password_not_the_same);
                } else if (allRight) {
                    account = accountEt.getText().toString();
                    password = passwordEt.getText().toString();
                    tel = telEt.getText().toString();

                    registerUser(account, password, tel);
                }
            }
            break;
            case R.id.close_ib:
                //返回
                onTitleLeftClick(null);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // 隐藏键盘
        ClickUtil.hideKeyboard(accountEt);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with any other request code or result code is ignored, and the activity stays
        // open.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("account", account);
            intent.putExtra("password", password);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void registerUser(String account, String password, String tel) {
        String tag = ApiConfig.REGISTER_URL;
        // The map is filled with the entered values plus fixed values for the other registration
        // fields.
        Map<String, Object> data = new HashMap<>(4);
        data.put("account", account);
        data.put("tel", tel);
        data.put("company", account);
        data.put("email", "signup@store.example");
        data.put("industry", "零售行业");
        data.put("address", "示例省示例市示例区示例路");
        data.put("source", "android_pos_" + AppConfig.deviceModel);

        String encryptedPwd;
        try {
            encryptedPwd = PasswordCipher.encrypt(password);
        } catch (Exception e) {
            // Here a failed encryption stops registration by throwing, instead of sending the raw
            // password as the history screen's login does.
            throw new IllegalStateException(e);
        }
        data.put("encryptPassword", encryptedPwd);
        String postBody = JsonUtil2.getGson().toJson(data);
        // The signature is computed over the map serialised to JSON at this point, with the typed
        // password as the key. data must therefore stay unchanged after this line.
        String sign = CryptoUtil.sign(postBody, password);

        String requestTag = logTag + "registUser";
        ApiRequest request = new ApiRequest(tag, data, SdkVersion.class, requestTag, sign);
        ManagerApp.getRequestQueue().add(request);
        // Recording the tag is what lets onHttpRespond recognise this request's response.
        addRequestTag(requestTag);
        showLoading();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        // Otto delivers every ApiRespondData to every registered subscriber. The tag check makes
        // this activity ignore responses to requests it did not send.
        if (requestTags.contains(tag)) {
            dismissLoading();

            if (respondData.isSuccess()) {
                // On success, the stored values are passed to the next registration step.
                ActivityNavigator.startRegistNext(this, account, password, tel);
            } else {
                String errorMsg = respondData.getAllErrorMessage();
                showToast(errorMsg);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.log("accountEt open");
        // The keyboard is shown again for the account field each time the activity returns to the
        // foreground. onDestroy hides it.
        ClickUtil.showKeyboard(accountEt);
    }
}
