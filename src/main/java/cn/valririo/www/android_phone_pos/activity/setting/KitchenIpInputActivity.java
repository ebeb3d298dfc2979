/*
 * Edits one kitchen output device: its device type, and either an IP address, a cloud printer
 * entry or a KDS bake station. onCreate reads the printer uid, IP, name and device type from the
 * launching intent and builds the type names. initViews then fills the views. Taps on the type row
 * or bake row open choice dialogs, and onActivityResult applies whatever the user picked.
 * updateDeviceType shows the IP, test and bake rows that suit the chosen type. canFinish and
 * setResultOk check the input and return uid, ip, deviceType and, for type 5, the bake station as
 * JSON.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.ApiRequest;
import app.config.EventBusHolder;
import app.repo.CloudPrinterDao;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.KdsBakeResult;

import log.Logger;

import callback.ApiCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 厨打设置添加设备
 */
public class KitchenIpInputActivity extends BaseSettingActivity {
    private String ip;
    private String printerName;
    private long printerUid;
    private int deviceType;

    /**
     * The prefilled IP prefix. It is the device's own address cut after its last dot, or a string
     * resource if no valid local address is found. Text equal to it counts as "no IP entered".
     */
    private String defaultIp = "";
    private String[] deviceTypeNames;
    /**
     * Holds the first cloud printer row stored for this uid, loaded only when the editor opens
     * with device type 3.
     */
    private SdkCloudPrinter cloudPrinter = null;
    /**
     * Time of the last test print in milliseconds, used to space test prints at least three
     * seconds apart.
     */
    private long lastTestTime = 0;
    /**
     * The bake stations from the latest query. Their order matches the choice dialog items, so a
     * chosen position indexes straight into this array.
     */
    private KdsBakeResult[] kdsBakeResults = null;
    /**
     * The chosen bake station. Type 5 cannot finish while it is null.
     */
    private KdsBakeResult selectedKdsBake = null;

