/*
 * Runs a card-terminal payment over a serial port: it opens the port, starts a reader thread,
 * sends a framed request to the terminal and turns the terminal's replies into a checkout
 * submission or an error dialog. The request is not sent directly; scheduleResponseChecks queues
 * delayed 112 messages whose handler calls resendRequest, which calls buildAndSendRequest, and an
 * ACK from the terminal cancels the queued ones. The reader thread collects bytes as hex text in
 * receiveBuffer and passes a complete ACK, NAK or STX…ETX frame to handleResponse. verifyResponse
 * then checks the frame's LRC and response code on the UI thread, and on success finishPayment
 * submits the ticket once and closes the screen.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import android_serialport_api.SerialPortInterface;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.settings.AppSettings;

import app.checkout.CheckoutPresenter;
import app.checkout.PayMarkNoProvider;

import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import log.Logger;
import serial.SerialPortManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Returns RESULT_OK after a successful payment and -212 when the user cancels, the countdown runs
 * out or the serial port cannot be opened.
 */
public class HysNetsPayActivity extends PopBaseActivity {

    private TextView retryButton;   // 重試button
    private TextView cancelButton; // 取消button
    private TextView amountText; // 支付金額

    private SerialPortManager serialPortManager;   // 串口
    protected SerialPortInterface serialPort;  // 串口
    protected OutputStream outputStream;  // 串口輸出流
    private InputStream inputStream;  // 串口輸入流
    /**
     * Started only when the port opened; it polls inputStream every 200 ms until interrupted or an
     * IOException.
     */
    private SerialReaderThread readerThread; // 串口讀取線程

    /**
     * Five-minute countdown that ends the screen with result -212 and shows the seconds left on
     * the cancel button.
     */
    private CancelCountDownTimer cancelTimer;

    /**
     * Default used when the launching intent has no extras; otherwise replaced by the
     * "deliveryType" extra and passed to the checkout.
     */
    private SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType(); // 配送方式
    /**
     * Read from the "choosePaymentType" extra in onCreate; resendRequest matches it against
     * "nets", "nets_flash", "nets_qr" and "cardit_card" and sends nothing for any other value.
     */
    private String paymentType = null; // 支付方式

    private static final byte[] ackBytes = new byte[]{06};  // 返回給終端的應答碼ACK
    /**
     * Decimal 21 is 0x15, the same byte the reader compares as "15" when the terminal sends a NAK.
     */
    private static final byte[] nakBytes = new byte[]{21};  // 返回給終端的應答碼NAK

    private static final String zeroPaddingHex = "303030303030303030303030";  // 支付數字中的0的hex格式
    private static final String netsFunctionHex = "3330";  // nets交易的功能代碼
    private static final String carditFunctionHex = "4938";
    private static final String netsFlashFunctionHex = "3234";
    private static final String successResponseHex = "3030";  // 交易成功返回碼

    /**
     * ASCII '0' characters, copied into each new amount field so unused positions stay as zero
     * digits.
     */
    private byte[] zerotemplate = {'0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0'};  // 支付金額格式十二位，前補0；

    private String portPath = "/dev/ttyUSB0"; // 串口的路徑
    private int baudRate = 9600;   // 串口波特率

    /**
     * Set only by openSerialPort's catch blocks; a non-null value makes it post message 111, which
     * shows this text in a dialog.
     */
    String errorMessage;

    private 	String lengthPrefix = "";   // 請求報文長度（十進制字節數），前補0至四位

    private String hexAmount = ""; // 金額字段的hex格式

    private int lrcFailCount = 0; // LRC校驗失敗的次數，達到3次時按返回碼判定交易結果

    /**
     * Written by the reader thread and emptied by handleResponse or when the data does not begin
     * with STX; holds two hex digits per received byte.
     */
    StringBuilder receiveBuffer = new StringBuilder(); // 接受的串口信息的緩存

    // 獲取 ack的值需要單獨增加一個標記
    private boolean ackReceived = false;

    private boolean nackReceived = false;

    private int nackCount = 0;  // 收到終端NACK的次數--默認爲0 連續收到3次NACK之後，需要提示用戶通訊錯誤

