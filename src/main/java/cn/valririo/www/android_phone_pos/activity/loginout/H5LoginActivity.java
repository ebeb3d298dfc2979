package cn.valririo.www.android_phone_pos.activity.loginout;

import android.os.Bundle;

import api.ApiConfig;
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity;

/**
 * The self-help H5 edition's screen after sign-in: the cloud's self-help page in a web view. Only
 * the selfhelpH5 edition opens it.
 */
public class H5LoginActivity extends CommWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("args_url")) {
            getIntent().putExtra("args_url", ApiConfig.buildUrl("PosH5/SelfHelp/Index"));
        }
        super.onCreate(savedInstanceState);
    }
}
