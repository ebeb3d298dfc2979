/*
 * Runs a pop-up customer login for the selling session, in a mode chosen by the intent extra
 * intentType. Mode 1 uses an on-screen keypad for number and password; other modes take scanner
 * text in inputEt, card events from the bus, or serial data that fills the number field. Every
 * search goes through searchCustomers, which enters the loading state and sends a tagged request.
 * onHttpRespond then picks the customer, fetches attached info, optionally validates pass
 * products, and calls finishLogin, which writes the customer into UserSession.sellingManager.state
 * and closes with RESULT_OK. While a request is in flight, the searching flag and the disabled
 * keys block new input.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android_serialport_api.SerialPortInterface;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.api.CustomerApi;
import app.config.AppConfig;
import app.config.UserSession;
import app.repo.CustomerPassProductItemDao;
import app.repo.PassProductDao;
import app.settings.AppSettings;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.CallActivityFinishEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import com.android.volley.VolleyError;

import adapter.CategoryCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import usb.UsbDeviceFilter;

import log.Logger;

import serial.SerialPortManager;

public class HysPopCustomerLoginActivity extends PopBaseActivity {

    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.close_iv)
    ImageView closeIv;
    @Bind(R.id.sub_title_tv)
    TextView subTitleTv;
    @Bind(R.id.hys_et)
    EditText hysEt;
    @Bind(R.id.iv_clear)
    ImageView ivClear;
    @Bind(R.id.hys_et_password)
    EditText hysEtPassword;
    @Bind(R.id.iv_show_password)
    CheckBox ivShowPassword;
    @Bind(R.id.hys_et_password_ll)
    RelativeLayout hysEtPasswordLl;
    @Bind(R.id.key_one)
    TextView keyOne;
    @Bind(R.id.key_two)
    TextView keyTwo;
    @Bind(R.id.key_three)
    TextView keyThree;
    @Bind(R.id.key_four)
    TextView keyFour;
    @Bind(R.id.key_five)
    TextView keyFive;
    @Bind(R.id.key_six)
    TextView keySix;
    @Bind(R.id.key_seven)
    TextView keySeven;
    @Bind(R.id.key_eight)
    TextView keyEight;
    @Bind(R.id.key_nine)
    TextView keyNine;
    @Bind(R.id.key_zero)
    TextView keyZero;
    @Bind(R.id.key_delete)
    TextView keyDelete;
    @Bind(R.id.tv_pay)
    TextView tvPay;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;
    @Bind(R.id.key_pay)
    RelativeLayout keyPay;
    @Bind(R.id.ll_keyboard)
    LinearLayout llKeyboard;
    @Bind(R.id.input_et)
    EditText inputEt;
    @Bind(R.id.pb_main)
    ProgressBar pbMain;
    @Bind(R.id.ll_card_paying_loading)
    LinearLayout llCardPayingLoading;
    @Bind(R.id.rl_food_card)
    RelativeLayout rlFoodCard;
    @Bind(R.id.customer_qr_code)
    ImageView customerQrCode;
    @Bind(R.id.include_ll)
    LinearLayout includeLl;

    /**
     * Login mode from the intent extras: 1 is the keypad with number and password, 2 is the card
     * view, 3 is the code view. Any value other than 1 puts focus on inputEt in onResume, and only
     * 3 allows the decoded retry.
     */
    private int intentType;
    private String customerNumber;
    /**
     * Mirrors hysEt's text. Keypad edits write here and then set the text, and the text watcher
     * copies typed or serial text back, so both stay equal.
     */
    private StringBuffer numberBuffer = new StringBuffer();
    /**
     * Mirrors hysEtPassword's text, kept in step the same way as numberBuffer.
     */
    private StringBuffer passwordBuffer = new StringBuffer();
    private SdkCustomer selectedCustomer;
    /**
     * Starts as the current-delivery type but is replaced in onCreate by the intent extra, which
     * may be null; finishLogin treats null the same as current.
     */
    private SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
    private UsbDeviceFilter hysHelper;
    /**
     * Serial connection opened in openSerialPort and closed in onDestroy; its input stream is read
     * only by SerialReadThread.
     */
    protected SerialPortInterface serialPort;
    protected OutputStream serialOutput;
    private InputStream serialInput;
    private SerialPortManager serialPortHelper;
    private int baudRate = 9600;
    private String[] portNames;
    private SerialReadThread readThread;
    /**
     * Time of the last accepted card event; card events within 500 ms of it are dropped.
     */
    protected long lastScanTime = 0;
    /**
     * True between showLoading and hideLoading; the scanner field and card events are ignored
     * while it is set.
     */
    private boolean searching = false;
    /**
     * Raw input of the latest user-started search, kept so retrySearchCustomer can decode it if
     * that search finds nobody.
     */
    private String lastSearchNumber;
    /**
     * Pass products from the attached-info response, held until the validation response arrives
     * and pairs each one with its check result.
     */
    private List<PassProduct> passProducts;

    /**
     * Enters the busy state. Keys and fields are disabled, progress is shown, and searching is
     * set, so scanner and card input is ignored until hideLoading.
     */
    public void showLoading() {
        disableKeys();
        progressBar.setVisibility(View.VISIBLE);
        llCardPayingLoading.setVisibility(View.VISIBLE);
        searching = true;
    }

    /**
     * Treats the input as Base64 text whose decoded form ends in an underscore followed by a
     * customer number, and returns that last part, or null if no decoding yields one. For example,
     * if a decoding gives "x_y_20481", lastIndexOf('_') finds the second underscore and "20481" is
     * returned.
     */
    private String extractCustomerNumber(String encoded) {
        if (StringUtil.isNullOrEmpty(encoded)) {
            return null;
        }

        // Strips spaces and line breaks so scanner terminators do not reach the decoder; input
        // made only of whitespace returns null.
        encoded = encoded.trim().replace(" ", "").replace("\r", "").replace("\n", "");
        if (StringUtil.isNullOrEmpty(encoded)) {
            return null;
        }

        // Tries the standard and URL-safe alphabets, each with and without line wrapping. The
        // first option that decodes to text with a non-empty part after the last underscore wins;
        // a decode error just moves on to the next option.
        int[] flags = new int[] {
                Base64.DEFAULT,
                Base64.NO_WRAP,
                Base64.URL_SAFE,
                Base64.URL_SAFE | Base64.NO_WRAP
        };

        for (int flag : flags) {
            try {
                byte[] decoded = Base64.decode(encoded, flag);
                if (decoded == null || decoded.length == 0) {
                    continue;
                }

                String decodedText = new String(decoded, StandardCharsets.UTF_8).trim();
                int sep = decodedText.lastIndexOf('_');
                // Rejects text with no underscore, or with the underscore as the last character.
                // For example, "abc_" has sep 3, which equals length minus 1.
                if (sep < 0 || sep >= decodedText.length() - 1) {
                    continue;
                }

                String customerNumber = decodedText.substring(sep + 1).trim();
                if (!StringUtil.isNullOrEmpty(customerNumber)) {
                    return customerNumber;
                }
            } catch (IllegalArgumentException ignored) {
                // try next decoding option
            }
        }

        return null;
    }

    /**
     * Opens the port picked by the saved index in portNames at baudRate. Any failure is only
     * logged and leaves serialPort null, and in that case no streams are taken and no read thread
     * starts.
     */
    private void openSerialPort() {
        try {
            serialPortHelper = new SerialPortManager();
            int index = AppSettings.getSerialPortIndex();
            serialPort = serialPortHelper.open(portNames[index], baudRate);
        } catch (SecurityException e) {
            Logger.log("You do not have read/write permission to the serial port");
        } catch (IOException e) {
            Logger.log("The serial port can not be opened for an unknown reason");
        } catch (InvalidParameterException e) {
            Logger.log("Please configure your serial port first");
        } catch (Exception e) {
            Logger.log("exception...");
        }
        if (serialPort != null) {
            serialOutput = serialPort.getOutputStream();
            serialInput = serialPort.getInputStream();

            /* Create a receiving thread */
            readThread = new SerialReadThread();
            readThread.start();
        }
    }

    /**
     * Set once a decoded retry has been sent for the current search, so a second empty result
     * reports failure instead of retrying again.
     */
    private boolean retried = false;

    /**
     * Returns true when it has sent a new search, which tells onHttpRespond to stay in the loading
     * state. It retries only in mode 3, once per user-started search, and only when decoding
     * lastSearchNumber gives a number that differs from it. For example, a code that decodes to
     * text ending in "_20481" is searched again as "20481".
     */
    private boolean retrySearchCustomer() {
        if (intentType != 3 || retried) {
            return false;
        }
        String customerNumber = extractCustomerNumber(lastSearchNumber);
        if (StringUtil.isNullOrEmpty(customerNumber) || customerNumber.equals(lastSearchNumber)) {
            return false;
        }
        retried = true;
        Logger.log("retrySearchCustomerByAppleMemberCode customerNumber = " + customerNumber);
        // Passing isRetry as true leaves retried and lastSearchNumber unchanged, so a retry cannot
        // trigger another retry.
        searchCustomers(customerNumber, true);
        return true;
    }

    /**
     * Commits selectedCustomer to the shared selling state and applies its discount. It
     * recalculates delayed for a null or current delivery type and immediately for any other, then
     * closes with RESULT_OK. On the success paths, pass products and coupons are stored before
     * this runs.
     */
    private void finishLogin() {
        UserSession.sellingManager.state.customer = selectedCustomer;
        UserSession.sellingManager.applyCustomerDiscountNow();
        if (deliveryType == null || deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
            UserSession.sellingManager.recalculateDelayed();
        } else {
            UserSession.sellingManager.recalculate();
        }
        showToast(R.string.hys_login_success);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Starts a customer search and registers its tag; the answer arrives later in onHttpRespond,
     * which only handles tags added through addRequestTag. A user-started search resets the retry
     * state and records the raw input.
     */
    private void searchCustomers(String searchCondition, boolean isRetry) {
        showLoading();
        if (!isRetry) {
            retried = false;
            lastSearchNumber = searchCondition;
        }
        String tag = serverPrefix + "accurateSearchCustomers";
        // Every mode sends the same request under the same tag.
        if (1 == intentType) {
            if ("tyro".equals(AppConfig.deviceModel)) {
                CustomerApi.searchCustomers(searchCondition, tag);
            } else {
                CustomerApi.searchCustomers(searchCondition, tag);
            }
        } else {
            CustomerApi.searchCustomers(searchCondition, tag);
        }
        addRequestTag(tag);
    }

    /**
     * Shows a popup list of several matches near the anchor view. Tapping a row closes the popup
     * and continues the login with that customer through onCustomerSelected. A touch outside
     * dismisses it with no choice, and the screen stays usable because loading was already hidden.
     */
    private void showCustomerChooser(List<SdkCustomer> customers, View anchor) {
        // 加载选择会员的 popwindow
        View contentView = LayoutInflater.from(HysPopCustomerLoginActivity.this).inflate(R.layout.hys_customer_choose_popwindow, null);
        float popWindowWidth = getResources().getDimension(R.dimen.hys_customer_pop_window_width);
        int popWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(contentView, (int) popWindowWidth, popWindowHeight);
        ListView mListView = (ListView) contentView.findViewById(R.id.pop_customer_ls);
        mListView.setItemsCanFocus(false);
        CategoryCache mAdapter = new CategoryCache(HysPopCustomerLoginActivity.this, customers);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                onCustomerSelected(customers.get(position));
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // The popup sits at the anchor's screen position shifted 80 px left and 70 px down; an
        // anchor at (300, 500) puts it at (220, 570).
        popupWindow.showAtLocation(HysPopCustomerLoginActivity.this.getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0] - 80, location[1] + 70);
    }

    /**
     * Appends a keypad digit to whichever field has focus, keeping the buffer and the text in
     * step. The number holds at most 18 digits and the password 11; with 18 digits already typed,
     * the next press only shows the limit toast. If neither field has focus, the press does
     * nothing.
     */
    private void inputDigit(int digit) {
        if (hysEt.hasFocus()) {
            if (numberBuffer != null && numberBuffer.length() < 18) {
                numberBuffer.append(digit);
                // Setting the text also runs the text watcher, which copies the same text back
                // into the buffer.
                hysEt.setText(numberBuffer.toString());
                //将焦点移动到文字末尾
                hysEt.setSelection(numberBuffer.length());
            } else {
                showToast(getResources().getString(R.string.hys_customer_pay_customer_limite));
                return;
            }
        } else if (hysEtPassword.hasFocus()) {
            if (passwordBuffer != null && passwordBuffer.length() < 11) {
                passwordBuffer.append(digit);
                hysEtPassword.setText(passwordBuffer.toString());
                //将焦点移动到文字末尾
                hysEtPassword.setSelection(passwordBuffer.length());
            } else {
                showToast(getResources().getString(R.string.hys_customer_pay_password_limite));
                return;
            }
        }
    }

    /**
     * Checks the chosen customer and, if it passes, asks for its attached info; the login
     * continues in onHttpRespond under the customerAttachedInfo tag. Each rejection shows a
     * message, ends the loading state and returns. The disabled and expired cases also clear
     * selectedCustomer.
     */
    private void onCustomerSelected(SdkCustomer customer) {
        selectedCustomer = customer;
        // Only keypad mode checks the password, and only when the customer has one; a null
        // customer password accepts any input.
        if (1 == intentType) {
            if (selectedCustomer.getPassword() != null && !selectedCustomer.getPassword().equals(hysEtPassword.getText().toString())) {
                // 密码验证错误
                showToast(getResources().getString(R.string.hys_customer_password_input_error));
                hideLoading();
                return;
            }
        }

        if (selectedCustomer.getEnable() == 0) {
            showToast(R.string.customer_disable);
            selectedCustomer = null;
            hideLoading();
            return;
        }

        String expiryDate = selectedCustomer.getExpiryDate();
        String dateToday = DateUtil2.todayDate();
        // A null or empty expiry never rejects. Otherwise the dates are compared as strings, which
        // matches date order only when both use the same fixed-width, year-first format.
        if (!StringUtil.isNullOrEmpty(expiryDate) && expiryDate.compareTo(dateToday) < 0) {
            showToast(R.string.customer_expired);
            selectedCustomer = null;
            hideLoading();
            return;
        }

        // 查询用户相关其他信息，如可用优惠卷、次卡等，只做查询，不需要在此进行选择
        CustomerApi.requestCustomerAttachedInfo(serverPrefix, customer.getUid());
        addRequestTag(serverPrefix + "customerAttachedInfo");
    }

    /**
     * Removes the last character from the focused field's buffer and text; an empty buffer or an
     * unfocused screen leaves everything as it is.
     */
    private void deleteLastDigit() {
        if (hysEt.hasFocus()) {
            if (numberBuffer != null && numberBuffer.length() > 0) {
                numberBuffer.deleteCharAt(numberBuffer.length() - 1);
                hysEt.setText(numberBuffer.toString());
                //将焦点移动到文字末尾
                hysEt.setSelection(numberBuffer.length());
            }
        } else if (hysEtPassword.hasFocus()) {
            if (passwordBuffer != null && passwordBuffer.length() > 0) {
                passwordBuffer.deleteCharAt(passwordBuffer.length() - 1);
                hysEtPassword.setText(passwordBuffer.toString());
                //将焦点移动到文字末尾
                hysEtPassword.setSelection(passwordBuffer.length());
            }
        }
    }

    /**
     * Leaves the busy state started by showLoading by re-enabling input and clearing searching.
     * Every path that ends a request without closing the screen has to call this, or input stays
     * locked.
     */
    public void hideLoading() {
        enableKeys();
        progressBar.setVisibility(View.GONE);
        llCardPayingLoading.setVisibility(View.GONE);
        searching = false;
    }

    /**
     * Disables the keypad keys, the clear and show-password controls and both text fields. inputEt
     * stays enabled, so scanner input is held back by the searching flag instead.
     */
    public void disableKeys() {
        keyOne.setEnabled(false);
        keyTwo.setEnabled(false);
        keyThree.setEnabled(false);
        keyFour.setEnabled(false);
        keyFive.setEnabled(false);
        keySix.setEnabled(false);
        keySeven.setEnabled(false);
        keyEight.setEnabled(false);
        keyNine.setEnabled(false);
        keyZero.setEnabled(false);
        keyDelete.setEnabled(false);
        keyPay.setEnabled(false);

        ivClear.setEnabled(false);
        ivShowPassword.setEnabled(false);
        hysEt.setEnabled(false);
        hysEtPassword.setEnabled(false);
    }

    /**
     * Reverses disableKeys for the same set of views.
     */
    public void enableKeys() {
        keyOne.setEnabled(true);
        keyTwo.setEnabled(true);
        keyThree.setEnabled(true);
        keyFour.setEnabled(true);
        keyFive.setEnabled(true);
        keySix.setEnabled(true);
        keySeven.setEnabled(true);
        keyEight.setEnabled(true);
        keyNine.setEnabled(true);
        keyZero.setEnabled(true);
        keyDelete.setEnabled(true);
        keyPay.setEnabled(true);

        ivClear.setEnabled(true);
        ivShowPassword.setEnabled(true);
        hysEt.setEnabled(true);
        hysEtPassword.setEnabled(true);
    }

    /**
     * Opens the serial reader when the window first gets focus rather than in onCreate.
     */
    @Override
    protected boolean onFirstWindowFocus() {
        openSerialPort();
        return super.onFirstWindowFocus();
    }

    /**
     * Polls the serial input about every 100 ms. When the received text is numeric, it replaces
     * the number field with it on the UI thread; it does not start a search itself.
     */
    private class SerialReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The loop ends on interrupt, an IOException, a null input stream, or when the
            // inherited active flag is false. SystemClock.sleep does not swallow the interrupt, so
            // the interrupt sent by onDestroy is seen at the next loop check.
            while (!isInterrupted()) {
                try {

                    if (serialInput == null) {
                        return;
                    }

                    if (!active) {
                        return;
                    }

                    // Reads only the bytes available right now and turns each byte into one char,
                    // so serial data is treated as single-byte text.
                    int available = serialInput.available();
                    if (available > 0) {
                        StringBuffer buffer = new StringBuffer();
                        byte[] buffer_to = new byte[available];
                        serialInput.read(buffer_to);
                        for (int i = 0; i < available; i++) {
                            buffer.append((char) buffer_to[i]);
                        }
                        final String data = buffer.toString();
                        Logger.log("onDataReceived......" + data);

                        // Non-numeric data is logged and otherwise ignored. The field update runs
                        // on the UI thread because it touches views, and it goes through the text
                        // watcher like keypad input.
                        if (NumberUtil2.isNumeric(data)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (numberBuffer == null) {
                                        numberBuffer = new StringBuffer();
                                    }
                                    numberBuffer.delete(0, numberBuffer.length());
                                    numberBuffer.append(data);
                                    hysEt.setText(numberBuffer.toString());
                                    hysEt.setSelection(numberBuffer.length());
                                }
                            });
                        }
                    }
                    //大概睡眠一小会儿
                    SystemClock.sleep(100);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }


    /**
     * Inflates and binds the layout and registers for bus events. It then reads intentType and
     * deliveryType from the extras and shows the keyboard, card area or code image to match the
     * mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_pop_customer_login);
        registerBus();
        ButterKnife.bind(this);
        initPopWindow();

        intentType = getIntent().getExtras().getInt("intentType");
        deliveryType = (SdkTicketDeliveryType) getIntent().getExtras().getSerializable("deliveryType");
        if (1 == intentType) {
            llKeyboard.setVisibility(View.VISIBLE);
            rlFoodCard.setVisibility(View.GONE);
            customerQrCode.setVisibility(View.GONE);
            titleTv.setText(getString(R.string.hys_login_phone_number));
        } else if (2 == intentType) {
            llKeyboard.setVisibility(View.GONE);
            rlFoodCard.setVisibility(View.VISIBLE);
            customerQrCode.setVisibility(View.GONE);
            titleTv.setText(getString(R.string.hys_login_card));
            subTitleTv.setText(getString(R.string.hys_food_card_notice_tv));
        } else if (3 == intentType) {
            // 苹果会员码
            llKeyboard.setVisibility(View.GONE);
            rlFoodCard.setVisibility(View.GONE);
            customerQrCode.setVisibility(View.VISIBLE);
            titleTv.setText(getString(R.string.hys_login_member_code));
            subTitleTv.setText(getString(R.string.hys_login_notice_brush_card));
        }
        // Returning true consumes the touch, so the field only gains focus, with the caret at the
        // end instead of where it was tapped.
        hysEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hysEt.requestFocus();
                hysEt.setSelection(hysEt.getText().length());
                return true;
            }
        });
        hysEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Copies any change back into numberBuffer, whether it came from the keypad, the
            // serial thread or typing, and shows the clear icon only while there is text. When the
            // text becomes empty, only the icon is hidden.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                    if (numberBuffer != null) {
                        numberBuffer.delete(0, numberBuffer.length());
                        numberBuffer.append(s.toString());
                        //将焦点移动到文字末尾
                        hysEt.setSelection(s.length());
                    }
                } else {
                    ivClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        hysEtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hysEtPassword.requestFocus();
                hysEtPassword.setSelection(hysEtPassword.getText().length());
                return true;
            }
        });
        hysEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps passwordBuffer equal to the password text after every change, including
                // changes made by the keypad through setText.
                if (passwordBuffer != null) {
                    passwordBuffer.delete(0, passwordBuffer.length());
                    passwordBuffer.append(s.toString());
                    hysEtPassword.setSelection(s.length());
                }
            }
        });
        ivShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 分别是明文和密文的 input type 值
                if (isChecked) {
                    // Checked shows the password as plain text and unchecked masks it. Changing
                    // the input type can move the caret, so it is put back at the end afterwards.
                    hysEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    hysEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // 设置完后，将焦点移动到文字末尾
                hysEtPassword.setSelection(hysEtPassword.getText().length());
            }
        });

        // Started here and stopped in onDestroy.
        hysHelper = new UsbDeviceFilter();
        hysHelper.start();

        // TYPE_NULL keeps the soft keyboard away while hardware key input, such as a scanner,
        // still lands in this field; the scanner's enter key fires the editor action below.
        inputEt.setInputType(InputType.TYPE_NULL);
        inputEt.setEnabled(true);
        inputEt.setText("");
        inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Ignored while a search is running. Otherwise the field's text is searched and
                // the field is cleared for the next scan, and the action is always consumed.
                if (searching) {
                    return true;
                }

                showLoading();
                String inputStr = inputEt.getText().toString();
                searchCustomer(inputStr);
                inputEt.setText("");
                return true;
            }
        });
    }

    /**
     * Entry point for user-started searches; the false flag resets the retry state.
     */
    private void searchCustomer(String inputStr) {
        searchCustomers(inputStr, false);
    }

    /**
     * Re-applies the popup window settings and focuses the field that receives this mode's input:
     * hysEt for keypad mode, and inputEt otherwise so scanner keystrokes reach the editor-action
     * handler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initPopWindow();
        if (intentType == 1) {
            hysEt.requestFocus();
        } else {
            inputEt.requestFocus();
        }
    }


    /**
     * Releases what this screen started: it interrupts the read thread, closes the serial port and
     * stops the USB device filter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (readThread != null) {
            readThread.interrupt();
        }
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
        serialPort = null;

        if (hysHelper != null) {
            hysHelper.stop();
        }
    }

    @com.squareup.otto.Subscribe
    public void callActivityFinishEvent(CallActivityFinishEvent event) {
        // Closes this screen when another screen posts a finish event with this type.
        if ("HysCustomerPayActivity".equals(event.getType())) {
            finish();
        }
    }

    /**
     * Handles only responses whose tag this screen registered. On success there are three stages
     * keyed by tag: a search picks or offers customers, attached info stores pass products and
     * coupons, and a pass-product check sets which products can be used. The last two end in
     * finishLogin.
     */
    @com.squareup.otto.Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        Logger.log("data tag = " + apiRespondData.getTag() + ", isSuccess = " + apiRespondData.isSuccess() + ", msg = " + apiRespondData.getAllErrorMessage());
        String tag = apiRespondData.getTag();
        if (!LoadingTags.contains(tag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            if (tag.contains("accurateSearchCustomers")) {
                // No result or an empty list first tries the decoded retry; only when that is not
                // possible does it report no match and leave loading.
                if (apiRespondData.getResult() == null) {
                    if (retrySearchCustomer()) {
                        return;
                    }
                    showToast(R.string.search_no_customers);
                    hideLoading();
                    return;
                }
                SdkCustomerSearch customerSearchResponse = (SdkCustomerSearch) apiRespondData.getResult();
                final List<SdkCustomer> customers = customerSearchResponse.getSdkCustomers();
                if (customers == null || customers.size() == 0) {
                    if (retrySearchCustomer()) {
                        return;
                    }
                    showToast(R.string.search_no_customers);
                    hideLoading();
                    return;
                }
                // A single match goes straight on to the checks. Several matches hide loading and
                // open the chooser, anchored on the password field.
                if (customers.size() == 1) {
                    onCustomerSelected(customers.get(0));
                } else if (customers.size() > 1) {
                    // 加载选择会员的 popwindow
                    hideLoading();
                    showCustomerChooser(customers, hysEtPassword);
                } else {
                    showToast(R.string.customer_error);
                    hideLoading();
                }
            } else if (tag.contains("customerAttachedInfo")) {
                CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                List<SyncCustomerPassProduct> syncCustomerPassProducts = customerAttachedInfo.getPassProducts();
                // Replaces this customer's locally stored pass data: item rows are always cleared,
                // product rows only when the response has products.
                CustomerPassProductItemDao.getInstance().deleteAll();
                if (ListUtil.isNotEmpty(syncCustomerPassProducts)) {
                    SyncCustomerPassProduct[] dbSyncPassProducts = new SyncCustomerPassProduct[syncCustomerPassProducts.size()];
                    PassProductDao.getInstance().deleteAll();
                    for (int i = 0; i < syncCustomerPassProducts.size(); i++) {
                        SyncCustomerPassProduct syncCustomerPassProduct = syncCustomerPassProducts.get(i);
                        dbSyncPassProducts[i] = syncCustomerPassProduct;
                        PassProductDao.getInstance().insert(syncCustomerPassProduct);

                        List<SyncCustomerPassProductItem> customerPassProductItems = syncCustomerPassProduct.getCustomerPassProductItems();
                        if (ListUtil.isNotEmpty(customerPassProductItems)) {
                            CustomerPassProductItemDao.getInstance().insertAll(customerPassProductItems);
                        }
                    }
                    // After inserting, the session reloads its pass products and the response is
                    // converted and prepared for the checks below.
                    UserSession.reloadPassProducts();
                    passProducts = CustomerApi.toPassProducts(dbSyncPassProducts);
                    CustomerApi.preparePassProducts(passProducts);
                    List<CheckedPassProduct> checkedPassProducts = new ArrayList<>();
                    // 需要获取次卡的商品信息
                    ArrayList<Long> passProductUids = new ArrayList<>(CustomerApi.getCheckPassProductUids(passProducts));
                    // When some pass products need a server check, coupons are stored now and the
                    // login waits for the VALIDATE_CUSTOMER_PASS_PRODUCT response, which refills
                    // checkedPassProducts.
                    if (ListUtil.isNotEmpty(passProductUids)) {
                        CustomerApi.requestValidatePassProducts(serverPrefix, selectedCustomer.getUid(), passProductUids);
                        addRequestTag(serverPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                        UserSession.sellingManager.state.checkedPassProducts.clear();
                        UserSession.sellingManager.state.customerCoupons = customerAttachedInfo.getCustomerCoupons();
                        DecimalUtil.processCoupons(UserSession.sellingManager.state.customerCoupons);
                        // The login finishes when the check answers.
                        return;
                    } else {
                        // When nothing needs a check, every pass product is marked usable.
                        for (PassProduct passProduct : passProducts) {
                            CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                            checkedPassProduct.setPassProduct(passProduct);
                            checkedPassProduct.setCanUse(1);
                            checkedPassProducts.add(checkedPassProduct);
                        }
                    }
                    UserSession.sellingManager.state.checkedPassProducts.clear();
                    UserSession.sellingManager.state.checkedPassProducts.addAll(checkedPassProducts);
                } else {
                    UserSession.sellingManager.state.checkedPassProducts.clear();
                }

                UserSession.sellingManager.state.customerCoupons = customerAttachedInfo.getCustomerCoupons();
                DecimalUtil.processCoupons(UserSession.sellingManager.state.customerCoupons);

                finishLogin();
            } else if (tag.contains("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                // Pairs each stored pass product with its check result by customer pass product
                // uid. A usage limit type of 0 is marked usable without looking at the results.
                // For other types, a product with no matching result keeps the defaults of a new
                // CheckedPassProduct.
                ValidateCustomerPassProduct[] results = (ValidateCustomerPassProduct[]) apiRespondData.getResult();
                for (PassProduct passProduct : passProducts) {
                    CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                    checkedPassProduct.setPassProduct(passProduct);
                    if (passProduct.getUsageLimitType() == null || passProduct.getUsageLimitType() != 0) {
                        for (ValidateCustomerPassProduct result : results) {
                            if (result.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                                checkedPassProduct.setCanUse(result.getCanUse());
                                checkedPassProduct.setCountStartTime(result.getCountStartTime());
                                checkedPassProduct.setUseTimesFromCountStartTime(result.getUseTimesFromCountStartTime());
                                break;
                            }
                        }
                    } else {
                        checkedPassProduct.setCanUse(1);
                    }
                    UserSession.sellingManager.state.checkedPassProducts.add(checkedPassProduct);
                }
                finishLogin();
            }
        } else {
            // Any failure ends the loading state first. A failed search without a network error
            // gets the decoded retry, or else the server message, falling back to a generic
            // message when that is empty. A failed attached-info or pass-product request still
            // completes the login with whatever state is already set.
            hideLoading();

            VolleyError error = apiRespondData.getVolleyError();
            if (tag.contains("accurateSearchCustomers")) {
                if (error == null) {
                    if (retrySearchCustomer()) {
                        return;
                    }
                    String errorMsg = apiRespondData.getAllErrorMessage();
                    errorMsg = StringUtil.isNullOrEmpty(errorMsg) ? getString(R.string.http_error_search_customer) : errorMsg;
                    showToast(errorMsg);
                }
            } else if (tag.contains("customerAttachedInfo") || tag.contains("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                finishLogin();
            }

        }
    }

    /**
     * Handles card reader input posted on the bus: type 1 events start a search with the read
     * data, and other types are ignored. Events are dropped while the screen is inactive, a search
     * is running or the base loading flag is set.
     */
    @com.squareup.otto.Subscribe
    public void onKeyboardEvent(InputEvent event) {
        if (!active) {
            return;
        }

        if (searching) {
            return;
        }

        final String data = event.getData();

        switch (event.getType()) {
            // IC card input
            case 1:
                Logger.log("InputEvent.TYPE_IC...." + data);

                if (loading) {
                    return;
                }

                // Dropped events do not move lastScanTime. Cards at 1000 and 1300 ms keep only the
                // first; a card at 1600 ms is accepted because 1600 − 1000 = 600.
                if (System.currentTimeMillis() - lastScanTime < 500) {
                    return;
                }
                lastScanTime = System.currentTimeMillis();
                //判断传入的是否为空
                if (data != null && !data.equals("")) {
                    // The search is posted to the UI thread because it updates views and the event
                    // may arrive on another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchCustomer(data);
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches every debounced click by view id. Close finishes without a result, clear empties
     * the number, delete and the digit keys edit the focused field, and pay starts a search. The
     * show-password id has no case here; its change is handled only by the checked listener set in
     * onCreate.
     */
    @OnClick({R.id.close_iv, R.id.iv_clear, R.id.iv_show_password, R.id.key_six, R.id.key_three, R.id.key_delete, R.id.key_eight, R.id.key_nine, R.id.key_seven, R.id.key_five, R.id.key_pay, R.id.key_four, R.id.key_one, R.id.key_zero, R.id.key_two})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.iv_clear:
                if (numberBuffer != null && numberBuffer.length() > 0) {
                    numberBuffer.delete(0, numberBuffer.length());
                    hysEt.setText(numberBuffer.toString());
                    //将焦点移动到文字末尾
                    hysEt.setSelection(numberBuffer.length());
                }
                break;
            case R.id.key_delete:
                deleteLastDigit();
                break;
            case R.id.key_seven:
                inputDigit(7);
                break;
            case R.id.key_eight:
                inputDigit(8);
                break;
            case R.id.key_nine:
                inputDigit(9);
                break;
            case R.id.key_four:
                inputDigit(4);
                break;
            case R.id.key_five:
                inputDigit(5);
                break;
            case R.id.key_six:
                inputDigit(6);
                break;
            case R.id.key_one:
                inputDigit(1);
                break;
            case R.id.key_two:
                inputDigit(2);
                break;
            case R.id.key_three:
                inputDigit(3);
                break;
            case R.id.key_zero:
                inputDigit(0);
                break;
            case R.id.key_pay:
                // Pay needs a non-empty number. Only a null password text is rejected here, so an
                // empty password passes; the password is compared with the customer's in
                // onCustomerSelected, after the search.
                if (hysEt.getText() == null || hysEt.getText().toString().length() < 1) {
                    showToast(getResources().getString(R.string.hys_customer_num_input));
                    return;
                }
                if (hysEtPassword.getText() == null) {
                    showToast(getResources().getString(R.string.hys_customer_password_not_empty));
                    return;
                }
                customerNumber = hysEt.getText().toString();
                Logger.log("customerNum...." + customerNumber);
                searchCustomer(customerNumber);
                break;
            default:
                break;
        }
    }
}
