/*
 * Runs a continuous barcode scan and returns the first decoded text to the calling activity as its
 * result. onCreate reads the "type" extra to choose the title and hint, and keeps the "tag" extra
 * to echo back. The scanner preview is paused and resumed with the activity, and the title's right
 * button switches the torch. The barcode callback ignores results that come too close together,
 * beeps, puts the trimmed text under "qrCode", and finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import java.util.List;

import me.grantland.widget.AutofitTextView;

import log.Logger;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

public class QrCodeActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {
    @Bind(R.id.barcode_v)
    MLCompoundBarcodeView barcodeV;
    @Bind(R.id.zxing_status_view)
    TextView zxingStatusView;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;

    private CaptureManager captureManager;
    private BeepManager beepManager;
    private boolean torchOn = false;
    private int scanType;
    private String tagValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        ButterKnife.bind(this);

        beepManager = new BeepManager(this);

        registerBus();

        // A missing "type" reads as 0. Types 0 and 2 both show the scan-code title, and 2 also
        // replaces the status hint. Any other value, such as 1, shows the scan-to-pay title.
        scanType = getIntent().getIntExtra("type", 0);
        // This is null when the caller sends no tag; it is returned unchanged beside the scanned
        // text.
        tagValue = getIntent().getStringExtra("tag");
        if (scanType == 0) {
            titleTv.setText(R.string.scan_qr_code);
        } else if (scanType == 2) {
            titleTv.setText(R.string.scan_qr_code);
            zxingStatusView.setText(getString(R.string.flow_scan_hint));
        } else {
            titleTv.setText(R.string.scan_qr_pay);
        }

        if (ClickUtil.hasFlashLight()) {
            rightIv.setImageResource(R.drawable.flash_light_bg);
        } else {
            // Resource id 0 clears the icon on devices without a flash.
            rightIv.setImageResource(0);
        }

        barcodeV.setTorchListener(this);
        barcodeV.decodeContinuous(barcodeCallback);
        captureManager = new CaptureManager(this, barcodeV);
    }

    @Override
    public void onPause() {
        // The scanner preview stops while the activity is in the background and restarts in
        // onResume.
        barcodeV.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        barcodeV.resume();
        super.onResume();
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        // torchOn is kept only here. The torch listener methods onTorchOn and onTorchOff are empty, so this flag is
        // the only record of the torch state.
        if (torchOn) {
            barcodeV.setTorchOff();
            torchOn = false;
        } else {
            barcodeV.setTorchOn();
            torchOn = true;
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        ClickUtil.adjustViewSize(barcodeV, 0, true);
        return super.onFirstWindowFocus();
    }

    @Override
    public void onTorchOn() {
    }

    @Override
    public void onTorchOff() {
    }

    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        // It starts at 0, so the first result is always handled.
        private long lastScanTime;

        @Override
        public void barcodeResult(BarcodeResult result) {
            // Results arriving within one second of the last handled one are ignored
            long nowTime = System.currentTimeMillis();
            // Example: a result at 5000 ms is handled, one at 5600 ms (600 later) is dropped, and
            // one at 6001 ms is handled. The timestamp and beep come before the null check, so a
            // null text still blocks the following second.
            if (nowTime - lastScanTime > 1000) {
                lastScanTime = nowTime;

                beepManager.playBeepSoundAndVibrate();
                String keyword = result.getText();
                Logger.debug("BarcodeCallback keyword = " + keyword);

                if (keyword != null) {
                    Intent intent = new Intent();
                    intent.putExtra("qrCode", keyword.trim());
                    intent.putExtra("tag", tagValue);
                    // The result is set before finish so the calling activity receives it with
                    // RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
}
