/*
 * Runs a card payment on a terminal connected by serial port at 9600 baud. On creation it opens
 * the port, starts a reader thread and sends a pay frame carrying the receivable amount. Each
 * chunk the reader collects is hex-encoded and parsed. A success reply yields a card number and
 * paid amount, which are submitted through CheckoutPresenter before the screen finishes with
 * RESULT_OK. Outbound frames are "5A", a four-hex-digit sequence number, fixed bytes, a payload
 * and an XOR checksum; cancelling writes a query frame from a worker thread and finishes with
 * -2021, as does confirming the dialog shown when the port fails to open.
 */
package cn.valririo.www.android_phone_pos.newHys

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import android_serialport_api.SerialPortInterface
import applog.AppLogger
import app.checkout.CheckoutPresenter
import app.checkout.PayMarkNoProvider
import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.util.HexUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkTicketPayment
import app.config.AppConfig
import app.config.UserSession
import log.Logger
import serial.SerialPortManager
import app.settings.AppSettings
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigDecimal
import java.security.InvalidParameterException
import java.util.ArrayList
import java.util.Locale

/**
 * Pop-up activity that owns the serial connection for one payment attempt; onDestroy releases the
 * port.
 */
class HysShengSiDaPayActivity : PopBaseActivity() {

    companion object {

        /**
         * Frame sequence number kept in the companion object, so it carries over between instances
         * of this activity in the same process; it stays within 0 to 65535.
         */
        private var sequenceNumber: Int = 0
    }

    private var serialPortHelper: SerialPortManager? = null
    private var serialPort: SerialPortInterface? = null
    private var outputStream: OutputStream? = null
    private var inputStream: InputStream? = null

    /**
     * Background poller created in openSerialPort; it exits when stopped is set or inputStream
     * becomes null.
     */
    private var readThread: SerialReader? = null
    /**
     * Written on the UI thread by closeSerial and openSerialPort and read by the reader thread, so
     * it is volatile to make changes visible to the loop.
     */
    @Volatile
    private var stopped: Boolean = false

    /**
     * Set only by the catch blocks in openSerialPort; non-null means the port failed to open, and
     * it becomes the error dialog text.
     */
    private var errorMsg: String? = null

    /**
     * Created while the activity is built on the main thread, so posted work runs on the UI
     * thread; onDestroy clears it.
     */
    private val handler = Handler()

    /**
     * XORs every byte, then returns the low byte as two uppercase hex digits.
     */
    private fun computeXorChecksum(bytes: ByteArray): String {
        var tmp = 0
        for (b in bytes) {
            // b.toInt() sign-extends, so a negative byte such as 0x80 gives -128 and can leave tmp
            // negative, which toHexString renders as "ffffff80".
            tmp = tmp xor b.toInt()
        }
        var verifyHexString = Integer.toHexString(tmp).uppercase(Locale.getDefault())
        // Keeps only the last two digits, turning "FFFFFF80" into "80".
        if (verifyHexString.length > 2) {
            verifyHexString = verifyHexString.substring(verifyHexString.length - 2, verifyHexString.length)
        }
        // Pads a single digit, so a result of 5 becomes "05".
        if (verifyHexString.length == 1) {
            verifyHexString = "0$verifyHexString"
        }

        return verifyHexString
    }

