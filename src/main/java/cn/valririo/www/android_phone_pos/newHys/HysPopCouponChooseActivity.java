/*
 * A popup where the cashier picks or enters coupons for the current sale. On first window focus it
 * requests the selected customer's coupons and lists them, or shows a scan box if no customer is
 * selected. It also opens a serial scanner whose read thread passes codes back to the UI thread.
 * Every code goes through validateCoupon: list taps, the manual input dialog, an Enter in the scan
 * box and serial scans. validateCoupon allows one request at a time through isValidating, and
 * onHttpRespond receives the results over the event bus. A valid coupon is added to the shared
 * sellingData.promotionCoupons list and the sale is recalculated.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android_serialport_api.SerialPortInterface;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.newHys.adapter.HysCouponAdapter;
import cn.valririo.www.android_phone_pos.view.HysCouponInputFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

import app.api.CustomerApi;
import app.config.AppConfig;
import app.config.UserSession;
import app.settings.AppSettings;

import com.squareup.otto.Subscribe;

import log.Logger;

import serial.SerialPortManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券选择页
 */
public class HysPopCouponChooseActivity extends PopBaseActivity {

    @Bind(R.id.coupon_qr_ll)
    LinearLayout couponQrLl;
    @Bind(R.id.close_iv)
    ImageView closeIv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.coupon_rv)
    RecyclerView couponRv;

    /**
     * Joined with tagPrefix to match the coupon-list response in onHttpRespond.
     */
    private String searchCouponTag = "searchCoupon";

    /**
     * Grows across responses; a coupon equal to one already held replaces it instead of adding a
     * duplicate.
     */
    private List<CustomerPromotionCoupon> customerCoupons = new ArrayList<>();

    private HysCouponAdapter couponAdapter;
    @Bind(R.id.include_ll)
    LinearLayout includeLl;
    @Bind(R.id.ed_coupon)
    EditText edCoupon;
    @Bind(R.id.hand_input_tv)
    TextView handInputTv;

    /**
     * 标记是否正在核销中
     */
    private boolean isValidating = false;


    /**
     * Both hold the values of the request in flight and are read back when its response builds the
     * coupon.
     */
    private boolean isManualAdd;
    private String couponCode;

    private SerialPortManager serialPortManager;
    private String[] serialPortNames;
    protected SerialPortInterface serialPort;
    protected OutputStream serialOutput;
    private InputStream serialInput;
    private SerialReadThread serialReadThread;

    /**
     * Passed as the baud rate when the serial port is opened in initSerialPort.
     */
    private int baudRate = 9600;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_pop_coupon_choose);
        registerBus();
        // Must run before the next line, which reads couponRv and would otherwise find it null.
        ButterKnife.bind(this);
        initPopWindow();
        couponRv.setLayoutManager(new GridLayoutManager(this, 1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the read thread and releases the port opened in onFirstWindowFocus.
        closeSerialPort();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    @OnClick({R.id.close_iv, R.id.ok_btn, R.id.hand_input_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.hand_input_tv:
                //手动输入

                if (ClickUtil.isFastClick()) {
                    return;
                }

                HysCouponInputFragment fragment = new HysCouponInputFragment();
                fragment.display(this);
                fragment.setOnInputListener(new HysCouponInputFragment.OnInputListener() {
                    @Override
                    public void onInput(String couponCode) {
                        // The field is only overwritten when no request is pending; validateCoupon
                        // also returns early in that case, so a code entered during a pending
                        // check is dropped.
                        if (!isValidating) {
                            HysPopCouponChooseActivity.this.couponCode = couponCode;
                        }
                        validateCoupon(true, couponCode);
                    }
                });

                break;

            case R.id.ok_btn:
                // The OK button closes with RESULT_OK whatever is selected.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Runs on each CaculateEvent but acts only when no customer is selected. Example: if
     * promotionCoupons holds A and the discount result reports A as used, the popup closes with
     * RESULT_OK; only the first coupon is checked.
     */
    @Subscribe
    public void refrushResult(CaculateEvent event) {
        //未选会员且已有优惠券时
        if (UserSession.AppConfigHolder.sellingData.customer == null && ListUtil.isNotEmpty(UserSession.AppConfigHolder.sellingData.promotionCoupons)) {
            //已经使用的优惠券
            List<String> usedCoupons = UserSession.AppConfigHolder.sellingData.discountResult.getUsedCouponCodes();
            if (ListUtil.isNotEmpty(usedCoupons)) {
                if (usedCoupons.contains(UserSession.AppConfigHolder.sellingData.promotionCoupons.get(0).getCode())) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();

        // The loading view is hidden for every response, including tags this screen did not send.
        hideLoading();
        // A substring match on the tag, unlike the exact match for validation below.
        if (tag.contains(tagPrefix + searchCouponTag)) {
            if (apiRespondData.isSuccess()) {
                List customerCouponList = ((CustomerAttachedInfo) apiRespondData.getResult()).getCustomerCoupons();
                DecimalUtil.processCoupons(customerCouponList);

                if (ListUtil.isNotEmpty(customerCouponList)) {
                    Logger.log("dev==========存在优惠券  customerCoupons.size = " + customerCouponList.size());

                    List<CustomerPromotionCoupon> allCoupons = CustomerApi.toPromotionCoupons(customerCouponList);
                    if (ListUtil.isNotEmpty(allCoupons)) {
                        // Removing and then re-adding moves an equal coupon to the end and swaps
                        // in the newer instance.
                        for (CustomerPromotionCoupon c : allCoupons) {
                            if (customerCoupons.contains(c)) {
                                customerCoupons.remove(c);
                            }
                            customerCoupons.add(c);
                        }
                    }
                }
                // Called even when the list is empty, in which case showCouponList falls back to
                // the scan box.
                showCouponList();


            } else {
                Logger.log("dev----->" + apiRespondData.getAllErrorMessage());
                String message = apiRespondData.getAllErrorMessage();
                // Uses the default text when the server gives no error message.
                if (StringUtil.isEmpty(message)) {
                    message = "获取会员优惠券失败";
                }
                showMessage(message);
            }
        }else if (tag.equals(tagPrefix + "valid-coupon")) {
            if (apiRespondData.isSuccess()) {
                SdkPromotionCoupon sdkPromotionCoupon = (SdkPromotionCoupon) apiRespondData.getResult();

                SdkPromotionCoupon.SimpleCodeInfo codeInfo = sdkPromotionCoupon.getSimpleCodeInfo();
                // A coupon whose source type the helper flags is refused here, and the busy flag
                // is cleared so another code can be tried.
                if (codeInfo != null && codeInfo.getSourceType() != null && DecimalUtil.isDouyinSourceType(codeInfo.getSourceType())) {
                    showToast(R.string.douyin_coupon_un_support_tip);
                    isValidating = false;
                    return;
                }
                // 校验了会员身份的优惠券需要选中正确的会员才可以使用
                if (AppConfig.checkCouponCustomer) {
                    SdkPromotionCoupon.SimpleCodeInfo simpleCodeInfo = sdkPromotionCoupon.getSimpleCodeInfo();
                    if (simpleCodeInfo != null) {
                        Long createdByCustomerUid = simpleCodeInfo.getCreatedByCustomerUid();
                        if (createdByCustomerUid != null && createdByCustomerUid != 0) {
                            if (UserSession.AppConfigHolder.sellingData.customer == null) {
                                showToast(R.string.coupon_need_customer);
                                isValidating = false;
                                return;
                            } else {
                                if (createdByCustomerUid != UserSession.AppConfigHolder.sellingData.customer.getUid()) {
                                    showToast(R.string.coupon_need_customer);
                                    isValidating = false;
                                    return;
                                }
                            }
                        }
                    }
                }

                DecimalUtil.prepareSdkPromotionCoupon(sdkPromotionCoupon);
                // Built from isManualAdd and couponCode as stored when the request was sent, not
                // from the response.
                CustomerPromotionCoupon coupon = new CustomerPromotionCoupon.Builder(isManualAdd,
                        couponCode, sdkPromotionCoupon).create();
                // Created lazily, because the shared list may be null before the first coupon.
                if (UserSession.AppConfigHolder.sellingData.promotionCoupons == null) {
                    UserSession.AppConfigHolder.sellingData.promotionCoupons = new ArrayList<>();
                }
                UserSession.AppConfigHolder.sellingData.promotionCoupons.add(coupon);

                if (couponAdapter != null) {
                    couponAdapter.notifyDataSetChanged();
                }

                // Recalculates the sale so the discount reflects the newly added coupon.
                UserSession.AppConfigHolder.recalculate();
            } else {
                // A failed check forgets the code so a later response cannot reuse it.
                couponCode = null;
                showMessage(apiRespondData.getAllErrorMessage());
            }
            // Clears the guard after success or failure; the early returns above clear it
            // themselves.
            isValidating = false;
        }

    }

    private void searchCustomerCoupons() {
        showLoadingById(R.string.hys_searching_customer_coupon);
        String tag = tagPrefix + searchCouponTag;
        // Reads the customer uid without a null check; the only caller runs this when a customer
        // is selected.
        CustomerApi.requestCustomerAttachedInfo(tag, UserSession.AppConfigHolder.sellingData.customer.getUid());
        addRequestTag(tag);
    }

    private void showCouponList() {
        if (ListUtil.isNotEmpty(customerCoupons)) {
            // A new adapter is built on every response over the whole accumulated list.
            couponAdapter = new HysCouponAdapter(this, customerCoupons, new HysCouponAdapter.OnCouponClickListener() {
                @Override
                public boolean onCouponClick(int position, CustomerPromotionCoupon coupon) {
                    if (coupon != null) {
                        //已选择，点击取消选择
                        if (ListUtil.isNotEmpty(UserSession.AppConfigHolder.sellingData.promotionCoupons) && UserSession.AppConfigHolder.sellingData.promotionCoupons.contains(coupon)) {
                            UserSession.AppConfigHolder.sellingData.promotionCoupons.remove(coupon);
                            UserSession.AppConfigHolder.recalculate();
                            couponAdapter.notifyDataSetChanged();
                        } else {
                            validateCoupon(coupon.isManualAdd(), coupon.getCode());
                        }
                    }


                    // The click listener always returns false.
                    return false;
                }
            });

            couponRv.setVisibility(View.VISIBLE);
            couponRv.setAdapter(couponAdapter);
            // The list replaces the scan area while there are coupons to show.
            couponQrLl.setVisibility(View.GONE);

            titleTv.setText(getString(R.string.hys_choose_coupon));

        } else {
            showCouponInput();
        }
    }

    private void validateCoupon(boolean isManualAdd, String couponCode) {
        // Drops any new code while a check is pending; the guard is cleared only in onHttpRespond.
        if (isValidating) {
            return;
        }

        isValidating = true;
        this.isManualAdd = isManualAdd;
        this.couponCode = couponCode;

        showLoadingById(R.string.hys_coupon_verification);
        String tag = tagPrefix + "valid-coupon";

        // The reply comes back in onHttpRespond under tagPrefix + "valid-coupon".
        CustomerApi.recordCouponUse(couponCode, tag);
        addRequestTag(tag);
    }

    private void closeSerialPort() {
        if (serialReadThread != null) {
            // The read loop tests isInterrupted each pass, so it exits on its next check.
            serialReadThread.interrupt();
        }

        if (serialPort != null) {
            serialPort.close();
            // Set to null so a second call does not close the port again.
            serialPort = null;
        }
    }


    @Override
    protected boolean onFirstWindowFocus() {
        // Runs on the first window focus, after layout, so the views changed below are in place.
        if (UserSession.AppConfigHolder.sellingData.customer != null) {
            searchCustomerCoupons();
        } else {
            showCouponInput();
        }

        // Opened whether the list or the scan box is shown.
        initSerialPort();

        return super.onFirstWindowFocus();
    }

    private void showCouponInput() {
        titleTv.setText(getString(R.string.hys_tips_conpon_title));

        couponQrLl.setVisibility(View.VISIBLE);
        // Clears any earlier list so only the scan area is shown.
        couponRv.setAdapter(null);

        // Posted so the clear and focus happen after pending UI work, leaving the field empty and
        // focused for scanner key events.
        edCoupon.post(new Runnable() {
            @Override
            public void run() {
                edCoupon.setText("");
                edCoupon.setSelection(0);
                edCoupon.requestFocus();
            }
        });
        // TYPE_NULL keeps the soft keyboard from appearing while hardware key events still reach
        // the key listener below.
        edCoupon.setInputType(InputType.TYPE_NULL);
        edCoupon.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the release of Enter submits. Example: a wedge scanner types "123" then
                // Enter, and "123" is trimmed, normalized and validated.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    String couponCode = edCoupon.getText().toString().trim();
                    // Cleared before validating so the next scan starts in an empty field.
                    edCoupon.setText("");
                    String cleanedCouponCode = StringUtil.normalize(couponCode);
                    if (StringUtil.isNotEmpty(cleanedCouponCode)) {
                        validateCoupon(true, cleanedCouponCode);
                    }


                    // Consumes Enter whether or not a code was submitted.
                    return true;
                }

                return false;
            }
        });
    }

    private void initSerialPort() {
        try {
            serialPortManager = new SerialPortManager();
            // The saved index chooses a name from the serial_port array; an out-of-range index is
            // caught by the generic handler below.
            int baundType = AppSettings.getSerialPortIndex();
            serialPortNames = getResources().getStringArray(R.array.serial_port);

            serialPort = serialPortManager.open(serialPortNames[baundType], baudRate);
        } catch (SecurityException e) {
            Logger.log("You do not have read/write permission to the serial port");
        } catch (IOException e) {
            Logger.log("The serial port can not be opened for an unknown reason");
        } catch (InvalidParameterException e) {
            Logger.log("Please configure your serial port first");
        } catch (Exception e) {
            Logger.log("exception...");
        }

        // The streams and threads are set up only if opening succeeded; otherwise the screen works
        // without the serial scanner.
        if (serialPort != null) {
            serialOutput = serialPort.getOutputStream();
            serialInput = serialPort.getInputStream();

            // The init commands are written on their own thread while reading starts at once.
            new SerialInitThread().start();


            serialReadThread = new SerialReadThread();
            serialReadThread.start();
        }


    }

    //扫描枪初始化
    private class SerialInitThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // Returns if the port gave no output stream.
                if (serialOutput == null) {
                    return;
                }


                // Sends the four fixed byte sequences below in order, waiting 200 ms after each; a
                // write failure skips the rest.
                serialOutput.write(initCommand1);
                SystemClock.sleep(200);
                serialOutput.write(initCommand2);
                SystemClock.sleep(200);
                serialOutput.write(initCommand3);
                SystemClock.sleep(200);
                serialOutput.write(initCommand4);
                SystemClock.sleep(200);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Written unchanged by SerialInitThread, in order 1 to 4.
     */
    private byte[] initCommand1 = new byte[]{0x55, (byte) 0xAA, 0x21, 0x1, 0x0, (byte) 0xF, (byte) 0xD0};
    private byte[] initCommand2 = new byte[]{0x55, (byte) 0xAA, 0x22, 0x3, 0x0, 0x3, 0x2, 0x0, (byte) 0xDF};
    private byte[] initCommand3 = new byte[]{0x55, (byte) 0xAA, 0x23, 0x2, 0x0, (byte) 0xD0, 0x7, 0x9};
    private byte[] initCommand4 = new byte[]{0x55, (byte) 0xAA, 0x25, 0x1, 0x0, 0x1, (byte) 0xDA};


    // 轮询串口，读到数据后交给扫码处理
    private class SerialReadThread extends Thread {
        @Override
        public void run() {
            super.run();

            while (!isInterrupted()) {
                try {
                    // Ends the thread if there is no input stream.
                    if (serialInput == null) {
                        return;
                    }

                    // Stops polling once the activity reports it is no longer active.
                    if (!isActive()) {
                        return;
                    }

                    // Whatever bytes are waiting are read in one go and passed on as one string,
                    // each byte cast directly to a char.
                    if (serialInput.available() > 0) {
                        StringBuffer sb = new StringBuffer();
                        int availableLength = serialInput.available();
                        byte[] buffer = new byte[availableLength];
                        serialInput.read(buffer);
                        for (int i = 0; i < availableLength; i++) {
                            sb.append((char) buffer[i]);
                        }
                        handleScannedCode(sb);
                    }
                    // Polls every 100 ms while idle.
                    SystemClock.sleep(100);

                } catch (IOException e) {
                    e.printStackTrace();
                    // Any read error ends the thread for good; only a new initSerialPort call
                    // restarts reading.
                    return;
                }
            }
        }
    }

    private void handleScannedCode(final StringBuffer found) {
        // Moved to the UI thread because validateCoupon updates views and state that onHttpRespond
        // also uses.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (found != null && found.length() > 0) {
                    String out = found.toString();
                    //长度为19时去掉最后一位
                    if (out.length() == 19) {
                        out = out.substring(0, out.length() - 1);
                    }


                    Logger.log("outfrom..." + out);
                    if (out != null) {
                        // Scanned codes are always treated as manual adds.
                        validateCoupon(true, out);
                    }
                }


            }
        });
    }
}
