/*
 * Hosts a web page described by the WebParams passed as the "WebData" extra, and exposes native
 * features to it. Creation registers the bus, reads the params, configures the WebView and
 * requests an OAuth token; the page loads only when onHttpRespond receives that token. The page
 * calls JsBridge, published as "JSToAndroid", for scanning, location, sharing and printing.
 * Results come back through calls to PdaScanCodeApp functions made with evaluateJavascript. Cloud
 * printing runs printHtml, then printToBoundPrinter, PrintJobTask, PrintResponseCallback, and
 * finally submitPrintTask, which polls through the shared handler; failures along that chain end
 * in showErrorAndFinish.
 */
package cn.valririo.www.android_phone_pos.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hardware.printer.oject.EnterpriseRequestTicketPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.warehose.ContentData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.vo.EnterpriseProductRequestTicketPrint;
import cn.valririo.www.vo.WSYLGetPrinterListResponse;
import cn.valririo.www.vo.WSYLTaskResult;

import com.android.volley.VolleyError;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

import app.settings.AppSettings;
import app.settings.CompressMode;

import app.web.WebParams;
import webview.PageWebViewClient;

import wechat.WeChatShareHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.repo.CloudPrinterDao;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.CloudPrinterClient;
import app.ui.ScanLauncher;

import api.HttpClient;
import api.BackgroundExecutor;

import app.config.EventBusHolder;
import app.navigation.MapNavigator;

import log.Logger;

import share.ShareHelper;

public class WebActivity extends BaseActivity implements FileChooserChromeClient.ChromeCallback {
    private WebView webView;
    TextView titleView;
    View loadingView;
    //-----------定义属性
    private WebParams pageData;
    private TencentLocationListener mTencentLocationListener;
    private WebViewConfigurer webViewHelper;
    /**
     * Built by the activity on the main thread, so posted work runs on the UI thread; it carries
     * the first task query and every poll retry, and onDestroy clears it.
     */
    Handler handler = new Handler();
    /**
     * Wait in milliseconds before the first status query after a print task is created; read by
     * PrintResponseCallback.
     */
    long delayMillis = 5000;
    /**
     * Set when printHtml shows the sending dialog; dismissed by showErrorAndFinish, by the
     * size-parse error path and by onDestroy.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Wait in milliseconds between status polls in submitPrintTask, whatever the reason for the
     * retry.
     */
    private long printDelayMillis = 10000;

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // On a repeat call the existing WebView only has its child views removed; the clients,
        // settings and bridge from the first call are kept.
        if (webView != null) {
            webView.removeAllViews();
        } else {
            webView = (WebView) findViewById(R.id.web_view);

            // webViewHelper must already exist, which initPage ensures by creating it before
            // calling this.
            webView = webViewHelper.configure(webView);

            webView.setWebViewClient(new PageWebViewClient() {
                @Override
                public void onPageFinished(WebView webLayerView, String s) {
                    super.onPageFinished(webLayerView, s);
                    // Hides the loading overlay when any page finishes, including pages navigated
                    // to later.
                    loadingView.setVisibility(View.GONE);
                }
            });

            // The chrome client is created and held by webViewHelper, so onActivityResult can
            // reach its file-chooser callbacks.
            webView.setWebChromeClient(webViewHelper.createChromeClient());

            // The page reaches JsBridge as the global JSToAndroid; bridge methods run on a WebView
            // background thread, not the UI thread.
            webView.addJavascriptInterface(new JsBridge(), "JSToAndroid");
            webView.getSettings().setJavaScriptEnabled(true);
        }