    /**
     * Records a terminal-approved payment on the current ticket: one payment line using the amount
     * reported by the terminal, the selling products, a mark number and a third-party entry
     * carrying the card number, then confirms it.
     */
    private fun submitPayment(payAmount: BigDecimal, cardNo: String) {
        val payments = ArrayList<SdkTicketPayment>(1)
        val posPayment = SdkTicketPayment()
        posPayment.setAmount(payAmount)
        posPayment.setPayMethod("盛思达")
        posPayment.setPayMethodCode(-879)
        Logger.log("ShengSiDaUtil payment = ${posPayment.payMethod}, code = ${posPayment.payMethodCode}, amount = ${posPayment.amount}");

        payments.add(posPayment)

        val currentPresenter = CheckoutPresenter(UserSession.sellingManager.ticketUid.toString(), payAmount, payments)
        val products = ArrayList<Product>()
        for (product in UserSession.sellingManager.state.sellingProducts) {
            val p = product.deepCopy()
            products.add(p)
        }

        currentPresenter.setProducts(products)

        var showMarkNo = UserSession.sellingManager.state.markNo;
        // With markNoMode 0 a fresh number comes from PayMarkNoProvider; any other mode keeps the
        // mark number already on the selling state.
        if (AppConfig.markNoMode == 0) {
            showMarkNo = PayMarkNoProvider.nextMarkNo();
        }

        Logger.logTagged("dev", "hys showMarkNo >> $showMarkNo");
        currentPresenter.setMarkNo(showMarkNo);

        val thirdPartyPayments = ArrayList<SdkThirdPartyPayment>()
        val thirdPartyPayment = SdkThirdPartyPayment()
        // The card number parsed from the terminal reply is stored as the third-party serial
        // number.
        thirdPartyPayment.sn = cardNo
        thirdPartyPayment.status = 0
        thirdPartyPayments.add(thirdPartyPayment)
        currentPresenter.setThirdPartyPayments(thirdPartyPayments)

        currentPresenter.confirmPay()
    }

    /**
     * Builds the query frame sent on cancel and reports whether it was written. It reuses the
     * current sequence number without incrementing, so it matches the last pay frame, or is "0000"
     * if no pay frame was sent yet in this process.
     */
    private fun sendQueryCommand(): Boolean {
        val builder = StringBuilder()
        val currentSN = nextSequenceHex(false)
        builder.append(currentSN)
        builder.append("01")
        builder.append("A2")
        builder.append("0005")
        builder.append("0000000000")
        // The checksum covers the bytes from the sequence number through the payload; the leading
        // "5A" is prepended afterwards and is not included.
        val data = HexUtil.hexStringToBytes(builder.toString())
        val checkSum = computeXorChecksum(data)
        builder.append(checkSum)
        val finalData = "5A${builder}"
        Logger.log("ShengSiDaUtil finalData >>>", finalData)
        val finalBytes = HexUtil.hexStringToBytes(finalData)
        return writeBytes(finalBytes)
    }

    /**
     * Builds and writes the pay frame. The sequence number is incremented first, so the first pay
     * in a process uses "0001". The write result is not checked.
     */
    private fun sendPayCommand() {
        val receivable = UserSession.sellingManager.state.amount
        // The receivable becomes eight hex digits of cents, e.g. 12.34 gives "000004d2".
        val hexAmount = toAmountHex(receivable)
        val builder = StringBuilder()
        val currentSN = nextSequenceHex(true)
        builder.append(currentSN)
        builder.append("01")
        builder.append("A2")
        builder.append("0004")
        builder.append(hexAmount)
        val data = HexUtil.hexStringToBytes(builder.toString())
        val checkSum = computeXorChecksum(data)
        builder.append(checkSum)
        val finalData = "5A${builder}"
        Logger.log("ShengSiDaUtil finalData >>>", finalData)
        val finalBytes = HexUtil.hexStringToBytes(finalData)
        writeBytes(finalBytes)
    }

