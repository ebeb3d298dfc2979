/*
 * Lets the user give a receipt device either a LAN IP address or a stored cloud printer, then
 * hands the choice back to the caller. onCreate reads the uid, ip, deviceType and name extras,
 * prefills the IP field and sets selectedIndex from the ip extra or from CloudPrinterDao. Index 0
 * of deviceTypes means typing an IP and index 1 means a cloud printer. Clicks open a device-type
 * chooser, send a test print or scan the network for hosts. Request 75 carries both chooser
 * results, told apart by selectingDevice, and request 281 re-checks the cloud printer records.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.StringUtil;

import app.config.EventBusHolder;

import java.util.List;
import java.util.Set;

import me.grantland.widget.AutofitTextView;

import app.repo.CloudPrinterDao;

import scan.HostScanner;

import log.Logger;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

public class IpInputActivity extends BaseSettingActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.ip_et)
    EditText ipEt;
    @Bind(R.id.test_btn)
    Button testBtn;
    @Bind(R.id.radar_iv)
    ImageView radarIv;
    @Bind(R.id.ip_ll)
    LinearLayout ipLl;
    @Bind(R.id.print_device_tv)
    TextView print_device_tv;
    @Bind(R.id.device_type_ll)
    LinearLayout device_type_ll;

    private String title;
    private long uid;
    /**
     * updateViewVisibility reads this: types 0 and 1 toggle the IP row with selectedIndex, while 3
     * and any other value hide the test button and radar icon.
     */
    private int deviceType = 0;
    private String[] deviceTypes;
    /**
     * Index into deviceTypes, set in onCreate, from the device chooser and after cloud printer
     * setup.
     */
    private int selectedIndex = 0;
    /**
     * True only while the device-type chooser is open, so a request-75 result is not read as a
     * host choice.
     */
    private boolean selectingDevice = false;
    /**
     * Text treated as "nothing entered" by canFinish and setResultOk.
     */
    private String defaultIpPrefix = "";
    /**
     * Scan results kept so a later host-chooser position can be mapped back to an entry.
     */
    private String[] hosts;
    private SdkCloudPrinter printer = null;
    /**
     * Time of the last test print, used to allow one test every 3 seconds.
     */
    private long lastTestTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ip_input);
        ButterKnife.bind(this);

        uid = getIntent().getLongExtra("uid", 1);
        String ip = getIntent().getStringExtra("ip");
        deviceType = getIntent().getIntExtra("deviceType", 0);
        title = getIntent().getStringExtra("name");
        deviceTypes = ResourceUtil.getStringArray(R.array.receipt_device_type);

        titleTv.setText(title);

        String lastLan = ClickUtil.getLocalIpPrefix();

        if (!StringUtil.isEmpty(lastLan) && ClickUtil.isValidIp(lastLan)) {
            defaultIpPrefix = lastLan.substring(0, lastLan.lastIndexOf(".") + 1);
        } else {
            defaultIpPrefix = getString(R.string.default_input_ip);
        }

        if (!StringUtil.isEmpty(ip)) {
            ipEt.setText(ip);
        } else {
            ipEt.setText(defaultIpPrefix);
        }

        // Puts the cursor after the prefilled text.
        if (ipEt.length() > 0) {
            ipEt.setSelection(ipEt.length());
        }

        // A uid of -1 skips device-type selection, so only the IP row stays usable.
        if (uid == -1) {
            device_type_ll.setVisibility(View.GONE);
            testBtn.setVisibility(View.GONE);
        } else {
            if (!StringUtil.isEmpty(ip)) {
                selectedIndex = 0;
            } else {
                // With no IP passed in, an existing cloud printer record for this uid selects
                // index 1 and hides the IP row.
                List<SdkCloudPrinter> printers = CloudPrinterDao.getInstance().query("uid=?", new String[]{uid + ""});
                if (printers.size() > 0) {
                    printer = printers.get(0);
                    ipLl.setVisibility(View.GONE);
                    selectedIndex = 1;
                } else {
                    selectedIndex = 0;
                }
            }

            print_device_tv.setText(deviceTypes[selectedIndex]);
            // Runs after the text is set and may show the IP row again when selectedIndex is 0.
            updateViewVisibility();
        }

        ClickUtil.showSoftKeyboard(ipEt);
    }

    /**
     * Sets the visibility of the test button, IP row and radar icon from deviceType and
     * selectedIndex; for types 3 and above the IP row is left as it was.
     */
    private void updateViewVisibility() {
        switch (deviceType) {
            case 0:
            case 1:
                if (selectedIndex == 0) {
                    testBtn.setVisibility(View.VISIBLE);
                    ipLl.setVisibility(View.VISIBLE);
                } else {
                    ipLl.setVisibility(View.GONE);
                    testBtn.setVisibility(View.GONE);
                }
                radarIv.setVisibility(View.GONE);
                break;
            case 3:
                testBtn.setVisibility(View.GONE);
                radarIv.setVisibility(View.GONE);
                break;
            default:
                testBtn.setVisibility(View.GONE);
                radarIv.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.test_btn, R.id.radar_iv, R.id.device_type_ll})
    public void onClick(View v) {
        String ip = ipEt.getText().toString();

        switch (v.getId()) {
            case R.id.device_type_ll:
                selectingDevice = true;
                // The chosen position comes back through the request-75 branch of
                // onActivityResult.
                ActivityNavigator.showChoiceDialog(this, getString(R.string.print_device), deviceTypes, selectedIndex);
                break;
            case R.id.test_btn:
                if (!ip.equals("") && ClickUtil.isValidIp(ip)) {
                    // Example: a test at 10000 ms and a click at 12500 ms gives 2500, not over
                    // 3000, so only the warning toast shows.
                    if (System.currentTimeMillis() - lastTestTime > 3 * 1000) {
                        lastTestTime = System.currentTimeMillis();
                        // Device type 1 is sent as 1 and every other type as 0.
                        EventBusHolder.eventBus.printTestPage(ip, deviceType == 1 ? 1 : 0);
                    } else {
                        showToastById(R.string.print_test_warning);
                    }
                } else {
                    showToastById(R.string.input_ip_error);
                }
                break;
            case R.id.radar_iv:
                final HostScanner scanner = new HostScanner(new HostScanner.HostScanListener() {
                    @Override
                    public void onFound(final Set<String> ip, String mac, int port) {
                        Logger.info("HangHostScanner onFound ip = " + ip);

                        // The scan listener may be called off the UI thread, so view changes are
                        // posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();

                                // Each entry is split on ", " and its second part is used as the
                                // IP. One host fills the field at once; several open a chooser
                                // with no preselection (-1) whose result arrives with
                                // selectingDevice false.
                                hosts = ip.toArray(new String[ip.size()]);
                                if (hosts.length == 1) {
                                    ipEt.setText(hosts[0].split(", ")[1]);
                                    ipEt.setSelection(ipEt.length());
                                } else if (hosts.length > 1) {
                                    ActivityNavigator.showChoiceDialog(IpInputActivity.this, IpInputActivity.this.getString(R.string.choose_host), hosts, -1);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNotFound(String mac, int port) {
                        Logger.info("HangHostScanner onNotFound");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                            }
                        });

                        showToastById(R.string.host_not_found);
                    }
                });
                scanner.start();

                // The loading dialog stays up until onFound or onNotFound dismisses it.
                showLoadingById(R.string.search_host);
                break;
        }
    }

    /**
     * Checks the IP only in IP mode; an empty field or the unchanged default prefix passes, so the
     * user can leave without entering an address.
     */
    @Override
    protected boolean canFinish() {
        if (selectedIndex == 0) {
            String ip = ipEt.getText().toString();

            if (!StringUtil.isEmpty(ip) && !ip.equals(defaultIpPrefix)) {
                if (!ClickUtil.isValidIp(ip)) {
                    showToastById(R.string.input_ip_error);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns "" when the field still holds just the prefix, so "192.168.1." left untouched means
     * no IP. Nothing is set when canFinish fails.
     */
    @Override
    protected void setResultOk() {
        if (canFinish()) {
            String ip = ipEt.getText().toString();
            Intent intent = new Intent();
            if (ip.equals(defaultIpPrefix)) {
                intent.putExtra("ip", "");
            } else {
                intent.putExtra("ip", ip);
            }
            intent.putExtra("uid", uid);

            setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 选择对话框返回
            case 75:
                if (resultCode == Activity.RESULT_OK) {
                    // Defaults to -1 when the extra is missing.
                    int position = data.getIntExtra("defaultPosition", -1);
                    if (selectingDevice) {
                        selectingDevice = false;
                        selectedIndex = position;
                        updateViewVisibility();
                        print_device_tv.setText(deviceTypes[selectedIndex]);
                        // Choosing the cloud printer opens its settings, and the result comes back
                        // as request 281.
                        if (selectedIndex == 1) {
                            ActivityNavigator.toCloudPrinterSetting(activeActivity, uid, deviceType == 1);
                        } else {
                            // Going back to IP mode replaces any earlier text with the default
                            // prefix.
                            ipEt.setText(defaultIpPrefix);
                            ipEt.setSelection(ipEt.length());
                        }
                    } else {
                        // A position of -1 means no host was picked, so the field is left as it
                        // is.
                        if (position > -1) {
                            String host = hosts[position];
                            String[] split = host.split(", ");
                            ipEt.setText(split[1]);
                            ipEt.setSelection(ipEt.length());
                        }
                    }
                } else {
                    selectingDevice = false;
                }
                break;
            // 云打印机设置返回
            case 281:
                // Both OK and cancel re-query the records, so the shown type matches whether a
                // cloud printer is now stored for this uid.
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                    List<SdkCloudPrinter> printers = CloudPrinterDao.getInstance().query("uid=?", new String[]{uid + ""});
                    if (printers.size() > 0) {
                        selectedIndex = 1;
                    } else {
                        selectedIndex = 0;
                    }
                    print_device_tv.setText(deviceTypes[selectedIndex]);
                    updateViewVisibility();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard that onCreate opened for the IP field before the activity is torn
        // down.
        ClickUtil.hideSoftKeyboard(ipEt);
        super.onDestroy();
    }
}
