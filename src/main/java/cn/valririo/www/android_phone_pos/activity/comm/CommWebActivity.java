/*
 * Hosts a web page in a WebView and lets the page call into the app through two JavaScript
 * bridges. onCreate reads the address, optional suffix parameters and title-bar settings from the
 * starting intent, then configures the view, installs navigation handlers and loads the page. The
 * commUtil bridge either returns account details to the caller as the activity result and
 * finishes, or handles back navigation; the JSToAndroid bridge opens the camera or a photo picker.
 * Captured or picked images return through onActivityResult and are compressed and uploaded in two
 * steps. Each upload is counted in shared fields, and when the last one reports, the collected
 * results go to the page as JSON.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import callback.ApiCallback;
import camera.CameraHelper;
import config.AppPaths;
import cn.valririo.www.util.ImageUtil;
import log.Logger;
import app.api.CustomerApi;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import trace.TraceLogger;

import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.view.WebViewUtilKt;
import cn.valririo.www.vo.FileAuthSuccessResponse;
import cn.valririo.www.vo.ImageUploadResult;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CommWebActivity extends BaseActivity {

    /**
     * Address loaded at start from the args_url extra; the navigation handlers and navigateBack
     * also test it for substrings.
     */
    private String url;
    /**
     * First URL navigated to when the starting address contains ReturnUrl. Once it is set, back
     * handling treats pages starting with it as the exit point, and loadUrlWithSuffix begins
     * appending parameters.
     */
    private String returnUrl;
    @Bind(R.id.Rl_loading)
    RelativeLayout RlLoading;
    @Bind(R.id.left_iv)
    ImageView left_iv;
    @Bind(R.id.title_bar_rl)
    RelativeLayout title_bar_rl;
    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.title_tv)
    TextView title_tv;

    /**
     * Request code for the photo picker. The camera uses the literal 1, so the two must stay
     * distinct for onActivityResult to tell them apart.
     */
    private int photoPickRequestCode = 1001;
    /**
     * Number of uploads expected in the current batch; handleUploadResult compares
     * finishedUploadCount against it to detect the last report.
     */
    private AtomicInteger uploadCount = new AtomicInteger(0);
    private AtomicInteger finishedUploadCount = new AtomicInteger(0);
    /**
     * Successful uploads of the current batch, appended by handleUploadResult in the order the
     * uploads finish.
     */
    private List<ImageUploadResult> uploadResults = new ArrayList<>();
    /**
     * Records which bridge call started the batch: 1 for takePhoto, 2 for selectPhotos, 0
     * otherwise. It selects the page callback in handleUploadResult and is reset to 0 after each
     * batch.
     */
    private int takePhotoMode = 0;

    /**
     * Builds the capture intent in takePhoto and later supplies the photo path that
     * uploadTakenPhoto reads, so both steps must go through this one instance.
     */
    private CameraHelper cameraHelper = new CameraHelper(this);

    @Override
    @JavascriptInterface
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_web);
        ButterKnife.bind(this);
        // Held final so the navigation handler can pass it to loadUrlWithSuffix as the suffix to
        // append.
        url = getIntent().getStringExtra("args_url");
        final String params = getIntent().getStringExtra("args_params");

        String titleStr = getIntent().getStringExtra("title");
        boolean showBack = getIntent().getBooleanExtra("showBack", false);
        // The title bar appears only when a title extra is present; showBack then decides the back
        // icon, which stays hidden when that extra is absent.
        if (titleStr != null) {
            title_tv.setText(titleStr);
            title_bar_rl.setVisibility(View.VISIBLE);
            if (showBack) {
                left_iv.setVisibility(View.VISIBLE);
            } else {
                left_iv.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(url)) {
            finish();
        }

        // 移除不安全的 JS 接口
        WebViewUtilKt.removeUnsafeInterfaces(webview);

        WebSettings webSettings = webview.getSettings();
        webSettings.setSupportZoom(true);  // 支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        // The loading overlay stays visible until a page finishes or fails; both callbacks hide
        // it.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                RlLoading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                RlLoading.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String Url = request.getUrl().toString();
                // Records the requested URL as returnUrl only when the starting address (the url
                // field, not the requested URL) contains ReturnUrl and nothing has been recorded
                // yet.
                if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(returnUrl) && url.contains("ReturnUrl")) {
                    returnUrl = Url;
                }
                // tel: links go to an intent instead of loading. Unlike the String overload below,
                // this overload never appends params.
                boolean specialResult = handleSpecialUrl(view, request.getUrl().toString());
                if (specialResult) return true;

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(returnUrl) && url.contains("ReturnUrl")) {
                    returnUrl = s;
                }
                boolean specialResult = handleSpecialUrl(webView, s);
                if (specialResult) return true;

                // Once returnUrl is set, this rewrites the target with params, loads it directly
                // and cancels the original navigation.
                if (loadUrlWithSuffix(s, params)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the request, so a page with a certificate problem does not
                // load.
                sslErrorHandler.cancel();
            }
        });

        // The page reaches these bridges as the window objects commUtil and JSToAndroid.
        webview.addJavascriptInterface(new CommUtilBridge(), "commUtil");
        webview.addJavascriptInterface(new PhotoJsBridge(), "JSToAndroid");

        WebViewUtilKt.loadUrlAppendGoToCloud(webview, url);
    }

    /**
     * Returns true when the URL was consumed. A tel: URL opens an ACTION_VIEW intent, and a
     * failure to start it still counts as consumed, which keeps the WebView from loading it. null
     * and every other URL return false.
     */
    private boolean handleSpecialUrl(WebView view, String url) {
        if (url == null) return false;

        try {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        } catch (Exception ex) {
            return true;
        }

        return false;
    }

    private boolean loadUrlWithSuffix(String url, String params) {
        if (!TextUtils.isEmpty(returnUrl)) {
            if (!TextUtils.isEmpty(params) && !url.endsWith(params)) {
                int paramsIndex = url.indexOf("?");
                if (paramsIndex > 0) {
                    url = url.substring(0, paramsIndex);
                }
                url += (params);
                webview.loadUrl(url);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the current page starts with returnUrl, the default back handling runs instead
            // of web history. Otherwise the WebView steps back if it has history, and with no
            // history the default runs as well.
            if (!TextUtils.isEmpty(returnUrl) && webview.getUrl().startsWith(returnUrl)) {
                return super.onKeyDown(keyCode, event);
            } else if (webview.canGoBack()) {
                webview.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Methods exposed to the page as commUtil. The account methods set RESULT_OK with account
     * extras for the caller and finish; backPressed instead posts its work to the UI thread,
     * because that work reads and drives the WebView.
     */
    public class CommUtilBridge {

        @JavascriptInterface
        public void registSuccess(String account) {
            Logger.debug("kim", "regist account = " + account);
            ManagerApp.getInstance().showToast(R.string.register_success);
            Intent intent = new Intent();
            intent.putExtra("account", account);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @JavascriptInterface
        public void beginUse(String account, String password) {
            Logger.debug("kim", "regist account = " + account);
            ManagerApp.getInstance().showToast(R.string.register_success);
            Intent intent = new Intent();
            intent.putExtra("account", account);
            intent.putExtra("password", password);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @JavascriptInterface
        public void sendUserInfo(String resultStr) {
            Logger.debug("kim", "regist resultStr received");
            ManagerApp.getInstance().showToast(R.string.register_success);
            Intent intent = new Intent();

            if (!TextUtils.isEmpty(resultStr)) {
                // Gson fills account and password from the JSON. An empty string or a null parse
                // result still returns RESULT_OK, just without those extras.
                ValririoAccount entity = JsonUtil2.getGson().fromJson(resultStr, ValririoAccount.class);
                if (entity != null) {
                    intent.putExtra("account", entity.getAccount());
                    intent.putExtra("password", entity.getPassword());
                }
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @JavascriptInterface
        public void back2Experience() {
            Intent intent = new Intent();
            intent.putExtra("account", "trial0001");
            intent.putExtra("password", "PASSWORD_PLACEHOLDER");
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @JavascriptInterface
        public void backPressed() {
            runOnUiThread(this::navigateBack);
        }

        private void navigateBack() {
            // Exits when the starting address is the receive-sheet list page, when no returnUrl
            // was recorded, or when the current page starts with returnUrl. Otherwise it steps
            // back in web history, and it does nothing if there is no history.
            if (url.contains("/ChainStoreSupplyH5/Order/ReceiveSheetList")) {
                exitActivity();
            } else if ((!TextUtils.isEmpty(returnUrl) && webview.getUrl().startsWith(returnUrl)) || TextUtils.isEmpty(returnUrl)) {
                exitActivity();
            } else if (webview.canGoBack()) {
                webview.goBack();
            }
        }
    }

    // 拉取相册及拍照的回调处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from takePhoto and photoPickRequestCode from selectPhotos. A
        // cancelled result starts no upload and leaves takePhotoMode as the bridge set it.
        if (requestCode == 1) {
            // 拍照
            if (resultCode == Activity.RESULT_OK) {
                // Posting onto the WebView queues the upload on the UI thread to run after this
                // callback returns.
                webview.post(this::uploadTakenPhoto);
            }
        } else if (requestCode == photoPickRequestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picker returns local paths under the same SELECTED_PHOTOS key that
                // selectPhotos sent in; a null or empty list starts nothing.
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos != null && !photos.isEmpty()) {
                    webview.post(() -> uploadSelectedPhotos(photos));
                }
            }
        }
    }

    /**
     * Starts a one-image batch. The counters and results are reset before compressAndUpload, so
     * handleUploadResult completes the batch after a single report.
     */
    private void uploadTakenPhoto() {
        showLoadingById(R.string.image_uploading);
        String file = cameraHelper.getPhotoPath();
        uploadCount.set(1);
        finishedUploadCount.set(0);
        uploadResults.clear();

        compressAndUpload(file);
    }

    /**
     * uploadCount is set to the number of paths before any upload starts, so the batch completes
     * only after every path has reported once. Example: three paths give uploadCount 3, and the
     * page is called on the third report whether each upload succeeded or failed.
     */
    private void uploadSelectedPhotos(ArrayList<String> paths) {
        showLoadingById(R.string.image_uploading);
        uploadCount.set(paths.size());
        finishedUploadCount.set(0);
        uploadResults.clear();
        for (String path : paths) {
            compressAndUpload(path);
        }
    }

    /**
     * Compresses with Luban into AppPaths.compressImageDir and uploads the compressed file. If
     * compression yields no file or reports an error, the original path is uploaded instead, so a
     * compression failure does not drop the image from the batch.
     */
    private void compressAndUpload(String file) {
        Luban.with(this).load(file)
                .ignoreBy(100)
                .setTargetDir(AppPaths.compressImageDir)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file1) {
                        if (file1 != null) {
                            Logger.debug("kim", "setCompressListener ==" + file1.getAbsolutePath());
                            uploadImageFile(file1.getAbsolutePath());
                        } else {
                            uploadImageFile(file);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        uploadImageFile(file);
                    }
                }).launch();
    }

    /**
     * Called once per image in the batch, with nulls for a failure. synchronized serialises the
     * calls coming from upload callbacks, so appends to uploadResults and the completion check do
     * not interleave.
     */
    private synchronized void handleUploadResult(String fullUrl, String path) {
        if (fullUrl != null && path != null) {
            if (path.startsWith("http://")) {
                path = "https://" + path.substring("http://".length());
            }
            ImageUploadResult result = new ImageUploadResult();
            result.setImgFullUrl(fullUrl);
            result.setImgPath(path);
            uploadResults.add(result);
        }

        // Only the report that brings finishedUploadCount up to uploadCount dispatches. Mode 1
        // sends the first result as one JSON object and mode 2 sends the whole list as a JSON
        // array; any other mode, or a batch with no successful upload, shows a failure toast.
        if (finishedUploadCount.incrementAndGet() == uploadCount.get()) {
            this.dismissLoading();

            if (!uploadResults.isEmpty()) {
                if (takePhotoMode == 1) {
                    String json = JsonUtil2.getGson().toJson(uploadResults.get(0));
                    TraceLogger.getInstance().log("commWebActivity---->单张图片上传完成，调用h5 onTakePhoto，json=" + json);
                    // The JSON is wrapped in single quotes inside the script, so the page receives
                    // it as a string argument.
                    webview.evaluateJavascript("javascript:PdaScanCodeApp.onTakePhoto('" + json + "')", null);
                } else if (takePhotoMode == 2) {
                    String json = JsonUtil2.getGson().toJson(uploadResults);
                    TraceLogger.getInstance().log("max---->多张图片上传完成，调用h5 onSelectPhotos，json=" + json);
                    webview.evaluateJavascript("javascript:PdaScanCodeApp.onSelectPhotos('" + json + "')", null);
                } else {
                    showToastById(R.string.upload_image_fail);
                }
            } else {
                showToastById(R.string.upload_image_fail);
            }

            // Resetting after dispatch leaves mode 0 and empty counters ready for the next bridge
            // call.
            uploadCount.set(0);
            finishedUploadCount.set(0);
            uploadResults.clear();
            takePhotoMode = 0;
        }
    }

    /**
     * Uploads in two steps. First, getFileUploadAuth sends a fresh id from NumberUtil2.nextUid,
     * the Base64 image and the /AcceptanceNotice/ type, and returns an upload URL, a date and an
     * authorization. Then uploadFile sends the image with those values. Every failure branch,
     * including a missing file, still calls handleUploadResult(null, null), so the batch count
     * reaches its total.
     */
    private void uploadImageFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            String imgBase64 = ImageUtil.encodeBase64(file);
            Logger.debug("max", "image path ===" + filePath);

            String fileType = "/AcceptanceNotice/";

            CustomerApi.getFileUploadAuth(String.valueOf(NumberUtil2.nextUid()), imgBase64, fileType,
                    new ApiCallback() {
                        @Override
                        public void error(ApiRespondData rd) {
                            // The network warning dialog is shown only while the activity is
                            // active, but the failure is counted either way.
                            if (CommWebActivity.this.isActive()) {
                                NetWarningDialogFragment.newInstance().show(CommWebActivity.this);
                            }

                            handleUploadResult(null, null);
                        }

                        @Override
                        public void success(ApiRespondData rd) {
                            if (rd.isSuccess()) {
                                Logger.debug("max", "auth====received");
                                FileAuthSuccessResponse fileAuthSuccessResponse = JsonUtil2.getGson().fromJson(rd.getRaw(), FileAuthSuccessResponse.class);
                                if (fileAuthSuccessResponse != null && fileAuthSuccessResponse.getResult() != null) {
                                    FileAuthSuccessResponse.Result resultAuth = fileAuthSuccessResponse.getResult();
                                    CustomerApi.uploadFile(resultAuth.getUploadUrl(), filePath, imgBase64, resultAuth.getGmtDate(), resultAuth.getAuthorization(), new ApiCallback() {
                                        @Override
                                        public void error(ApiRespondData rd) {
                                            showToastById(R.string.upload_image_fail);
                                            handleUploadResult(null, null);
                                        }

                                        @Override
                                        public void success(ApiRespondData rd) {
                                            // On success, the public URL and the full path from
                                            // the auth step are what the page finally receives.
                                            if (rd.isSuccess()) {
                                                // 成功收集结果，等待所有图片上传完成后再调用 H5
                                                handleUploadResult(resultAuth.getPublicUrl(), resultAuth.getFileFullPath());
                                            } else {
                                                showToastById(R.string.upload_image_fail);
                                                handleUploadResult(null, null);
                                            }
                                        }
                                    });
                                } else {
                                    handleUploadResult(null, null);
                                }
                            } else {
                                handleUploadResult(null, null);
                            }
                        }
                    });
        } else {
            Logger.debug("max", "Image file does not exist or is invalid: " + filePath);
            handleUploadResult(null, null);
        }
    }

    /**
     * Methods exposed to the page as JSToAndroid. Each one sets takePhotoMode before starting its
     * activity, and that mode decides how handleUploadResult reports the finished batch.
     */
    class PhotoJsBridge {
        @JavascriptInterface
        public void takePhoto() {
            takePhotoMode = 1;
            try {
                Intent intent = cameraHelper.createTakePhotoIntent();
                // Request code 1 is the value onActivityResult treats as a camera result.
                CommWebActivity.this.startActivityForResult(intent, 1);
            } catch (Exception e) {
                // If the intent cannot be built or started, only a toast is shown. takePhotoMode
                // is already 1, but no batch starts.
                e.printStackTrace();
                showToastById(R.string.camera_not_working);
            }
        }

        @JavascriptInterface
        public void selectPhotos(int maxCount) {
            takePhotoMode = 2;
            // 调起照片选择界面
            Intent intent = new Intent(CommWebActivity.this, PhotoPickerActivity.class);
            intent.putExtra("column", 4);
            // maxCount from the page is passed on as MAX_COUNT, and the empty SELECTED_PHOTOS and
            // SELECTED_PHOTO_IDS lists open the picker with nothing chosen.
            intent.putExtra("MAX_COUNT", maxCount);
            intent.putExtra("SHOW_CAMERA", false);
            intent.putExtra("SHOW_GIF", false);
            intent.putExtra("SELECTED_PHOTOS", new ArrayList<String>());
            intent.putExtra("SELECTED_PHOTO_IDS", new ArrayList<Long>());
            CommWebActivity.this.startActivityForResult(intent, photoPickRequestCode);
        }
    }

}
