/*
 * Shows one local image in a CropImageView and lets the user either crop a square cover from it or
 * just confirm. onCreate reads the path and the caller's context from the intent's "bundle" extra.
 * A cover checkbox switches the crop overlay on. On OK with the box checked, the crop is saved
 * under CompressMode.rootPath + "cover/" and registered with the MediaStore. The result is then
 * posted as an ImageEvent through BusProvider. Unchecked, OK only closes the screen, with an
 * activity result when sourceType is 1.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.ImageEvent;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.ImageUrlUtil;
import cn.refactor.library.SmoothCheckBox;

import com.theartofdev.edmodo.cropper.CropImageView;

import app.settings.CompressMode;

import java.io.File;

import me.grantland.widget.AutofitTextView;

import log.Logger;

public class ImageEditActivity extends BaseActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.cropImageView)
    CropImageView cropImageView;
    @Bind(R.id.cb_cover)
    SmoothCheckBox cbCover;
    @Bind(R.id.tv_cover)
    TextView tvCover;
    @Bind(R.id.ok_btn)
    Button okBtn;

    private String imagePath;
    /**
     * The caller's identifier, compared in onClick to pick the event's source type; a cover save
     * needs it to be non-null.
     */
    private String tag;
    private String coverPath;

    /**
     * When this is 1, the unchecked OK path returns ARG_CURRENT_ITEM through setResult; any other
     * value just closes.
     */
    private int sourceType;
    private int currentItem;
    /**
     * 1 and 2 hide the cover option in onCreate; 0 is the default when the extra is missing.
     */
    private int targetType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        ButterKnife.bind(this);

        // All setup sits inside this check: with no bundle, no image is loaded and the checkbox
        // listener is never attached.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            imagePath = bundle.getString("PATHS");
            tag = bundle.getString("ARG_TAG");
            sourceType = bundle.getInt("ARG_FROM");
            currentItem = bundle.getInt("ARG_CURRENT_ITEM");
            targetType = bundle.getInt("ARG_TARGET", 0);
            cbCover.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    if (isChecked) {
                        // 200 by 200 fixes a 1:1, square crop frame.
                        cropImageView.setAspectRatio(200, 200);
                        cropImageView.setFixedAspectRatio(true);
                        cropImageView.setShowCropOverlay(true);
                    } else {
                        // Unchecking reloads the original file, so any crop frame the user moved
                        // is discarded along with the overlay.
                        cropImageView.clearAspectRatio();
                        Uri uri = Uri.parse("file://" + imagePath);
                        cropImageView.setImageUriAsync(uri);
                        cropImageView.setShowCropOverlay(false);
                    }
                }
            });

            Uri uri = Uri.parse("file://" + imagePath);
            cropImageView.setImageUriAsync(uri);
            cropImageView.setShowCropOverlay(false);


            // For these targets the box is forced off and hidden, so OK can only take the
            // non-cover branch.
            if (targetType == 1 || targetType == 2) {
                cbCover.setChecked(false);
                cbCover.setVisibility(View.GONE);
                tvCover.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.ok_btn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                if (cbCover.isChecked()) {
                    String oldPath = imagePath;
                    Logger.info("oldPath = " + oldPath);
                    // Example: "/sdcard/x/IMG_1.jpg" gives oldName "IMG_1.jpg" and dotIndex 5.
                    // With no dot, dotIndex becomes the name's length, so the extension part below
                    // is empty.
                    String oldName = oldPath.substring(oldPath.lastIndexOf('/') + 1);
                    int dotIndex = oldName.lastIndexOf('.');
                    if (dotIndex == -1) {
                        dotIndex = oldName.length();
                    }

                    // The time modulo 10000 gives 0 to 9999. With a time ending in 4567,
                    // "IMG_1.jpg" becomes "IMG_1_4567_cover.jpg" and "photo" becomes
                    // "photo_4567_cover".
                    int ramdomNum = (int) (System.currentTimeMillis() % 10000);
                    String newName = oldName.substring(0, dotIndex) + "_" + ramdomNum + "_cover" + oldName.substring(dotIndex);
                    Logger.info("newFileName = " + newName);
                    // The cover directory is created before the save so that saveBitmap can write
                    // into it.
                    File outFile = new File(CompressMode.rootPath + "cover/");
                    if (!outFile.exists()) {
                        outFile.mkdirs();
                    }
                    coverPath = CompressMode.rootPath + "cover/" + newName;
                    Logger.info("coverPath = " + coverPath);
                    cropImageView.setShowProgressBar(true);
                    // The crop is taken from the overlay as it stands when OK is pressed.
                    Bitmap bitmap = cropImageView.getCroppedImage();
                    File file;
                    try {
                        file = new File(Environment.getExternalStorageDirectory(), "/Pictures");
                        if (!file.exists() || file.isFile()) {
                            file.mkdirs();
                        }
                        file = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera");
                        if (!file.exists() || file.isFile()) {
                            file.mkdirs();
                        }

                        ImageUrlUtil.saveBitmap(bitmap, coverPath);

                        int lastIndex = coverPath.lastIndexOf('/') ;
                        String fileName = coverPath.substring(lastIndex + 1);
                        // insertImage adds the saved file to the system image store and returns
                        // the new entry's content URI as a string; the path and id sent in the
                        // event are both derived from this value.
                        String urlStr = MediaStore.Images.Media.insertImage(getContentResolver(), coverPath, fileName, "acmeCropCover");
                        Logger.info("url = " + urlStr);
                        String path = ImageUrlUtil.getRealPath(urlStr);
                        Logger.info("realPath = " + path);
                        cropImageView.setShowProgressBar(false);
                        ImageEvent event = new ImageEvent();
                        // the media store id is the last segment of the returned content url
                        int sid = Integer.parseInt(urlStr.substring(urlStr.lastIndexOf('/') + 1));
                        event.setId(sid);
                        event.setPath(path);
                        event.setCurrentItem(currentItem);
                        // Callers are grouped by tag: the three product and upload screens get 2,
                        // "AdActivity" gets 3, and every other tag gets 1.
                        if (tag.equals("ProductAddActivity") || tag.equals("UploadPictureActivity") || tag.equals("SingleProductAddFragment")) {
                            event.setSourceType(2);
                        } else if (tag.equals("AdActivity")) {
                            event.setSourceType(3);
                        } else {
                            event.setSourceType(1);
                        }

                        // The event is posted before the screen closes. With the cover branch,
                        // this event is the only way the crop reaches the caller, because no
                        // activity result is set.
                        BusProvider.getInstance().post(event);
                        onBackPressed();
                    } catch (Exception e) {
                        Logger.error(e);
                        Logger.info("保存图片失败");
                        cropImageView.setShowProgressBar(false);
                        // Any failure inside the try, including a URI whose last segment is not a
                        // number, deletes the cover file. A failed attempt therefore leaves no
                        // file behind in the cover directory.
                        new File(coverPath).delete();
                        showToast("保存图片失败");
                    }
                } else {
                    if (sourceType == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("ARG_CURRENT_ITEM", currentItem);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        onBackPressed();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Back only finishes without setting a result, so unless a result was set earlier the caller
     * sees the default cancelled result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
