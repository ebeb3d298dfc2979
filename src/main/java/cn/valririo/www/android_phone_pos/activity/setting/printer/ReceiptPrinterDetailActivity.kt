/*
 * Lets the user view and edit the IP of one receipt printer, which arrives as the serialized
 * "data" extra. onCreate works out an IP prefix from the device address, prefills the field and
 * wires the test button. A test print is posted through the event bus at most once every 3
 * seconds. canFinish accepts an empty field or the untouched prefix and otherwise requires a valid
 * IP. setResultOk then returns the IP as the "ip" extra only when the field differs from the
 * prefix.
 */
package cn.valririo.www.android_phone_pos.activity.setting.printer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.config.EventBusHolder
import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityReceiptPrinterDetailBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.LocalClientPrinter

class ReceiptPrinterDetailActivity : BaseSettingActivity() {

    private lateinit var binding: ActivityReceiptPrinterDetailBinding
    private lateinit var localClientPrinter: LocalClientPrinter
    /**
     * Milliseconds of the last posted test print. Starting at 0 lets the first click through.
     */
    private var lastTestPrintTime: Long = 0L

    /**
     * Doubles as the prefilled text and as the "unchanged" value that skips validation.
     */
    private var ipPrefix = ""

    private fun onPrintTestClick(view: View) {
        val curIpAddress = binding.ipEt.text.toString()

        if (curIpAddress == "" || !(ClickUtil.isValidIp(curIpAddress))) {
            showToastById(R.string.input_ip_error)
            return
        }

        // Throttle test prints to one every 3 seconds
        if (System.currentTimeMillis() - lastTestPrintTime > 3000) {
            lastTestPrintTime = System.currentTimeMillis()
            EventBusHolder.eventBus.postPrintTest(curIpAddress, 0)
        } else {
            showToastById(R.string.print_test_warning)
        }
    }

    override fun canFinish(): Boolean {
        val curIpAddress = binding.ipEt.text.toString()
        if (!StringUtil.isEmpty(curIpAddress)) {
            // For example, leaving "192.168.1." in the field passes even though it is not a full
            // address.
            val enable = curIpAddress != ipPrefix && !ClickUtil.isValidIp(curIpAddress)
            if (enable) {
                showToastById(R.string.input_ip_error)
                return false
            }
        }

        return true
    }

    override fun setResultOk() {
        if (!canFinish()) {
            return
        }

        val curIpAddress = binding.ipEt.text.toString()

        // When the field still holds only the prefix, no RESULT_OK or "ip" extra is set.
        if (curIpAddress != ipPrefix) {
            val intent = Intent()
            intent.putExtra("ip", curIpAddress)
            setResult(Activity.RESULT_OK, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReceiptPrinterDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast throws if the extra is missing or of another type.
        localClientPrinter = intent.getSerializableExtra("data") as LocalClientPrinter

        val ip = ClickUtil.getLocalIpAddress()
        ipPrefix = if (!StringUtil.isEmpty(ip) && ClickUtil.isValidIp(ip)) {
            ip.substring(0, ip.lastIndexOf(".") + 1)
        } else {
            getString(R.string.default_input_ip)
        }
        binding.nameTv.text = localClientPrinter.clientPrinter.name
        // A saved printer IP takes precedence over the prefix.
        if (localClientPrinter.ip.isNullOrEmpty()) {
            binding.ipEt.setText(ipPrefix)
        } else {
            binding.ipEt.setText(localClientPrinter.ip)
        }
        // Puts the cursor at the end so typing continues after the prefilled text.
        binding.ipEt.setSelection(binding.ipEt.length())
        binding.areaTv.text = DecimalUtil.getPrinterArea(localClientPrinter)
        binding.receiptTv.text = localClientPrinter.showPrinterTypeContent
        binding.testBtn.setOnClickListener { onPrintTestClick(it) }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy while the field is still usable.
        ClickUtil.hideKeyboard(binding.ipEt)
        super.onDestroy()
    }

    companion object
}
