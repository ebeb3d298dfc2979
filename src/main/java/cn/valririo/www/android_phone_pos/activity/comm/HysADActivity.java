package cn.valririo.www.android_phone_pos.activity.comm;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import app.settings.AppSettings;
import app.settings.CompressMode;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.FileUtil;

/**
 * The idle ad the sale screen opens after the ad delay without a touch: the ad pictures kept in
 * CompressMode.AD_IMAGE_DIR (when the ad settings use pictures), one after another at the
 * refresh time set there. A touch closes it.
 */
public class HysADActivity extends BaseActivity {
    private ImageView adIv;
    private List<File> pictures;
    private int index;
    private int refreshMillis;

    private final Runnable nextPicture = new Runnable() {
        @Override
        public void run() {
            showPicture();
            if (pictures.size() > 1) {
                adIv.postDelayed(this, refreshMillis);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hys_ad);
        adIv = findViewById(R.id.ad_iv);
        adIv.setOnClickListener(v -> finish());
        String[] refreshTimes = getResources().getStringArray(R.array.refresh_time_items);
        refreshMillis = Integer.parseInt(refreshTimes[AppSettings.getAdRefreshTimeIndex()].replaceAll("\\D", "")) * 1000;
        pictures = AppSettings.isAdUsePicture() ? FileUtil.listFiles(CompressMode.AD_IMAGE_DIR) : null;
        if (pictures != null && !pictures.isEmpty()) {
            nextPicture.run();
        }
    }

    private void showPicture() {
        File picture = pictures.get(index % pictures.size());
        index++;
        adIv.setImageBitmap(BitmapFactory.decodeFile(picture.getAbsolutePath()));
    }

    @Override
    protected void onDestroy() {
        adIv.removeCallbacks(nextPicture);
        super.onDestroy();
    }
}