    @Bind(R.id.ip_et)
    EditText ipEt;
    @Bind(R.id.test_btn)
    Button testBtn;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.print_device_tv)
    TextView print_device_tv;
    @Bind(R.id.ip_ll)
    LinearLayout ipLl;

    @Bind(R.id.kds_bake_ll)
    LinearLayout kds_bake_ll;
    @Bind(R.id.bake_kds_tv)
    TextView bake_kds_tv;

    /**
     * Type 5 only needs a chosen bake station. For other types an empty field or the untouched
     * prefix passes, and any other text must be a valid IP, or a toast is shown.
     */
    @Override
    protected boolean canFinish() {
        if (deviceType == 5) {
            if (selectedKdsBake != null) {
                return true;
            } else {
                return false;
            }
        }

        String strIp = ipEt.getText().toString();
        if (!StringUtil.isNullOrEmpty(strIp) && !strIp.equals(defaultIp)) {
            if (!ClickUtil.isValidIp(strIp)) {
                showToastById(R.string.input_ip_error);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void setResultOk() {
        if (canFinish()) {
            String strIp = ipEt.getText().toString();
            if (strIp.equals(defaultIp)) {
                strIp = "";
            }

            Intent data = new Intent();
            data.putExtra("uid", printerUid);
            data.putExtra("ip", strIp);
            data.putExtra("deviceType", deviceType);
            if (deviceType == 5) {
                data.putExtra("bakeKds", JsonUtil2.getInstance().toJson(selectedKdsBake));
            }

            setResult(RESULT_OK, data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both choice dialogs come back on this request code and are told apart by the returned
        // title text.
        if (requestCode == 75) {
            if (resultCode == RESULT_OK) {
                final int position = data.getIntExtra("defaultPosition", 0);
                String title = data.getStringExtra("title");
                if (title.equals(getString(R.string.kitchen_device_type))) {
                    // Picking list position 2 needs confirmation in a warning dialog before the
                    // type changes; any other position applies at once.
                    if (position == 2) {
                        BaseDialogFragment warn = WarningDialogFragment.newInstance(R.string.kitchen_printer_type_warn);
                        warn.setCallback(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onConfirm(@Nullable Intent intent) {
                                updateDeviceType(position);
                            }
                        });
                        warn.show(activeActivity);
                    } else {
                        updateDeviceType(position);
                    }
                } else if (title.equals(getString(R.string.please_select_kds_bake))) {
                    // The position indexes kdsBakeResults directly, because the dialog items were
                    // built from that array in the same order.
                    selectedKdsBake = kdsBakeResults[position];
                    bake_kds_tv.setText(selectedKdsBake.showClientNo());
                }
            }
        } else if (requestCode == 281) {
            // Cancelling is handled the same as saving. The cloud printer table is queried again
            // for this uid: if a row exists the type becomes 3 and the IP views are hidden,
            // otherwise it falls back to type 0 with the IP views shown.
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                List<SdkCloudPrinter> printers = CloudPrinterDao.getInstance().query("uid=?", new String[]{"" + printerUid});
                if (printers.size() > 0) {
                    deviceType = 3;
                    ipLl.setVisibility(View.GONE);
                    testBtn.setVisibility(View.GONE);
                } else {
                    deviceType = 0;
                    ipLl.setVisibility(View.VISIBLE);
                    testBtn.setVisibility(View.VISIBLE);
                }

                print_device_tv.setText(deviceTypeNames[deviceType]);
            }
        }
    }

    /**
     * Turns a list position into a device type. Position 4 becomes type 5, and other positions
     * keep their value. It then hides the bake row and shows the IP, test and bake rows the new
     * type needs. For type 3 it also resets the IP to the prefix and opens the cloud printer
     * settings.
     */
    private void updateDeviceType(int position) {
        deviceType = position;
        kds_bake_ll.setVisibility(View.GONE);
        if (deviceType == 4) {
            // option 4 is stored as device type 5
            deviceType = 5;
        }

        if (deviceType == 1
                || deviceType == 5) {
            testBtn.setVisibility(View.GONE);
        } else {
            testBtn.setVisibility(View.VISIBLE);
        }

        if (deviceType == 3) {
            ipLl.setVisibility(View.GONE);
            testBtn.setVisibility(View.GONE);
            ipEt.setText(defaultIp);
            ActivityNavigator.toCloudPrinterSetting(activeActivity, printerUid, false);
        } else if (deviceType == 5) {
            ipLl.setVisibility(View.GONE);
            kds_bake_ll.setVisibility(View.VISIBLE);
        } else {
            testBtn.setVisibility(View.VISIBLE);
            ipLl.setVisibility(View.VISIBLE);
        }

        // The label is taken by list position, not type. Example: position 4 sets deviceType to 5
        // but shows deviceTypeNames[4].
        print_device_tv.setText(deviceTypeNames[position]);
    }

    @OnClick({R.id.test_btn, R.id.device_type_ll, R.id.kds_bake_ll})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.device_type_ll) {
            // Type 5 is converted back to list position 4 so that the dialog preselects the right
            // entry.
            ActivityNavigator.showChoiceDialog(this, getString(R.string.kitchen_device_type), deviceTypeNames, deviceType == 5 ? 4 : deviceType);
        } else if (id == R.id.test_btn) {
            String ip = ipEt.getText().toString();
            // An empty field, an invalid IP or a test repeated within three seconds only shows a
            // toast. Example: a test at t=0 prints, a tap at 2500 ms warns, and a tap at 3100 ms
            // prints again.
            if (!ip.equals("")) {
                if (ClickUtil.isValidIp(ip)) {
                    if (System.currentTimeMillis() - lastTestTime > 3000) {
                        lastTestTime = System.currentTimeMillis();
                        // The test print goes to the typed IP through the shared printer service.
                        EventBusHolder.printerService.testPrint(ip, 0);
                    } else {
                        showToastById(R.string.print_test_warning);
                    }
                } else {
                    showToastById(R.string.input_ip_error);
                }
            } else {
                showToastById(R.string.input_ip_error);
            }
        } else if (id == R.id.kds_bake_ll) {
            showLoading();
            // Shows loading, queries the bake stations, and on success with request type 10 and a
            // result, opens a choice dialog. An empty array opens nothing.
            ApiRequest.queryKdsBake(this, new ApiCallback() {
                @Override
                public void success(ApiRespondData apiRespondData) {
                    dismissLoading();
                    if (apiRespondData.isSuccess() &&
                            apiRespondData.getRequestType() == 10 &&
                            apiRespondData.getResult() != null) {
                        kdsBakeResults = (KdsBakeResult[]) apiRespondData.getResult();
                        if (kdsBakeResults != null && kdsBakeResults.length > 0) {
                            String[] items = new String[kdsBakeResults.length];
                            // Stays -1 when nothing was chosen before or no label matches. If
                            // several labels match, the last match is preselected.
                            int position = -1;
                            for (int i = 0; i < kdsBakeResults.length; i++) {
                                items[i] = kdsBakeResults[i].showClientNo();
                                if (selectedKdsBake != null
                                        && selectedKdsBake.showClientNo().equals(items[i])) {
                                    position = i;
                                }
                            }
                            ActivityNavigator.showChoiceDialog(activeActivity, getString(R.string.please_select_kds_bake), items, position);
                        }
                    }
                }

                @Override
                public void error(ApiRespondData apiRespondData) {
                    dismissLoading();
                    // With no network error, the server's error messages are shown. A network
                    // failure shows a dialog if the activity is active, or a toast otherwise.
                    if (apiRespondData.getVolleyError() == null) {
                        showToast(apiRespondData.getAllErrorMessage());
                    } else {
                        if (active) {
                            NetWarningDialogFragment.newInstance().show(activeActivity);
                        } else {
                            showToastById(R.string.net_error_warning);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_printer_editor);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Any missing extra leaves uid and device type at 0 and ip or name as null; initViews then
        // falls back to the prefix for the IP.
        printerUid = intent.getLongExtra("uid", 0);
        ip = intent.getStringExtra("ip");
        printerName = intent.getStringExtra("name");
        deviceType = intent.getIntExtra("deviceType", 0);
        deviceTypeNames = ResourceUtil.getStringArray(R.array.kitchen_device_type);
        // The bake entry is added to the end of the type names only when the device supports it,
        // which lets type 5 map to the last list position.
        if (DeviceUtil.supportKdsBake()) {
            List<String> stringList = new ArrayList<>(Arrays.asList(deviceTypeNames));
            stringList.add(getString(R.string.kds_bake));
            deviceTypeNames = stringList.toArray(new String[stringList.size()]);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before super.onDestroy while the field is still usable.
        ClickUtil.hideKeyboard(ipEt);
        super.onDestroy();
    }

    protected void initViews() {
        titleTv.setText(printerName);

        String currentIp = ClickUtil.getLocalIpAddress();
        if (!StringUtil.isNullOrEmpty(currentIp) && ClickUtil.isValidIp(currentIp)) {
            defaultIp = currentIp.substring(0, currentIp.lastIndexOf(".") + 1);
        } else {
            defaultIp = getString(R.string.default_input_ip);
        }

        Logger.debug("currentIp = " + currentIp);
        Logger.debug("defaultIp = " + defaultIp);
        Logger.debug("ip = " + ip);

        // An incoming IP takes priority over the prefix, and the cursor is moved to the end so
        // typing continues after it.
        if (!StringUtil.isNullOrEmpty(ip)) {
            ipEt.setText(ip);
        } else {
            ipEt.setText(defaultIp);
        }

        if (ipEt.length() > 0) {
            ipEt.setSelection(ipEt.length());
        }

        if (deviceType == 3) {
            ipLl.setVisibility(View.GONE);
            testBtn.setVisibility(View.GONE);

            // If the table has no row for this uid, cloudPrinter stays null.
            List<SdkCloudPrinter> printers = CloudPrinterDao.getInstance().query("uid=?", new String[]{"" + printerUid});
            if (printers.size() > 0) {
                cloudPrinter = printers.get(0);
            }
        }
        kds_bake_ll.setVisibility(View.GONE);
        // Type 5 is shown by the name at index 4, which matches the mapping in updateDeviceType.
        int dType = deviceType == 5 ? deviceType - 1 : deviceType;
        print_device_tv.setText(deviceTypeNames[dType]);
        if (deviceType == 1) {
            testBtn.setVisibility(View.GONE);
        } else if (deviceType == 5) {
            testBtn.setVisibility(View.GONE);
            ipLl.setVisibility(View.GONE);
            kds_bake_ll.setVisibility(View.VISIBLE);

            // Restores the saved bake station from the in-memory printer list by uid and type 5.
            // If several entries match, the last one parsed is kept, and a null parse leaves the
            // label unchanged.
            for (LocalUserPrinter localUserPrinter : EventBusHolder.localUserPrinters) {
                if (localUserPrinter.getUserPrinter().getUid() == printerUid
                        && localUserPrinter.getDeviceType() == 5) {
                    selectedKdsBake = JsonUtil2.getInstance().fromJson(localUserPrinter.getBakeKds(), KdsBakeResult.class);
                    if (selectedKdsBake != null) {
                        bake_kds_tv.setText(selectedKdsBake.showClientNo());
                    }
                }
            }

        } else if (deviceType != 3) {
            testBtn.setVisibility(View.VISIBLE);
        }

        // The keyboard is opened on the IP field even when that field's row is hidden.
        ClickUtil.showKeyboard(ipEt);
    }
}
