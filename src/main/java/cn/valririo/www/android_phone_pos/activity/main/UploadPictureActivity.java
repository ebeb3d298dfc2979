/*
 * Lets the user manage up to four pictures for one product: remove existing ones, add new photos
 * from a picker, and choose which picture is the cover. Existing images load from the local
 * database by barcode; new photos are held as local paths until confirm. Confirm runs a chain of
 * network calls whose responses arrive through the event bus in onHttpResponse: deletions first,
 * then one compressed upload per new photo, then an optional cover update, and finally
 * finishWithResult returns the cover's path. productImages, selectedPaths, selectedPhotoIds,
 * coverPath and coverUid are shared across these steps, and refreshImageViews redraws the strip
 * from them after each change.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.activity.comm.ImageEvent;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.CustomNetworkImageView;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ImageUrlUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.EditProductImageResponse;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import app.settings.CompressMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import repo.ProductImageDao;
import app.repo.ProductDao;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import api.ApiConfig;
import api.ApiRequest;

import app.ui.ResourceUtil;

import log.Logger;

public class UploadPictureActivity
        extends BaseActivity {

    private final String tag = getClass().getSimpleName();
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.picture_mdf_ll)
    LinearLayout pictureMdfLl;
    @Bind(R.id.btn_confirm)
    Button mBtnConfirm;

    /**
     * Product passed in by the caller; its barcode keys the database queries and every upload.
     */
    private SdkProduct product;

    /**
     * Images already on the server, loaded from the local database; entries move to deletedImages
     * when their delete icon is tapped.
     */
    private List<SdkProductImage> productImages = new ArrayList<>();
    /**
     * Removed images waiting for confirm; they are deleted remotely first and from the database
     * only after that call succeeds.
     */
    private List<SdkProductImage> deletedImages = new ArrayList<>();

    /**
     * Local files picked but not yet uploaded; each successful upload response removes one entry,
     * so the list doubles as a countdown of pending uploads.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Kept index-aligned with selectedPaths; every reorder or removal is applied to both lists.
     */
    private ArrayList<Integer> selectedPhotoIds;

    /**
     * Path of the new photo chosen as cover, or null when the cover is one of the existing images
     * or not yet chosen.
     */
    private String coverPath;
    /**
     * Server id of the image that should become cover; a value above zero after uploads triggers
     * the cover update call.
     */
    private long coverUid;

    private LoadingDialog loadingDialog;

    /**
     * True only while a cover change started by tapping an existing image is in flight, so its
     * response refreshes the screen instead of closing it.
     */
    private boolean settingCover;

    /**
     * Set when the lookup finds more than one product row; it hides delete icons and the add tile.
     */
    private boolean readOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports a restored state, none of the setup below runs.
        if (restoredState) {
            return;
        }
        setContentView(R.layout.activity_upload_picture);
        ButterKnife.bind(this);
        registerBus();

        titleTv.setText(getString(R.string.title_upload_picture));

        product = (SdkProduct) getIntent().getSerializableExtra("product");

        List<SdkProductImage> dbImages = ProductImageDao.getInstance().query("barcode=?", new String[]{
                product.getBarcode()});
        if (dbImages.size() > 0) {
            productImages.addAll(dbImages);
        }

        selectedPaths = new ArrayList<>();
        selectedPhotoIds = new ArrayList<>();

        // More than one matching row sharing this product's attribute5 with attribute8 = 1 makes
        // the screen read-only.
        List<SdkProduct> products = ProductDao.getInstance().queryProducts("attribute5=? and attribute8=1", new String[]{product.getAttribute5()});
        if (products.size() > 1) {
            readOnly = true;
        }

        refreshImageViews();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @com.squareup.otto.Subscribe
    public void onHttpResponse(ApiRespondData respondData) {
        String httpTag = respondData.getTag();
        Logger.debug("data.tag = " + httpTag + ", isSuccess = " + respondData.isSuccess());
        // Only responses whose tag this activity registered with addRequestTag are handled; others
        // on the bus are ignored.
        if (requestTags.contains(httpTag)) {
            if (respondData.isSuccess()) {
                if (httpTag.contains("uploadImage")) {
                    EditProductImageResponse imageResponse = (EditProductImageResponse) respondData.getResult();
                    // Each uploaded image is saved locally at once, so it stays recorded even if a
                    // later step in the chain fails.
                    SdkProductImage productImage = new SdkProductImage(imageResponse.getUid());
                    productImage.setPath(imageResponse.getPath());
                    productImage.setBarcode(product.getBarcode());
                    productImage.setProductName(product.getName());
                    productImage.setSdkProduct(product);
                    ProductImageDao.getInstance().insert(productImage);
                    // The upload whose request string equals coverPath supplies coverUid;
                    // uploadImage rewrites coverPath to the compressed file's path so the two can
                    // line up.
                    if (coverPath != null && coverPath.equals(respondData.getRequestJsonStr())) {
                        coverUid = imageResponse.getUid();
                    }
                    // All uploads share one tag, so responses are counted rather than matched to
                    // paths: with two photos pending, the first success leaves one, the second
                    // empties the list and moves on.
                    boolean wasPending = selectedPaths.size() > 0;
                    if (wasPending) {
                        selectedPaths.remove(0);
                    }
                    // All selected images are uploaded
                    if (wasPending && ListUtil.isEmpty(selectedPaths)) {
                        // When a new photo was chosen as cover, the chain continues with the cover
                        // update; otherwise it ends here.
                        if (coverUid > 0) {
                            setCoverImage(coverUid);
                        } else {
                            finishWithResult(httpTag);
                        }
                    }
                } else if (httpTag.contains("updateProductImages")) {
                    // The cover flag is written to the database on success of either path into
                    // this call.
                    ProductImageDao.getInstance().updateCover(product.getBarcode(), coverUid);

                    if (settingCover) {
                        settingCover = false;
                        dismissLoading();
                        showToast(getString(R.string.cover_image_set_ok));

                        this.coverPath = null;
                        // Only the in-memory list is updated here, so the cover label moves
                        // without reloading from the database.
                        for (SdkProductImage productImage : productImages) {
                            productImage.setIsCover(productImage.getUid() == coverUid ? 1 : 0);
                        }

                        refreshImageViews();
                    } else {
                        finishWithResult(httpTag);
                    }
                } else if (httpTag.contains("delProductImages")) {
                    for (SdkProductImage sdkProductImage : deletedImages) {
                        ProductImageDao.getInstance().delete(sdkProductImage);
                    }

                    // After deletions, pending uploads continue the chain; with none, confirm ends
                    // here.
                    if (selectedPaths.size() > 0) {
                        uploadPendingImages();
                    } else {
                        finishWithResult(httpTag);
                    }
                }
            } else {
                if (httpTag.contains("uploadImage")) {
                    // A failed upload discards every pending photo, not only the failed one, and
                    // keeps the user on the screen.
                    selectedPaths.clear();
                    refreshImageViews();
                    showToast(getString(2131892546) + respondData.getAllErrorMessage());
                    loadingDialog.dismissAllowingStateLoss();
                } else if (httpTag.contains("updateProductImages")) {
                    if (settingCover) {
                        settingCover = false;
                        dismissLoading();
                        showToast(getString(R.string.cover_image_set_fail) + respondData.getAllErrorMessage());
                    } else {
                        showToast(getString(R.string.cover_image_set_fail) + respondData.getAllErrorMessage());
                        loadingDialog.dismissAllowingStateLoss();
                        finish();
                    }
                } else if (httpTag.contains("delProductImages")) {
                    showToast(getString(2131892546) + respondData.getAllErrorMessage());
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onImageGot(ImageEvent event) {
        int type = event.getSourceType();
        // Only image events of source type 2 are handled; they move the chosen photo to the front.
        if (type == 2) {
            int index = event.getCurrentItem();
            coverPath = event.getPath();
            int phtotId = event.getId();

            // Move the chosen cover to the front of the lists
            selectedPaths.remove(index);
            ArrayList<String> tmp1 = new ArrayList<>();
            tmp1.add(0, coverPath);
            tmp1.addAll(selectedPaths);
            selectedPaths = tmp1;

            selectedPhotoIds.remove(index);
            ArrayList<Integer> tmp2 = new ArrayList<>();
            tmp2.add(0, phtotId);
            tmp2.addAll(selectedPhotoIds);
            selectedPhotoIds = tmp2;

            // Clearing the flags on existing images leaves the new photo as the only one labelled
            // cover.
            for (SdkProductImage productImage : productImages) {
                productImage.setIsCover(0);
            }

            refreshImageViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 79 matches the one openPhotoPicker uses; a cancelled picker leaves the
        // current selection as it was.
        if (requestCode == 79 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picker's lists replace the current selection entirely, since the current one
                // was passed in when it opened.
                selectedPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                selectedPhotoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                coverPath = data.getStringExtra("COVER_PHOTO_PATH");
                if (!TextUtils.isEmpty(coverPath)) {
                    for (SdkProductImage productImage : productImages) {
                        productImage.setIsCover(0);
                    }
                }
                refreshImageViews();
            }
        }
    }

    private void uploadPendingImages() {
        // Without an explicit cover choice and with no existing image flagged cover, the first
        // pending photo becomes cover; callers only reach here with at least one pending path.
        if (coverPath == null) {
            boolean needCover = true;
            for (SdkProductImage productImage : productImages) {
                if (productImage.getIsCover() == 1) {
                    needCover = false;
                }
            }

            if (needCover) {
                coverPath = selectedPaths.get(0);
            }
        }

        // Uploads start one after another without waiting, so their responses can arrive in any
        // order.
        for (String path : selectedPaths) {
            uploadImage(product.getBarcode(), path);
        }
    }

    @Override
    public void onTitleLeftClick(View view) {
        // Leaving returns RESULT_CANCELED with the existing cover's full URL, or null when no
        // existing image is flagged cover.
        String covePath = null;
        for (SdkProductImage productImage : productImages) {
            if (productImage.getIsCover() == 1) {
                covePath = ApiConfig.getImageHost() + productImage.getPath();
                break;
            }
        }

        Intent data = new Intent();
        data.putExtra("cover_path", covePath);
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        // Deletions take priority; their success handler starts the uploads, so both lists are
        // handled in one confirm.
        if (deletedImages.size() > 0) {
            loadingDialog = LoadingDialog.newInstance(logTag + "uploadImage", ResourceUtil.getString(R.string.product_image_uploading));
            loadingDialog.show(this);

            deleteRemoteImages();
        } else if (selectedPaths.size() > 0) {
            loadingDialog = LoadingDialog.newInstance(logTag + "uploadImage", ResourceUtil.getString(R.string.product_image_uploading));
            loadingDialog.show(this);

            uploadPendingImages();
        } else {
            // With nothing to delete or upload, confirm behaves like the back button.
            onTitleLeftClick(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private void openPhotoPicker(View v) {
        // The picker may add only as many photos as fit beside the existing images, e.g. one
        // existing image allows three.
        int maxCount = 4 - productImages.size();

        Intent intent = new Intent(activeActivity, PhotoPickerActivity.class);
        intent.putExtra("column", 4);
        intent.putExtra("MAX_COUNT", maxCount);
        intent.putExtra("SHOW_CAMERA", true);
        intent.putExtra("SHOW_GIF", true);
        intent.putExtra("SELECTED_PHOTOS", selectedPaths);
        intent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds);
        startActivityForResult(intent, 79);
    }

    private void refreshImageViews() {
        // The strip is rebuilt from scratch on every change, which keeps the indices captured by
        // the click handlers in step with selectedPaths.
        pictureMdfLl.removeAllViews();

        // Existing images with an empty path count toward the total but are skipped when drawing.
        int totalCount = productImages.size() + selectedPaths.size();

        if (totalCount > 0) {
            for (SdkProductImage sdkProductImage : productImages) {
                if (TextUtils.isEmpty(sdkProductImage.getPath())) {
                    continue;
                }

                View itemV = LayoutInflater.from(this).inflate(R.layout.item_upload_picture, null, false);
                NetworkImageView productIv = itemV.findViewById(R.id.iv_product_image);
                ImageView delIv = itemV.findViewById(R.id.iv_product_del);
                TextView coverTv = itemV.findViewById(R.id.tv_cover);
                productIv.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
                productIv.setErrorImageResId(ResourceUtil.getDefaultImageResId());
                String url = ApiConfig.getImageHost() + ImageUrlUtil.normalizePath(sdkProductImage.getPath());
                productIv.setImageUrl(url, ManagerApp.getImageLoader());

                if (readOnly) {
                    delIv.setVisibility(View.INVISIBLE);
                } else {
                    delIv.setVisibility(View.VISIBLE);
                }

                // Tapping an existing image makes it the cover; onCoverClick ignores the image
                // that already is.
                productIv.setOnClickListener(v -> onCoverClick(sdkProductImage, v));
                delIv.setOnClickListener(v -> onDeleteClick(sdkProductImage, v));

                if (sdkProductImage.getIsCover() == 1) {
                    coverTv.setVisibility(View.VISIBLE);
                } else {
                    coverTv.setVisibility(View.INVISIBLE);
                }

                pictureMdfLl.addView(itemV);
            }

            for (int i = 0; i < selectedPaths.size(); i++) {
                View itemV = LayoutInflater.from(this).inflate(R.layout.item_upload_picture, null, false);
                NetworkImageView productIv = itemV.findViewById(R.id.iv_product_image);
                ImageView delIv = itemV.findViewById(R.id.iv_product_del);
                TextView coverTv = itemV.findViewById(R.id.tv_cover);

                if (selectedPaths.get(i).equals(coverPath)) {
                    coverTv.setVisibility(View.VISIBLE);
                } else {
                    coverTv.setVisibility(View.INVISIBLE);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes at a quarter of the width and height, keeping
                // previews small in memory.
                options.inSampleSize = 4;

                ((CustomNetworkImageView) productIv).setLocalImage(true);
                productIv.setImageBitmap(BitmapFactory.decodeFile(selectedPaths.get(i), options));

                // The loop index is copied into a final local so each lambda keeps its own
                // position.
                final int index = i;
                delIv.setOnClickListener(v -> onRemoveLocalClick(index, v));
                productIv.setOnClickListener(v -> onLocalCoverClick(index, v));

                pictureMdfLl.addView(itemV);
            }
        }

        // The add tile appears only below four pictures and only when editing is allowed; e.g. one
        // existing image and two new photos show "3/4".
        if ((totalCount == 0 || totalCount < 4) && !readOnly) {
            View addView = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null, false);
            pictureMdfLl.addView(addView);
            FrameLayout flFileAdd = addView.findViewById(R.id.fl_photo_add);
            TextView tvFileAdd = addView.findViewById(R.id.tv_photo_add);

            if (totalCount > 0) {
                tvFileAdd.setText(totalCount + "/4");
            } else {
                tvFileAdd.setText(getString(R.string.product_add_image));
            }

            flFileAdd.setOnClickListener(v -> openPhotoPicker(v));
        }
    }

    private void onCoverClick(SdkProductImage sdkProductImage, View v) {
        if (sdkProductImage.getIsCover() != 1) {
            // Sets coverUid directly and sends the update at once, outside the confirm chain.
            settingCover = true;
            showLoadingById(R.string.cover_image_setting);
            coverUid = sdkProductImage.getUid();
            setCoverImage(coverUid);
        }
    }

    private void onDeleteClick(SdkProductImage sdkProductImage, View v) {
        deletedImages.add(sdkProductImage);
        // Removal only updates local lists; nothing is sent until confirm.
        productImages.remove(sdkProductImage);
        refreshImageViews();
    }

    private void onRemoveLocalClick(int i, View v) {
        String removed = selectedPaths.remove(i);
        selectedPhotoIds.remove(i);
        // Removing the photo marked as cover clears the choice, so uploadPendingImages may pick a
        // new default.
        if (removed.equals(coverPath)) {
            coverPath = null;
        }
        refreshImageViews();
    }

    private void onLocalCoverClick(int i, View v) {
        coverPath = selectedPaths.get(i);
        for (SdkProductImage productImage : productImages) {
            productImage.setIsCover(0);
        }
        refreshImageViews();
    }

    private void uploadImage(String code, String path) {
        String sTag = logTag + "uploadImage";

        // Compress first; on failure the original file is uploaded
        Luban.with(this).load(path).ignoreBy(100).setTargetDir(CompressMode.compressDir).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                if (file != null) {
                    // Only the cover's path is rewritten to the compressed file, so the upload
                    // response can still be matched to it.
                    if (UploadPictureActivity.this.coverPath != null && UploadPictureActivity.this.coverPath.equals(path)) {
                        UploadPictureActivity.this.coverPath = file.getAbsolutePath();
                    }

                    ProductRequests.ProductRequestBuilder.sendProductImage(code, file.getAbsolutePath(), sTag);
                    addRequestTag(sTag);
                } else {
                    ProductRequests.ProductRequestBuilder.sendProductImage(code, path, sTag);
                    addRequestTag(sTag);
                }

            }

            @Override
            public void onError(Throwable e) {
                // A compression error falls back to uploading the original file, so the pending
                // countdown still gets a response.
                ProductRequests.ProductRequestBuilder.sendProductImage(code, path, sTag);
                addRequestTag(sTag);
            }
        }).launch();
    }

    private void setCoverImage(long uid) {
        String sTag = logTag + "updateProductImages";
        ProductRequests.ProductRequestBuilder.updateProductImage(uid, true, sTag);
        addRequestTag(sTag);
    }

    private void deleteRemoteImages() {
        // Every deleted image's server id goes into one request.
        List<Long> uids = new ArrayList<>(deletedImages.size());
        for (SdkProductImage sdkProductImage : deletedImages) {
            uids.add(sdkProductImage.getUid());
        }

        String url = ApiConfig.buildUrl(ApiConfig.getHost(), "pos/v1/product/delImage");
        // A copy of the shared common parameters is made, so adding imageUids leaves
        // ApiConfig.commonParams unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("imageUids", uids);

        String sTag = logTag + "delProductImages";
        ApiRequest apiRequest = new ApiRequest<>(url, params, null, sTag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(sTag);
    }

    private void finishWithResult(String httpTag) {
        String covePath = null;
        // An existing cover's full URL wins; otherwise the local coverPath is returned, which may
        // be a compressed file's path or null.
        for (SdkProductImage productImage : productImages) {
            if (productImage.getIsCover() == 1) {
                covePath = ApiConfig.getImageHost() + productImage.getPath();
                break;
            }
        }

        if (covePath == null) {
            covePath = coverPath;
        }

        // The event carries the finishing request's tag with status 1, type 0 and the upload
        // success message.
        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(httpTag);
        loadingEvent.setStatus(1);
        loadingEvent.setType(0);
        loadingEvent.setMsg(ResourceUtil.getString(R.string.product_image_upload_success));
        BusProvider.getInstance().post(loadingEvent);

        Intent data = new Intent();
        data.putExtra("cover_path", covePath);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
