/*
 * Takes payment for the current sale, either by showing one QR code per enabled pay method or by
 * reading the customer's payment code with the camera. onPreDisplay requests the codes and then a
 * wait request watches for the customer's payment; a camera scan sends a code check instead. Every
 * reply arrives on the event bus in onHttpRespond, dispatched by request tag, and a reported
 * payment ends in doPay, which builds and pays the ticket from the shared sale in
 * UserSession.sellingManager. The 180 s countdown and a confirmed close run a cancel query that
 * may still find the order paid.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.PayCancelData;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkQrCodeData;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import api.ApiRequest;
import app.api.CustomerApi;
import app.api.OnlinePayHelper;
import api.PayStatusResult;
import app.config.AppConfig;
import app.config.UserSession;
import app.settings.NetworkUtil;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import app.checkout.CheckoutPresenter;
import app.checkout.ExchangeCallback;
import app.checkout.PayMarkNoProvider;
import app.checkout.SellingManager;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import record.LogRecorder;
import log.Logger;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

/**
 * 顾客扫二维码支付或者收银员扫描顾客付款码支付
 */
public class PopHysPayQrcodeActivity extends PopBaseActivity implements DecoratedBarcodeView.TorchListener {
    /**
     * These are filled in by the generated binder during ButterKnife.bind in onCreate and nulled
     * by its unbind, so they are null before onCreate has run.
     */
    @Bind(R.id.payment_gv)
    GridView                         paymentGv;
    @Bind(R.id.barcode_v)
    MLCompoundBarcodeView            barcodeV;
    @Bind(R.id.hint_tv)
    TextView                         hintTv;
    @Bind(R.id.customer_pay_tv)
    TextView                         customerPayTv;
    @Bind(R.id.cancel_tv)
    TextView                         cancelTv;
    @Bind(R.id.input_et)
    EditText                         inputEt;

    /**
     * Holds the names of UserSession.payMethods in the same order as payMethods, and is sent as
     * the method list with every pay-code request.
     */
    private List<String>             payMethodNames;
    /**
     * Local copy of the enabled pay methods. It is searched by name to map a method reported by
     * the server back to one that doPay can use.
     */
    private List<SdkCustomerPayMethod> payMethods;
    private CaptureManager           captureManager;
    private BeepManager              beepManager;
    private QrcodeCountDownTimer     countDownTimer;
    /**
     * Set by requestGeneralCodeCheck before the check request is sent, and read when that request
     * succeeds.
     */
    private SdkCustomerPayMethod         selectedPayMethod;
    private CheckoutPresenter payment;
    private SdkCustomer              customer;
    /**
     * Filled from UserSession.qrPayMethods in initPaymentViews.
     */
    private List<String>             customerPayNames;

    /**
     * Holds the order number the server returns with the pay codes. It stays null until then, and
     * while it is null queryCancelStatus exits without sending a request.
     */
    private String localOrderNo;
    /**
     * Attempts left for the pay-code request on timeout. Starting at 3, this allows the first
     * request plus at most two retries.
     */
    private int getCodeRetryCount = 3;
    /**
     * Attempts left for the wait-for-paying request on timeout. Starting at 17, this allows the
     * first request plus at most 16 retries.
     */
    private int validateRetryCount = 17;
    /**
     * True from confirming the network error dialog until a device event of type 1 arrives or
     * showNetError runs again. onDeviceChange ignores device events while it is false.
     */
    private boolean networkChecking = false;
    /**
     * Counts the failed network rechecks left. With a start of 3, the third counted failure shows
     * the final online pay failure warning.
     */
    private int retryTimes = 3;
    /**
     * Set to the time a recheck starts. Failure events within 90 s of it are ignored.
     */
    private long lastCheckTime = 0;
    // 页面不可见时出现网络异常，待 onResume 时再提示
    private boolean pendingNetCheck = false;