    /**
     * Shows errorMsg in a single-button dialog that touching outside cannot dismiss; confirming
     * finishes with result code -2021, the same code a successful cancel returns.
     */
    private fun showErrorDialog() {
        val dialogFragment = HysCommDialogFragment.newInstance(errorMsg.toString())
        dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                setResult(-2021)
                finish()
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }
        })
        dialogFragment.setSingleButton(true)
        dialogFragment.setCanceledOnTouchOutside(false)
        dialogFragment.show(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sheng_si_da_pay)
        // Opening the port also sends the pay frame, so the terminal is asked to charge as soon as
        // the screen appears.
        openSerialPort()

        // The cancel button only asks for confirmation; CancelCallback sends the query frame.
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            val fragment = HysCommDialogFragment.newInstance("确定取消支付吗？")
            fragment.setCallback(CancelCallback(this))
            fragment.show(this)
        }
    }

    override fun onDestroy() {
        closeSerial()
        // Drops a pending showErrorDialog post so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun closeSerial() {
        Logger.log("ShengSiDaUtil  stop!")
        // Setting the flag and nulling inputStream both end the reader loop; with the stream null
        // it returns on its next pass.
        stopped = true
        try {
            inputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            inputStream = null
        }
        serialPortHelper?.close()
    }

    /**
     * Opens the configured port at 9600 baud. Each failure type is mapped to an errorMsg text and
     * logged, leaving serialPort null.
     */
    private fun openSerialPort() {
        try {
            serialPortHelper = SerialPortManager()
            val serialPath = AppSettings.getSerialPortName()
            Logger.log("ShengSiDaUtil serialPath ==", serialPath)
            serialPort = serialPortHelper!!.open(serialPath, 9600)
        } catch (e: SecurityException) {
            errorMsg = "You do not have read/write permission to the serial port"
            Logger.log("You do not have read/write permission to the serial port")
        } catch (e: IOException) {
            errorMsg = "The serial port can not be opened for an unknown reason"
            Logger.log("The serial port can not be opened for an unknown reason")
        } catch (e: InvalidParameterException) {
            errorMsg = "Please configure your serial port first"
            Logger.log("Please configure your serial port first")
        } catch (e: Exception) {
            errorMsg = "exception..."
            Logger.log("exception...")
        }
        // The reader starts before the pay frame goes out, so it is already polling when the
        // terminal replies.
        serialPort?.let {
            stopped = false
            outputStream = it.outputStream
            inputStream = it.inputStream
            readThread = SerialReader()
            readThread!!.start()
            sendPayCommand()
        } ?: errorMsg?.let {
            // Posting defers the dialog until onCreate has returned.
            handler.post { showErrorDialog() }
        }
    }

    /**
     * Polls available() and, once bytes arrive, waits 20 ms for more of the reply before reading
     * everything available into one buffer. Each buffer goes to handleResponse as a hex string, so
     * a reply split across reads arrives in pieces. IOExceptions are printed and polling
     * continues.
     */
    inner class SerialReader : Thread() {
        @Override
        override fun run() {
            super.run()
            while (!stopped && !isInterrupted) {
                try {
                    val stream = inputStream ?: return
                    val available = stream.available()
                    if (available > 0) {
                        Logger.log("ShengSiDaUtil size = $available")
                        Thread.sleep(20L)
                        val size = stream.available()
                        if (size > 0) {
                            Logger.log("ShengSiDaUtil size2 = $size")
                            val buff = ByteArray(size)
                            Logger.log("ShengSiDaUtil  start! read=")
                            stream.read(buff)
                            var data: String = HexUtil.bytesToHex(buff)
                            Logger.log("ShengSiDaUtil data = $data");
                            handleResponse(data)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns true only when an output stream exists and both write and flush succeed; a null
     * stream or an IOException gives false.
     */
    private fun writeBytes(data: ByteArray): Boolean {
        Logger.log("ShengSiDaUtil  write data111111111111111111!!")

        try {
            outputStream?.let {
                Logger.log("ShengSiDaUtil  write data!!")
                it.write(data)
                it.flush()
                return true
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

        return false
    }

    /**
     * Converts an amount to cents and left-pads its hex form to eight digits; toInt drops any
     * fraction of a cent, so 1.005 becomes 100, giving "00000064".
     */
    private fun toAmountHex(amount: BigDecimal): String {
        var amountHexString = Integer.toHexString(amount.multiply(NumberUtil2.ONE_HUNDRED).toInt())

        val miss = 8 - amountHexString.length
        for (i in 0 until miss) {
            amountHexString = "0$amountHexString"
        }
        Logger.log("ShengSiDaUtil amountHexString >>>", amountHexString)
        return amountHexString
    }

    /**
     * Returns the sequence number as four hex digits, incrementing first when isNextPackageNumber
     * is true; incrementing past 65535 wraps to 0, so 65535 is followed by "0000".
     */
    private fun nextSequenceHex(isNextPackageNumber: Boolean): String {
        if (isNextPackageNumber) {
            sequenceNumber++
        }
        if (sequenceNumber > 65535) {
            sequenceNumber = 0
        }
        val sNStr = Integer.toHexString(sequenceNumber)
        val resultStr = StringBuffer()
        val countZero = 4 - sNStr.length
        for (i in 0 until countZero) {
            resultStr.append("0")
        }
        resultStr.append(sNStr)
        return resultStr.toString()
    }


    /**
     * Parses one hex-encoded reply; input shorter than 18 hex chars is dropped. Chars 14 to 16
     * hold the result byte: "00" leads to payment submission, "01" is ignored, and any other code
     * is shown as a toast.
     */
    private fun handleResponse(data: String) {
        if (data.isNotEmpty() && data.length >= 18) {
            val resultCode: String = data.substring(14, 16)
            // Known terminal status codes; none of them needs its own handling here
            when (resultCode) {
                "00" -> {}
                "01" -> {}
                "05" -> {}
                "6A" -> {}
                "6B" -> {}
                "6C" -> {}
                "6D" -> {}
                "6E" -> {}
                "6F" -> {}
                "70" -> {}
                "71" -> {}
                "72" -> {}
                "73" -> {}
                "74" -> {}
                "75" -> {}
                "76" -> {}
                "77" -> {}
                "78" -> {}
                "79" -> {}
                "7A" -> {}
                "7B" -> {}
                "7C" -> {}
                "7D" -> {}
                "7E" -> {}
                "7F" -> {}
                "80" -> {}
                "81" -> {}
                "82" -> {}
                "83" -> {}
                "84" -> {}
                "85" -> {}
                "86" -> {}
                "87" -> {}
                "88" -> {}
                "89" -> {}
                "8A" -> {}
                "8D" -> {}
                else -> {
                }
            }
            // Parsing and the follow-up steps run on the UI thread because they touch the ticket,
            // toasts and finish.
            runOnUiThread(Runnable {
                if ("00" == resultCode) {
                    // Chars 10 to 14 are a byte count; doubling it gives hex chars, and the data
                    // field starts at the result byte. At least 15 bytes are needed to reach the
                    // card number and amount, and the field must fit within what was received.
                    val lengthHex = data.substring(10, 14)
                    val length = Integer.parseInt(lengthHex, 16) * 2
                    if (length >= 30 && (length + 14) <= data.length) {
                        val dataField = data.substring(
                            14,
                            length + 14
                        )
                        Logger.log("ShengSiDaUtil dataFieldLength = ${Integer.parseInt(lengthHex, 16) }")
                        Logger.log("ShengSiDaUtil dataFieldContent = $dataField")
                        // After the result byte, the next 10 bytes are the card number and the
                        // following 4 bytes the amount in cents, e.g. "000004D2" is 1234, giving
                        // 12.34.
                        val cardNo = dataField.substring(2, 22);
                        Logger.log("ShengSiDaUtil cardNo = $cardNo")
                        val amountHex = dataField.substring(22, 30);
                        Logger.log("ShengSiDaUtil payAmountHex = $amountHex")
                        val payAmount =
                            BigDecimal(Integer.parseInt(amountHex, 16)).divide(
                                NumberUtil2.ONE_HUNDRED
                            );
                        Logger.log("ShengSiDaUtil payAmount = $payAmount")
                        submitPayment(payAmount, cardNo)
                        // The activity finishes with RESULT_OK right after confirmPay is called.
                        setResult(Activity.RESULT_OK)
                        finish()

                    } else {
                        AppLogger.getInstance().log(tag, "数据长度异常：$data")
                        showToast("数据长度异常")
                    }
                } else if ("01" == resultCode) {
                } else {
                    Logger.log("ShengSiDaUtil resultCode = $resultCode")
                    showToast(resultCode)
                }
            })
        }
    }

    /**
     * Handles confirmation of the cancel prompt, holding a reference to the activity it finishes.
     */
    class CancelCallback(private val activity: HysShengSiDaPayActivity) :
        BaseDialogFragment.DialogCallback {
        override fun onCancel() {
        }

        override fun onDismiss() {
        }

        override fun onConfirm(data: Intent?) {
            activity.showLoadingMessage("取消支付中...")
            var result = false;
            // The serial write runs off the UI thread; its outcome is applied back on the UI
            // thread.
            val queryThread = Thread {
                result = activity.sendQueryCommand()
                activity.runOnUiThread {
                    activity.dismissLoading()
                    // Success means only that the query frame was written; no terminal reply is
                    // awaited before finishing with -2021.
                    if (result) {
                        activity.showToast("取消成功")
                        activity.setResult(-2021)
                        activity.finish()
                    } else {
                        activity.showToast("取消失败")
                    }
                }
            }
            queryThread.start()
        }
    }

}
