/*
 * Drives a checkout payment screen that takes the session order in UserSession.sellingManager to a
 * saved ticket. It builds the candidate pay methods and asks QrCodePayHelper for QR codes to show
 * in a grid. Meanwhile it accepts pay codes from a scanner (bus InputEvent or a serial read
 * thread), member balance pay and face pay, and successful paths end in submitPayment, which saves
 * a CheckoutPresenter ticket and leaves with RESULT_OK. A three-minute PayCountDownTimer, the
 * cancel button and the back key all route to cancelPayment, which picks how to leave. The flags
 * paying and scanInProgress keep one submit and one scan in flight, while waitingNetRecovery,
 * retryCount and pendingNetErrorDialog drive the network-error dialog across onDeviceChange and
 * onResume.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android_serialport_api.SerialPortInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.checkout.CheckoutPresenter;
import app.checkout.ExchangeCallback;
import app.checkout.PayMarkNoProvider;

import callback.ApiCallback;
import net.ApiClient;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CallActivityFinishEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.AudioPlayer;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkQrCodeData;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.wxfacepay.FacePayCallBack;
import cn.valririo.www.wxfacepay.WxApiHelper;
import cn.valririo.www.wxfacepay.WxFacePayCallBack;

import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import app.repo.InvoiceSettingDao;

import debug.DebugLog;

import facepay.AlipayFacePayHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import log.Logger;

import member.CustomerCodeHelper;

import app.api.CustomerApi;
import app.api.OnlinePayCallback;
import app.api.OnlinePayHelper;

import qrpay.PayResultCallback;
import qrpay.QrCodeCallback;
import qrpay.QrCodePayHelper;

import api.ApiRequest;

import app.ui.ResourceUtil;

import serial.SerialPortManager;

import app.settings.AppSettings;
import app.settings.NetworkUtil;

import ui.ButtonDrawableFactory;
import ui.LoginNavigator;

public class HysNewPayQrcodeActivity extends PopBaseActivity {
    @Bind(R.id.remind_tv)
    TextView remindTv;
    @Bind(R.id.payment_gv)
    GridView paymentGv;
    @Bind(R.id.customer_pay_ll)
    LinearLayout customerPayLl;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;
    @Bind(R.id.face_pay_ll)
    LinearLayout facePayLl;
    @Bind(R.id.face_pay_tv)
    TextView facePayTv;
    @Bind(R.id.tv_amount)
    TextView tvAmount;
    @Bind(R.id.customer_pay_tv)
    TextView customerPayTv;
    @Bind(R.id.pay_ll)
    LinearLayout payLl;
    @Bind(R.id.remind_iv)
    ImageView remindIv;
    /**
     * Rebuilt by initPaymentList on each showPaymentOptions; the QR callbacks read get(0) to
     * detect code -2047, and they only run after the list has been filled.
     */
    private List<SdkCustomerPayMethod> candidatePayMethods = new ArrayList<>(2);
    /**
     * Replaced in onCreate by the deliveryType extra whenever the intent has any extras; passed on
     * to member login and to every saved ticket.
     */
    private SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
    /**
     * When non-null, initPaymentList keeps only pay methods whose name equals this string exactly.
     */
    private String choosePaymentType = null;
    /**
     * Guard in submitPayment so one ticket is saved per attempt; only a failed submit or
     * showPaymentOptions sets it back to false.
     */
    private boolean paying = false;
    /**
     * Passed unchanged as the ticket remark; nothing in this class assigns another value.
     */
    private String orderRemark = "";
    /**
     * At most one timer runs: startCountDown cancels the previous one before creating the next.
     */
    private PayCountDownTimer countDownTimer;
    /**
     * Set by requestPay to the order number of the scanned or face pay; when non-empty,
     * cancelPayment sends a cancel for that order instead of checking the QR result.
     */
    private String ticketUidText;
    /**
     * Kept as a field so the submit success callback can call confirmPay on the presenter that was
     * submitted.
     */
    private CheckoutPresenter ticketSaver;

    /**
     * Checked by the serial read thread, which returns instead of dispatching a code once
     * onDestroy has run.
     */
    private boolean destroyed = false;// 本界面销毁标志
    /**
     * While false, finish resets the mark number through PayMarkNoProvider; finishAfterPay sets it
     * before finishing.
     */
    private boolean finishedWithResult = false;// 支付完成后退出的标志

    /**
     * Set when the network dialog is confirmed and cleared by showNetError; onDeviceChange does
     * nothing while it is false.
     */
    private boolean waitingNetRecovery = false;// 正在等待网络恢复
    /**
     * Decremented by onDeviceChange each time more than 90 s have passed since the wait began;
     * when it reaches exactly zero a failure toast is shown instead of the dialog.
     */
    private int retryCount = 3;// 等待网络恢复重试的次数
    /**
     * Set when the network dialog is confirmed; onDeviceChange measures the 90 000 ms wait from
     * it.
     */
    private long netErrorTime = 0;

    /**
     * Set when a network dialog is due while active is false; onResume shows it only if still
     * disconnected, and clears it either way.
     */
    private boolean pendingNetErrorDialog = false;    // 标记需要显示网络异常对话框

    /**
     * Pixel size of both sides of each QR bitmap; replaced from the hys_qrcode_width dimension in
     * showPaymentOptions before any adapter is built.
     */
    private int qrcodeWidth = 250;
    private int qrcodeTextHeight = 40;
    /**
     * Method of the pay in flight; requestPay sets it, and the code-check success, the cancel
     * request and the cancel-result handling all reuse it.
     */
    private SdkCustomerPayMethod currentPayMethod;

    /**
     * Generated once in onCreate and set on every ticket saved from this screen.
     */
    private String tradeNo;
    /**
     * First face method from UserSession, or null; when null, a press on face_pay_ll only stops
     * the countdown.
     */
    private SdkCustomerPayMethod facePayMethod;

    /**
     * Set just before submitPayment on online success so the ticket payment carries the local and
     * external order numbers; it stays set for any later submit.
     */
    SdkOnlinePayResult onlinePayResult;
    /**
     * Chooses OnlinePayHelper.pay (true) or generalCodeCheck (false) in requestPay, and the
     * matching cancel call and cancel-result handling in cancelPayment and onHttpRespond.
     */
    private boolean scanChannelEnabled;
    /**
     * Taken from the QR response; when set, cancelPayment checks the QR pay result before leaving,
     * and a type 1 device event during recovery cancels the payment.
     */
    private String localOrderNo;

    // 串口相关
    protected SerialPortInterface serialPort;
    protected OutputStream serialOutput;// 串口写入流
    private InputStream serialInput;// 串口读取流
    private SerialReadThread serialReader;// 读线程
    private SerialWriteThread serialWriter;// 写线程
    private SerialPortManager serialPortOpener;// 串口打开器
    /**
     * Names of UserSession.qrPayMethods; initSerialPort opens the port only when this list is
     * non-empty, and the remind text depends on it.
     */
    private List<String> payMethodNames;
    /**
     * Written by the write thread just before its first command; the read thread drops any input
     * read within 1500 ms of this time.
     */
    private long lastWriteMillis;
    /**
     * Saved by bindCustomer together with pendingPayMethod so onRefreshEvent can start the pay
     * once recalculation finishes.
     */
    private String pendingPayCode;
    /**
     * Loaded from R.array.serial_port at the end of showPaymentOptions and indexed by
     * AppSettings.getSerialPortIndex() in initSerialPort.
     */
    private String[] serialPortNames;
    private SdkCustomerPayMethod pendingPayMethod;

    @OnClick({R.id.cancel_btn, R.id.customer_pay_ll, R.id.face_pay_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            // Each branch checks isFastClick first, so a quick second press is ignored before any
            // state changes.
            case R.id.cancel_btn:// 取消
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // The countdown is stopped first so its onFinish cannot start a second cancel
                // while this one runs.
                cancelCountDown();
                showLoadingMessage(getString(R.string.cancel_payment));
                cancelPayment();
                break;
            case R.id.customer_pay_ll:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // No member yet: the serial port is released before opening login, and
                // onActivityResult reopens it and shows balance pay or the pay options for request
                // 2014.
                if (UserSession.sellingManager.state.customer == null) {
                    cancelCountDown();
                    releaseSerialPort();
                    LoginNavigator.startCustomerLoginForResult(this, "login", 2014, deliveryType);
                } else {
                    cancelCountDown();
                    dismissLoading();
                    // With a member, fresh data is fetched by uid so the enable, expiry, loss and
                    // balance checks below use the server's current record, which also replaces
                    // the session member.
                    CustomerApi.requestCustomerByUid(this, "" + UserSession.sellingManager.state.customer.getUid(), new ApiCallback() {
                        @Override
                        public void success(ApiRespondData data) {
                            dismissLoading();
                            SdkCustomer sdkCustomer = (SdkCustomer) data.getResult();
                            if (sdkCustomer != null) {
                                UserSession.sellingManager.state.customer = sdkCustomer;
                                if (sdkCustomer.getEnable() == 0) {
                                    showToast(R.string.customer_disable);
                                    return;
                                }
                                String expiryDate = UserSession.sellingManager.state.customer.getExpiryDate();
                                // Compared as strings against DateUtil2.getDateTimeStr(); an empty
                                // or null expiry skips the check.
                                if (!StringUtil.isEmpty(expiryDate) && expiryDate.compareTo(DateUtil2.getDateTimeStr()) < 0) {
                                    showToast(R.string.customer_expired);
                                    return;
                                }
                                if (sdkCustomer.getIsLoss() != null && sdkCustomer.getIsLoss().intValue() == 1) {
                                    showToast(R.string.error_customer_card_lost);
                                    Logger.getInstance().log(getString(R.string.error_customer_card_lost));
                                    return;
                                }
                                // Balance below the order amount (compareTo < 0): the button shows
                                // the balance and a warning is raised, and no payment is made.
                                if (UserSession.sellingManager.state.customer.getMoney().compareTo(UserSession.sellingManager.state.amount) < 0) {
                                    customerPayTv.setText(getString(R.string.hys_balance_pay, CurrencyConfig.symbol + NumberUtil2.format(UserSession.sellingManager.state.customer.getMoney())));
                                    showWarning(getString(R.string.hys_customer_balance_less) + NumberUtil2.format(UserSession.sellingManager.state.customer.getMoney()));
                                } else {
                                    // A fresh external order number is generated for this balance
                                    // payment, then the method with code 2 is submitted for the
                                    // full amount.
                                    UserSession.sellingManager.externalOrderNo = String.valueOf(NumberUtil2.generateUid());
                                    submitPayment(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2));
                                }
                            }
                        }

                        @Override
                        public void error(ApiRespondData d) {
                            // Views are only touched on the UI thread, so the failure is posted
                            // through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    showWarning(d.getVolleyErrorMessage());
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.face_pay_ll:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                cancelCountDown();
                // Only the first face method found in onCreate is used; its isWxFacePay or
                // isAlipayFacePay flag selects the helper.
                if (facePayMethod != null) {
                    showLoadingMessage(getString(R.string.alipay_del));
                    if (facePayMethod.isWxFacePay()) {
                        // The Wx helper reports back through callbacks; only brushFaceSuccess
                        // leads to a charge, by sending the face code through requestPay.
                        WxApiHelper.goWxFacePay(true, UserSession.sellingManager.state.amount, facePayMethod, "0", new WxFacePayCallBack() {
                            @Override
                            public void paySuccess(String s, String s1, String s2, String s3) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                    }
                                });
                            }

                            @Override
                            public void goActivateDevice(HashMap hashMap) {

                            }

                            @Override
                            public void payFail(final String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        if (StringUtil.isNotEmpty(message)) {
                                            // code不展示toast 过滤掉
                                            if ("code".equals(message)) {
                                                // A payFail message of exactly "code" is not shown;
                                                // the countdown, stopped when the button was
                                                // pressed, is started again instead so the screen
                                                // keeps its timeout.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // 刷新计时器
                                                        startCountDown();
                                                    }
                                                });
                                            } else {
                                                showWarning(message);
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void brushFaceSuccess(final String faceCode, @Nullable String s1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DebugLog.debug("dpw----->faceCode = " + faceCode);
                                        // scanChannelEnabled is forced true so requestPay sends
                                        // the face code through OnlinePayHelper.pay rather than
                                        // the code check, whatever AppConfig.onlinePayEnabled
                                        // says.
                                        scanChannelEnabled = true;
                                        requestPay(UserSession.sellingManager.externalOrderNo, faceCode, UserSession.sellingManager.state.amount,
                                                facePayMethod, UserSession.sellingManager.state.products);
                                    }
                                });
                            }
                        });
                    } else if (facePayMethod.isAlipayFacePay()) {
                        AlipayFacePayHelper.startFacePay(this, facePayMethod, 0, new FacePayCallBack() {
                            @Override
                            public void payFail(final String errorMsg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        showWarning(errorMsg);
                                    }
                                });
                            }

                            @Override
                            public void brushFaceSuccess(final String ftoken, @Nullable String s1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DebugLog.debug("dpw----->ftoken = " + ftoken);
                                        scanChannelEnabled = true;
                                        // The amount is rounded to two decimals with HALF_EVEN
                                        // before paying, e.g. 12.345 becomes 12.34 and 12.355
                                        // becomes 12.36; the Wx branch passes the amount
                                        // unrounded.
                                        BigDecimal totalAmount = UserSession.sellingManager.state.amount.setScale(2, RoundingMode.HALF_EVEN);
                                        requestPay(UserSession.sellingManager.externalOrderNo, ftoken, totalAmount,
                                                facePayMethod, UserSession.sellingManager.state.products);
                                    }
                                });
                            }
                        }, UserSession.sellingManager.state.amount);
                    } else {
                        // Neither face flag is set: the loading is dismissed and a warning shows
                        // the method's code and channel.
                        dismissLoading();
                        showWarning("未知刷脸方式 code = " + facePayMethod.getCode() + " payChannel = " + facePayMethod.getPayChannel());
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_pay_qrcode);
        ButterKnife.bind(this);
        registerBus();
        scannerEnabled = true;
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getSerializable returns null when the key is absent, so extras without deliveryType
            // replace the default with null.
            deliveryType = (SdkTicketDeliveryType) getIntent().getExtras().getSerializable("deliveryType");
            choosePaymentType = getIntent().getStringExtra("choosePaymentType");
        }
        // Must follow ButterKnife.bind, since it writes to the bound views; through
        // showPaymentOptions it builds the list and requests QR codes.
        refreshPaymentState();
        ready = true;
        // One mark number per screen, created before any path can submit a ticket.
        tradeNo = PayMarkNoProvider.generateMarkNo(false, null, null);
        List<SdkCustomerPayMethod> faceList = UserSession.getFacePayMethods();
        if (ListUtil.isNotEmpty(faceList)) {
            // 只取第一种刷脸的支付方式
            facePayMethod = faceList.get(0);
            facePayLl.setVisibility(View.VISIBLE);
            facePayTv.setText(facePayMethod.getDisplayName());
        }
        // True when the session has a ticket and the amount is zero by compareTo, so 0.00 counts
        // as zero as well.
        boolean isTuan = UserSession.sellingManager.state.ticket != null && UserSession.sellingManager.state.amount.compareTo(BigDecimal.ZERO) == 0;
        // For an account containing the fixed literal, or the zero-amount ticket case, method code
        // 1 is submitted at once even though refreshPaymentState has already requested QR codes;
        // otherwise the two buttons get their background.
        if (UserSession.ticketStore.getAccount().contains("19900000000") || isTuan) {
            submitPayment(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(1));
        } else {
            android.graphics.drawable.Drawable stateListDrawable = ButtonDrawableFactory.create(this);
            customerPayLl.setBackground(stateListDrawable);
            facePayLl.setBackground(stateListDrawable);
        }
    }

    private void initSerialPort() {
        // Only the two device models and the two board models use a serial scanner; it also
        // returns early when there are no qr pay method names, leaving the port closed.
        if ("elc".equals(AppConfig.deviceModel) || "tyro".equals(AppConfig.deviceModel)) {
            if (!ListUtil.isNotEmpty(payMethodNames)) {
                return;
            }
            String model = android.os.Build.MODEL;
            if ("rk3188".equals(model) || "rk3288".equals(model)) {
                // Any earlier port and threads are closed first, since both onResume and
                // onActivityResult call this.
                releaseSerialPort();
                try {
                    // 打开扫码枪串口
                    serialPortOpener = new SerialPortManager();
                    int position = AppSettings.getSerialPortIndex();
                    // Opens at 9600 baud the port name at the saved index; failures of any kind
                    // are only logged and leave serialPort null, so no threads start.
                    serialPort = serialPortOpener.open(serialPortNames[position], 9600);
                } catch (SecurityException e) {
                    DebugLog.debug("You do not have read/write permission to the serial port");
                } catch (IOException e) {
                    DebugLog.debug("The serial port can not be opened for an unknown reason");
                } catch (InvalidParameterException e) {
                    DebugLog.debug("Please configure your serial port first");
                } catch (Exception e) {
                    DebugLog.debug("exception...");
                }
                if (serialPort != null) {
                    serialOutput = serialPort.getOutputStream();
                    serialInput = serialPort.getInputStream();
                    // The writer starts first; the reader then ignores input until 1500 ms after
                    // the writer has recorded lastWriteMillis.
                    serialWriter = new SerialWriteThread();
                    serialWriter.start();
                    serialReader = new SerialReadThread();
                    serialReader.start();
                }
            }
        }
    }

    /**
     * Grid adapter showing one QR card per SdkQrCodeData, with a progress spinner while that
     * entry's QR data is still null.
     */
    class QrcodeAdapter extends BaseAdapter {
        class QrcodeViewHolder {
            ImageView qrcodeImage;
            TextView hintText;
            ImageView iconImage;
            LinearLayout qrcodeLayout;
            TextView amountText;
            /**
             * Set only when the item had QR data, so a loading item stays at -1 and is rebound on
             * every getView until its code arrives.
             */
            int boundPosition = -1;// 当前绑定的 items 的索引
            private ProgressBar progressBar;

            void bindViews(View convertView) {
                qrcodeImage = (ImageView) convertView.findViewById(R.id.qrcode_iv);
                progressBar = (ProgressBar) convertView.findViewById(R.id.pb);
                hintText = (TextView) convertView.findViewById(R.id.hint_tv);
                iconImage = (ImageView) convertView.findViewById(R.id.qrcode_icon);
                qrcodeLayout = (LinearLayout) convertView.findViewById(R.id.qrcode_ll);
                amountText = (TextView) convertView.findViewById(R.id.tv_amount);
            }

            /**
             * Encodes the data into a square qrcodeWidth bitmap; a WriterException leaves bitmap
             * null and only prints the trace, so the card then shows no image.
             */
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            void bindItem(int position) {
                SdkQrCodeData sdkQrCodeDatas = items.get(position);
                String paymethod = sdkQrCodeDatas.getPaymethod();
                String qrCodeData = sdkQrCodeDatas.getQrCodeData();
                Bitmap bitmap = null;
                if (qrCodeData != null) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        bitmap = new BarcodeEncoder().encodeBitmap(qrCodeData, BarcodeFormat.QR_CODE, qrcodeWidth, qrcodeWidth);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    boundPosition = position;
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    hintText.setText(getString(R.string.loading));
                }
                // The amount label is set on every bind; the card style is chosen from the pay
                // method name, where two groups of exact names or name suffixes get their own
                // hint, icon and background.
                amountText.setText(CurrencyConfig.symbol + NumberUtil2.format(UserSession.sellingManager.state.amount));
                // 支付宝
                if (paymethod.equals("支付宝") || paymethod.equals("clientScanAliPay") || paymethod.contains("支付宝.clientscanpos")) {
                    if (qrCodeData != null) {
                        hintText.setText(R.string.hys_tv_alipay);
                    }
                    qrcodeImage.setImageBitmap(bitmap);
                    iconImage.setBackgroundResource(R.drawable.hys_icon_alipay);
                    qrcodeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_pay_qrcode_alipay));
                } else if (paymethod.equals("微信") || paymethod.equals("clientScanWxPay") || paymethod.contains("微信.clientscanpos")) { // 微信
                    if (qrCodeData != null) {
                        hintText.setText(R.string.hys_tv_weixin);
                    }
                    qrcodeImage.setImageBitmap(bitmap);
                    iconImage.setBackgroundResource(R.drawable.hys_icon_weixin);
                    qrcodeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_pay_qrcode_weixin));

                } else {// 其他
                    // Other names change the card only when a bitmap exists, setting a fixed blue
                    // background and a generic scan hint.
                    if (bitmap != null) {
                        if (qrCodeData != null) {
                            hintText.setText("扫一扫支付");
                        }
                        qrcodeImage.setImageBitmap(bitmap);
                        qrcodeLayout.setBackgroundColor(Color.parseColor("#0085c3"));
                    }
                }
            }
        }

        private LayoutInflater inflater;
        private List<SdkQrCodeData> items;

        /**
         * Also sizes the shared grid: more than two items gets a fixed 1100 px height, up to two
         * wraps content, both with the same margins; it touches paymentGv, so it must be built on
         * the UI thread.
         */
        public QrcodeAdapter(List<SdkQrCodeData> items) {
            this.items = items;
            if (items.size() > 2) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1100);
                layoutParams.setMargins(0, 57, 0, 87);
                paymentGv.setLayoutParams(layoutParams);

            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 57, 0, 87);
                paymentGv.setLayoutParams(layoutParams);
            }
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * Reuses convertView and the holder stored in its tag; a new view gets a new holder whose
         * boundPosition is -1.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hys_item_pay_qrcode, null, false);
            }

            QrcodeViewHolder holder = (QrcodeViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new QrcodeViewHolder();
            }

            // Rebinds only when the holder last showed another position, e.g. a view bound to
            // position 0 is rebound when asked for 1, and returned as it is when asked for 0 again
            // with its code loaded.
            if (holder.boundPosition != position) {
                holder.bindViews(convertView);
                holder.bindItem(position);
                convertView.setTag(holder);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Stops QR work for this activity, the timer and the serial threads; destroyed is set last and
     * read by the serial thread before it dispatches a code.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        QrCodePayHelper.cancel(this);
        cancelCountDown();
        releaseSerialPort();
        destroyed = true;
    }

    /**
     * 网络状态变化时处理等待网络恢复中的支付
     *
     * @param event 设备事件
     */
    @com.squareup.otto.Subscribe
    public void onDeviceChange(DeviceEvent event) {
        // Only device 5 events are handled, and only while waitingNetRecovery is true, that is
        // after the network dialog was confirmed.
        if (event.getDevice() == 5) {
            final int type = event.getType();
            if (waitingNetRecovery) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Type 1 ends the wait: the pending dialog flag is cleared and, when QR
                        // codes were issued, tagged requests are dropped and cancelPayment runs,
                        // which checks connectivity again.
                        if (type == 1) {
                            pendingNetErrorDialog = false;
                            dismissLoading();
                            // 取消离线支付
                            if (localOrderNo != null) {
                                for (String loadingTag : requestTags) {
                                    DebugLog.debug("onDeviceChange tag = " + loadingTag);
                                    ManagerApp.getRequestQueue().cancelAll(loadingTag);
                                }
                                requestTags.clear();
                                showLoadingMessage(getString(R.string.cancel_payment));
                                cancelPayment();
                            }
                        } else {
                            // Other types count only after more than 90 000 ms since the dialog
                            // was confirmed; starting at 3, the first two expiries show the dialog
                            // again (or defer it while inactive) and the third shows the failure
                            // toast.
                            long elapsedTime = System.currentTimeMillis() - netErrorTime;
                            if (elapsedTime > 90 * 1000) {
                                dismissLoading();
                                retryCount--;
                                if (retryCount == 0) {
                                    showToast(R.string.online_pay_fail);
                                } else {
                                    if (active) {
                                        showNetError();
                                    } else {
                                        pendingNetErrorDialog = true;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Http请求数据响应事件
     *
     * @param respondEvent 请求结果事件
     */
    @com.squareup.otto.Subscribe
    public void onHttpRespond(ApiRespondData respondEvent) {
        // Receives bus responses for every tag; the tags are matched below by contains, so the
        // logTag prefix added when sending does not matter.
        DebugLog.debug("data tag = " + respondEvent.getTag() + ", isSuccess = " + respondEvent.isSuccess() + ", msg = " + respondEvent.getAllErrorMessage());
        String tag = respondEvent.getTag();
        // Loading is dismissed for every response, including tags this screen does not handle.
        dismissLoading();
        if (respondEvent.isSuccess()) {
            if (tag.contains("generalCodeCheckRequest")) {// 请求扫描条码支付结果
                if (respondEvent.getResult() != null) {
                    Logger.getInstance().log(logTag, "被扫posscanclient返回成功：", JsonUtil2.getGson().toJson(respondEvent.getResult()));
                }
                // A successful code check means the scanned code was charged, so the ticket is
                // saved with the method that requestPay stored.
                submitPayment(currentPayMethod);

            }
            if (tag.contains("onlinePayCancel")) {// 取消二维码支付请求
                requestTags.remove(tag);
                // scanChannelEnabled tells which cancel was sent: the online pay cancel returns an
                // SdkOnlinePayResult for OnlinePayHelper.handleCancelResult, while the code-check
                // cancel returns an SdkOnlinePayCancelResult.
                if (scanChannelEnabled) {
                    // 支付取消请求，支付结果可以直接提交
                    OnlinePayHelper.handleCancelResult((SdkOnlinePayResult) respondEvent.getResult(), currentPayMethod, new OnlinePayCallback() {
                        @Override
                        public void onPaySuccess(SdkCustomerPayMethod sdkCustomerPayMethod, SdkOnlinePayResult sdkOnlinePayResult) {
                            onlinePayResult = sdkOnlinePayResult;
                            submitPayment(sdkCustomerPayMethod);
                        }

                        @Override
                        public void onPollTimeout() {
                        }

                        @Override
                        public void payFail(String message) {
                            showPayFailure(message);
                        }
                    }, 1);
                } else {
                    SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) respondEvent.getResult();
                    DebugLog.debug("cancelResult = " + cancelResult);
                    if (cancelResult != null) {
                        // When isPayed is true the ticket is saved after all; otherwise a warning
                        // is shown and the screen leaves with the failure result.
                        if (cancelResult.isPayed()) {
                            // 直接提交订单
                            submitPayment(currentPayMethod);
                        } else {
                            // 提示后退出
                            showPayFailure(getString(R.string.hys_pay_error));
                            finishWithFailure();
                        }
                    } else {
                        // A null cancel result is treated as a failure; showPayFailure also leaves
                        // the screen with -212.
                        showPayFailure(getString(R.string.hys_pay_error));
                    }
                }

            }
        } else {
            if (tag.contains("generalCodeCheckRequest")) {// 被扫请求失败
                Logger.getInstance().log(logTag, "被扫posscanclient返回失败：ticketUid= ", UserSession.sellingManager.externalOrderNo,
                        ", ", respondEvent.getRaw());
                // 如果是网络异常，进入网络异常提示条件
                handlePayRequestError(respondEvent);

            }
            if (tag.contains("onlinePayCancel")) {// 取消二维码支付
                Logger.getInstance().log(logTag, "onlinePayCancel返回失败：ticketUid= ", UserSession.sellingManager.externalOrderNo, ", ",
                        respondEvent.getRaw());
                // 如果是网络异常，进入网络异常提示条件
                handlePayRequestError(respondEvent);
            }
        }

    }

    private void handlePayRequestError(ApiRespondData respondEvent) {
        // A response without a VolleyError shows its message and leaves with failure; with one,
        // the countdown stops, and the network dialog is shown or deferred only when disconnected,
        // so a Volley error while connected only stops the countdown.
        if (respondEvent.getVolleyError() == null) {
            showWarning(respondEvent.getAllErrorMessage());
            finishWithFailure();
        } else {
            cancelCountDown();
            if (!NetworkUtil.isConnected()) {
                if (active) {
                    showNetError();
                } else {
                    pendingNetErrorDialog = true;
                }

            }
        }
    }

    /**
     * 处理扫码枪输入的条码
     *
     * @param event 二维码数据输入事件
     */
    @com.squareup.otto.Subscribe
    public void onInputEvent(InputEvent event) {
        // Scanner codes arriving from the bus are dropped while active is false; of the rest only
        // type 0 events reach handleScannedCode.
        String code = event.getData();
        if (!active) {
            Logger.getInstance().log(logTag + "页面不在前台不处理条码：" + code);
            return;
        }
        if (event.getType() == 0) {
            Logger.getInstance().log(logTag + "onInputEvent 读取到条码：" + code);
            handleScannedCode(code);
        }
    }

    /**
     * 用户切换到当前界面
     */
    @Override
    protected void onResume() {
        // A deferred network dialog is shown here only if the device is still disconnected; the
        // flag is cleared either way, so it shows once.
        super.onResume();
        if (AppConfig.deviceType == 4) {
            refreshState();
        }
        if (pendingNetErrorDialog) {
            if (NetworkUtil.isConnected()) {
                pendingNetErrorDialog = false;
            } else {
                pendingNetErrorDialog = false;
                showNetError();
            }
        }
        // The port is reopened on every resume; initSerialPort closes any previous port and
        // threads first.
        initSerialPort();
    }

    /**
     * Clears waitingNetRecovery while the dialog is up, so device events are ignored until
     * confirm; cancel and dismiss do nothing, leaving the wait off.
     */
    private void showNetError() {
        waitingNetRecovery = false;
        HysCommDialogFragment commDialogFragment = HysCommDialogFragment.newInstance(R.string.hys_net_error);
        commDialogFragment.setSingleButton(true);
        commDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent intent) {
                for (String loadingTag : requestTags) {
                    DebugLog.debug("showNetError tag = " + loadingTag);
                    ManagerApp.getRequestQueue().cancelAll(loadingTag);
                }
                requestTags.clear();
                // Confirm drops all tagged requests, starts the 90 s wait clock from now and stops
                // the countdown while checking the network.
                waitingNetRecovery = true;
                netErrorTime = System.currentTimeMillis();
                cancelCountDown();
                showLoadingById(R.string.checking_network);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        commDialogFragment.showIn(this);
    }

    /**
     * 退出当前界面
     */
    @Override
    public void finish() {
        // After super.finish, pending tagged requests and any delayed retry are dropped.
        super.finish();
        for (String loadingTag : requestTags) {
            ManagerApp.getRequestQueue().cancelAll(loadingTag);
        }
        cancelRetryTask();
        // Only an exit without a saved payment resets the mark number through PayMarkNoProvider.
        if (!finishedWithResult) {
            PayMarkNoProvider.resetMarkNo();
        }
    }

    /**
     * 2014 is the request code passed to startCustomerLoginForResult; the serial port released
     * before login is reopened, then RESULT_OK shows balance pay and any other result rebuilds the
     * pay options.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2014) {
            initSerialPort();
            if (resultCode == RESULT_OK) {
                showCustomerBalancePay();
            } else {
                showPaymentOptions();
            }
        }
    }

    /**
     * Back is consumed and never closes the screen directly; cancelPayment decides whether and how
     * it leaves.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLoadingMessage(getString(R.string.cancel_payment));
            cancelPayment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 促销计算完成后刷新支付选项
     *
     * @param event 通知事件
     */
    @com.squareup.otto.Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // Type 19 is handled on the UI thread through rootRl.post; options are rebuilt, which also
        // clears scanInProgress and paying.
        if (event.getType() == 19) {
            rootRl.post(new Runnable() {
                @Override
                public void run() {
                    showPaymentOptions();
                    // When bindCustomer was waiting for this recalculation, the saved code and
                    // method are now paid, and startOnlinePay creates yet another external order
                    // number.
                    if (authCodeToCustomerPending){//支付码关联会员完成
                        Logger.getInstance().log("跑完促销 isAuthCodeToCustomerInWxPay"+authCodeToCustomerPending);
                        authCodeToCustomerPending = false;
                        dismissLoading();
                        startOnlinePay(pendingPayCode,pendingPayMethod);
                    }
                }
            });

        }
    }

    /**
     * Resets the flags, makes a new external order number, builds the candidate list and either
     * requests QR codes for it or just starts the countdown.
     */
    private void showPaymentOptions() {
        // Clearing both flags here lets a new scan and a new submit start each time options are
        // rebuilt.
        scanInProgress = false;
        paying = false;
        UserSession.sellingManager.externalOrderNo = String.valueOf(NumberUtil2.generateUid());
        qrcodeWidth = ResourceUtil.getDimen(R.dimen.hys_qrcode_width);
        qrcodeTextHeight = ResourceUtil.getDimen(R.dimen.hys_qrcode_text_height);

        initPaymentList();
        // Amounts of zero or below (compareTo <= 0) skip the QR request entirely and only hide the
        // grid and run the countdown.
        if (ListUtil.isNotEmpty(candidatePayMethods)) {
            // 金额为0时不显示支付选项
            if (UserSession.sellingManager.state.amount.compareTo(BigDecimal.ZERO) <= 0) {
                paymentGv.setVisibility(View.INVISIBLE);
                startCountDown();
            } else {
                // 以下是收款
                QrCodePayHelper.cancel(this);
                // Any earlier QR request for this activity is cancelled before the new one, so
                // only the latest response fills the grid.
                QrCodePayHelper.requestQrCodes(this, candidatePayMethods, UserSession.sellingManager.externalOrderNo, UserSession.sellingManager.state.amount,
                        UserSession.sellingManager.state.products, new QrCodeCallback() {
                            @Override
                            public void onSuccess(@NonNull PayQrCodeData payQrCodeData) {
                                localOrderNo = payQrCodeData.getLocalOrderNo();
                                // 展示二维码
                                if (candidatePayMethods.get(0).getCode().intValue() != -2047) {
                                    // When the first method has code -2047 no grid is built from
                                    // the response; only the countdown and result listening start.
                                    List<SdkQrCodeData> sdkQrCodeDatas = payQrCodeData.getSdkQrCodeDatas();
                                    if (ListUtil.isEmpty(sdkQrCodeDatas)) {
                                        showToast(R.string.customer_pay_none);
                                        setResult(1);
                                        finish();
                                        return;
                                    }
                                    for (SdkQrCodeData data : sdkQrCodeDatas) {
                                        // Any entry without QR data aborts with a config warning,
                                        // unless a scan started in the meantime, in which case the
                                        // grid is still built.
                                        if (StringUtil.isEmpty(data.getQrCodeData())) {
                                            if (!scanInProgress) {
                                                showWarning(getString(R.string.hys_payment_config_error));
                                                finishWithFailure();
                                                return;
                                            }
                                        }
                                    }
                                    // One column for fewer than three codes or an odd count, e.g.
                                    // 1, 2, 3 or 5 codes; 4 or 6 keep the grid's existing column
                                    // setting.
                                    if (sdkQrCodeDatas.size() < 3 || sdkQrCodeDatas.size() % 2 == 1) {
                                        paymentGv.setNumColumns(1);
                                    }
                                    paymentGv.setAdapter(new QrcodeAdapter(sdkQrCodeDatas));
                                }
                                // 开始计时 计时结束后取消支付
                                startCountDown();
                                // The countdown starts only once codes are shown; listenPayResult
                                // reports the method the customer paid with, which goes straight
                                // to submitPayment.
                                QrCodePayHelper.listenPayResult(HysNewPayQrcodeActivity.this, new PayResultCallback() {
                                    @Override
                                    public void error(@NonNull String msg) {
                                        showWarning(msg);
                                        if (candidatePayMethods.get(0).getCode().intValue() == -2047) {
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onMethodChosen(@NonNull SdkCustomerPayMethod method) {
                                        submitPayment(method);
                                    }
                                });
                            }

                            @Override
                            public void error(@NonNull String msg) {
                                // Offline, a dialog leaves with failure on any button or on
                                // dismissal; for code -2047 the screen also finishes at once
                                // without setting a result.
                                showWarning(msg);
                                if (!NetworkUtil.isConnected()) {
                                    BaseDialogFragment commDialogFragment = NetWarningDialogFragment.newInstance();
                                    commDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onCancel() {
                                            finishWithFailure();
                                        }

                                        @Override
                                        public void onDismiss() {
                                            finishWithFailure();
                                        }

                                        @Override
                                        public void onConfirm(Intent intent) {
                                            finishWithFailure();
                                        }
                                    });
                                    commDialogFragment.showIn(HysNewPayQrcodeActivity.this);
                                }
                                if (candidatePayMethods.get(0).getCode().intValue() == -2047) {
                                    finish();
                                }
                            }
                        });

            }
        } else {
            // 支付选项为空的时候
            paymentGv.setVisibility(View.INVISIBLE);
            startCountDown();
        }
        // initSerialPort indexes this array, so it is only filled once showPaymentOptions has run.
        serialPortNames = getResources().getStringArray(R.array.serial_port);
    }

    /**
     * Synchronized; removes the delayed retry that onPollTimeout posted on cancelBtn, so a cancel
     * or finish stops further pay attempts.
     */
    private synchronized void cancelRetryTask() {
        if (pendingRetryTask != null) {
            cancelBtn.removeCallbacks(pendingRetryTask);
            pendingRetryTask = null;
        }
    }

    private void startCountDown() {
        cancelCountDown();
        // Three minutes (180 000 ms) ticking every second; onTick updates the cancel button and
        // onFinish cancels the payment.
        countDownTimer = new PayCountDownTimer(3 * 60 * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * With a member, balance pay is shown, which may return before building options; without one,
     * the login button appears when any of three settings allows it, and options are built.
     */
    @Override
    protected boolean refreshPaymentState() {
        if (UserSession.sellingManager.state.customer != null) {
            showCustomerBalancePay();
        } else {
            if (AppSettings.isHysUseCustomer() || AppSettings.isHysSupportCustomerPay() || AppSettings.isCustomerPointPay()) {
                customerPayLl.setVisibility(View.VISIBLE);
                customerPayTv.setText(R.string.hys_customer_login);
            }
            showPaymentOptions();
        }

        return super.refreshPaymentState();
    }

    /**
     * Saves the order as a single payment with the given method; with a saved ticket it leaves
     * with RESULT_OK, and on error it stays with flags reset for another attempt.
     */
    final void submitPayment(SdkCustomerPayMethod method) {// 保存订单
        // Calls while paying is true are ignored; the canPay false path finishes without resetting
        // the flag.
        if (!paying) {
            paying = true;
            List<SdkTicketPayment> ticketPayments = new ArrayList<>(1);
            // One payment for the full session amount, so split payments are never made here.
            SdkTicketPayment ticketPayment = SdkTicketPayment.getTicketPayment(method, UserSession.sellingManager.state.amount);
            // Order numbers from a successful online pay are copied onto both the payment and the
            // presenter so they refer to the same charge.
            if (onlinePayResult != null) {
                ticketPayment.setLocalOrderNo(onlinePayResult.getLocalOrderNo());
                ticketPayment.setExternalOrderNo(onlinePayResult.getExternalOrderNo());
            }
            DebugLog.debug("XXXX payment = " + ticketPayment.getPayMethod() + ", code = " + ticketPayment.getPayMethodCode() + ", amount = " + ticketPayment.getAmount());
            ticketPayments.add(ticketPayment);

            ticketSaver = new CheckoutPresenter(UserSession.sellingManager.externalOrderNo, UserSession.sellingManager.state.amount, ticketPayments);
            ticketSaver.setTradeNo(tradeNo);

            if (onlinePayResult != null) {
                ticketSaver.setExternalOrderNo(onlinePayResult.getExternalOrderNo());
                ticketSaver.setLocalOrderNo(onlinePayResult.getLocalOrderNo());
            }
            // Each session product goes through deepCopy into a new list for the ticket.
            List<Product> products = new ArrayList<>();
            for (final Product p : UserSession.sellingManager.state.products) {
                Product deepCopy = p.deepCopy();
                products.add(deepCopy);
            }
            ticketSaver.setProducts(products);
            Logger.getInstance().log(logTag, "开始保存单据， 商品数量：", products.size());
            ticketSaver.setRemark(orderRemark);
            String markNo = UserSession.sellingManager.state.markNo;
            // markNoMode 0 takes the next mark number from PayMarkNoProvider; other modes keep the
            // number already on the session state.
            if (AppConfig.markNoMode == 0) {
                markNo = PayMarkNoProvider.nextMarkNo();
            }
            DebugLog.debug("tnb","hys showMarkNo >> "+markNo);
            ticketSaver.setMarkNo(markNo);
            ticketSaver.setDeliveryType(deliveryType);

            DiscountResult discountResult = UserSession.sellingManager.state.discountResult;
            // Tax, service fee and rounding are set only when a discount result exists; otherwise
            // the presenter keeps its own values.
            if (discountResult != null) {
                ticketSaver.setTaxFee(discountResult.getTaxFee());
                ticketSaver.setServiceFee(UserSession.sellingManager.state.discountResult.getServiceFee());
                ticketSaver.setRounding(UserSession.sellingManager.state.discountResult.getRounding());
            }
            ticketSaver.setTicketOption(AppConfig.ticketOption);
            boolean shouldPrintInvoice = shouldPrintInvoice();
            ticketSaver.setPrintInvoice(shouldPrintInvoice);
            ticketSaver.setMultiCodeCustomer(multiCodeCustomer);
            // prepare runs before canPay; when canPay is false the screen leaves as paid without
            // submitting anything.
            ticketSaver.prepare();
            if (ticketSaver.canPay()) {
                // 保存订单
                showLoadingMessage(getString(R.string.paying));
                ticketSaver.submit(new ExchangeCallback() {
                    @Override
                    public void error(String msg) {
                        // The error callback is moved to the UI thread; the toast depends on
                        // connectivity, and clearing paying and scanInProgress lets a new scan or
                        // submit try again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!NetworkUtil.isConnected()) {
                                    showToast(R.string.net_error_warning);
                                } else {
                                    showToast(R.string.pay_fail);
                                }
                                paying = false;
                                scanInProgress = false;
                                dismissLoading();
                            }
                        });
                    }

                    @Override
                    public void success() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                // confirmPay runs only after the save succeeded and before
                                // finishAfterPay closes the screen.
                                if (ticketSaver != null) {
                                    ticketSaver.confirmPay();
                                    finishAfterPay();
                                }
                            }
                        });

                    }
                });
            } else {
                finishAfterPay();
            }

        }
    }

    /**
     * Reads the first stored invoice setting: true only when invoiceEnable is 1 and
     * placeOrderPrintType is 0; with no stored settings the result is false.
     */
    private boolean shouldPrintInvoice() {
        boolean shouldPrintInvoice = false;
        ArrayList<SyncInvoiceUserSetting> invoiceUserSettings = InvoiceSettingDao.getInstance().query(null, null);
        if (ListUtil.isNotEmpty(invoiceUserSettings)) {
            SyncInvoiceUserSetting setting = invoiceUserSettings.get(0);
            Integer invoiceEnable = setting.getInvoiceEnable();
            Integer placeOrderPrintType = setting.getPlaceOrderPrintType();
            boolean isSupportInvoice = invoiceEnable != null && invoiceEnable.intValue() == 1;
            if (isSupportInvoice && placeOrderPrintType.intValue() == 0) {
                shouldPrintInvoice = true;
            }
        }
        return shouldPrintInvoice;
    }

    /**
     * Posts a CallActivityFinishEvent naming HysCustomerPayActivity, marks the exit as paid so
     * finish keeps the mark number, and returns RESULT_OK.
     */
    private void finishAfterPay() {
        CallActivityFinishEvent callActivityFinishEvent = new CallActivityFinishEvent("HysCustomerPayActivity");
        BusProvider.getInstance().post(callActivityFinishEvent);
        finishedWithResult = true;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Rebuilds candidatePayMethods. With choosePaymentType set, only methods with that exact
     * name are taken. With online pay enabled, the loop stops at the first match.
     */
    protected void initPaymentList() {
        // payMethodNames is created anew on each call, so initSerialPort and the remind text
        // always see the current qr methods.
        payMethodNames = new ArrayList<>(UserSession.qrPayMethods.size());
        candidatePayMethods.clear();

        List<SdkQrCodeData> sdkQrCodeDatas = new ArrayList<>(1);
        // Without choosePaymentType every method is taken; e.g. with onlinePayEnabled true only
        // the first method of UserSession.payMethods is kept, while with it false and a chosen
        // type every method of that name is kept.
        for (SdkCustomerPayMethod payMethod : UserSession.payMethods) {
            String name = payMethod.getName();
            if (choosePaymentType != null) {
                if (choosePaymentType.equals(name)) {
                    candidatePayMethods.add(payMethod);
                    SdkQrCodeData sdkQrCodeData = new SdkQrCodeData();
                    sdkQrCodeData.setPaymethod(name);
                    sdkQrCodeDatas.add(sdkQrCodeData);
                }
            } else {
                candidatePayMethods.add(payMethod);
                SdkQrCodeData sdkQrCodeData = new SdkQrCodeData();
                sdkQrCodeData.setPaymethod(name);
                sdkQrCodeDatas.add(sdkQrCodeData);
            }
            if (AppConfig.onlinePayEnabled && ListUtil.isNotEmpty(candidatePayMethods)) {
                // 支付方式取第一种
                break;
            }
        }

        // Same column rule as the QR response: one column for fewer than three methods or an odd
        // count.
        if (candidatePayMethods.size() < 3 || candidatePayMethods.size() % 2 == 1) {
            paymentGv.setNumColumns(1);
        }


        // These entries have no QR data yet, so every card shows its spinner until the QR response
        // replaces the adapter.
        paymentGv.setAdapter(new QrcodeAdapter(sdkQrCodeDatas));

        for (SdkCustomerPayMethod payMethod : UserSession.qrPayMethods) {
            payMethodNames.add(payMethod.getName());
        }

        tvAmount.setText(CurrencyConfig.symbol + NumberUtil2.format(UserSession.sellingManager.state.amount));
        tvAmount.setVisibility(View.VISIBLE);
        // 界面提示展示区
        StringBuffer remind = new StringBuffer();
        // A first method with code -2047 replaces the remind text with a fixed notice and hides
        // the member button.
        if (ListUtil.isNotEmpty(candidatePayMethods) && candidatePayMethods.get(0).getCode().intValue() == -2047) {
            remind.append(getString(R.string.hys_nets_notice));
            remindIv.setVisibility(View.VISIBLE);
            customerPayLl.setVisibility(View.GONE);
        } else {
            // 两种情况都不为空的时候
            if (ListUtil.isNotEmpty(candidatePayMethods) && ListUtil.isNotEmpty(payMethodNames)) {
                remind.append(getString(R.string.hys_tv_remind));
                remind.append(getString(R.string.hys_tv_remind_other));
                // 支付码为空的时候
            } else if (ListUtil.isNotEmpty(candidatePayMethods)) {
                remind.append(getString(R.string.hys_tv_remind));
            } else if (ListUtil.isNotEmpty(payMethodNames)) {// 支付码不为空的
                // The larger text and the audio prompt apply only when there are qr pay names but
                // no candidate methods.
                remind.append(getString(R.string.hys_code_scann_below));
                remindTv.setTextSize(ResourceUtil.getDimen(R.dimen.remind_tv_size));
                AudioPlayer.play(this, "audio/show_pay_code.mp3");
            } else if (AppSettings.isHysSupportCustomerPay() || AppSettings.isCustomerPointPay()) {
                remind.append(getString(R.string.hys_tv_pay_choose_type));
            }

        }
        remindTv.setText(remind.toString());
        // With no candidates the grid is hidden, matching the branches in showPaymentOptions that
        // skip the QR request.
        if (ListUtil.isEmpty(candidatePayMethods)) {
            paymentGv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 展示会员余额支付
     */
    private void showCustomerBalancePay() {
        // Does nothing without a member; otherwise it shows the balance button with the member's
        // current money.
        if (UserSession.sellingManager.state.customer != null) {
            customerPayLl.setVisibility(View.VISIBLE);
            customerPayTv.setText(getString(R.string.hys_balance_pay, CurrencyConfig.symbol + NumberUtil2.format(UserSession.sellingManager.state.customer
                    .getMoney())));
            // With customerConsumeLimit and an amount above the balance, balance use is turned off
            // and a recalculation is requested, returning without building options; onRefreshEvent
            // builds them when type 19 arrives.
            if (AppConfig.customerConsumeLimit) {
                // 订单金额大于会员余额时
                if (UserSession.sellingManager.state.amount.compareTo(UserSession.sellingManager.state.customer.getMoney()) > 0) {
                    // 把预收款的值设置为0
                    UserSession.sellingManager.state.balancePayAmount = BigDecimal.ZERO;
                    UserSession.sellingManager.state.useBalance = false;
                    UserSession.sellingManager.recalculateDelayed();
                    return;
                }
            }
            showPaymentOptions();
        }
    }

    /*** 串口方式读取扫描枪 ***/
    private class SerialReadThread extends Thread {
        /**
         * Polled loop reading the serial scanner; running is set in start and cleared by
         * stopReading.
         */
        public boolean running;

        @Override
        public void run() {
            super.run();
            // Polls every 100 ms, and the else branch ends the thread as soon as the stream is
            // gone or active is false, so an inactive screen stops the reader rather than pausing
            // it.
            while (running && !isInterrupted()) {
                try {
                    if (serialInput != null && active) {
                        int n = serialInput.available();
                        if (n > 0) {
                            StringBuffer buf = new StringBuffer();
                            byte[] buffer = new byte[n];
                            serialInput.read(buffer);
                            // Each byte becomes one char by a direct cast, so all bytes available
                            // at that moment form one code string.
                            for (int i = 0; i < n; i++) {
                                buf.append((char) buffer[i]);
                            }
                            // 初始化指令写入的1500毫秒内读取的内容全部忽略
                            if ((System.currentTimeMillis() - lastWriteMillis) > 1500) {
                                // After onDestroy the thread returns instead of dispatching, so no
                                // code reaches a destroyed screen.
                                if (destroyed) {
                                    return;
                                }
                                onSerialCodeRead(buf);
                            }
                        }
                        SystemClock.sleep(100);
                    } else {
                        // An IOException also ends the thread; releaseSerialPort and a later
                        // initSerialPort start a new one.
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        /**
         * running is set before super.start so the loop condition holds when run begins.
         */
        @Override
        public synchronized void start() {
            // 线程开始运行
            running = true;
            super.start();
        }

        /**
         * The loop exits at its next check; releaseSerialPort also interrupts the thread.
         */
        public void stopReading() {
            running = false;
        }

    }

    /**
     * 写线程 向扫码枪写入初始化指令
     */
    private class SerialWriteThread extends Thread {
        /**
         * Sends the four command arrays once, in field order, with 200 ms pauses; lastWriteMillis
         * is stamped before the first write to open the reader's 1500 ms ignore window.
         */
        @Override
        public void run() {
            super.run();

            try {
                if (serialOutput == null) {
                    return;
                }
                lastWriteMillis = System.currentTimeMillis();
                serialOutput.write(cmdInit);
                SystemClock.sleep(200);

                serialOutput.write(cmdSetMode);
                SystemClock.sleep(200);

                serialOutput.write(cmdEnable);
                SystemClock.sleep(200);

                serialOutput.write(cmdStart);
                SystemClock.sleep(200);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 解析扫描器返回值
    private void onSerialCodeRead(StringBuffer buf) {
        // The read thread hands the text to the UI thread here, and handleScannedCode runs there
        // with its scanInProgress guard.
        final StringBuffer buffer = buf;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (buffer != null && buffer.length() > 0) {
                    String readCode = buffer.toString();
                    Logger.getInstance().log(logTag + "ReadThread 读取到条码：" + readCode);
                    // 内容为19位则去掉最后一位
                    if (readCode.length() == 19) {
                        readCode = readCode.substring(0, readCode.length() - 1);
                    }
                    DebugLog.debug("outfrom..." + readCode);
                    handleScannedCode(readCode);
                }
            }
        });
    }

    /**
     * Timeout for the whole screen: restarted by startCountDown and, when it runs out, cancels the
     * payment like the cancel button does.
     */
    class PayCountDownTimer extends CountDownTimer {
        public PayCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            showLoadingMessage(getString(R.string.cancel_payment));
            cancelPayment();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds left, e.g. 179 999 ms shows 179 and 999 ms
            // shows 0.
            cancelBtn.setText(getString(R.string.customer_pay_qrcode_cancel, "" + millisUntilFinished / 1000));
        }
    }

    /**
     * Runs on the UI thread; an empty message skips the warning but the screen still leaves with
     * -212, and a Wx face pay method also reports the error to WxApiHelper.
     */
    private void showPayFailure(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isNotEmpty(message)) {
                    showWarning(message);
                }
                if (currentPayMethod != null && currentPayMethod.isWxFacePay()) {
                    WxApiHelper.updateWxpayfacePayError();
                }
                scanInProgress = false;
                finishWithFailure();
            }
        });
    }

    private void cancelPayment() {
        // Offline nothing is cancelled: the network dialog is shown and the screen stays open.
        if (!NetworkUtil.isConnected()) {
            dismissLoading();
            showNetError();
            return;
        }
        // 停止重试任务
        cancelRetryTask();
        // Delayed retries and all tagged requests are dropped before choosing how to leave.
        for (String tag : requestTags) {
            ManagerApp.getRequestQueue().cancelAll(tag);
        }

        // A scanned or face order was sent: the cancel matching scanChannelEnabled goes out with
        // the onlinePayCancel tag, and its reply is handled in onHttpRespond.
        if (StringUtil.isNotEmpty(ticketUidText)) {
            if (scanChannelEnabled) {
                OnlinePayHelper.cancelOnlinePay(currentPayMethod.getCode(), UserSession.sellingManager.externalOrderNo, null, logTag + "onlinePayCancel");
            } else {
                OnlinePayHelper.cancelCodeCheck(UserSession.sellingManager.externalOrderNo, null, logTag + "onlinePayCancel");
            }
        } else if (StringUtil.isNotEmpty(localOrderNo)) {
            // QR codes were issued: the QR pay result is checked, and a paid method is still saved
            // as a ticket.
            showLoadingById(R.string.validate_pay_result);
            QrCodePayHelper.checkPayResult(this, new PayResultCallback() {
                @Override
                public void error(@NonNull String msg) {
                    showWarning(msg);
                    finishWithFailure();
                }

                @Override
                public void onMethodChosen(@NonNull SdkCustomerPayMethod method) {
                    submitPayment(method);
                }
            });
        } else {
            // Nothing was sent or issued, so the screen simply leaves with the failure result.
            finishWithFailure();
        }
    }

    /**
     * 支付码关联会员后 等待促销计算完成再发起支付
     **/
    private boolean authCodeToCustomerPending;

    /**
     * Set from the multi-code query, also to null when nothing was found, and passed to every
     * ticket saved afterwards.
     */
    private MutiCodeToCustomer multiCodeCustomer = null;

    /**
     * 处理扫描枪扫码进行支付
     * @param code 扫到的支付码
     */
    private void handleScannedCode(String code) {
        // Admits one code at a time; every early exit clears it, and paths that start a pay leave
        // it set until the pay fails, a submit fails or options are rebuilt.
        if (!scanInProgress) {
            scanInProgress = true;
            String channel = UserSession.getPayChannel(code);
            // The "other" channel uses the fallback lookup and skips every member association
            // step.
            if ("other".equals(channel)) {
                SdkCustomerPayMethod chosen = UserSession.findPayMethodFallback(channel);
                if (chosen == null) {
                    scanInProgress = false;
                    showWarning(getString(R.string.cannot_identify) + code);
                    return;
                }
                startOnlinePay(code, chosen);
                return;
            }
            // No method for the channel ends the scan with a toast that singles out the unionpay
            // channel.
            SdkCustomerPayMethod chosen = UserSession.findPayMethod(channel);
            if (chosen == null) {
                scanInProgress = false;
                if ("unionpay".equals(channel)) {
                    showToast(R.string.cannot_union_pos_scan);
                } else {
                    showToast(R.string.cannot_pos_scan);
                }
                return;
            }
            // A member is already on the session, so no association is tried and the pay starts at
            // once.
            if (UserSession.sellingManager.state.customer != null) {
                // 有会员了 不需要扫二维码关联 直接支付
                startOnlinePay(code, chosen);
                return;
            }
            // Member-code methods stop the countdown and query the code's member first;
            // onCustomerQueried continues from there.
            if (CustomerCodeHelper.isCustomerCode(chosen.getCode())) {
                cancelCountDown();
                showLoadingById(R.string.querying_members);
                CustomerCodeHelper.queryCustomer(chosen.getCode(), code, (mutiCode, message) -> {
                    return onCustomerQueried(code, chosen, mutiCode, message);
                });
                return;
            }

            // For method code 13 with either association flag on, the code is first linked to a
            // member; success binds the member and waits for recalculation, while failure or no
            // member pays directly.
            if ((AppConfig.authCodeToCustomer||AppConfig.wxCodeToCustomer) && chosen.getCode().intValue() == 13) {// 走关联会员逻辑
                String tag = logTag + "tag_auth_code_to_customer";
                showLoadingById(R.string.querying_members);
                Logger.getInstance().log(logTag, "AuthCodeToCustomer, onlinePayCode=", code);
                CustomerApi.authCodeToCustomer(code, 13, tag).onSuccess(data -> {
                    onAuthCodeCustomerResult(code, chosen, data);
                }).onError(e -> {
                    onAuthCodeCustomerError(code, chosen, e);
                });
                return;
            }
            startOnlinePay(code, chosen);
        }
    }

    /**
     * 支付码查询到会员信息后的处理
     *
     * @param onlinePayCode 支付码
     * @param chosen        支付方式
     * @param customer      查询到的流动会员信息 可能为null
     * @param c             查询结果说明
     */
    private Unit onCustomerQueried(final String onlinePayCode, final SdkCustomerPayMethod chosen, MutiCodeToCustomer customer, String
            c) {

        // No member was found, so the stored multi-code record becomes null and the pay starts
        // directly; every path returns null because the Kotlin callback expects Unit.
        if (customer == null) {
            multiCodeCustomer = customer;
            Logger.getInstance().info(logTag + "散客的支付码 查询会员信息为空：" + c);
            dismissLoading();
            startOnlinePay(onlinePayCode, chosen);
        } else {
            Logger.getInstance().debug(logTag + "散客的支付码 查询会员信息：" + JsonUtil2.getGson().toJson(customer));
            // With hysEnabled and isTravel true, the record is kept and the pay starts at once;
            // otherwise the member is fetched by uid and CustomerSearchCallback decides.
            if (AppConfig.hysEnabled && customer.isTravel()) {// 自助点餐机无需引导散客注册直接发起支付
                multiCodeCustomer = customer;
                dismissLoading();
                Logger.getInstance().info(logTag + "自助点餐机无需引导散客注册直接发起支付");
                startOnlinePay(onlinePayCode, chosen);
                return null;
            } else {
                Logger.getInstance().info(logTag + "支付码关联散客 搜索会员：" + customer.getCustomerUid());
                CustomerApi.requestCustomerByUid(this, "" + customer.getCustomerUid(), new CustomerSearchCallback(this, customer, onlinePayCode, chosen));
                return null;
            }


        }

        return null;
    }

    /**
     * 支付码关联会员失败后 直接发起支付
     */
    private void onAuthCodeCustomerError(String onlinePayCode, SdkCustomerPayMethod chosen, VolleyError e) {
        // The warning is shown but the pay still starts, so a failed association never blocks
        // payment.
        dismissLoading();
        String msg = "关联散客失败：" + ApiRespondData.getVolleyErrorString(e);
        Logger.getInstance().log(msg);
        showWarning(msg);
        startOnlinePay(onlinePayCode, chosen);
    }

    /***
     * 支付码（支付二维码）关联会员
     **/
    private void onAuthCodeCustomerResult(String onlinePayCode, SdkCustomerPayMethod chosen, ApiRespondData data) {
        dismissLoading();
        // A failed response or a null customer falls back to direct pay; only a found customer
        // goes through bindCustomer.
        if (!data.isSuccess()) {
            startOnlinePay(onlinePayCode, chosen);
            return;
        }
        SdkCustomer customer = (SdkCustomer) data.getResult();
        if (customer != null) {
            Logger.getInstance().info(logTag + "支付码关联散客成功");
            bindCustomer(customer, onlinePayCode, chosen);
        } else {
            startOnlinePay(onlinePayCode, chosen);
        }
    }

    /**
     * Callback for OnlinePayHelper.pay that keeps the request arguments so a poll timeout can
     * resend the same pay; success and failure are moved to the UI thread.
     */
    private class PayStateListener implements OnlinePayCallback {

        private final SdkCustomerPayMethod method;
        private final String payCode;
        private final BigDecimal amount;
        private final List<Product> items;

        private PayStateListener(SdkCustomerPayMethod method, String payCode, BigDecimal amount, List<Product> items) {
            this.method = method;
            this.payCode = payCode;
            this.amount = amount;
            this.items = items;
        }

        @Override
        public void onPaySuccess(SdkCustomerPayMethod method, SdkOnlinePayResult onlinePayResult) {
            runOnUiThread(new PaySuccessRunnable(this, method, onlinePayResult));
        }

        @Override
        public void payFail(String message) {
            runOnUiThread(new PayFailRunnable(this, message));
        }

        @Override
        public void onPollTimeout() {// 延时重新发起支付
            // The retry is stored in pendingRetryTask while posting so cancelRetryTask can remove
            // it; the delay comes from AppConfig.onlinePayRetryDelay.
            cancelBtn.postDelayed(pendingRetryTask = new RetryPayRunnable(this), AppConfig.onlinePayRetryDelay);

        }
    }

    /**
     * Only the latest posted retry is kept; cancelRetryTask removes it from cancelBtn and clears
     * the field.
     */
    Runnable pendingRetryTask;

    /**
     * Stores the member and shows the balance button, then either clears balance use (consume
     * limit on) or applies the member discount now.
     */
    final void bindCustomer(SdkCustomer customer, String onlinePayCode, SdkCustomerPayMethod chosen) {
        UserSession.sellingManager.state.customer = customer;
        customerPayLl.setVisibility(View.VISIBLE);
        customerPayTv.setText(getString(R.string.hys_balance_pay, CurrencyConfig.symbol + NumberUtil2.format(UserSession.sellingManager.state.customer
                .getMoney())));
        boolean consumeLimit = AppConfig.customerConsumeLimit;
        Logger.getInstance().info(logTag + "AppConfig.customerConsumeLimit = " + consumeLimit);
        if (AppConfig.customerConsumeLimit) {
            UserSession.sellingManager.state.balancePayAmount = BigDecimal.ZERO;
            UserSession.sellingManager.state.useBalance = false;
        } else {
            UserSession.sellingManager.applyCustomerDiscountNow();
        }
        // The code and method are saved and a recalculation is requested; onRefreshEvent pays them
        // when type 19 arrives, so the charge uses the recalculated amount.
        authCodeToCustomerPending = true;
        pendingPayCode = onlinePayCode;
        pendingPayMethod = chosen;
        UserSession.sellingManager.recalculateDelayed();
    }

    /**
     * Result of the uid lookup after a multi-code query; any failure, disabled or expired member,
     * or empty result falls back to startOnlinePay, and only a usable member goes through
     * bindCustomer.
     */
    class CustomerSearchCallback implements ApiCallback {
        final HysNewPayQrcodeActivity activity;
        final MutiCodeToCustomer customer;
        final String payCode;
        final SdkCustomerPayMethod method;

        CustomerSearchCallback(HysNewPayQrcodeActivity activity, MutiCodeToCustomer customer, String onlinePayCode,
                               SdkCustomerPayMethod chosen) {
            this.activity = activity;
            this.customer = customer;
            payCode = onlinePayCode;
            method = chosen;
        }

        @Override
        public void error(ApiRespondData apiRespondData) {
            String msg = "搜索会员失败：" + apiRespondData.getAllErrorMessage();
            Logger.getInstance().log(msg);
            activity.showWarning(msg);
            activity.startOnlinePay(payCode, method);
        }

        @Override
        public void success(ApiRespondData apiRespondData) {
            if (apiRespondData.isSuccess()) {
                SdkCustomer result = (SdkCustomer) apiRespondData.getResult();
                if (result != null) {
                    boolean customePayEnabled = true;
                    // An enable value of 0 blocks the member and skips the expiry check; the
                    // warning names the code from the multi-code record.
                    if (result.getEnable() == 0) {
                        customePayEnabled = false;
                        String msg = activity.getString(R.string.customer_disable) + ":" + customer.getCode();
                        activity.showWarning(msg);
                        Logger.getInstance().info(activity.logTag + msg);
                    } else {
                        String expiryDate = result.getExpiryDate();
                        // Same string comparison as in onClick; an empty expiry never blocks the
                        // member.
                        if (!StringUtil.isEmpty(expiryDate) && expiryDate.compareTo(DateUtil2.getDateTimeStr()) < 0) {
                            customePayEnabled = false;
                            activity.showToast(R.string.customer_expired);
                            String msg = activity.getString(R.string.customer_expired);
                            Logger.getInstance().info(activity.logTag + msg);
                        }
                    }

                    if (customePayEnabled) {
                        Logger.getInstance().info(activity.logTag + "支付码关联散客成功");
                        activity.bindCustomer(result, payCode, method);
                    } else {
                        activity.startOnlinePay(payCode, method);
                    }
                } else { // 非会员直接支付！
                    Logger.getInstance().debug("搜索不到会员：" + apiRespondData.getAllErrorMessage());
                    activity.startOnlinePay(payCode, method);
                }
            } else {
                Logger.getInstance().debug("搜索会员失败：" + apiRespondData.getAllErrorMessage());
                activity.startOnlinePay(payCode, method);
            }
        }

    }

    /**
     * Shows the failure and clears scanInProgress so the next scanned code is accepted; the screen
     * stays open and the countdown keeps running.
     */
    private class PayFailRunnable implements Runnable {
        final PayStateListener listener;
        final String message;

        @Override
        public void run() {
            showWarning(message);
            dismissLoading();
            scanInProgress = false;
            if (listener.method != null && listener.method.isWxFacePay()) {
                WxApiHelper.updateWxpayfacePayError();
            }
        }

        public PayFailRunnable(PayStateListener listener, String message) {
            this.listener = listener;
            this.message = message;
        }
    }

    /**
     * Stores onlinePayResult before submitPayment so the ticket carries that pay's order numbers;
     * a Wx face method also reports the success to WxApiHelper.
     */
    private class PaySuccessRunnable implements Runnable {
        final PayStateListener listener;
        final SdkCustomerPayMethod method;
        final SdkOnlinePayResult result;

        @Override
        public void run() {
            dismissLoading();
            if (method != null && method.isWxFacePay()) {
                WxApiHelper.updateWxpayfacePaySuccess();
            }
            onlinePayResult = result;
            submitPayment(method);
        }

        public PaySuccessRunnable(PayStateListener listener, SdkCustomerPayMethod method, SdkOnlinePayResult onlinePayResult) {
            this.listener = listener;
            this.method = method;
            this.result = onlinePayResult;
        }
    }

    /**
     * Resends with the saved code, amount, method and items, but with the session's current
     * externalOrderNo.
     */
    private class RetryPayRunnable implements Runnable {
        final PayStateListener listener;

        public RetryPayRunnable(PayStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            submitFacePayTicket(UserSession.sellingManager.externalOrderNo, listener.payCode, listener.amount, listener.method,
                    listener.items);

        }
    }

    /*** 发起支付 ***/
    final void startOnlinePay(String onlinePayCode, SdkCustomerPayMethod chosen) {
        // Used by every scan path; it sets the method, shows the waiting message and gives each
        // attempt a fresh external order number.
        Logger.getInstance().log(logTag + "onlinePay");
        // Scanned codes follow AppConfig.onlinePayEnabled, unlike face pay, which forces the
        // online channel.
        scanChannelEnabled = AppConfig.onlinePayEnabled;
        currentPayMethod = chosen;// 保存当前支付方式
        showLoadingById(R.string.waiting_pay);
        UserSession.sellingManager.externalOrderNo = String.valueOf(NumberUtil2.generateUid());
        requestPay(UserSession.sellingManager.externalOrderNo, onlinePayCode, UserSession.sellingManager.state.amount, currentPayMethod,
                UserSession.sellingManager.state.products);
    }


    /**
     * Used by scanned codes, face pay and retries alike; a new PayStateListener carries the
     * arguments for a later resend.
     */
    final void submitFacePayTicket(String orderNo, String payCode, BigDecimal amount, SdkCustomerPayMethod payMethod, List<Product>
            posProducts) { // 支付请求
        OnlinePayHelper.pay(this, orderNo, payCode, amount, payMethod, posProducts, new PayStateListener(payMethod, payCode, amount, posProducts));
    }


    private void requestPay(String orderNo, String payCode, BigDecimal amount, SdkCustomerPayMethod payMethod, List<Product>
            posProducts) { // 支付请求
        // Recorded so cancelPayment knows an order was sent for this code; the countdown is
        // restarted for the wait on the result.
        ticketUidText = "" + orderNo;
        currentPayMethod = payMethod;
        startCountDown();
        if (scanChannelEnabled) {
            // 微信和支付宝被扫， （直接刷脸的付款方式也走这里）
            submitFacePayTicket(orderNo, payCode, amount, payMethod, posProducts);
        } else { // 被扫
            String tag = logTag + "generalCodeCheckRequest";
            // Long.parseLong needs a numeric order number; every assignment of externalOrderNo in
            // this class uses generateUid.
            OnlinePayHelper.generalCodeCheck(Long.parseLong(orderNo), amount, payMethod.getName(), payCode, tag, ApiRequest.defaultRetryPolicy());
            // Tagged so onHttpRespond recognises the reply and cancelPayment, finish or the
            // network dialog can cancel it by tag.
            addRequestTag(tag);
        }
    }


    /**
     * Does nothing before the first startCountDown; the stopped timer stays referenced until the
     * next start replaces it.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    // 写入扫码枪的串口指令
    private byte[] cmdInit = {0x55,
            (byte) 0xaa, 0x21, 0x01, 0x00,
            (byte) 0x0f, (byte) 0xd0};
    /**
     * The four command arrays are written by SerialWriteThread in the order cmdInit, cmdSetMode,
     * cmdEnable, cmdStart.
     */
    private byte[] cmdSetMode = {0x55,
            (byte) 0xaa, 0x22, 0x03, 0x00,
            0x03, 0x02, 0x00, (byte) 0xdf};
    private byte[] cmdEnable = {0x55,
            (byte) 0xaa, 0x23, 0x02, 0x00,
            (byte) 0xd0, 0x07, 0x09};
    private byte[] cmdStart = {0x55,
            (byte) 0xaa, 0x25, 0x01, 0x00,
            0x01, (byte) 0xda};

    /**
     * Closes the opener and port, stops and interrupts both threads and nulls each field, so
     * initSerialPort can open a fresh port later.
     */
    private void releaseSerialPort() {
        if (serialPortOpener != null) {
            serialPortOpener.close();
            serialPortOpener = null;
        }
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
        if (serialReader != null) {
            serialReader.stopReading();
            serialReader.interrupt();
            serialReader = null;
        }
        if (serialWriter != null) {
            serialWriter.interrupt();
            serialWriter = null;
        }
    }

    /**
     * Leaves with result -212; finishedWithResult stays false, so finish also resets the mark
     * number.
     */
    private void finishWithFailure() {
        dismissLoading();
        setResult(-212);
        finish();
    }

    /**
     * Set by handleScannedCode and cleared by failures and by showPaymentOptions; the QR response
     * also reads it to allow missing codes while a scan is running.
     */
    private boolean scanInProgress = false;
}
