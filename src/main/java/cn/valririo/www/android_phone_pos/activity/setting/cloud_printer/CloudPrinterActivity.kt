/*
 * Lets the user enter, test, save and delete a cloud printer record for the uid passed in the
 * intent, with brand 1, 2 or 3 picked from a list. The input fields are filled from the first
 * stored record for that uid on first window focus. The test and connect buttons both validate the
 * input, allow one request per three seconds and send an add-printer request through
 * PrinterClientFactory. A brand-specific handler parses the JSON reply: on test it prints a sample
 * (brands 1 and 2) or reports the add result (brand 3); on connect it saves the record and
 * finishes with RESULT_OK. Failures are posted on BusProvider as LoadingEvents carrying the
 * loading dialog's tag.
 */
package cn.valririo.www.android_phone_pos.activity.setting.cloud_printer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cloudprint.PrinterCallback
import cloudprint.PrinterClientFactory
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.vo.cloudPrint.ChaseResponse
import cn.valririo.www.vo.cloudPrint.FeieAddPrinterResponse
import cn.valririo.www.vo.cloudPrint.FeieResponse
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse
import cn.valririo.www.vo.cloudPrint.YlyResponse
import com.google.gson.reflect.TypeToken
import app.repo.CloudPrinterDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ids.ViewIds

