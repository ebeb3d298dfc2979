/*
 * Takes a code from a camera barcode scan, an NFC card or an on-screen number keyboard, and opens
 * one of several verification screens chosen from a grid of items. Every input path ends in
 * submitCode, which picks the target screen by the selected item's text and sets a submitting
 * flag; only onActivityResult clears that flag, so one code is handled at a time. The selected
 * item index is stored in AppSettings and restored when the grid is built. Barcode decoding starts
 * only after the camera count is reported and found above zero. NFC foreground dispatch is turned
 * on in onResume and off in onPause while isNfcAvailable holds.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.settings.AppSettings;
import app.config.AppConfig;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.NfcTagUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;

import java.util.List;

import log.Logger;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import com.squareup.otto.Subscribe;

import com.journeyapps.barcodescanner.camera.CameraSettings;

public class VerificationActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.barcodeView)
    MLCompoundBarcodeView barcodeView;
    @Bind(R.id.change_camera_ll)
    LinearLayout changeCameraLl;
    @Bind(R.id.light_tv)
    TextView lightTv;
    @Bind(R.id.no_camera_tv)
    TextView noCameraTv;
    @Bind(R.id.hand_input)
    TextView handInput;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.scan_ll)
    LinearLayout scanLl;
    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.clear_iv)
    ImageView clearIv;
    @Bind(R.id.back_tv)
    TextView backTv;
    @Bind(R.id.hand_input_ll)
    LinearLayout handInputLl;
    @Bind(R.id.help_tv)
    TextView helpTv;

    //手电筒是否点亮
    private boolean torchOn = false;
    /**
     * Set only by updateCameraState. More than one camera shows the switch control; zero hides the
     * torch control and shows the no-camera text.
     */
    private int cameraCount = 0;

    /**
     * Created only when at least one camera exists, so every lifecycle call on it is null-checked.
     */
    private CaptureManager captureManager;
    private BeepManager beepManager;
    private NumberKeyboardFragment keyboardFragment;

    /**
     * True from the moment a code is accepted until onActivityResult runs. While it is true,
     * submitCode ignores every input source.
     */
    private boolean submitting = false;

    private VerificationAdapter adapter;
    /**
     * Positions in this array match adapter positions and the stored index. Items are identified
     * by comparing their text with string resources, so array entries must match those resources
     * exactly.
     */
    private String[] verificationItems;

    /**
     * getDefaultAdapter returns null on a device without NFC, which isNfcAvailable checks before
     * any other use.
     */
    private NfcAdapter nfcAdapter;
    // 用于将nfc消息发送到此activity
    private PendingIntent nfcPendingIntent;
    // 表示此Activity只对指定技术卡可用
    private String[][] nfcTechLists;
    // 处理哪些Tag
    private IntentFilter[] nfcIntentFilters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restoredState is set, onCreate returns before binding, so every view field stays
        // null for this instance.
        if (restoredState) {
            return;
        }
        setContentView(R.layout.activity_verification);
        ButterKnife.bind(this);
        // Registration is needed for onKeyboardEvent, the @Subscribe method that receives input
        // events from the bus.
        registerBus();

        titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.web_order_search));
        // 设置状态栏颜色
        ClickUtil.setStatusBarColor(this, R.color.web_order_search);

        keyboardFragment = new NumberKeyboardFragment();
        keyboardFragment.setInputType(1);
        switchFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(keywordEt);
        // Manual keyboard input is trimmed and submitted with scaner false, which lets reserve
        // verification ask for a password. An empty entry only shows a toast.
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String origin) {
                String keyword = keywordEt.getText().toString();
                keyword = StringUtil.trim(keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    submitCode(keyword, false);
                } else {
                    showToast(getString(R.string.pls_input_code));
                }
            }
        });

        // The scan panel is the starting mode, so the keyboard stays hidden until hand_input is
        // tapped.
        keyboardFl.setVisibility(View.GONE);

        // The normal list is the default; the config flag swaps in the full list. This must happen
        // before setupItemList, which sizes the grid from the array length.
        verificationItems = ResourceUtil.getStringArray(R.array.verification_item_normal);
        if (AppConfig.allVerificationItems) {
            verificationItems = ResourceUtil.getStringArray(R.array.verification_item);
        }

        setupItemList();

        beepManager = new BeepManager(this);
        beepManager.setBeepEnabled(true);//开启声音

        if (ClickUtil.isLightSupported()) {
            lightTv.setVisibility(View.VISIBLE);
        } else {
            lightTv.setVisibility(View.GONE);
        }

        // Barcode decoding and the CaptureManager are set up only inside updateCameraState, once
        // the count is known.
        ClickUtil.checkCameraCount(count -> VerificationActivity.this.updateCameraState(count));

        barcodeView.setStatusText("");

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (isNfcAvailable()) {
            // SINGLE_TOP makes tag intents reach this running instance through onNewIntent instead
            // of starting a new copy of the activity.
            nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            filter.addCategory("*/*");
            nfcIntentFilters = new IntentFilter[]{filter};
            // Each inner array is its own match, so a tag that supports either MifareClassic or
            // NfcA is dispatched here.
            nfcTechLists = new String[][]{
                    new String[]{MifareClassic.class.getName()},
                    new String[]{NfcA.class.getName()},
            };
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captureManager != null) {
            captureManager.onDestroy();
        }
    }

    /**
     * Accepts only type 1 events with non-empty data. The submit is posted so that submitCode runs
     * on the main thread, and it passes scaner true, so no password check is requested.
     */
    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        Logger.log("xyz---->onKeyboardEvent = " + event.getData());

        final String code = event.getData();
        if (event.getType() == 1 && code != null && !code.equals("")) {
            backTv.post(new Runnable() {
                @Override
                public void run() {
                    submitCode(code, true);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera resumes only while the scan panel is visible. Returning to the screen in
        // manual-input mode leaves it paused.
        if (scanLl.getVisibility() == View.VISIBLE) {
            if (captureManager != null) {
                captureManager.onResume();
            }
            barcodeView.resume();
        }

        // nfcPendingIntent is built in onCreate only if NFC was available then. This null check
        // covers NFC being turned on later.
        if (isNfcAvailable() && nfcPendingIntent != null) {
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcIntentFilters, nfcTechLists);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.log("onNewIntent", "NFC onNewIntent!!!");
        super.onNewIntent(intent);

        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {

            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            // Tags whose card number reads as empty are ignored. A card read counts as a scan
            // (scaner true), so reserve verification skips the password check.
            String data = NfcTagUtil.readCardNo(tag);
            if (!TextUtils.isEmpty(data)) {
                Logger.log("onNewIntent", "data=" + data);
                backTv.post(new Runnable() {
                    @Override
                    public void run() {
                        submitCode(data, true);
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanLl.getVisibility() == View.VISIBLE) {
            if (captureManager != null) {
                captureManager.onPause();
            }
        }

        // Android requires foreground dispatch to be disabled before the activity leaves the
        // foreground, pairing the enable call in onResume.
        if (isNfcAvailable()) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Torch state is tracked by torchOn in the click handler instead, so these callbacks do
     * nothing.
     */
    @Override
    public void onTorchOn() {
    }

    @Override
    public void onTorchOff() {
    }

    @OnClick({R.id.left_iv, R.id.change_camera_ll, R.id.light_tv, R.id.hand_input, R.id.clear_iv,
            R.id.back_tv, R.id.help_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.change_camera_ll:
                switchCamera();
                break;
            case R.id.light_tv:
                // The label always names the action the next tap will perform: while the torch is
                // on it reads torch_off.
                if (torchOn) {
                    barcodeView.setTorchOff();
                    torchOn = false;
                    lightTv.setSelected(false);
                    lightTv.setText(getString(R.string.torch_on));
                } else {
                    barcodeView.setTorchOn();
                    torchOn = true;
                    lightTv.setSelected(true);
                    lightTv.setText(getString(R.string.torch_off));
                }
                break;
            case R.id.hand_input:
                // Switching to manual entry pauses the camera so that scans cannot submit while
                // the keyboard is in use.
                scanLl.setVisibility(View.GONE);
                handInputLl.setVisibility(View.VISIBLE);
                keyboardFl.setVisibility(View.VISIBLE);
                barcodeView.pause();
                clearKeyword();
                break;
            case R.id.clear_iv:
                clearKeyword();
                break;
            case R.id.back_tv:
                // Returning to scan mode resumes the camera, which also restarts decoding after a
                // scan paused the preview.
                scanLl.setVisibility(View.VISIBLE);
                handInputLl.setVisibility(View.GONE);
                keyboardFl.setVisibility(View.GONE);
                barcodeView.resume();
                break;
            case R.id.help_tv:
                // A fast repeated tap is dropped so that the help screen is not opened twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                ActivityNavigator.goVerificationHelp(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        ClickUtil.adjustView(barcodeView, 0, true);
        return super.onFirstWindowFocus();
    }

    /**
     * 判断ＮＦＣ是否可用
     */
    public boolean isNfcAvailable() {
        // The chinaums device model is always treated as having no NFC, whatever the adapter
        // reports.
        return nfcAdapter != null && nfcAdapter.isEnabled()
                && !AppConfig.deviceModel.equals("chinaums");
    }

    /**
     * Scans less than 1000 ms apart are dropped. For example, with an accepted scan at t=5000, a
     * read at 5400 is ignored and one at 6100 is accepted. lastScanTime starts at 0, so the first
     * scan always passes.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        private long lastScanTime;

        @Override
        public void barcodeResult(BarcodeResult result) {
            long currentTime = System.currentTimeMillis();

            if (currentTime - lastScanTime > 1000) {
                lastScanTime = currentTime;
                beepManager.playBeepSoundAndVibrate();
                // Pausing after a hit stops the same code from being decoded again. The preview
                // stays paused until onActivityResult or back_tv resumes it.
                if (barcodeView.getBarcodeView().isPreviewActive()) {
                    barcodeView.pause();
                }
                String keyword = result.getText();
                Logger.log("BarcodeCallback keyword = " + keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    // Camera scans pass scaner false, the same as typed input, so they can trigger
                    // the reserve password check.
                    submitCode(keyword, false);
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from any launched screen resumes scanning if the scan panel is showing, and
        // accepts the next code.
        if (scanLl.getVisibility() == View.VISIBLE) {
            barcodeView.resume();
        }

        submitting = false;

        if (requestCode == 175) {
            // The selection falls back to the first item, which also overwrites the stored index
            // through selectItem.
            selectItem(0);
        }
    }

    /**
     * The keyword is cleared before navigation so that the field is empty on return. The chosen
     * item text selects the target screen.
     */
    private void submitCode(String code, boolean scaner) {
        if (submitting) {
            return;
        }

        clearKeyword();

        submitting = true;

        String verificationItem = verificationItems[adapter.getSelectedPosition()];

        if (verificationItem.equals(getString(R.string.verification_web_order))) {
            // 跳转到⽹单核销
            ActivityNavigator.goWebOrderVerification(this, code);
        } else if (verificationItem.equals(getString(R.string.verification_coupon))) {
            ActivityNavigator.goCouponVerification(this, code);
        } else if (verificationItem.equals(getString(R.string.veserve_verification))) {
            boolean needCheckPassword = false;
            // This takes characters 2 and 3 of the date-time string. A manually entered code that
            // starts with them, or is at least 20 characters long, needs a password (passed as 0;
            // otherwise 1). For example, if the prefix is "24", typing "2400123" passes 0, while
            // scanning the same code by NFC passes 1.
            String currentYear = DateUtil2.getDateTimeStr().substring(2, 4);

            if (!scaner) {
                if ((code.startsWith(currentYear)) || code.length() >= 20) {
                    needCheckPassword = true;
                }
            }

            ActivityNavigator.goReserveVerification(this, code, needCheckPassword ? 0 : 1);
        }
    }

    /**
     * Besides emptying the field, this re-attaches the field to the keyboard and resets its input
     * so the next key press starts fresh.
     */
    private void clearKeyword() {
        keywordEt.setText("");
        keywordEt.requestFocus();
        keyboardFragment.setInputView(keywordEt);
        keyboardFragment.resetInput();
    }

    private void setupItemList() {
        // The span count equals the item count, so all items sit side by side in a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, verificationItems.length);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new VerificationAdapter(this, verificationItems, new VerificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectItem(position);
            }
        });

        recyclerView.setAdapter(adapter);

        // The stored index must be a valid position in verificationItems, since selectItem indexes
        // the array directly.
        selectItem(AppSettings.getVerificationItemIndex());
    }

    private void selectItem(int position) {
        String verificationText = verificationItems[position];

        titleTv.setText(verificationText);

        adapter.setSelectedPosition(position);

        // The index is saved on every selection, including the fallback to item 0 after request
        // code 175.
        AppSettings.setVerificationItemIndex(position);

        // Scan-buy does not wait for a code: choosing it pauses the camera and opens its screen at
        // once.
        if (verificationText.equals(getString(R.string.verification_scan_buy))) {
            barcodeView.pause();
            ActivityNavigator.goScanBuyVerification(this);
        }
    }

    private void updateCameraState(int count) {
        // 支持多少个摄像头
        if (changeCameraLl == null) {
            return;
        }

        cameraCount = count;

        Logger.log("xyz---->" + cameraCount);

        //切换摄像头
        if (cameraCount > 1) {
            changeCameraLl.setVisibility(View.VISIBLE);
        } else {
            changeCameraLl.setVisibility(View.GONE);
        }

        // Continuous decoding feeds every result to barcodeCallback, and the CaptureManager is
        // created only here, so it stays null on devices without a camera.
        if (cameraCount > 0) {
            noCameraTv.setVisibility(View.GONE);
            barcodeView.setTorchListener(this);
            barcodeView.decodeContinuous(barcodeCallback);
            captureManager = new CaptureManager(this, barcodeView);
        } else {
            lightTv.setVisibility(View.GONE);
            noCameraTv.setVisibility(View.VISIBLE);
        }
    }

    private void switchCamera() {
        CameraSettings settings = barcodeView.getBarcodeView().getCameraSettings();

        // The preview is paused before the settings change, and the resume at the end restarts it
        // with the new camera.
        if (barcodeView.getBarcodeView().isPreviewActive()) {
            barcodeView.pause();
        }

        Logger.log("switchCamera settings.getRequestedCameraId() = " + settings.getRequestedCameraId());

        // Any requested id other than back, including a default, switches to the back camera. Only
        // back switches to front.
        if (settings.getRequestedCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            settings.setRequestedCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            settings.setRequestedCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }

        // Continuous focus is re-applied to the copied settings before they are set back on the
        // view.
        if (ClickUtil.needContinuousFocus()) {
            settings.setAutoFocusEnabled(true);
            settings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
        }

        barcodeView.getBarcodeView().setCameraSettings(settings);
        barcodeView.resume();
    }
}