        // Without params no title is set and no token is requested, so no page is ever loaded.
        if (pageData != null) {
            if (!TextUtils.isEmpty(pageData.title)) {
                titleView.setText(pageData.title);
            }
            // onHttpRespond recognises the token reply by this tag and then loads the URL.
            String tag = logTag + "oauth-token";
            HttpClient.requestOauthToken(tag);
            addRequestTag(tag);

        }

    }

    //打印到已绑定的打印机
    private void printToBoundPrinter(int widthDp, int heightDp) {
        // Only printers stored with bindStatus 1 qualify, and the first row returned is used.
        ArrayList<SdkCloudPrinter> cloudPrinterList = CloudPrinterDao.getInstance().queryList("bindStatus=?", new String[]{"1"});
        if (cloudPrinterList.size() > 0) {
            SdkCloudPrinter cloudPrinter = cloudPrinterList.get(0);

            // The boolean tells whether the request could be sent at all; false is reported as an
            // empty device id.
            boolean requestDeviceInfoResult = CloudPrinterClient.instance.requestDeviceInfo(cloudPrinter.getServerId(), new CloudPrinterClient.ResponseCallback() {
                @Override
                public void onSuccess(@NonNull JSONObject jsonObject) {
                    try {
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        Logger.info("xxx", " success!!! , code == ", code, ", msg = ", msg);

                        // Only code 200 goes on to startPrintTask; any other code shows the
                        // server's msg, and a reply missing code or msg ends the activity with the
                        // parse error text.
                        if (code == 200) {
                            startPrintTask(cloudPrinter.getServerId(), cloudPrinter.getServerSecretKey(), widthDp, heightDp, cloudPrinter);
                        } else {
                            showErrorAndFinish(msg);
                        }
                    } catch (JSONException e) {
                        showErrorAndFinish(e.getMessage());
                    }
                }

                @Override
                public void onErrorResponse(@NonNull VolleyError volleyError) {
                    Logger.info("xxx", " error!!!");
                    showErrorAndFinish("接口出现错误!");
                }
            });

            if (!requestDeviceInfoResult) {
                showErrorAndFinish("DeviceId为空!");
            }
        } else {
            showErrorAndFinish("没有可用的打印机!");
        }
    }

    //关闭LoadingDialog
    final void showErrorAndFinish(String msg) {
        // Dismisses the sending dialog before finishing so it is not left on screen, and the
        // caller receives RESULT_CANCELED.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }

        showToast(msg);
        setResult(RESULT_CANCELED);
        finish();
    }

    //通知打印成功
    private void notifyPrintSuccess() {
        // The tag matches the one given to the sending dialog in printHtml and the one
        // onLoadingEvent checks.
        String tagPrint = logTag + "tagPrint";
        LoadingEvent event = new LoadingEvent();
        event.setTag(tagPrint);
        event.setStatus(1);
        event.setType(0);
        event.setMsg("打印成功!");
        BusProvider.getInstance().post(event);
    }

    //查询打印任务状态，未完成时轮询
    final void submitPrintTask(
            final String serverId, final String serverSecretKey, final int printerPort, final String taskId) {
        // A new callback is built for each poll; the three retry helpers all call submitPrintTask
        // again with the same arguments.
        CloudPrinterClient.ResponseCallback responseCallback = new CloudPrinterClient.ResponseCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject jsonObject) {
                WSYLGetPrinterListResponse queryTaskResponse = JsonUtil2.getGson().fromJson(jsonObject.toString(), WSYLGetPrinterListResponse.class);
                if (queryTaskResponse.getCode() == 200) {
                    String taskState = queryTaskResponse.getData().getTask_state();
                    // Any state other than SUCCESS, including none, counts as still running and is
                    // polled again after printDelayMillis.
                    if (taskState == null || !taskState.equals("SUCCESS")) {
                        handler.postDelayed(() -> retryPending(serverId, serverSecretKey, printerPort, taskId), printDelayMillis);
                    } else {
                        WSYLTaskResult taskResult = queryTaskResponse.getData().getTask_result();
                        // A finished task counts as printed only when its result carries code 200;
                        // otherwise its msg, or a default message, is shown and the activity ends.
                        if (taskResult == null || taskResult.getCode() != 200) {
                            String msg = taskResult == null || taskResult.getMsg() == null ? "打印失败!" : taskResult.getMsg();
                            showErrorAndFinish(msg);
                        } else {
                            notifyPrintSuccess();
                        }
                    }
                } else {
                    // A non-200 query reply is not treated as failure; it is simply polled again
                    // on the same delay.
                    handler.postDelayed(() -> retryFetchState(serverId, serverSecretKey, printerPort, taskId), printDelayMillis);
                }
            }

            private void retryFetchState(String serverId, String serverSecretKey, int printerPort, String taskId) {
                submitPrintTask(serverId, serverSecretKey, printerPort, taskId);
            }

            private void retryPending(String serverId, String serverSecretKey, int printerPort, String taskId) {
                submitPrintTask(serverId, serverSecretKey, printerPort, taskId);
            }

            private void retryOnError(String serverId, String serverSecretKey, int printerPort, String taskId) {
                submitPrintTask(serverId, serverSecretKey, printerPort, taskId);
            }

            // Transport errors are retried on the same delay too, so polling stops only at a final
            // task state or when onDestroy clears the handler.
            @Override
            public void onErrorResponse(@NonNull VolleyError volleyError) {
                // 错误处理
                handler.postDelayed(() -> retryOnError(serverId, serverSecretKey, printerPort, taskId), printDelayMillis);
            }
        };
        // Sends this round's query; its reply arrives in responseCallback above.
        CloudPrinterClient.instance.fetchPrintState(serverId, serverSecretKey, printerPort, taskId, responseCallback);
    }

    //初始化页面-----------------重点
    protected void initPage() {
        //申请必要的权限
        requestPermissions();


        //初始化软键盘的mode
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // pageData and webViewHelper are both set before initWebView, which reads both.
        pageData = (WebParams) getIntent().getSerializableExtra("WebData");

        webViewHelper = new WebViewConfigurer(this);

        //初始化
        initWebView();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // A title supplied in the params takes precedence; the page's own title is shown only when
        // none was given.
        if (titleView != null) {
            if (pageData == null || TextUtils.isEmpty(pageData.title)) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 可在这里处理进度变化
    }

    /**
     * Requests only the permissions not yet held, under request code 1001, and does nothing when
     * all three are granted; camera and audio back the capture resources granted in
     * FileChooserChromeClient.onPermissionRequest.
     */
    private void requestPermissions() {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS
        };

        List<String> ungranted = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(perm);
            }
        }

        if (!ungranted.isEmpty()) {
            ActivityCompat.requestPermissions(this, ungranted.toArray(new String[0]), 1001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 58 is read as a scan; JSONObject.quote turns
        // the code into an escaped JS string literal, and this path passes 0 where onInputEvent
        // passes 1.
        if (requestCode == 58 && resultCode == RESULT_OK) { // 扫码返回
            String qrCode = data.getStringExtra("qrCode");
            if (!TextUtils.isEmpty(qrCode)) {
                // 调用 JavaScript 方法回传扫码结果
                webView.evaluateJavascript("javascript:PdaScanCodeApp.onBarcodeGeted(" + JSONObject.quote(qrCode) + ",0)", null);
            }
        } else {
            // Everything else, including a canceled request 58, goes to the file chooser, whose
            // cancel handling clears any pending upload callback.
            if (webViewHelper != null) {
                webViewHelper.forwardActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are looked up and the bus registered before initPage, because initWebView uses
        // titleView and loadingView and the token reply arrives through the bus.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ware_house_web);

        //获取View
        titleView = findViewById(R.id.title_tv);
        loadingView = findViewById(R.id.Rl_loading);

        //注册Bus
        registerBus();

        initPage();
        WeChatShareHelper.register(this);
    }

    @Override
    public void onDestroy() {
        //---停止 Handler
        handler.removeCallbacksAndMessages(null);
        // Pending handler work, the delayed task query and every poll retry, has already been
        // dropped; the dialog is dismissed allowing state loss since state may already be saved.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }

        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();

        WeChatShareHelper.unregister();

        // Only a listener stored by JsBridge.startLocation is stopped here.
        if (mTencentLocationListener != null) {
            MapNavigator.Companion.getInstance().stopLocation(mTencentLocationListener);
        }
    }

    @com.squareup.otto.Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        // The failure branch below runs for any tag, while the success branch acts only on the
        // token reply.
        String tag = respondData.getTag();
        if (respondData.isSuccess()) {
            // Adds the token as a further query parameter, so pageData.url is expected to already
            // hold a query; "p?a=1" with token T becomes "p?a=1&token=T". Method 0 loads by GET,
            // and any other value posts postData as UTF-8 bytes.
            if (tag.equals(logTag + "oauth-token")) {
                String redisToken = (String) respondData.getResult();
                StringBuilder urlStr = new StringBuilder(pageData.url);
                urlStr.append("&token=").append(redisToken);
                if (pageData.method == 0) {
                    webView.loadUrl(urlStr.toString());
                } else {
                    String postData = pageData.postData;
                    webView.postUrl(urlStr.toString(), postData.getBytes(StandardCharsets.UTF_8));
                }
            }
        } else {
            VolleyError error = respondData.getVolleyError();
            // Without a VolleyError the response's own error text is shown; with one, a fixed
            // network warning.
            if (error == null) {
                showToast(respondData.getAllErrorMessage());
            } else {
                showToastById(R.string.net_error_warning);
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onInputEvent(InputEvent event) {
        // Only while active, and only for type 0 with a non-empty value, is the input passed to
        // the page, with 1 as the second argument.
        if (active) {
            if (event.getType() == 0) {
                String value = event.getData();//解析得到相应数据
                if (!TextUtils.isEmpty(value)) {
                    webView.evaluateJavascript("javascript:PdaScanCodeApp.onBarcodeGeted(" + JSONObject.quote(value) + ",1)", null);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and leaves the activity only when there is no
        // earlier page.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @com.squareup.otto.Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String tag = logTag + "tagPrint";
        String eventTag = event.getTag();

        // Reacts only to events with this activity's print tag and callBackCode 1, then returns
        // RESULT_OK and closes, except on the order list page, which stays open.
        if (eventTag.equals(tag)) {
            if (event.getCallBackCode() == 1) {
                if (pageData.url.contains("EnterpriseStorePrH5/Order/OrderList?orderType=")) {
                    return;
                }
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // Pauses and resumes the WebView together with the activity.
            webView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }

        super.onResume();
    }

    private void startPrintTask(String serverId, String serverSecretKey, int widthDp, int heightDp, SdkCloudPrinter cloudPrinter) {
        // Runs the create-task request on the background executor; PrintResponseCallback moves its
        // reply back to the UI thread.
        BackgroundExecutor.getInstance().execute(new PrintJobTask(WebActivity.this, serverId, serverSecretKey, cloudPrinter, widthDp, heightDp));
    }


    /**
     * Methods the page calls through JSToAndroid; because they run off the UI thread, any work on
     * views is posted to the WebView or the UI thread first.
     */
    class JsBridge {

        @JavascriptInterface
        public void isInstalled(String packageName) {
            // The check runs on the bridge thread; only the JS callback is posted to the WebView's
            // thread.
            final boolean installed = ClickUtil.isAppInstalled(packageName);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:PdaScanCodeApp.isInstalledCallBack(" + installed + ")", null);
                }
            });
        }

        @JavascriptInterface
        public void startLocation() {
            // The returned listener is kept so stopLocation and onDestroy can stop it.
            mTencentLocationListener = MapNavigator.Companion.getInstance().requestLocation(new TencentLocationListener() {
                @Override
                public void onLocationChanged(final TencentLocation location, int error, String reason) {
                    // Fixes reach the page only while the activity is active and only when error
                    // is 0.
                    if (active && error == 0) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                                webView.evaluateJavascript("javascript:PdaScanCodeApp.onLocationChanged("
                                        + latitude + "," + longitude + ")", null);
                            }
                        });
                    }
                }

                @Override
                public void onStatusUpdate(final String name, final int status, final String desc) {
                    if (active) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // name and desc are quoted as JS string literals, while status is
                                // inserted as a plain number.
                                webView.evaluateJavascript("javascript:PdaScanCodeApp.onStatusUpdate("
                                        + JSONObject.quote(name) + "," + status + "," + JSONObject.quote(desc) + ")", null);
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void stopLocation() {
            if (mTencentLocationListener != null) {
                MapNavigator.Companion.getInstance().stopLocation(mTencentLocationListener);
            }
        }

        @JavascriptInterface
        public void shareToWeChat(String string) {
            // The JSON picks the share kind: "url" shares a link with the launcher icon as
            // thumbnail, "image" treats content as Base64 bytes, and "text" shares plain text; any
            // other type does nothing.
            final ContentData contentData = JsonUtil2.getGson().fromJson(string, ContentData.class);
            Bitmap thumb;
            if ("url".equals(contentData.getType())) {
                thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_share);
                WeChatShareHelper.shareLink(contentData.getContent(), contentData.getTitle(), contentData.getDescription(), thumb);
            } else if ("image".equals(contentData.getType())) {
                byte[] icon = Base64.decode(contentData.getContent(), Base64.DEFAULT);
                WeChatShareHelper.shareImage(icon);
            } else if ("text".equals(contentData.getType())) {
                String to = contentData.getContent();
                ShareHelper.Companion.shareText(WebActivity.this, to);
            }
        }

        @JavascriptInterface
        public void startPrint(final String html, final String pageWidth, final String pageHeight) {
            // Moved to the UI thread because printHtml shows a dialog and may finish the activity.
            runOnUiThread(() -> printHtml(html, pageWidth, pageHeight));
        }

        private void printHtml(String html, String pageWidth, String pageHeight) {
            // Skips printing once the activity is going away, since the dialog could no longer be
            // shown.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            String template = "<!DOCTYPE html>\n" +
                    "<html lang=\"zh-CN\">\n" +
                    "<head>\n" +
                    "    <meta charset=\"UTF-8\">\n" +
                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                    "    <title>大客户商品销售订单</title>\n" +
                    "   \n" +
                    "</head>\n" +
                    "<body>\n" +
                    html +
                    "\n" +
                    "</body>\n" +
                    "</html>";

            String tagPrint = logTag + "tagPrint";
            loadingDialog = LoadingDialog.newInstance(tagPrint, "发送打印中...");
            loadingDialog.show(WebActivity.this);

            // The wrapped page goes to the cache directory under a fixed name, so each print
            // overwrites the last file.
            String filePath = CompressMode.cacheDir + "print_job.html";
            // 保存到文件
            CompressMode.saveContent(template, filePath);

            try {
                // Sizes arrive as strings such as "58mm"; the unit is stripped and the number
                // multiplied by ten, so "58mm" gives 580 and "57.5mm" gives 575 after truncation
                // to int.
                double widthDp = Double.parseDouble(pageWidth.replace("mm", "")) * 10;
                double heightDp = Double.parseDouble(pageHeight.replace("mm", "")) * 10;
                printToBoundPrinter((int) widthDp, (int) heightDp);
            } catch (NumberFormatException exception) {
                // A size that is not a number, such as "auto", closes the dialog and the activity
                // here without setting a result.
                loadingDialog.dismissAllowingStateLoss();
                showToast("打印出错，" + exception.getMessage());
                finish();
            }
        }

        @JavascriptInterface
        public void finish() {
            // The method is itself named finish, so WebActivity.this is needed to reach the
            // activity's finish rather than recursing.
            WebActivity.this.finish();
        }

        @JavascriptInterface
        public void startScanCode() {
            // The scanner's result comes back through onActivityResult.
            ScanLauncher.launch(WebActivity.this);
        }

        @JavascriptInterface
        public int getPrintType() {
            // Shifts the stored print mode up by one, so mode 0 reaches the page as 1.
            return AppSettings.getPrintMode() + 1;
        }

        //JavaScript接口方法，使用BLE蓝牙打印小票
        @JavascriptInterface
        public void printByBle(String json, final int withPinter) {
            // Any parse or queueing error is printed and swallowed, so the page gets no sign of
            // failure.
            try {
                EnterpriseProductRequestTicketPrint ticketPrint = JsonUtil2.getGson().fromJson(json, EnterpriseProductRequestTicketPrint.class);
                // Queues the ticket on the event bus's job queue, with withPinter passed through
                // unchanged.
                EventBusHolder.eventBus.addJob(new EnterpriseRequestTicketPrinter(ticketPrint, withPinter));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