    /**
     * The no-argument Handler binds to the thread that builds the activity, so 111 and 112 run on
     * the UI thread even when the reader thread posts or removes them.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Port-open failure: confirming the dialog ends the screen with -212.
                case 111:
                    HysCommDialogFragment hysCommDialogFragment = HysCommDialogFragment.newInstance(errorMessage + ",Please contact the store staff");
                    hysCommDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(Intent data) {
                            HysNetsPayActivity.this.setResult(-212);
                            HysNetsPayActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onClose() {
                        }
                    });
                    hysCommDialogFragment.setSingleButton(true);
                    hysCommDialogFragment.show(HysNetsPayActivity.this);

                    break;
                // Of the four 112 messages, the first three resend the request; the last has arg1
                // -1 and, if no ACK has arrived by then, enables retry and reports a cable
                // problem.
                case 112:
                    if (msg.arg1 == -1) {
                        if (!ackReceived) {
                            setRetryEnabled(true);
                            // 弹出提示框
                            HysCommDialogFragment anotherdialog = HysCommDialogFragment.newInstance("Communication Error Pls check Terminal cable connection");
                            anotherdialog.setSingleButton(true);
                            anotherdialog.show(HysNetsPayActivity.this);
                        }
                    } else {
                        resendRequest();
                    }

                    break;
            }
        }
    };


    /**
     * Returns the digit's position in the upper-case table, so only 0-9 and A-F give values 0-15;
     * any other character gives -1.
     */
    private byte hexCharToNibble(char hexChar) {
        String hexValue = "0123456789ABCDEF";
        return (byte) hexValue.indexOf(hexChar);
    }

    /**
     * Emptying the buffer first means the next frame starts from scratch; the frame body is
     * checked only after an ACK has been seen, because ackReceived gates verifyResponse.
     */
    private void handleResponse(String response) {
        Logger.log("XXXXXXOOO....response=" + response);

        receiveBuffer.setLength(0);

        handleAckOrNack(response);

        if (ackReceived) {
            verifyResponse(response);
        }
    }

