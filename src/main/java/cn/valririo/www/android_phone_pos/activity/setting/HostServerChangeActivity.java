/*
 * Shows this till's server address as one list row, built from the device's local IP and the
 * stored host port.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.Collections;

import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.databinding.ActivityHostServerChangeBinding;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;

/**
 * The server this host till runs for its client tills: the address and port the client tills link to.
 */
public class HostServerChangeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHostServerChangeBinding binding = ActivityHostServerChangeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.setTitleName(R.string.host_server);
        // The row reads as address, a colon, then port; the port is read from AppSettings, not
        // from a running server.
        String serverInfo = ClickUtil.getLocalIpAddress() + ":" + AppSettings.getHostPortInfo();
        // The list always holds exactly one entry.
        binding.serverInfoLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                Collections.singletonList(serverInfo)));
    }
}