class CloudPrinterActivity : BaseActivity(), View.OnClickListener {
    /**
     * Labels shown in the brand selection screen; the list index is always brand - 1.
     */
    private lateinit var brandNames: Array<String>
    /**
     * Stored record for this uid, loaded lazily by refreshPrinterViews; it is what del_btn
     * deletes, and it stays null when nothing is stored.
     */
    private var currentPrinter: SdkCloudPrinter? = null
    private val tag: String = "addCloudPrinter"
    /**
     * 1 unless the intent says otherwise; 2 switches to the label brand list, and any value other
     * than 1 gives printType 2, markup test content and no SettingEvent.
     */
    private var deviceType = 1
    /**
     * 1-based brand code; refreshPrinterViews, validateInputs and every response parser branch on
     * it.
     */
    private var brand = 1
    private var uid: Long = 0
    /**
     * Time of the last accepted test or connect request, used by testPrint to reject repeats
     * within 3000 ms.
     */
    private var lastTestPrintTime: Long = 0
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud_printer)
        deviceType = intent.getIntExtra("deviceType", 1)
        // A missing extra gives uid 1, so the query and the saved record then use uid 1.
        uid = intent.getLongExtra("uid", 1)
        brandNames = if (deviceType == 2) {
            ResourceUtil.getStringArray(R.array.label_cloud_printer_brand)
        } else {
            ResourceUtil.getStringArray(R.array.cloud_printer_brand)
        }
        (findCachedView(ViewIds.cloud_brand_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.del_btn) as AppCompatButton).setOnClickListener(this)
        (findCachedView(ViewIds.test_btn) as AppCompatButton).setOnClickListener(this)
        (findCachedView(ViewIds.connect_btn) as AppCompatButton).setOnClickListener(this)
    }

    private fun refreshPrinterViews() {
        if (currentPrinter == null) {
            // Only the first matching record is used; the query is repeated on each refresh while
            // no record exists.
            val list = CloudPrinterDao.getInstance().query("uid=?", arrayOf<String?>(uid.toString()))
            if (!list.isEmpty()) {
                currentPrinter = list[0]
                // The brand is taken from the record only on this first load, so a brand chosen
                // later in onActivityResult is not overwritten by the stored one.
                brand = currentPrinter!!.getBrand()
            }
        }
        if (currentPrinter != null) {
            (findCachedView(ViewIds.printer_sn_et) as AppCompatEditText).apply { setText(currentPrinter!!.serverId); setSelection(length()) }
            (findCachedView(ViewIds.printer_key_et) as AppCompatEditText).apply { setText(currentPrinter!!.serverSecretKey) }
            (findCachedView(ViewIds.remark_et) as AppCompatEditText).apply { setText(if (currentPrinter!!.getServerName() != null) currentPrinter!!.getServerName() else "") }
            (findCachedView(ViewIds.card_no_et) as AppCompatEditText).apply { setText(if (currentPrinter!!.getCardNo() != null) currentPrinter!!.getCardNo() else "") }
        }
        (findCachedView(ViewIds.key_sign_tv) as TextView).visibility = View.VISIBLE
        // Brand 3 hides key_sign_tv, matching validateInputs, which does not require a key for
        // brand 3; an unknown brand such as 0 falls back to the brand 1 label.
        val (label, hideKey) = when (brand) {
            1 -> getString(R.string.feie_printer) to false
            2 -> getString(R.string.yly_printer) to false
            3 -> getString(R.string.cs_cloud_printer) to true
            else -> getString(R.string.feie_printer) to false
        }
        if (hideKey) {
            (findCachedView(ViewIds.key_sign_tv) as TextView).visibility = View.GONE
        }
        (findCachedView(ViewIds.printer_brand_tv) as AppCompatTextView).setText(label)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 75 with RESULT_OK changes the brand.
        if (requestCode == 75 && resultCode == RESULT_OK) {
            // The selected position is 0-based, so position 1 gives brand 2; a missing extra gives
            // -1 and brand 0, which shows the brand 1 label.
            brand = data!!.getIntExtra("defaultPosition", -1) + 1
            refreshPrinterViews()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.cloud_brand_ll -> {
                // The current brand is passed as the preselected 0-based index.
                ActivityNavigator.startSingleSelectActivity(this, getString(R.string.cloud_printer), brandNames, brand - 1)
            }
            ViewIds.test_btn -> {
                // Validation runs before testPrint, so neither an empty SN nor the throttle
                // timestamp is touched when input is incomplete.
                if (validateInputs()) {
                    testPrint(true)
                }
                return
            }
            ViewIds.connect_btn -> {
                if (!validateInputs()) {
                    return
                }
                testPrint(false)
                return
            }
            ViewIds.del_btn -> {
                // Delete does nothing until a stored record has been loaded.
                if (currentPrinter == null) {
                    return
                }
                val dialog = WarningDialogFragment.newInstance(R.string.printer_delete)
                dialog.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onCancel() {
                    }

                    override fun onDismiss() {
                    }

                    // Deletes the loaded record and finishes with RESULT_OK, the same result a
                    // successful connect gives.
                    override fun onConfirm(data: Intent?) {
                        CloudPrinterDao.getInstance().delete(currentPrinter)
                        showToastById(R.string.delete_success)
                        ClickUtil.hideKeyboard(findCachedView(ViewIds.printer_sn_et) as AppCompatEditText)
                        finishWithResult()
                    }
                })
                dialog.show(activeActivity)
            }
        }
    }

    /**
     * 校验用户输入
     */
    private fun validateInputs(): Boolean {
        // The SN is required for every brand.
        if ((findCachedView(ViewIds.printer_sn_et) as AppCompatEditText).length() == 0) {
            showToastById(R.string.input_printer_sn)
            return false
        }
        // The key is required for every brand except 3.
        if (brand != 3 && (findCachedView(ViewIds.printer_key_et) as AppCompatEditText).length() == 0) {
            showToastById(R.string.input_printer_key)
            return false
        }
        return true
    }

    /**
     * 向云端添加打印机，isTestOnly 为 true 时成功后发送测试打印
     */
    private fun testPrint(isTestOnly: Boolean) {
        // Example: an accepted request at t=10000 and a click at t=12000 give 2000 < 3000, so the
        // click is rejected; a rejected click does not move lastTestPrintTime.
        if (System.currentTimeMillis() - lastTestPrintTime < 3000) {
            showToastById(R.string.print_test_warning)
            return
        }
        lastTestPrintTime = System.currentTimeMillis()
        // Built from the current field values for the request only; it has no uid, and
        // savePrinterConfig builds its own copy later.
        val newPrinter = SdkCloudPrinter().also {
            it.serverName = (findCachedView(ViewIds.remark_et) as AppCompatEditText).getText().toString()
            it.serverId = (findCachedView(ViewIds.printer_sn_et) as AppCompatEditText).getText().toString()
            it.serverSecretKey = (findCachedView(ViewIds.printer_key_et) as AppCompatEditText).getText().toString()
            it.brand = brand
            it.cardNo = (findCachedView(ViewIds.card_no_et) as AppCompatEditText).getText().toString()
            it.printType = if (deviceType == 1) 1 else 2
        }
        // The dialog's tag equals the tag set on every LoadingEvent this screen posts.
        loadingDialog = LoadingDialog.newInstance(tag, null)
        loadingDialog!!.show(this)
        // If getClient returns null, no request is sent and neither callback runs.
        PrinterClientFactory.getClient(newPrinter)?.addPrinter(newPrinter, null, object : PrinterCallback {
            override fun onSuccess(response: String) {
                // Parsing and all view and bus work run on the main thread; the callback itself
                // may arrive on another thread.
                runOnUiThread {
                    when (brand) {
                        1 -> {
                            val type = object : TypeToken<FeieResponse<FeieAddPrinterResponse?>>() {}.type
                            val feieResult: FeieResponse<FeieAddPrinterResponse> =
                                JsonUtil2.getInstance().fromJson(response, type)
                            handleFeieAddResult(newPrinter, feieResult, isTestOnly)
                        }

                        2 -> {
                            val type = object : TypeToken<YlyResponse<Any>>() {}.type
                            val ylyResult: YlyResponse<Any> =
                                JsonUtil2.getInstance().fromJson(response, type)
                            handleYlyAddResult(newPrinter, ylyResult, isTestOnly)
                        }

                        // An unknown brand matches no branch, so the reply is ignored.
                        3 -> {
                            val chaseResult: ChaseResponse =
                                JsonUtil2.getInstance().fromJson(response, ChaseResponse::class.java)
                            handleChaseAddResult(newPrinter, chaseResult, isTestOnly)
                        }
                    }
                }
            }

            override fun onFailure(error: Exception?, message: String?) {
                // The message is read before switching threads; a null or empty message is
                // replaced by a fixed default error text.
                val messageValue = message.orEmpty()
                runOnUiThread {
                    val errorEvent = LoadingEvent()
                    errorEvent.tag = tag
                    errorEvent.type = 0
                    errorEvent.msg = if (messageValue.isEmpty()) "接口出现错误" else messageValue
                    errorEvent.status = 2
                    BusProvider.getInstance().post(errorEvent)
                }
            }
        })
    }

    /**
     * 解析飞鹅打印机添加结果
     */
    private fun handleFeieAddResult(printer: SdkCloudPrinter, result: FeieResponse<FeieAddPrinterResponse>, isTestOnly: Boolean) {
        val event = LoadingEvent()
        event.setTag(tag)
        event.setType(0)
        // Success needs ret 0 and a non-empty ok list. Example: ret 0, an empty ok list and a
        // first no entry containing "已被添加过" (already added) still counts as success; any other
        // first no entry, or no data, counts as failure.
        val success = if (result.ret == 0) {
            var ok = true
            val isEmpty = result.data?.ok?.isEmpty() ?: true
            var fail = false
            // 成功列表为空时，若提示已被添加过也视为成功
            if (isEmpty) {
                if (result.data?.no?.get(0)?.contains("已被添加过") == true) {
                    fail = true
                }
                ok = fail
            }
            ok
        } else {
            false
        }
        var errorMsg = result.msg
        // When the call fails, the no list is non-empty and msg is "ok", the first no entry
        // becomes the error text instead of msg.
        if (!success && !result.data?.no?.isEmpty().let { if (it != null) it  else true } && "ok" == result.msg) {
            errorMsg = result.data?.no?.get(0) ?: "添加打印机失败"
        }
        if (isTestOnly) {
            if (success) {
                // Test mode sends a real print only after the add succeeds; the print result is
                // reported by showFeieTestResult.
                sendTestPrint(printer)
            } else {
                event.setMsg(errorMsg)
                event.status = 2
                BusProvider.getInstance().post(event)
            }
        } else if (success) {
            // Saving happens only in connect mode and only on success.
            savePrinterConfig()
            event.setMsg("添加打印机成功")
            event.status = 1
            // The SettingEvent is posted only for deviceType 1.
            if (deviceType == 1) {
                val settingEvent = SettingEvent()
                settingEvent.type = 64
                settingEvent.uid = uid
                settingEvent.valueString = getString(R.string.cloud_printer)
                BusProvider.getInstance().post(settingEvent)
            }
            ClickUtil.hideKeyboard(findCachedView(ViewIds.printer_sn_et) as AppCompatEditText)
            finishWithResult()
        } else {
            event.setMsg(errorMsg)
            event.status = 2
            BusProvider.getInstance().post(event)
        }
    }

    /**
     * 解析易联云打印机添加结果
     */
    private fun handleYlyAddResult(printer: SdkCloudPrinter, result: YlyResponse<Any>, isTestOnly: Boolean) {
        val event = LoadingEvent()
        event.setTag(tag)
        event.setType(0)
        if (isTestOnly) {
            // For this response type success is the string "0" in error, not a number.
            if (result.error == "0") {
                sendTestPrint(printer)
            } else {
                // In test mode the whole response, serialized back to JSON, becomes the failure
                // message; connect mode uses error_description instead.
                event.setMsg(JsonUtil2.getInstance().toJson(result))
                event.status = 2
                BusProvider.getInstance().post(event)
            }
        } else if (result.error == "0") {
            savePrinterConfig()
            event.setMsg("添加打印机成功")
            event.status = 1
            if (deviceType == 1) {
                val settingEvent = SettingEvent()
                settingEvent.type = 64
                settingEvent.uid = uid
                settingEvent.valueString = getString(R.string.cloud_printer)
                BusProvider.getInstance().post(settingEvent)
            }
            ClickUtil.hideKeyboard(findCachedView(ViewIds.printer_key_et) as AppCompatEditText)
            finishWithResult()
        } else {
            event.setMsg(result.error_description)
            event.status = 2
            BusProvider.getInstance().post(event)
        }
    }

    /**
     * 解析CS云打印机添加结果
     */
    private fun handleChaseAddResult(printer: SdkCloudPrinter, result: ChaseResponse, isTestOnly: Boolean) {
        val event = LoadingEvent()
        event.setTag(tag)
        event.setType(0)
        if (isTestOnly) {
            // For brand 3 the add response itself is shown as the test result, and no print
            // request is sent.
            if (result.code == "0") {
                showChaseTestResult(result)
            } else {
                event.setMsg(result.msg)
                event.status = 2
                BusProvider.getInstance().post(event)
            }
        } else if (result.code == "0") {
            savePrinterConfig()
            event.setMsg("添加打印机成功")
            event.status = 1
            if (deviceType == 1) {
                val settingEvent = SettingEvent()
                settingEvent.type = 64
                settingEvent.uid = uid
                settingEvent.valueString = getString(R.string.cloud_printer)
                BusProvider.getInstance().post(settingEvent)
            }
            ClickUtil.hideKeyboard(findCachedView(ViewIds.printer_key_et) as AppCompatEditText)
            finishWithResult()
        } else {
            event.setMsg(result.msg)
            event.status = 2
            BusProvider.getInstance().post(event)
        }
    }

    /**
     * 保存打印机配置到数据库
     */
    private fun savePrinterConfig() {
        // Reads the fields again at save time and is the only place that sets uid on a saved
        // record.
        val config = SdkCloudPrinter()
        config.serverName = (findCachedView(ViewIds.remark_et) as AppCompatEditText).getText().toString()
        config.serverId = (findCachedView(ViewIds.printer_sn_et) as AppCompatEditText).getText().toString()
        config.serverSecretKey = (findCachedView(ViewIds.printer_key_et) as AppCompatEditText).getText().toString()
        config.brand = brand
        config.cardNo = (findCachedView(ViewIds.card_no_et) as AppCompatEditText).getText().toString()
        config.printType = if (deviceType == 1) 1 else 2
        config.uid = uid
        CloudPrinterDao.getInstance().save(config)
    }

    /**
     * 显示飞鹅测试结果
     */
    private fun showFeieTestResult(result: FeieResponse<String>) {
        // A non-zero ret posts a failure with the server's msg; otherwise a fixed success text is
        // posted with status 1.
        val event = LoadingEvent()
        event.tag = tag
        event.type = 0
        if (result.ret != 0) {
            event.msg = result.msg
            event.status = 2
            BusProvider.getInstance().post(event)
            return
        }
        event.msg = "打印机测试成功"
        event.status = 1
        BusProvider.getInstance().post(event)
    }

    /**
     * 显示易联云测试结果
     */
    private fun showYlyTestResult(result: YlyResponse<YlyPrintResponse>) {
        // Any error other than "0" posts error_description as the failure text.
        val event = LoadingEvent()
        event.tag = tag
        event.type = 0
        if (result.error != "0") {
            event.msg = result.error_description
            event.status = 2
            BusProvider.getInstance().post(event)
            return
        }
        event.msg = "打印机测试成功"
        event.status = 1
        BusProvider.getInstance().post(event)
    }

    /**
     * 显示CS测试结果
     */
    private fun showChaseTestResult(result: ChaseResponse) {
        // Same status rules as the other test results, keyed on code "0".
        val event = LoadingEvent()
        event.tag = tag
        event.type = 0
        if (result.code != "0") {
            event.msg = result.msg
            event.status = 2
            BusProvider.getInstance().post(event)
            return
        }
        event.msg = "打印机测试成功"
        event.status = 1
        BusProvider.getInstance().post(event)
    }

    /**
     * 发送测试打印内容
     */
    private fun sendTestPrint(printer: SdkCloudPrinter) {
        // The flag passed to print is true only for deviceType 1, and it also chooses the content
        // format below.
        var isTestOnly = true
        if (deviceType != 1) {
            isTestOnly = false
        }
        // For deviceType other than 1, brand 1 gets a DIRECTION and TEXT tag block, brand 2 gets a
        // center tag, and any other brand gets plain text.
        val printContent = if (!isTestOnly) {
            val sb = StringBuilder()
            when (brand) {
                1 -> {
                    sb.append("<DIRECTION>1</DIRECTION>")
                    sb.append("<TEXT x='9' y='10' font='12' w='1' h='2' r='0'>")
                    sb.append(getString(R.string.printer_test))
                    sb.append("</TEXT>")
                }
                2 -> {
                    sb.append("<center>").append(getString(R.string.printer_test)).append("</center>")
                }
                else -> {
                    sb.append(getString(R.string.printer_test))
                }
            }
            sb.toString()
        } else {
            // For deviceType 1 the test text ends with a brand-specific line break: <BR> for 1, a
            // newline for 2, and <LF> for 3.
            when (brand) {
                1 -> getString(R.string.printer_test) + "<BR>"
                2 -> getString(R.string.printer_test) + "\n"
                3 -> getString(R.string.printer_test) + "<LF>"
                else -> getString(R.string.printer_test)
            }
        }
        // The reply is parsed with the same brand switch as the add request, but it goes to the
        // show*TestResult methods, so nothing is saved here.
        PrinterClientFactory.getClient(printer)?.print(printer, printContent, isTestOnly, object : PrinterCallback {
            override fun onSuccess(response: String) {
                runOnUiThread {
                    when (brand) {
                        1 -> {
                            val type = object : TypeToken<FeieResponse<String>>() {}.type
                            val feieResult: FeieResponse<String> =
                                JsonUtil2.getInstance().fromJson(response, type)
                            showFeieTestResult(feieResult)
                        }

                        2 -> {
                            val type = object : TypeToken<YlyResponse<YlyPrintResponse>>() {}.type
                            val ylyResult: YlyResponse<YlyPrintResponse> =
                                JsonUtil2.getInstance().fromJson(response, type)
                            showYlyTestResult(ylyResult)
                        }

                        3 -> {
                            val chaseResult: ChaseResponse =
                                JsonUtil2.getInstance().fromJson(response, ChaseResponse::class.java)
                            showChaseTestResult(chaseResult)
                        }
                    }
                }
            }

            // Error handling is the same as for the add request: a fixed default text is used when
            // the message is empty.
            override fun onFailure(error: Exception?, message: String?) {
                val messageValue = message.orEmpty()
                runOnUiThread {
                    val errorEvent = LoadingEvent()
                    errorEvent.tag = tag
                    errorEvent.type = 0
                    errorEvent.msg = if (messageValue.isEmpty()) "接口出现错误" else messageValue
                    errorEvent.status = 2
                    BusProvider.getInstance().post(errorEvent)
                }
            }
        })
    }

    /**
     * 完成当前页面并返回结果
     */
    private fun finishWithResult() {
        // RESULT_OK lets the caller tell that a printer was saved or deleted.
        setResult(RESULT_OK, Intent())
        // Both the connect and delete paths end here.
        finish()
    }

    override fun onFirstWindowFocus(): Boolean {
        refreshPrinterViews()
        // Fields are filled before the base class handles first focus.
        return super.onFirstWindowFocus()
    }

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * 按 id 查找视图并缓存，找不到时不缓存
     */
    fun findCachedView(id: Int): View? {
        // Only views that are found are cached, so an id that is missing is looked up again on
        // every call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object
}