    private void handleAckOrNack(String response) {
        if (response.equals("06")) {
            Logger.log("XXXXXXOOO....get...ack...ok");
            ackReceived = true;
            // The terminal acknowledged, so the pending resends and the final timeout message are
            // dropped.
            messageHandler.removeMessages(112);
        }

        if (response.equals("15")) {

            messageHandler.removeMessages(112);

            nackReceived = true;

            nackCount++;

            Logger.log("XXXXXXOOO....get...nack...times=" + nackCount);

            // Three NAKs end automatic resending; the counter resets and the user must press
            // retry.
            if (nackCount == 3) {

                nackCount = 0;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 弹出提示框 Communication Error due to Nack Pls check
                        HysCommDialogFragment hysCommDialogFragment = HysCommDialogFragment.newInstance("Communication Error due to Nack Pls check");
                        hysCommDialogFragment.setSingleButton(true);
                        hysCommDialogFragment.show(HysNetsPayActivity.this);

                        // 恢复重试按钮
                        setRetryEnabled(true);
                    }
                });


            } else {
                // Each earlier NAK restarts the whole cycle of three sends plus timeout; any
                // messages still pending were removed above.
                scheduleResponseChecks();
            }


        }
    }

    /**
     * Builds a 12-digit ASCII amount with ten integer digits and two decimals, then returns its
     * hex. Example: "12.5" puts '1','2' in positions 8-9 and '5' in 10, giving 000000001250, hex
     * 303030303030303031323530; "7" gives 000000000700. A null or empty amount leaves all zeros.
     */
    private String buildAmountField(String payAmount) {

        byte[] fieldAmountBytes = new byte[12];

        // 初始化全零字节数组
        for (int i = 0; i < zerotemplate.length; i++) {
            fieldAmountBytes[i] = zerotemplate[i];
        }

        if (payAmount != null && payAmount.length() > 0) {
            if (payAmount.contains(".")) {

                String preAmount = payAmount.substring(0, payAmount.lastIndexOf("."));

                fillAmountDigits(fieldAmountBytes, preAmount);

                // 单独处理小数点后的部分
                String subAmount = payAmount.substring(payAmount.lastIndexOf(".") + 1, payAmount.length());

                // Only the first two decimals are used, so "1.239" becomes 000000000123, which
                // truncates rather than rounds.
                if (subAmount.length() == 1) {
                    char firstDigit = subAmount.charAt(0);
                    fieldAmountBytes[10] = (byte) firstDigit;
                } else if (subAmount.length() > 1) {
                    char firstDigit = subAmount.charAt(0);
                    char secondDigit = subAmount.charAt(1);
                    fieldAmountBytes[10] = (byte) firstDigit;
                    fieldAmountBytes[11] = (byte) secondDigit;
                }
            } else {
                fillAmountDigits(fieldAmountBytes, payAmount);
            }
        }

        // Digits encode as 0x30-0x39, so the lower-case output of bytesToHex has no letters here.
        return bytesToHex(fieldAmountBytes);
    }

    // 將整數部分右對齊填入第0-9位
    private void fillAmountDigits(byte[] fieldAmountBytes, String s) {
        // Walks from the last character back, right-aligning into positions 9 down to 0;
        // characters more than ten places from the end match no branch and are dropped.
        int length = s.length();
        for (int i = length - 1; i > -1; i--) {
            if (i == length - 1) {
                fieldAmountBytes[9] = (byte) s.charAt(i);
            } else if (i == length - 2) {
                fieldAmountBytes[8] = (byte) s.charAt(i);
            } else if (i == length - 3) {
                fieldAmountBytes[7] = (byte) s.charAt(i);
            } else if (i == length - 4) {
                fieldAmountBytes[6] = (byte) s.charAt(i);
            } else if (i == length - 5) {
                fieldAmountBytes[5] = (byte) s.charAt(i);
            } else if (i == length - 6) {
                fieldAmountBytes[4] = (byte) s.charAt(i);
            } else if (i == length - 7) {
                fieldAmountBytes[3] = (byte) s.charAt(i);
            } else if (i == length - 8) {
                fieldAmountBytes[2] = (byte) s.charAt(i);
            } else if (i == length - 9) {
                fieldAmountBytes[1] = (byte) s.charAt(i);
            } else if (i == length - 10) {
                fieldAmountBytes[0] = (byte) s.charAt(i);
            }
        }
    }

    /**
     * Opens the port named in AppSettings at 9600 baud; any failure leaves serialPort null and
     * records a message for the delayed 111 dialog.
     */
    private void openSerialPort() {

        try {
            serialPortManager = new SerialPortManager();
            serialPort = serialPortManager.open(AppSettings.getSerialPortName(), baudRate);
        } catch (SecurityException e) {
            errorMessage = "You do not have read/write permission to the serial port";
            Logger.log("You do not have read/write permission to the serial port");
        } catch (IOException e) {
            errorMessage = "The serial port can not be opened for an unknown reason";
            Logger.log("The serial port can not be opened for an unknown reason");
        } catch (InvalidParameterException e) {
            errorMessage = "Please configure your serial port first";
            Logger.log("Please configure your serial port first");
        } catch (Exception e) {
            errorMessage = "exception...";
            Logger.log("exception...");
        } finally {
            // The 600 ms delay lets the dialog show after onCreate has finished setting up the
            // screen.
            if (errorMessage != null) {
                messageHandler.sendEmptyMessageDelayed(111, 600);
            }
        }


        // Without an open port no streams or reader thread exist, so writeBytes sends nothing and
        // no replies arrive.
        if (serialPort != null) {
            outputStream = serialPort.getOutputStream();
            inputStream = serialPort.getInputStream();

            // 開始讀取串口
            readerThread = new SerialReaderThread();
            readerThread.start();
        }

    }

    // 是否已經交易完成
    private boolean paymentDone = false;

    /**
     * The flag makes the checkout submit at most once, even if a second success frame is verified
     * before the activity is gone.
     */
    private void finishPayment() {
        if (!paymentDone) {
            paymentDone = true;
            sendPaymentRequest();

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Submits the sale as a single NETS payment of the full session amount, code 58, with deep
     * copies of the selling products.
     */
    private void sendPaymentRequest() {
        // 設置付款信息
        List<SdkTicketPayment> payments = new ArrayList<>(1);
        SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
        sdkTicketPayment.setAmount(UserSession.sellingManager.state.amount);
        sdkTicketPayment.setPayMethod("NETS");
        sdkTicketPayment.setPayMethodCode(58);
        Logger.log("XXXX payment = " + sdkTicketPayment.getPayMethod() + ", code = " + sdkTicketPayment.getPayMethodCode() +
                ", amount = " + sdkTicketPayment.getAmount());
        payments.add(sdkTicketPayment);

        CheckoutPresenter checkoutPresenter = new CheckoutPresenter(String.valueOf(UserSession.sellingManager.ticketUid), UserSession.sellingManager.state.amount, payments);

        // 設置產品
        List<Product> products = new ArrayList<>();
        for (Product product : UserSession.sellingManager.state.sellingProducts) {
            products.add(product.deepCopy()); // 使用product的深拷貝方法
        }
        checkoutPresenter.setProducts(products);


        String markNo = UserSession.sellingManager.state.markNo;
        // When markNoMode is 0 a fresh number comes from PayMarkNoProvider; for any other mode the
        // session's own markNo is kept.
        if (AppConfig.markNoMode == 0) {
            markNo = PayMarkNoProvider.nextMarkNo();
        }

        Logger.debug("chl", "hys showMarkNo >> " + markNo);

        checkoutPresenter.setMarkNo(markNo);
        checkoutPresenter.setDeliveryType(deliveryType);

        // 提交支付請求
        checkoutPresenter.submit();
    }

    /**
     * Rebuilds the frame from the current session amount on every call, so each resend carries the
     * same amount field.
     */
    private void resendRequest() {
        if (paymentType.equals("nets")) {
            buildAndSendRequest("nets", String.valueOf(UserSession.sellingManager.state.amount));
        } else if (paymentType.equals("nets_flash")) {
            buildAndSendRequest("nets_flash", String.valueOf(UserSession.sellingManager.state.amount));
        } else if (paymentType.equals("nets_qr")) {
            buildAndSendRequest("nets_qr", String.valueOf(UserSession.sellingManager.state.amount));
        } else if (paymentType.equals("cardit_card")) {
            buildAndSendRequest("cardit_card", String.valueOf(UserSession.sellingManager.state.amount));
        }
    }

    /**
     * Queues messages at 0, 2500, 5000 and 7500 ms; only the last one carries arg1 -1 and acts as
     * the timeout.
     */
    private void scheduleResponseChecks() {
        for (int i = 0; i < 4; i++) {
            Message message = Message.obtain();
            message.what = 112;
            if (i == 3) {
                message.arg1 = -1;
            }
            messageHandler.sendMessageDelayed(message, i * 2500);
        }
    }

    // 構建交易請求
    private void buildAndSendRequest(String type, String payAmount) {

        // 功能代碼
        String requestFunctionHex;

        // Each function code follows twelve zero digits; nets and nets_qr use the same function
        // code, and an unknown type sends only the zeros.
        if (type.equalsIgnoreCase("nets")) {
            requestFunctionHex = zeroPaddingHex + netsFunctionHex;
        } else if (type.equalsIgnoreCase("nets_flash")) {
            requestFunctionHex = zeroPaddingHex + netsFlashFunctionHex;
        } else if (type.equalsIgnoreCase("nets_qr")) {
            requestFunctionHex = zeroPaddingHex + netsFunctionHex;
        } else if (type.equals("cardit_card")) {
            requestFunctionHex = zeroPaddingHex + carditFunctionHex;
        } else {
            requestFunctionHex = zeroPaddingHex;
        }

        // 請求體
        String requestbodyStr = requestFunctionHex + "3030301C";

        // Fields are separated by 1C bytes; nets and nets_qr differ only in this leading field's
        // value.
        if (type.equalsIgnoreCase("nets")) {
            requestbodyStr = requestbodyStr + "5432000230311C34330001301C34300012";
        } else if (type.equalsIgnoreCase("nets_flash")) {
            requestbodyStr = requestbodyStr + "34300012";
        } else if (type.equalsIgnoreCase("nets_qr")) {
            requestbodyStr = requestbodyStr + "5432000230341C34330001301C34300012";
        } else if (type.equalsIgnoreCase("cardit_card")) {
            requestbodyStr = requestbodyStr + "34300012";
        }

        hexAmount = buildAmountField(payAmount);
        Logger.log("XXXXXXOOO....requestHexAmountStr=" + hexAmount);

        // The amount field is always followed by a 1C separator before the type-specific trailing
        // fields.
        requestbodyStr = requestbodyStr + hexAmount + "1C";

        if (type.equalsIgnoreCase("nets")) {
            requestbodyStr = requestbodyStr + "343200123030303030303030303030301C48440013313233343536373839303132331C";
        } else if (type.equalsIgnoreCase("nets_flash")) {
            requestbodyStr = requestbodyStr + "48340010313233343536373839301C";
        } else if (type.equalsIgnoreCase("nets_qr")) {
            requestbodyStr = requestbodyStr + "343200123030303030303030303030301C48440013313233343536373839303132331C";
        } else if (type.equalsIgnoreCase("cardit_card")) {
            requestbodyStr = requestbodyStr + "39470010303030303030303030301C48340010313233343536373839301C";
        }

        // 請求體長度
        int requestLenInt = requestbodyStr.length() / 2;    //  字符長度先看請求體字符串長度
        // The body byte count is written as a four-digit decimal and inserted as hex text, so a
        // 70-byte body gets "0070", sent as bytes 0x00 0x70.
        String requestlenstr = String.valueOf(requestLenInt);
        int lengthint = requestlenstr.length();
        switch (lengthint) {
            case 1:
                lengthPrefix = "000" + requestlenstr;
                break;
            case 2:
                lengthPrefix = "00" + requestlenstr;
                break;
            case 3:
                lengthPrefix = "0" + requestlenstr;
                break;
            case 4:
                lengthPrefix = requestlenstr;
                break;
        }

        String requestStrHex = lengthPrefix + requestbodyStr;

        // The LRC covers the length, the body and the ETX byte 03, but not the leading STX 02;
        // verifyResponse strips the same bytes from replies.
        String end = requestStrHex + "03";
        String attacheDLRC = calculateLrc(hexToBytes(end));
        Logger.log("XXXXXXOOO....LRC=" + attacheDLRC);

        // Final frame: STX, length, body, ETX, then one LRC byte.
        String finalRequestStrHex = "02" + end + attacheDLRC;
        Logger.log("XXXXXXOOO....request=" + finalRequestStrHex);

        byte[] requestFinalStrByte = hexToBytes(finalRequestStrHex);
        writeBytes(requestFinalStrByte);
    }

    private void setRetryEnabled(boolean enabled) {
        if (enabled) {
            retryButton.setAlpha(1.0f); // 恢复完全不透明
            retryButton.setClickable(true);
        } else {
            retryButton.setAlpha(0.5f); // 设置半透明
            retryButton.setClickable(false);
        }
    }

    /**
     * Write errors are only printed; the resend and timeout messages then decide what the user
     * sees.
     */
    private void writeBytes(byte[] requestFinalStr) {
        try {
            if (outputStream != null) {
                outputStream.write(requestFinalStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 將byte[]轉爲十六進制字符串
    public String bytesToHex(byte[] in) {
        // Each byte becomes two lower-case hex digits; null or empty input returns null rather
        // than "".
        StringBuilder sb = new StringBuilder("");
        if (in != null && in.length > 0) {
            for (int i = 0; i < in.length; i++) {
                int bt = in[i] & 0xff;
                String hex = Integer.toHexString(bt);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * XOR of all bytes. Bytes above 0x7F are sign-extended to negative ints, so the result can
     * print as eight hex digits such as FFFFFFA5, which is why only the last two are kept.
     */
    public String calculateLrc(byte[] bytes) {

        int uiLength = bytes.length;
        int lrc = 0;

        for (int i = 0; i < uiLength; i++) {
            lrc ^= bytes[i];
        }
        // Convert to uppercase hex
        String calculateLRC = Integer.toHexString(lrc).toUpperCase();

        // If the result is more than two characters, take the last two
        if (calculateLRC.length() > 2) {
            calculateLRC = calculateLRC.substring(calculateLRC.length() - 2, calculateLRC.length());
        }

        // If the result is only one character, prepend a zero
        if (calculateLRC.length() == 1) {
            calculateLRC = "0" + calculateLRC;
        }
        return calculateLRC;
    }

    /**
     * Upper-cases the input so the nibble table matches; an odd trailing character is ignored and
     * null or "" returns null.
     */
    public byte[] hexToBytes(String hexString) {
        if (hexString != null && !hexString.equals("")) {
            hexString = hexString.toUpperCase();
            int length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            byte[] d = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                d[i] = (byte) (hexCharToNibble(hexChars[pos]) << 4 | hexCharToNibble(hexChars[pos + 1]));
            }
            return d;
        } else
            return null;
    }

    /**
     * The first queued 112 message, posted with delay 0, is handled only after this method
     * returns, so paymentType is already read when the first request is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nets_pay);

        retryButton = findViewById(R.id.retry_btn);
        cancelButton = findViewById(R.id.cancel_btn);

        amountText = findViewById(R.id.tv_amount);
        amountText.setText(CurrencyConfig.symbol + NumberUtil2.formatAmount(UserSession.sellingManager.state.amount));

        // 默認情況下，重試button是不可用的
        setRetryEnabled(false);


        openSerialPort(); // 打開串口

        if (getIntent() != null && getIntent().getExtras() != null) {
            deliveryType = (SdkTicketDeliveryType) getIntent().getExtras().getSerializable("deliveryType");
            paymentType = getIntent().getStringExtra("choosePaymentType");
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing ackReceived makes the next frame wait for a fresh ACK before it is
                // verified; nackCount is left as it is.
                setRetryEnabled(false);

                ackReceived = false;

                scheduleResponseChecks();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only after the user confirms; leaving the dialog in any other way
                // keeps the payment waiting.
                BaseDialogFragment dialog = HysCommDialogFragment.newInstance("Determine cancel the payment?");
                dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        HysNetsPayActivity.this.setResult(-212);
                        HysNetsPayActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onClose() {
                    }
                });
                dialog.show(HysNetsPayActivity.this);
            }
        });

        // 啟動取消倒計時
        cancelTimer = new CancelCountDownTimer(300000, 1000);
        // 300000 ms with 1000 ms ticks gives a five-minute limit shown in whole seconds.
        cancelTimer.start();

        // This first check cycle also sends the first request.
        scheduleResponseChecks();

    }

    /**
     * Removing 111 and 112 stops queued resends or dialogs from running against a finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 取消計時器
        if (cancelTimer != null) {
            cancelTimer.cancel();
        }

        //關閉串口
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }

        if (outputStream != null) {
            outputStream = null;
        }

        // 清除可能存在的重传消息，防止内存泄漏
        if (messageHandler != null) {
            messageHandler.removeMessages(112);
            messageHandler.removeMessages(111);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getImmersiveDecorView();
    }

    private class SerialReaderThread extends Thread {
        @Override
        public void run() {
            super.run();

            // 將多次讀取到的內容拼接成完整的報文

            while (!isInterrupted()) {
                int size;
                try {
                    if (inputStream == null) return;
                    // available() avoids a blocking read; the bytes read are appended to whatever
                    // earlier reads left in the buffer.
                    size = inputStream.available();

                    if (size > 0) {

                        byte[] buffer = new byte[size];
                        inputStream.read(buffer);

                        for (int i = 0; i < size; i++) {
                            byte byteData = buffer[i];
                            String hexString = Integer.toHexString(byteData & 0xFF);
                            // Pads single-digit hex so every byte is exactly two characters,
                            // keeping the substring positions below aligned to bytes.
                            receiveBuffer.append(hexString.length() == 1 ? "0" + hexString : hexString);
                        }

                        Logger.log("SSSSSSSS....get..piece..." + receiveBuffer.toString());

                        String response = receiveBuffer.toString().toUpperCase().trim();


                        if (response.length() > 0) {
                            // A lone ACK or NAK is handled only when it is the whole buffer.
                            if ("06".equals(response) || "15".equals(response)) {
                                handleResponse(response);
                            } else {


                                // Data that does not start with STX is logged and discarded; a
                                // frame that has not yet reached its ETX stays buffered for the
                                // next read.
                                if (response.startsWith("02")) {

                                    if (response.length() > 4) {

                                        // Checks for 03 as the second-to-last byte (ETX followed
                                        // by LRC) or as the last byte; a 03 inside the body does
                                        // not end the frame.
                                        String endTwoHexString1 = response.substring(response.length() - 4, response.length() - 2);

                                        if ("03".equals(endTwoHexString1)) {   // ETX之後帶LRC的情況
                                            handleResponse(response);
                                        } else {
                                            // 以ETX結尾的情況
                                            String endTwoHexString2 = response.substring(response.length() - 2, response.length());

                                            if ("03".equals(endTwoHexString2)) {
                                                handleResponse(response);
                                            }
                                        }
                                    }
                                } else {
                                    Logger.log("XXXXXXOOO....not..start..02..." + receiveBuffer.toString());
                                    receiveBuffer.setLength(0);
                                }
                            }
                        }


                    }

                    // Sleeps between polls whether or not data arrived, so replies are seen up to
                    // about 200 ms late.
                    SystemClock.sleep(200);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Runs on the UI thread because it writes to the port, shows dialogs and may finish the
     * activity. Frames of 39 hex characters or fewer are ignored.
     */
    private void verifyResponse(String response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.length() > 39) {
                    // Drops STX and the trailing LRC so the computed LRC covers the same span as
                    // calculateLrc did for the request.
                    String dataFieldsHexStr = response.substring(2, response.length() - 2);
                    String LRC1 = response.substring(response.length() - 2, response.length());
                    String calculateLRC2 = calculateLrc(hexToBytes(dataFieldsHexStr));

                    // Hex positions 30-33 and 34-37 are bytes 15-18, right after STX, the two
                    // length bytes and the twelve zero digits, where the request carries its
                    // function code and 3030.
                    String functionCode = response.substring(30, 34);

                    String responseCode = response.substring(34, 38);

                    if (LRC1.equalsIgnoreCase(calculateLRC2)) {

                        Logger.log("XXXXXXOOO....LRC校验成功" + functionCode + "....responseCode=" + responseCode);
                        // 给终端返回一个确认码，06
                        writeBytes(ackBytes);

                        Logger.log("XXXXXXOOO....request=06");

                        // Only successResponseHex counts as paid; any other code enables retry and
                        // leaves the screen open.
                        if (responseCode.equals(successResponseHex)) {
                            finishPayment(); // 完成支付
                        } else {
                            Logger.log("XXXXXXOOO....返回码校验失败...functionCode=" + functionCode + "....responseCode=" + responseCode);

                            setRetryEnabled(true);

                            // 弹出提示框
                            HysCommDialogFragment anotherdialog = HysCommDialogFragment.newInstance("Payment failure Pls retry");
                            anotherdialog.setSingleButton(true);
                            anotherdialog.show(HysNetsPayActivity.this);
                        }

                        // A frame with a good LRC clears earlier LRC failures.
                        lrcFailCount = 0;

                    } else {

                        Logger.log("XXXXXXOOO....LRC校验失败...." + "responseCode=" + responseCode + "..LRC1=" + LRC1 + "...calculateLRC2=" + calculateLRC2);
                        // 告诉终端发送信息错误
                        writeBytes(nakBytes);
                        Logger.log("XXXXXXOOO....request=15");
                        lrcFailCount++;

                        // After three bad LRCs in a row the response code is used as received, so
                        // a success code still completes the payment.
                        if (lrcFailCount == 3) {
                            // 清空失败次数
                            lrcFailCount = 0;
                            if (responseCode.equals(successResponseHex)) {
                                finishPayment(); // 完成支付
                            } else {
                                Logger.log("XXXXXXOOO....返回码校验失败...functionCode=" + functionCode + "....responseCode=" + responseCode);

                                setRetryEnabled(true);

                                // 弹出提示框
                                HysCommDialogFragment anotherdialog = HysCommDialogFragment.newInstance("Payment failure Pls retry");
                                anotherdialog.setSingleButton(true);
                                anotherdialog.show(HysNetsPayActivity.this);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Counts down on the UI thread; onFinish ends the screen with the same -212 result as a
     * confirmed cancel.
     */
    class CancelCountDownTimer extends CountDownTimer {

        public CancelCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setResult(-212);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished / 1000 uses integer division, so 59999 ms shows as 59.
            cancelButton.setText(getString(R.string.customer_pay_qrcode_cancel, "" + millisUntilFinished / 1000));
        }
    }
}
