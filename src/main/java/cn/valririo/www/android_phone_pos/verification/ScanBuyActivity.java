/*
 * Screen that reads a ticket serial number, either from a camera scan or from an Enter key on a
 * keyed input field, fetches that ticket from the server and posts a print event for it. A valid
 * code (digits and underscores) goes to handleCode. It queries a single serial directly, or, for
 * serials joined by underscores, schedules one query every two seconds through the handler.
 * Responses arrive on the event bus in onHttpRespond: a ticket detail either prints at once or
 * first triggers a customer lookup, whose reply is paired with the ticketAdd field. printTicket
 * builds the Ticket and Product list, posts them, re-arms the scanner and opens the success
 * screen.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketPrintEvent;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketPayment;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import com.journeyapps.barcodescanner.camera.CameraSettings;

import app.config.AppConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import api.ApiConfig;
import api.ApiRequest;

import app.api.CustomerApi;

import repo.GuiderDao;
import app.repo.ProductDao;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;

import log.Logger;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanBuyActivity extends BaseActivity {

    @Bind(R.id.barcode_v)
    MLCompoundBarcodeView barcodeV;
    @Bind(R.id.scan_iv)
    ImageView scanIv;
    @Bind(R.id.camera_rl)
    RelativeLayout cameraRl;
    @Bind(R.id.scan_ll)
    LinearLayout scanLl;
    @Bind(R.id.keyword_et)
    EditText keywordEt;

    /**
     * Read once in onCreate from the "useCamera" intent extra (default true). It selects camera
     * scanning or the keyed input field, and later gates the beep, pause and re-arm calls.
     */
    private boolean useCamera;

    /**
     * Created only in camera mode, so it stays null when useCamera is false.
     */
    private BeepManager beepManager;

    private boolean scanEnabled = true;

    /**
     * Holds the last ticket detail received; the customer lookup reply prints against whatever
     * value is here when that reply arrives.
     */
    private SdkTicketAdd ticketAdd;

    /**
     * Single-shot decode callback: each decodeSingle call arms it for one result. It is re-armed
     * after printing, after a failed request and on return with request code 152.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        // Time of the last accepted scan in milliseconds; it starts at 0, so the first scan always
        // passes the one-second gate.
        private long t;

        @Override
        public void barcodeResult(BarcodeResult result) {

            long now = System.currentTimeMillis();
            // Drops results within 1000 ms of the previous accepted one, e.g. a read at t+400 ms
            // is ignored and a read at t+1200 ms is handled.
            if (now - t > 1000) {
                t = now;

                String keyCOde = result.getText();
                Logger.debug("abc", "keyCOde === " + keyCOde);
                if (keyCOde != null && keyCOde.length() > 0 && isValidCode(keyCOde)) {
                    // Pauses the preview while the request runs; it is resumed on failure, on
                    // return with code 152, or in onResume.
                    barcodeV.pause();
                    beepManager.playBeepSoundAndVibrate();
                    showLoading();
                    handleCode(keyCOde);
                } else {
                    showToast(getString(R.string.code_error, keyCOde));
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
        // Only request code 152 re-arms and resumes the scanner; every other request code falls
        // through with no action here.
        switch (requestCode) {
            case 152:
                if (barcodeV != null) {
                    barcodeV.decodeSingle(barcodeCallback);
                    barcodeV.resume();
                }
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Returns before the layout is set or views are bound when the inherited restoredState
        // flag is set, so none of the view fields are initialised in that case.
        if (restoredState) {
            return;
        }

        setContentView(R.layout.activity_scan_buy);
        ButterKnife.bind(this);
        // Registering on the bus is how onHttpRespond receives the request results.
        registerBus();

        useCamera = getIntent().getBooleanExtra("useCamera", true);

        if (useCamera) {

            cameraRl.setVisibility(View.VISIBLE);
            scanLl.setVisibility(View.GONE);

            ClickUtil.setStatusBarColor(this, R.color.scan_buy_bg);

            beepManager = new BeepManager(this);
            beepManager.setBeepEnabled(true);

            barcodeV.decodeSingle(barcodeCallback);
            barcodeV.setStatusText("");

            // Camera settings are applied once the camera count is reported; applyCameraSettings
            // does nothing for one camera or fewer.
            ClickUtil.observeCameraCount(this::applyCameraSettings);
        } else {
            cameraRl.setVisibility(View.GONE);
            scanLl.setVisibility(View.VISIBLE);

            // TYPE_NULL stops the soft keyboard from opening while the field still receives key
            // events from a hardware keyboard or scanner.
            keywordEt.setInputType(InputType.TYPE_NULL);
            keywordEt.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    Logger.log("setOnKeyListener....keyCode=" + keyCode + "......action=" + event.getAction());

                    // Only the three Enter-like keys are handled; every other key returns false so
                    // the field still takes its characters.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                            // Only ACTION_DOWN starts a lookup, but ACTION_UP of the same keys is
                            // still consumed by the final return true.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                // Sale permission is checked before the input is read. On refusal
                                // the typed text stays in the field, because resetKeyword is not
                                // reached.
                                if (UserSession.appConfig.isSaleForbidden()) {
                                    showToastById(R.string.manager_account_can_not_sale);
                                    return true;
                                }

                                if (!AppConfig.canSale) {
                                    ManagerApp.getInstance().showToastById(R.string.account_can_not_sale);
                                    return true;
                                }

                                // Quotes and line breaks are stripped first, then spaces, and only
                                // then is StringUtil.normalize applied; e.g. " 12 34\n" becomes
                                // "1234" before normalize.
                                String code = keywordEt.getText().toString().trim().replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "").trim();
                                //过滤空格、回车、换行
                                code = StringUtil.normalize(code.trim().replace(" ", ""));

                                // isValidCode returns true for an empty string, so the non-empty
                                // check is what rejects blank input.
                                if (StringUtil.isNotEmpty(code) && isValidCode(code)) {
                                    if (useCamera) {
                                        barcodeV.pause();
                                        beepManager.playBeepSoundAndVibrate();
                                    }

                                    showLoading();
                                    handleCode(code);
                                } else {
                                    showToast(getString(R.string.code_error, code));
                                }

                                // The field is cleared after both valid and invalid codes so the
                                // next scan starts empty.
                                resetKeyword();
                            }

                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * This variant runs after the first window focus. It differs from applyCameraSettings only in
     * calling barcodeV.pause() before the settings are replaced and barcodeV.resume() after, when
     * isPreviewActive() is true.
     */
    private void applyCameraSettingsAndRestart(int cameraCount) {
        // Camera id 1 is requested only when more than one camera exists; with 0 or 1 camera the
        // settings are left untouched.
        if (barcodeV != null && cameraCount > 1) {
            CameraSettings cs = barcodeV.getBarcodeView().getCameraSettings();
            cs.setRequestedCameraId(1);

            if (ClickUtil.isContinuousFocusEnabled()) {
                // 开启连续自动对焦
                cs.setAutoFocusEnabled(true);
                cs.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
            }

            // The preview state is read before pausing, so resume is called only if the preview
            // was running to begin with.
            boolean wasPreviewActive = barcodeV.getBarcodeView().isPreviewActive();
            if (wasPreviewActive) { // 先暂停
                barcodeV.pause();
            }

            barcodeV.getBarcodeView().setCameraSettings(cs);
            if (wasPreviewActive) {
                barcodeV.resume();
            }
        }
    }

    /**
     * 摄像头数量大于 1 时调整扫码摄像头的设置
     *
     * @param cameraCount 摄像头数量
     */
    private void applyCameraSettings(int cameraCount) {
        if (barcodeV != null && cameraCount > 1) {
            CameraSettings cs = barcodeV.getBarcodeView().getCameraSettings();
            cs.setRequestedCameraId(1);

            if (ClickUtil.isContinuousFocusEnabled()) {
                // 开启连续自动对焦
                cs.setAutoFocusEnabled(true);
                cs.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
            }

            barcodeV.getBarcodeView().setCameraSettings(cs);
        }
    }


    /**
     * The common parameters are copied into a new HashMap so that adding ticketSn leaves
     * ApiConfig.commonParams unchanged. The tag, which ends in "ticket_detail", is registered with
     * addRequestTag so onHttpRespond accepts the reply and routes it by that suffix.
     */
    private void queryTicket(String ticketSn) {
        Map params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketSn", ticketSn);
        String tag = logTag + "ticket_detail";
        ApiRequest apiRequest = new ApiRequest(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryTicketDetails"), params, SdkTicketAdd.class, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);
    }

    /**
     * Turns each ticket item into a Product, in item order. It prefers the local product record
     * with the item's product uid, and otherwise builds an SdkProduct from the item's own name and
     * prices with an empty barcode. Quantity and total amount come from the item. Attributes are
     * copied into tags only when present, and the tax fee is always zero.
     */
    public static List<Product> buildProducts(SdkTicketAdd ticketAdd) {

        List<Product> products = new ArrayList<>();
        List<SdkTicketAddItem> ticketItems = ticketAdd.getTicketItems();
        for (SdkTicketAddItem item : ticketItems) {
            SdkProduct sdkProduct = ProductDao.getInstance().queryProduct("uid=?", new String[]{item.getProductUid() + ""});
            if (sdkProduct == null) {
                sdkProduct = new SdkProduct(item.getProductUid());
                sdkProduct.setName(item.getName());
                sdkProduct.setBarcode("");
                sdkProduct.setBuyPrice(item.getBuyPrice());
                sdkProduct.setSellPrice(item.getSellPrice());
                sdkProduct.setCustomerPrice(item.getCustomerPrice());
                sdkProduct.setIsCustomerDiscount(item.getIsCustomerDiscount());
            }

            Product product = new Product(sdkProduct, item.getQuantity());
            product.setAmount(item.getTotalAmount());
            List<SdkTicketAddItemAttribute> ticketItemAttributes = item.getTicketItemAttributes();
            if (ListUtil.isNotEmpty(ticketItemAttributes)) {
                List<SdkProductAttribute> sdkProductAttributes = new ArrayList<>();
                for (SdkTicketAddItemAttribute sdkTicketAddItemAttribute : ticketItemAttributes) {
                    SdkProductAttribute sdkProductAttribute = new SdkProductAttribute();
                    sdkProductAttribute.setAttributeValue(sdkTicketAddItemAttribute.getAttributeValue());
                    sdkProductAttribute.setAttributeName(sdkTicketAddItemAttribute.getAttributeName());
                    sdkProductAttribute.setAttributeGroup(sdkTicketAddItemAttribute.getAttributeGroup());
                    sdkProductAttributes.add(sdkProductAttribute);
                }

                product.setTags(sdkProductAttributes);
            }

            product.setTaxFee(BigDecimal.ZERO);
            products.add(product);
        }

        return products;
    }

    /**
     * Returns null when ticketAdd is null. Otherwise it copies the header fields into a new
     * SdkTicket keyed by the ticket uid and wraps it in a Ticket with the total amount and
     * customer points. It then attaches the payments, the remark (an empty string when null) and
     * the source serial. If the local guider table has rows with the ticket's guider uid, the
     * first of them is attached as well.
     */
    public static Ticket buildTicket(SdkCustomer customer, SdkTicketAdd ticketAdd) {
        Ticket ticket = null;
        if (ticketAdd != null) {
            SdkTicket ticket1 = new SdkTicket(ticketAdd.getUid());
            SdkCashier sdkCashier = UserSession.cashierData
                    .getLoginCashier()
                    .deepCopy();
            sdkCashier.setSdkCashierAuths(new ArrayList<>());
            ticket1.setSdkCashier(sdkCashier);

            ticket1.setSdkCashier(null);
            ticket1.setSdkCustomer(customer);

            ticket1.setDatetime(ticketAdd.getDatetime());
            ticket1.setDiscount(ticketAdd.getDiscount());
            ticket1.setLocked(ticketAdd.getLocked());
            ticket1.setRefund(ticketAdd.getRefund());
            ticket1.setReversed(ticketAdd.getReversed());
            ticket1.setWebOrderNo(ticketAdd.getWebOrderNo());
            Logger.debug("abc", "KKKKKKKK setWebOrderNo = " + ticket1.getWebOrderNo());
            ticket1.setTotalAmount(ticketAdd.getTotalAmount());
            ticket1.setRounding(ticketAdd.getRounding());
            ticket1.setTotalProfit(ticketAdd.getTotalProfit());
            ticket1.setSpendOutStore(ticketAdd.getSpendOutStore());
            ticket1.setSn(ticketAdd.getSn());
            ticket1.setTaxFee(ticketAdd.getTaxFee());
            ticket1.setServiceFee(ticketAdd.getServiceFee());
            ticket1.setPayMethod(ticketAdd.getPayMethod());

            ticket = new Ticket(ticket1, ticket1.getTotalAmount(), new BigDecimal(0), new BigDecimal(0)
                    , ticketAdd.getCustomerPoint(), 1, -999);
            ticket.setPaymentMethod(ticketAdd.getPayMethod());
            ticket.setSdkTicketpayments(ticketAdd.getSdkTicketpayments());
            ticket.setCustomerRewardPoint(BigDecimal.ZERO);
            ticket.setRemark(ticketAdd.getRemark() == null ? "" : ticketAdd.getRemark());
            ticket.setOrderSourceSn(ticketAdd.getSn());


            List<SdkGuider> list = GuiderDao.getInstance().query("uid=?", new String[]{ticketAdd.getGuiderUid() + ""});
            if (list != null && list.size() > 0) {
                ticket.setSdkGuider(list.get(0));
            }
        }

        return ticket;
    }

    /**
     * An underscore means several serials; e.g. "123_456" sends two messages, "123" at 0 ms and
     * "456" at 2000 ms, and the handler queries each one. Without an underscore the code is
     * queried at once.
     */
    private void handleCode(String keyCOde) {
        if (keyCOde.contains("_")) {
            String[] sns = keyCOde.split("_");
            for (int i = 0; i < sns.length; i++) {
                Message msg = Message.obtain();
                msg.what = 666;
                Bundle bundle = new Bundle();
                bundle.putString("ticketSn", sns[i]);
                msg.setData(bundle);
                handler.sendMessageDelayed(msg, i * 2000);
            }
        } else {
            queryTicket(keyCOde);
        }
    }

    /**
     * Created in the activity's constructor on the main thread, so messages are handled there.
     * Each message with what 666 and a ticketSn becomes one ticket query.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 666) {
                String ticketSn = msg.getData().getString("ticketSn");
                if (ticketSn != null) {
                    queryTicket(ticketSn);
                }
            }
        }
    };

    private void printTicket(SdkCustomer customer, SdkTicketAdd ticketAdd) {
        dismissLoading();

        // The sum is applied to the customer object itself, which buildTicket then attaches to the
        // ticket; with no matching payment the balance is unchanged.
        if (customer != null) {
            // 客户余额加回本单储值卡支付的金额
            BigDecimal money = customer.getMoney();

            List<SdkTicketPayment> sdkTicketPayments = ticketAdd.getSdkTicketpayments();
            for (SdkTicketPayment sdkTicketPayment : sdkTicketPayments) {
                if (sdkTicketPayment.getPayMethod().equals("\u50a8\u503c\u5361")) {
                    money = money.add(sdkTicketPayment.getAmount());
                }
            }
            customer.setMoney(money);
        }

        Ticket ticket = buildTicket(customer, ticketAdd);
        List<Product> products = buildProducts(ticketAdd);

        TicketPrintEvent printEvent = new TicketPrintEvent(ticket, products, 0, null);
        // Printing is left to whichever subscriber receives this event on the bus.
        EventBusHolder.bus.post(printEvent);

        // This only re-arms decoding; the preview paused on scan is resumed by onResume when this
        // activity returns to the front.
        if (useCamera) {
            barcodeV.decodeSingle(barcodeCallback);
        }

        // The success screen opens only when isActive() reports true.
        if (isActive()) {
            ActivityNavigator.openScanBuySuccess(this);
        }
    }


    /**
     * Walks the string from the last character to the first and rejects any character that is
     * neither a digit nor an underscore; e.g. "12_3" passes and "12a" fails. An empty string
     * passes because the loop body never runs. Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isValidCode(String keyCOde) {
        int length = keyCOde.length();
        for (--length; length >= 0; length--) {
            if (!Character.isDigit(keyCOde.charAt(length)) && '_' != keyCOde.charAt(length)) {
                return false;
            }
        }
        return true;
    }


    /**
     * The reset is posted to the view's message queue, so it runs after the current key event has
     * finished instead of editing the field inside onKey.
     */
    private void resetKeyword() {
        scanLl.post(new Runnable() {
            @Override
            public void run() {
                keywordEt.setText("");
                keywordEt.requestFocus();
                keywordEt.setSelection(0);
                keywordEt.requestFocus();
            }
        });
        Logger.log("keywordEtRequestFocus");
    }


    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();
        Logger.log("respondTag = " + respondTag + ", isSuccess = " + apiRespondData.isSuccess());
        // Ignores responses whose tag was not registered by this screen through addRequestTag.
        if (!requestTags.contains(respondTag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            // Routes by tag suffix. A customer uid of 0 prints at once with no customer; any other
            // uid fetches the customer first, and printing happens when that reply arrives.
            if (respondTag.contains("ticket_detail")) {
                ticketAdd = (SdkTicketAdd) apiRespondData.getResult();
                if (ticketAdd.getCustomerUid() == 0) {
                    printTicket(null, ticketAdd);
                } else {
                    String tag = logTag + "searchCustomers";
                    CustomerApi.requestCustomerFullInfo(ticketAdd.getCustomerUid() + "", tag);
                    addRequestTag(tag);
                }
            } else if (respondTag.contains("searchCustomers")) {

                printTicket((SdkCustomer) apiRespondData.getResult(), ticketAdd);
            }
        } else {
            // On any failure the loading indicator is cleared and the scanner is re-armed and
            // resumed so that a new code can be read.
            dismissLoading();
            if (barcodeV != null) {
                barcodeV.decodeSingle(barcodeCallback);
                barcodeV.resume();
            }
            // With no volley error, the server's own error message is shown. A network error shows
            // a dialog while the activity is active, and otherwise a toast.
            if (apiRespondData.getVolleyError() == null) {
                showToast(apiRespondData.getAllErrorMessage());
            } else if (isActive()) {
                NetWarningDialogFragment.newInstance().show(this);
            } else {
                showToastById(R.string.net_error_warning);
            }
        }
    }

    @Override
    public void onPause() {
        // The null check covers the restored-state path, where onCreate returns before the views
        // are bound.
        if (barcodeV != null) {
            barcodeV.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (barcodeV != null) {
            barcodeV.resume();
        }

        checkNetwork();

        super.onResume();
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // Once the window first gains focus, the camera settings are applied again, this time
        // pausing and resuming an active preview.
        if (useCamera) {
            applyAutoFocus();
        }
        return super.onFirstWindowFocus();
    }

    private void applyAutoFocus() {
        // applyCameraSettingsAndRestart receives the camera count and does nothing with one camera
        // or fewer.
        ClickUtil.observeCameraCount(this::applyCameraSettingsAndRestart);
    }
}