    /**
     * Any message runs queryStatus. The only sender shown is onActivityResult, which posts one
     * message 500 ms after a customer is accepted.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            queryStatus();
        }
    };
    /**
     * While true, the hideLoading override keeps the progress visible. It is set after a customer
     * is accepted and cleared when doPay's payment fails.
     */
    private boolean keepProgress = false;
    /**
     * Set together with keepProgress after a customer is accepted, so that the next RefreshEvent
     * of type 19 pays exactly once.
     */
    private boolean waitingForCalc = false;
    /**
     * Used as both width and height when a QR bitmap is encoded. The value here is replaced from a
     * dimension resource in onCreate.
     */
    private int qrcodeWidth = 250;
    private int qrcodeTextHeight= 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_hys_pay_qrcode);
        ButterKnife.bind(this);

        // Registers on the event bus before any request goes out, because every reply and every
        // device event reaches this activity through it.
        registerBus();

        isPaying = false;
        // Gives the shared sale a new external order number for this screen. The pay-code,
        // code-check and ticket steps all read it from there.
        UserSession.sellingManager.externalOrderNo = NumberUtil2.generateOrderNo();
        qrcodeWidth = ResourceUtil.getDimen(R.dimen.hys_qrcode_width);
        qrcodeTextHeight = ResourceUtil.getDimen(R.dimen.hys_qrcode_text_height);

        // Restores both retry budgets before the first request is sent.
        getCodeRetryCount = 3;
        validateRetryCount = 17;
        initPaymentViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onFinish cannot query or exit after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Continues the network recheck that showNetError starts. Only events with device 5 that
     * arrive while networkChecking is set do anything. The work is posted to the UI thread because
     * it touches views and dialogs.
     */
    @Subscribe
    public void onDeviceChange(DeviceEvent event) {
        int device = event.getDevice();
        if (device == 5) {
            final int type = event.getType();

            if (networkChecking) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Type 1 ends the recheck. With no localOrderNo the pay code was never
                        // received, so it is requested again. Otherwise every pending request is
                        // dropped and the cancel status is queried, which can still find the order
                        // paid.
                        if (type == 1) {
                            pendingNetCheck = false;
                            networkChecking = false;
                            if (localOrderNo == null) {
                                String tag = tagPrefix + "generalGetPayCode";
                                OnlinePayHelper.requestGeneralPayCode(UserSession.sellingManager.externalOrderNo,
                                        UserSession.sellingManager.state.amount,
                                        payMethodNames,
                                        null,
                                        tag);
                                addRequestTag(tag);
                            } else {
                                for (String tag : LoadingTags) {
                                    Logger.debug("onDeviceChange tag = " + tag);
                                    ManagerApp.getRequestQueue().cancelAll(tag);
                                }
                                LoadingTags.clear();
                                queryCancelStatus();
                            }
                        } else {
                            // Events of any other type within 90 s (90 * 1000 ms) of lastCheckTime
                            // are dropped, so the checking progress stays up. A later event counts
                            // as a failed recheck.
                            if (System.currentTimeMillis() - lastCheckTime <= 90 * 1000) {
                                return;
                            }

                            hideLoading();
                            // retryTimes starts at 3, so the third counted failure shows the final
                            // warning instead of another dialog.
                            retryTimes--;

                            if (retryTimes == 0) {
                                showWarning(getString(R.string.online_pay_fail));
                                return;
                            }

                            // A dialog is shown only while the activity is in front. Otherwise
                            // pendingNetCheck makes onResume deal with it later.
                            if (isActive()) {
                                showNetError();
                            } else {
                                pendingNetCheck = true;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Asks the server to cancel the order's payment. The reply is handled under the cancelStatus
     * tag: it either pays the ticket, if the server reports the order already paid, or exits. With
     * no localOrderNo there is no order to cancel.
     */
    private void queryCancelStatus() {
        Logger.debug("cancelStatus");
        if (localOrderNo == null) {
            exitActivity();
            return;
        }

        String tag = tagPrefix + "cancelStatus";
        OnlinePayHelper.cancelPayment(localOrderNo, null, tag);
        addRequestTag(tag);
        showLoadingById(R.string.validate_pay_result);
    }

    /**
     * Dispatches every server reply by the name inside its tag. Replies whose tag is no longer in
     * LoadingTags are ignored, such as those for requests cancelled by a network recheck. The tag
     * checks are separate ifs, and each tag carries only one of the names.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        Logger.debug("data tag = " + apiRespondData.getTag() + ", isSuccess = " + apiRespondData.isSuccess() + ", msg = " + apiRespondData.getAllErrorMessage());
        String tag = apiRespondData.getTag();
        if (LoadingTags.contains(tag)) {
            hideLoading();
            if (apiRespondData.isSuccess()) {
                if (tag.contains("generalGetPayCode")) {
                    LogRecorder.getInstance().record(tagPrefix, "主扫生成付款码返回成功：",  apiRespondData.getRaw());

                    PayQrCodeData payQrCodeData = (PayQrCodeData) apiRespondData.getResult();
                    // Kept for the wait, cancel and recheck steps, which all need the server's
                    // order number.
                    localOrderNo = payQrCodeData.getLocalOrderNo();

                    final List<SdkQrCodeData> sdkQrCodeDatas = payQrCodeData.getSdkQrCodeDatas();
                    // No code came back for any method, so the activity finishes with result code
                    // 1 rather than RESULT_OK.
                    if (sdkQrCodeDatas == null || sdkQrCodeDatas.size() == 0) {
                        showWarning(getString(R.string.customer_pay_none));
                        setResult(1);
                        finish();
                        return;
                    }

                    // The grid uses a single column unless there are at least 3 codes and an even
                    // count. For example, 2 or 5 codes give one column, while 4 or 6 keep the
                    // layout's column count.
                    if (sdkQrCodeDatas.size() < 3 || sdkQrCodeDatas.size() % 2 == 1) {
                        paymentGv.setNumColumns(1);
                    }

                    // Replaces the placeholder adapter from initPaymentViews with one whose items
                    // carry QR data, so the progress cells turn into codes.
                    paymentGv.setAdapter(new QrcodeAdapter(sdkQrCodeDatas));

                    // Gives the customer 180000 ms (180 s), with a tick every 1000 ms that updates
                    // the cancel label.
                    countDownTimer = new QrcodeCountDownTimer(180000, 1000);
                    countDownTimer.start();

                    String tagValidate = tagPrefix + "waitForUserPayingStatus";
                    // Starts waiting for the customer's payment on localOrderNo, using a freshly
                    // generated id. A timeout reply is retried below while validateRetryCount
                    // lasts.
                    OnlinePayHelper.waitForUserPaying(localOrderNo, tagValidate, NumberUtil2.generateId());
                    addRequestTag(tagValidate);

                    Logger.debug("validateOnlinePayStatus localOrderNo = " + localOrderNo);
                    LogRecorder.getInstance().record(tagPrefix, "主扫支付WaitForUserPaying：",  "{ localOrderNo: ", localOrderNo, " }");
                }
                //WaitForUserPaying
                if (tag.contains("waitForUserPayingStatus")) {
                    LogRecorder.getInstance().record(tagPrefix, "主扫支付WaitForUserPaying返回成功：",  apiRespondData.getRaw());
                    PayStatusResult payStatusResult = (PayStatusResult) apiRespondData.getResult();

                    // The server reports a method code. It is mapped to a name and then to the
                    // first local method with that name. If none matches, nothing happens and the
                    // screen stays open.
                    String payMethodName = UserSession.getPayMethodName(payStatusResult.payMethodCode);

                    for (SdkCustomerPayMethod payMethod : payMethods) {
                        if (payMethod.getName().equals(payMethodName)) {
                            doPay(payMethod);
                            return;
                        }
                    }
                }

                // This is the reply to a camera scan. The ticket is paid with the method chosen
                // when the scan was checked.
                if (tag.contains("generalCodeCheckRequest")) {
                    if (apiRespondData.getResult() != null)
                    LogRecorder.getInstance().record(tagPrefix, "被扫posscanclient返回成功：",  JsonUtil2.getGson().toJson(apiRespondData.getResult()));

                    doPay(selectedPayMethod);
                }

                if (tag.contains("cancelStatus")) {
                    hideLoading();
                    PayCancelData payCancelData = (PayCancelData) apiRespondData.getResult();
                    if (payCancelData != null) {
                        Logger.debug("payCancelData..." + payCancelData.toString());
                        LogRecorder.getInstance().record(tagPrefix, "UnifiedPayment/cancel返回成功：",  JsonUtil2.getGson().toJson(payCancelData));
                    }
                    else
                        LogRecorder.getInstance().record(tagPrefix, "UnifiedPayment/cancel返回成功：payCancelData为NULL");

                    // The order was paid despite the cancel, so the ticket is paid with the
                    // reported method. If that method matches no local one, the method returns
                    // without exiting. Any other cancel reply closes the screen.
                    if (payCancelData != null && payCancelData.isPayed()) {
                        if (payCancelData.getPayResult() != null) {
                            if (payCancelData.getPayResult().getPaymethod() != null) {
                                Logger.debug("payCancelData..." + payCancelData.toString());
                                String payMethodName = UserSession.getPayMethodName(payCancelData.getPayResult().getPaymethod());

                                for (SdkCustomerPayMethod payMethod : payMethods) {
                                    if (payMethod.getName().equals(payMethodName)) {
                                        doPay(payMethod);
                                        return;
                                    }
                                }
                                return;
                            }
                        }
                    }

                    exitActivity();
                }
            } else {
                // Each failing tag below treats a missing VolleyError as final (toast and exit)
                // and a TimeoutError as retryable. Any other VolleyError is handled as a network
                // problem.
                VolleyError volleyError = apiRespondData.getVolleyError();

                if (tag.contains("generalGetPayCode")) {
                    LogRecorder.getInstance().record(tagPrefix, "主扫生成付款码返回失败：",  "ticketUid= ", UserSession.sellingManager.externalOrderNo, ", ", apiRespondData.getAllErrorMessage());

                    if (volleyError == null) {
                        showToast(apiRespondData.getAllErrorMessage());
                        exitActivity();
                    } else if (volleyError.getClass() == TimeoutError.class) {
                        getCodeRetryCount--;
                        Logger.debug("getCodeRetryTime = " + getCodeRetryCount);

                        // Starting from 3, the counter reads 2 and then 1 on the first two
                        // timeouts, and both times the request is retried. On the third timeout it
                        // reads 0, and the screen warns and exits.
                        if (getCodeRetryCount > 0) {
                            String tagNew = tagPrefix + "generalGetPayCode";
                            OnlinePayHelper.requestGeneralPayCode(UserSession.sellingManager.externalOrderNo,
                                    UserSession.sellingManager.state.amount,
                                    payMethodNames,
                                    null,
                                    tagNew);
                            addRequestTag(tagNew);
                        } else {
                            showWarning(getString(R.string.get_pay_code_error));
                            exitActivity();
                        }
                    } else {
                        // Any other network error opens a dialog that exits the screen whichever
                        // way it closes.
                        BaseDialogFragment dialogFragment = NetWarningDialogFragment.newInstance();
                        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onConfirm(Intent data) {
                                exitActivity();
                            }

                            @Override
                            public void onCancel() {
                                exitActivity();
                            }

                            @Override
                            public void onDismiss() {
                                exitActivity();
                            }
                        });
                        dialogFragment.show(this);
                    }
                }

                if (tag.contains("waitForUserPayingStatus")) {
                    LogRecorder.getInstance().record(tagPrefix, "主扫WaitForUserPaying返回失败：",  "ticketUid= ", UserSession.sellingManager.externalOrderNo, ", ", apiRespondData.getAllErrorMessage());

                    if (volleyError == null) {
                        showToast(apiRespondData.getAllErrorMessage());
                        exitActivity();
                    } else if (volleyError.getClass() == TimeoutError.class) {
                        validateRetryCount--;
                        Logger.debug("validateOnlinePayRetryTime = " + validateRetryCount);

                        // After the 17th timeout no further wait request is sent, while the
                        // countdown keeps running.
                        if (validateRetryCount > 0) {
                            String tagValidate = tagPrefix + "waitForUserPayingStatus";
                            OnlinePayHelper.waitForUserPaying(localOrderNo, tagValidate, NumberUtil2.generateId());
                            addRequestTag(tagValidate);
                            LogRecorder.getInstance().record(tagPrefix, "超时重试主扫支付WaitForUserPaying：",  "{ localOrderNo: ", localOrderNo, " }");
                        }
                    } else {
                        // Stops the countdown so that it cannot start a cancel while the network
                        // error is being handled.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }

                        if (isActive()) {
                            showNetError();
                        } else {
                            pendingNetCheck = true;
                        }
                    }
                }

                if (tag.contains("cancelStatus")) {
                    LogRecorder.getInstance().record(tagPrefix, "UnifiedPayment/cancel返回失败：",  "ticketUid= ", UserSession.sellingManager.externalOrderNo, ", ", apiRespondData.getRaw());

                    hideLoading();
                    if (volleyError == null) {
                        showToast(apiRespondData.getAllErrorMessage());
                        exitActivity();
                    } else {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        if (isActive()) {
                            showNetError();
                        } else {
                            pendingNetCheck = true;
                        }
                    }
                }

                if (tag.contains("generalCodeCheckRequest")) {
                    LogRecorder.getInstance().record(tagPrefix, "被扫posscanclient返回失败：",  "ticketUid= ", UserSession.sellingManager.externalOrderNo, ", ", apiRespondData.getRaw());

                        // Clearing isPaying lets the next camera scan through handleScanResult.
                        isPaying = false;
                }
            }
        }
    }

    /**
     *  初始化支付列表Views
     */
    protected void initPaymentViews() {
        // Copies the enabled pay methods and builds one placeholder item per method with only its
        // name set. The grid then shows a progress cell for each method until the reply to
        // onPreDisplay's request brings real codes.
        payMethodNames = new ArrayList<String>(UserSession.payMethods.size());
        payMethods = new ArrayList<>(UserSession.payMethods.size());
        customerPayNames = new ArrayList<String>(UserSession.qrPayMethods.size());
        List<SdkQrCodeData> data0 = new ArrayList<>(1);

        for (SdkCustomerPayMethod customerPayMethod : UserSession.payMethods) {
            payMethods.add(customerPayMethod);
            payMethodNames.add(customerPayMethod.getName());

            SdkQrCodeData qrCodeData = new SdkQrCodeData();
            qrCodeData.setPaymethod(customerPayMethod.getName());
            data0.add(qrCodeData);
        }
        // Applies the same column rule as for the returned codes: one column for fewer than 3
        // methods or for an odd number of them.
        if (payMethodNames.size() < 3 || payMethodNames.size() % 2 == 1) {
            paymentGv.setNumColumns(1);
        }

        paymentGv.setAdapter(new QrcodeAdapter(data0));

        for (int i = 0; i < UserSession.qrPayMethods.size(); i++) {
            String name = UserSession.qrPayMethods.get(i).getName();
            customerPayNames.add(name);
        }

        inputEt.setText("");
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String data = editable.toString();
                // The text is taken as a complete entry only once it ends with a newline or
                // carriage return. For example, " 12 34\n" loses its last character, is trimmed to
                // "12 34", and has its spaces removed to give "1234".
                if (data.endsWith("\n") || data.endsWith("\r")) {
                    data = data.substring(0, data.length() - 1).trim();
                    data = data.replace(" ", "");

                    if (data.length() > 0) {
                        String searchTag = tagPrefix + "searchCustomers";
                        CustomerApi.searchCustomers(data, searchTag);
                        addRequestTag(searchTag);

                        queryStatus();
                    }
                    // Clearing the field runs afterTextChanged again, but the empty text has no
                    // line ending, so processing stops there.
                    inputEt.setText("");
                }
            }
        });
        // The field accepts input only when AppConfig.inputMode is 0.
        if (AppConfig.inputMode == 0) {
            inputEt.setEnabled(true);
        } else {
            inputEt.setEnabled(false);
        }

        if (UserSession.payMethods.size() == 0) {
            paymentGv.setVisibility(View.INVISIBLE);
            hintTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the first pay-code request when there are methods to show. With no methods, the
     * countdown starts at once so the screen still exits when it runs out. The camera is set up
     * only when QR pay methods exist.
     */
    @Override
    protected boolean onPreDisplay() {
        if (UserSession.payMethods.size() > 0) {
            String tag = tagPrefix + "generalGetPayCode";
            OnlinePayHelper.requestGeneralPayCode(UserSession.sellingManager.externalOrderNo,
                    UserSession.sellingManager.state.amount,
                    payMethodNames,
                    null,
                    tag);
            addRequestTag(tag);
        } else {
            paymentGv.setVisibility(View.INVISIBLE);
            hintTv.setVisibility(View.INVISIBLE);

            countDownTimer = new QrcodeCountDownTimer(180000, 1000);
            countDownTimer.start();
        }

        if (UserSession.qrPayMethods.size() > 0) {
            initBarcodeView();
        }
        return super.onPreDisplay();
    }

    /**
     * Starts continuous decoding, so each decoded code reaches barcodeCallback. beepManager is
     * created here, before any result can arrive, because the callback uses it.
     */
    private void initBarcodeView() {
        beepManager = new BeepManager(this);
        barcodeV.setTorchListener(this);
        barcodeV.decodeContinuous(barcodeCallback);
        barcodeV.setStatusText("");
        captureManager = new CaptureManager(this, barcodeV);
        ClickUtil.setupScanView(barcodeV, 0, false);
    }

    @Override
    public void onTorchOn() {

    }

    @Override
    public void onTorchOff() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the camera preview that onPause paused.
        barcodeV.resume();

        // With AppConfig.deviceType 4, the payment state is refreshed each time the screen comes
        // back.
        if (AppConfig.deviceType == 4) {
            refreshPaymentState();
        }

        // Shows a network error that was deferred while the screen was hidden, but only if the
        // network is still down when the screen returns. The flag is cleared either way.
        if (pendingNetCheck) {
            if (NetworkUtil.isConnected()) {
                pendingNetCheck = false;
            } else {
                pendingNetCheck = false;
                showNetError();
            }
        }

        // Keeps key input directed at inputEt, whose watcher acts on a trailing newline.
        inputEt.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close the screen directly. It opens the same confirm dialog as the cancel
        // button, so an order that has pay codes gets a cancel query first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCloseDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        barcodeV.pause();
        super.onPause();
    }

    @Subscribe
    public void onCaculateEvent(RefreshEvent refreshEvent) {
        // The flag is cleared before paying, so a second type 19 event cannot pay twice. The
        // ticket is then paid with the method whose code is 2.
        if (refreshEvent.getType() == 19 && waitingForCalc) {
            waitingForCalc = false;
            doPay(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2));
        }
    }
    /**
     * True from the start of a camera code check until that check fails. handleScanResult ignores
     * scans while it is set.
     */
    private boolean isPaying = false;

    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Beeps for every decoded code, including ones that handleScanResult then ignores
            // because a check is already running.
            beepManager.playBeepSoundAndVibrate();
            String keyword = result.getText();
            Logger.debug("BarcodeCallback keyword = " + keyword);

            handleScanResult(keyword);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    /**
     * Synchronized and guarded by isPaying, so only one code check runs at a time. The channel
     * found for the scanned text decides the method: "other" uses the fallback lookup, and any
     * other channel uses its own method. When no method is found, a warning is shown, with its own
     * text for unionpay.
     */
    private synchronized void handleScanResult(String keyword) {
        if (isPaying) {
            return;
        }

        String payType = UserSession.getPayChannel(keyword);
        if ("other".equals(payType)) {
            SdkCustomerPayMethod sdkCustomerPayMethod = UserSession.findPayMethodFallback(payType);
            if (sdkCustomerPayMethod != null) {
                requestGeneralCodeCheck(keyword, sdkCustomerPayMethod);
            } else {
                showWarning(getString(R.string.cannot_identify));
            }
        } else {
            SdkCustomerPayMethod sdkCustomerPayMethod = UserSession.findPayMethod(payType);
            if (sdkCustomerPayMethod != null) {
                requestGeneralCodeCheck(keyword, sdkCustomerPayMethod);
            } else {
                if ("unionpay".equals(payType)) {
                    showWarning(getString(R.string.cannot_union_pos_scan));
                } else {
                    showWarning(getString(R.string.cannot_pos_scan));
                }
            }
        }
    }

    /**
     * selectedPayMethod must be set before sending, because the success reply pays with it.
     * externalOrderNo must be a decimal number string, since Long.parseLong throws
     * NumberFormatException otherwise.
     */
    private void requestGeneralCodeCheck(String barcodeContent, SdkCustomerPayMethod sdkCustomerPayMethod) {
        selectedPayMethod = sdkCustomerPayMethod;
        isPaying = true;

        showLoadingById(R.string.waiting_pay);
        String tag = tagPrefix + "generalCodeCheckRequest";
        SellingManager sellingManager = UserSession.sellingManager;
        OnlinePayHelper.generalCodeCheck(Long.parseLong(sellingManager.externalOrderNo), sellingManager.state.amount, selectedPayMethod.getName(), barcodeContent, tag, ApiRequest.defaultRetryPolicy());
        addRequestTag(tag);
    }

    private void showCloseDialog() {
        //弹出取消收款及关闭二维码确认框
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.warning, R.string.customer_pay_close_hint);
        warningDialogFragment.setDismissible(false);
        // Confirm stops the countdown. When pay methods exist, it queries the cancel status so
        // that a payment made meanwhile is still recorded; with none there is no order, and the
        // screen exits. Cancel and dismiss leave everything running.
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent dataIntent) {
                if (countDownTimer != null)
                    countDownTimer.cancel();

                if (UserSession.payMethods.size() > 0)
                queryCancelStatus();
                else
                    exitActivity();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {

            }
        });
        warningDialogFragment.show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 27 with RESULT_OK, the customer is read from the shared sale.
        switch (requestCode) {
            case 27:
                if (resultCode == RESULT_OK) {
                    customer = UserSession.sellingManager.state.customer;

                    // A balance below the amount rejects the customer both locally and on the
                    // shared sale. For example, a balance of 50.00 against an amount of 80.00
                    // compares as -1 and shows the toast.
                    if (customer.getMoney().compareTo(UserSession.sellingManager.state.amount) < 0) {
                        showToast(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatMoney(customer.getMoney()));
                        customer = null;
                        UserSession.sellingManager.state.customer = null;
                        return;
                    }

                    // While keepProgress is true, hideLoading does nothing, so the progress stays
                    // up until the page finishes or the payment fails. The 500 ms message then makes the handler call
                    // queryStatus.
                    waitingForCalc = true;
                    keepProgress = true;
                    UserSession.sellingManager.recalculateDelayed();

                    handler.sendEmptyMessageDelayed(111, 500);
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.customer_pay_tv, R.id.cancel_tv})
    public void onViewClicked(View view) {
        // The generated binder's listeners call this too, and the view id picks the action.
        switch (view.getId()) {
            case R.id.customer_pay_tv:
                ActivityNavigator.goToCustomerSearch(this);
                break;
            case R.id.cancel_tv:
                showCloseDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the shared sale into a ticket paid in full with one method. It adds one payment line
     * for the whole amount, the products, the mark number and the fees from the discount result.
     * The screen finishes with RESULT_OK both after a successful pay and when canPay is false.
     */
    private void doPay(SdkCustomerPayMethod sdkCustomerPayMethod) {
        List<SdkTicketPayment> paymentList = new ArrayList<SdkTicketPayment>(1);
        SdkTicketPayment value = SdkTicketPayment.getTicketPayment(sdkCustomerPayMethod, UserSession.sellingManager.state.amount);
        Logger.debug("XXXX payment = " + value.getPayMethod() + ", code = " + value.getPayMethodCode() + ", amount = " + value.getAmount());
        paymentList.add(value);
        payment = new CheckoutPresenter(UserSession.sellingManager.externalOrderNo, UserSession.sellingManager.state.amount, paymentList);

        List<Product> currentTcpProductList = new ArrayList<>();
        // Each product goes through deepCopy before the list is set on the presenter.
        for (Product p : UserSession.sellingManager.state.products) {
            Product newP = p.deepCopy();
            currentTcpProductList.add(newP);
        }
        payment.setProducts(currentTcpProductList);
        LogRecorder.getInstance().record(tagPrefix, "保存单据，商品数量=", currentTcpProductList.size());
        // 会员储值卡支付
        if (customer != null && "储值卡".equals(value.getPayMethod())) {
            payment.setCustomerBalances(customer, customer.getMoney(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }

        // 票号
        String markNo = UserSession.sellingManager.state.markNo;
        // markNoMode 0 draws a new number from PayMarkNoProvider, and any other mode keeps the
        // sale's own markNo.
        if (AppConfig.markNoMode == 0) {
            markNo = PayMarkNoProvider.nextMarkNo();
        }
        Logger.debug("hys", "hys showMarkNo >> " + markNo);
        payment.setMarkNo(markNo);

        payment.setTaxFee(UserSession.sellingManager.state.discountResult.getTaxFee());
        payment.setServiceFee(UserSession.sellingManager.state.discountResult.getServiceFee());
        payment.setRounding(UserSession.sellingManager.state.discountResult.getRounding());
        // prepare must run before canPay and pay, which use the ticket it makes ready.
        payment.prepare();
        if (payment.canPay()) {
            showLoadingMessage(getString(R.string.paying));
            // The callbacks may arrive off the UI thread, so both post their work with
            // runOnUiThread.
            payment.pay(new ExchangeCallback() {
                @Override
                public void success() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            finishWithResult();
                        }
                    });
                }

                @Override
                public void error(String output) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The warning text depends on whether the network is up at the moment
                            // the payment fails.
                            if (!NetworkUtil.isConnected()) {
                                showWarning(getString(R.string.net_error_warning));
                            } else {
                                showWarning(getString(R.string.pay_fail));
                            }

                            // keepProgress must be cleared before hideLoading, or the override
                            // would leave the progress shown.
                            keepProgress = false;
                            hideLoading();
                        }
                    });
                }
            });
        } else {
            // When canPay reports nothing to pay, the screen still closes with RESULT_OK.
            finishWithResult();
        }
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    private void showNetError() {
        // Cleared while the dialog is up, so that device events cannot continue a recheck before
        // the user confirms.
        networkChecking = false;

        WarningDialogFragment fragment = WarningDialogFragment.newInstance(R.string.hys_net_error);
        fragment.setAutoDismiss(true);
        fragment.setDismissible(false);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                // Confirm drops all pending requests so that stale replies are ignored. Setting
                // networkChecking and lastCheckTime then opens the 90 s window that onDeviceChange
                // uses.
                for (String tag : LoadingTags) {
                    Logger.debug("showNetError tag = " + tag);
                    ManagerApp.getRequestQueue().cancelAll(tag);
                }
                LoadingTags.clear();

                networkChecking = true;
                lastCheckTime = System.currentTimeMillis();

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                showLoadingById(R.string.checking_network);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        fragment.show(this);
    }

    @Override
    public void hideLoading() {
        // While keepProgress is set, the progress stays shown. doPay's error path clears the flag
        // before hiding.
        if (keepProgress) {
            return;
        }

        super.hideLoading();
    }

    /**
     * Grid adapter over SdkQrCodeData items, with one cell per pay method. Items without QR data
     * show a progress indicator instead of a code.
     */
    class QrcodeAdapter extends BaseAdapter {
        private List<SdkQrCodeData> data;
        private LayoutInflater inflater;

        public QrcodeAdapter(List<SdkQrCodeData> dt) {
            this.data = dt;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder2 holder = null;

            if (view == null) {
                view = inflater.inflate(R.layout.item_pay_qrcode, null, false);
            }

            // The holder lives in the view's tag, so a recycled view brings its holder back with
            // it.
            holder = (ViewHolder2) view.getTag();
            if (holder == null) {
                holder = new ViewHolder2();
            }

            // position stays -1 until a QR bitmap is made. Placeholder cells are therefore rebound
            // on every call, while a cell that already shows the code for this position is left as
            // it is.
            if (holder.position != position) {
                holder.bindViews(view);
                holder.bindPosition(position);
                view.setTag(holder);
            }

            return view;
        }

        class ViewHolder2 {
            ImageView     qrcodeIv;
            private ProgressBar   progressBar;
            private TextView      progressText;
            TextView      hintTv;
            ImageView     qrcodeIcon;
            RelativeLayout qrcodeLayout;

            int position = -1;

            void bindViews(View view) {
                qrcodeIv = (ImageView) view.findViewById(R.id.qrcode_iv);
                progressBar = (ProgressBar) view.findViewById(R.id.pb);
                progressText = (TextView) view.findViewById(R.id.pb_tv);
                hintTv = (TextView) view.findViewById(R.id.hint_tv);
                qrcodeIcon = (ImageView) view.findViewById(R.id.qrcode_icon);
                qrcodeLayout = (RelativeLayout) view.findViewById(R.id.qrcode_rl);
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            void bindPosition(int position) {
                Bitmap bitmap = null;
                SdkQrCodeData qrCodeData = data.get(position);
                String payMethodName = qrCodeData.getPaymethod();

                // With QR data, the progress is hidden and a square bitmap of qrcodeWidth by
                // qrcodeWidth is encoded. An encoding error is logged and leaves bitmap null, so
                // the image view is cleared.
                if (qrCodeData.getQrCodeData() != null) {
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);

                    try {
                        bitmap = new BarcodeEncoder().encodeBitmap(qrCodeData.getQrCodeData(), BarcodeFormat.QR_CODE, qrcodeWidth, qrcodeWidth);
                    } catch (WriterException e) {
                        Logger.error(e);
                    }
                    this.position = position;
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                }

                // The method name picks the hint, icon and card background. The jd branch sets
                // only the hint and image, and an unmatched name just clears the hint.
                if (payMethodName.equals("支付宝") || payMethodName.equals("alipayInStore") || payMethodName.contains("支付宝.clientscanpos")) {
                    hintTv.setText(R.string.scan_zfb);
                    qrcodeIv.setImageBitmap(bitmap);
                    qrcodeIcon.setBackgroundResource(R.drawable.icon_zhifubao);
                    qrcodeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_pay_qrcode_alipay));
                } else if(payMethodName.equals("微信") || payMethodName.equals("wxpayInStore") || payMethodName.contains("微信.clientscanpos")) {
                    hintTv.setText(R.string.scan_weixin);
                    qrcodeIv.setImageBitmap(bitmap);
                    qrcodeIcon.setBackgroundResource(R.drawable.icon_weixin);
                    qrcodeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_pay_qrcode_weixin));
                } else if(payMethodName.contains("京东钱包") || payMethodName.equals("clientScanJdPay")) {
                    hintTv.setText(R.string.scan_jd);
                    qrcodeIv.setImageBitmap(bitmap);
                } else {
                    hintTv.setText("");
                }
            }
        }
    }

    /**
     * Counts down on the cancel button. When it expires, the order's cancel status is queried if
     * codes were requested; otherwise the screen exits.
     */
    class QrcodeCountDownTimer extends CountDownTimer {

        public QrcodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (UserSession.payMethods.size() > 0) {
                // Hides the cancel button before the cancel query runs, and the query's reply then
                // decides between paying and exiting.
                cancelTv.setVisibility(View.INVISIBLE);
                queryCancelStatus();
            } else {
                exitActivity();
            }
        }

        @Override
        public void onTick(long l) {
            // Shows whole seconds left, rounded down: a tick at 179500 ms shows 179.
            cancelTv.setText(getString(R.string.customer_pay_qrcode_cancel, (l/1000) + ""));
        }
    }

}
