/*
 * Runs a continuous barcode scanning screen with a torch toggle in the title bar. onCreate binds
 * the views, clears the torch icon when the device has no flash, and starts continuous decoding
 * into the callback. onResume and onPause start and stop the scanner along with the activity. Each
 * accepted scan beeps, vibrates and logs the decoded text, and scans less than one second after
 * the last accepted one are dropped. The torch state is kept in torchOn rather than read back from
 * the view.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

public class ProductAddQuickActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.barcode_v)
    MLCompoundBarcodeView barcodeV;
    @Bind(R.id.ntf_msg_tv)
    AutofitTextView infoTv;
    @Bind(R.id.ok_btn)
    Button okBtn;
    @Bind(R.id.info_ll)
    LinearLayout infoLl;
    @Bind(R.id.scan_info_tv)
    TextView scanInfoTv;

    private BeepManager beepManager;
    private CaptureManager capture;
    /**
     * Starts false and flips on each tap on the title's right control, deciding whether the next
     * tap turns the torch on or off.
     */
    private boolean torchOn = false;

    @OnClick(R.id.ok_btn)
    public void onClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add_quick);
        ButterKnife.bind(this);
        beepManager = new BeepManager(this);

        titleTv.setText(R.string.title_quick_add_product);
        rightIv.setImageResource(R.drawable.flash_light_bg);

        if (ClickUtil.hasFlashLight()) {
            rightIv.setImageResource(R.drawable.flash_light_bg);
        } else {
            // Resource 0 clears the image, so no torch icon shows on devices without a flash.
            rightIv.setImageResource(0);
        }

        barcodeV.setTorchListener(this);
        barcodeV.decodeContinuous(callback);
        capture = new CaptureManager(this, barcodeV);
    }

    @Override
    public void onPause() {
        // The scanner is paused before the superclass pause, and onResume restarts it before
        // calling super.onResume.
        barcodeV.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        barcodeV.resume();
        super.onResume();
    }

    @Override
    public void onTitleRightClick(View view) {
        super.onTitleRightClick(view);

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
        ClickUtil.adjustView(barcodeV, 0, true);

        return super.onFirstWindowFocus();
    }

    @Override
    public void onTorchOn() {

    }

    @Override
    public void onTorchOff() {

    }

    private BarcodeCallback callback = new BarcodeCallback() {
        // Kept inside the callback, so one throttle covers every result this callback receives.
        private long lastScanTime = 0L;

        @Override
        public void barcodeResult(BarcodeResult result) {
            long nowTime = System.currentTimeMillis();
            // ignore repeated scans within one second
            if (nowTime - lastScanTime > 1000) {
                // Only accepted scans move the reference time. With scans at 0, 800 and 1200 ms,
                // the scan at 800 is dropped, and the one at 1200 passes because 1200 - 0 > 1000;
                // it then becomes the new reference.
                lastScanTime = nowTime;
                beepManager.playBeepSoundAndVibrate();
                Logger.debug("BarcodeCallback keyword = " + result.getText());

            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
}
