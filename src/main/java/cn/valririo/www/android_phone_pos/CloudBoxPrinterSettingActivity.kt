/*
 * Lets the user enter or scan a cloud box printer's server id and secret key, fetch that server's
 * printer list, and save a bound SdkCloudPrinter row through CloudPrinterDao, or clear an existing
 * binding. onCreate loads the first bound row and the saved counter, then sets which of bind or
 * unbind is visible. Binding takes two taps: while printers is null the bind button calls
 * fetchPrinterList, which stores the list only when the response has a non-zero total, and a later
 * tap calls bindPrinter to insert the row. Unbinding sets bindStatus to 0 on boundPrinter and
 * updates it. Both paths set RESULT_OK and finish.
 */
package cn.valririo.www.android_phone_pos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityCloudBoxPrinterSettingBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.WSYLGetPrinterListResponse
import cn.valririo.www.vo.WSYLPrinter
import app.repo.CloudPrinterDao
import app.settings.AppSettings
import app.ui.ScanLauncher
import app.ui.CloudPrinterClient
import com.android.volley.VolleyError
import org.json.JSONObject
import java.nio.charset.Charset
import log.Logger

class CloudBoxPrinterSettingActivity : BaseActivity() {
    /**
     * Lazy, so the layout is inflated on first access in onCreate, after the activity has its
     * layoutInflater; setContentView and every listener use this one instance.
     */
    private val binding: ActivityCloudBoxPrinterSettingBinding by lazy {
        ActivityCloudBoxPrinterSettingBinding.inflate(layoutInflater)
    }

    /**
     * Set in onCreate only when a row with bindStatus 1 exists, which is also the only case where
     * the unbind button is visible; showUnbindDialog depends on that for its !! calls.
     */
    private var boundPrinter: SdkCloudPrinter? = null

    /**
     * Stays null until a fetch succeeds with a non-zero total, so after a failed or empty fetch
     * the bind button fetches again instead of binding.
     */
    private var printers: List<WSYLPrinter>? = null

    /**
     * Counter shown in numberTv, loaded from AppSettings and written back only when bindPrinter
     * saves a row, so leaving without binding discards changes.
     */
    private var pageNumber = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Only the first stored row with bindStatus 1 is treated as the bound printer, and its
        // presence alone decides whether bind or unbind is shown.
        val printers = CloudPrinterDao.getInstance().query("bindStatus=?", arrayOf("1"))
        pageNumber = AppSettings.getPageNumber()
        binding.numberTv.setText(pageNumber.toString())
        if (printers != null && printers.isNotEmpty()) {
            boundPrinter = printers[0]
            // Prefills both fields from the stored row so the current binding is visible.
            binding.serverIdEt.setText(boundPrinter!!.serverId)
            binding.secretKeyEt.setText(boundPrinter!!.serverSecretKey)
            binding.bindBtn.visibility = View.GONE
            binding.unbindBtn.visibility = View.VISIBLE
        }else{
            binding.bindBtn.visibility = View.VISIBLE
            binding.unbindBtn.visibility = View.GONE
        }

        binding.titleBar.titleTv.text = getString(R.string.cloud_box_print_setting)
        binding.titleBar.backIv.setOnClickListener {
            finish()
        }

        binding.scanBtn.setOnClickListener {
            ScanLauncher.startScan(this@CloudBoxPrinterSettingActivity, 0)
        }

        binding.minusBtn.setOnClickListener {
            // Floor of 1: at 1 the tap returns unchanged, so the counter never drops below 1; the
            // plus button has no upper bound.
            if (pageNumber == 1) {
                return@setOnClickListener
            }
            pageNumber--
            binding.numberTv.text = pageNumber.toString()
        }

        binding.plusBtn.setOnClickListener {
            pageNumber++
            binding.numberTv.text = pageNumber.toString()
        }

        binding.bindBtn.setOnClickListener {
            // this. is required because onCreate's local printers (the DAO rows) shadows the
            // field.
            if (this.printers == null) {
                fetchPrinterList()
            } else {
                bindPrinter()
            }
        }

        binding.unbindBtn.setOnClickListener {
            showUnbindDialog()
        }
    }

    private fun fetchPrinterList() {
        val serverId = binding.serverIdEt.text.toString()
        val serverSecretKey = binding.secretKeyEt.text.toString()
        // With either field empty the fetch is skipped silently, with no toast and no loading
        // shown.
        if (serverId.isNotEmpty() && serverSecretKey.isNotEmpty()) {
            showLoading()
            CloudPrinterClient.instance.getPrinterList(serverId, serverSecretKey, object : CloudPrinterClient.ResponseCallback {
                override fun onSuccess(jsonStr: JSONObject) {
                    Logger.log("xxx", "gson str == ", jsonStr.toString())
                    val gson = JsonUtil2.getGson()

                    // Parsed by round-tripping the JSONObject through its string form into the
                    // shared Gson instance.
                    val response = gson.fromJson(jsonStr.toString(), WSYLGetPrinterListResponse::class.java)
                    // Loading is dismissed before branching, so every success outcome hides it.
                    dismissLoading()
                    if (response.code == 200 && response.data != null) {
                        if (response.data.total == 0) {
                            showToast("没有可用打印机!")
                        } else {
                            printers = response.data.row
                        }
                    } else {
                        // Shows the server's message when present, otherwise a fixed failure text.
                        val msg = response.msg
                        val name = if (msg.isNullOrEmpty()) {
                            "获取打印机列表失败!"
                        } else {
                            msg
                        }
                        showToast(name)
                    }
                }

                override fun onErrorResponse(error: VolleyError) {
                    Logger.log("xxx", " error!!!")
                    // On a network error printers is left as it was, so the bind button's next
                    // action does not change.
                    dismissLoading()
                    showToast("获取打印机列表失败!")
                }
            })
        }
    }

    private fun bindPrinter() {
        val serverId = binding.serverIdEt.text.toString()
        val serverSecretKey = binding.secretKeyEt.text.toString()
        if (serverId.isEmpty()) {
            showToast("请先输入服务器ID")
            return
        }
        if (serverSecretKey.isEmpty()) {
            showToast("请先输入服务器密钥")
            return
        }

        // Only a bound row (bindStatus 1) blocks binding the same id and key again.
        val existPrinters = CloudPrinterDao.getInstance().query("serverId=? AND serverSecretKey=? AND bindStatus=1",
            arrayOf(serverId, serverSecretKey))
        // Any match shows a toast and leaves the activity open with nothing saved.
        if (existPrinters.size > 0) {
            showToast("该设备已绑定!")
        } else {
            // The counter is saved before the insert so it persists together with the new binding.
            AppSettings.setPageNumber(pageNumber)

            // Model and port come from the first fetched printer; with an empty list the model
            // stays null and the port stays 1.
            var portName: String? = null
            var port = 1;
            printers?.let {
                if (it.isNotEmpty()) {
                    portName = it[0].driver_name
                    port = it[0].port
                }
            }

            val printer = SdkCloudPrinter()
            // Each bind gets a fresh uid and a fixed server name.
            printer.uid = NumberUtil2.generateUid()
            printer.serverName = "维斯易联云盒子"
            printer.serverId = serverId
            printer.serverSecretKey = serverSecretKey
            printer.model = portName
            printer.printerPort = port
            // bindStatus 1 is what lets onCreate pick this row up the next time the screen opens.
            printer.bindStatus = 1

            CloudPrinterDao.getInstance().insert(printer)

            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun showUnbindDialog() {
        val dialog = WarningDialogFragment.newInstance("确定要清除设置信息吗")
        dialog.setCallback(object : BaseDialogFragment(), BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                // The row is kept with bindStatus 0 rather than deleted, so onCreate's
                // bindStatus=1 query no longer finds it and the bind button returns.
                boundPrinter!!.setBindStatus(0)
                CloudPrinterDao.getInstance().update(boundPrinter!!)
                setResult(Activity.RESULT_OK)
                finish()
            }

            // Cancel and neutral leave the binding untouched and keep the screen open.
            override fun onCancel() {

            }

            override fun onNeutral() {

            }
        })
        dialog.show(activeActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 58 && resultCode == RESULT_OK) {
            // Posted to the view's message queue, so the field updates, toasts and fetch run after
            // onActivityResult has returned.
            binding.root.post {
                // data!! assumes that a RESULT_OK result always carries an intent.
                val code = data!!.getStringExtra("qrCode")
                if (code.isNullOrEmpty() || !code.contains("?token=")) {
                    showToast(getString(R.string.scan_code_error))
                    return@post
                }

                // The token is Base64 text of the form "serverId:secretKey"
                val token = code.substring(code.indexOf("?token=") + 7)
                // The 7 added to the index skips the 7 characters of "?token=", so "x?token=abc"
                // yields "abc"; anything after the token, including further query parameters, is
                // kept as part of it.
                val tokenByte = try {
                    // Base64.decode throws IllegalArgumentException on malformed input, which is
                    // caught here and reported with the same error toast.
                    Base64.decode(token, Base64.DEFAULT)
                } catch (e: IllegalArgumentException) {
                    showToast(getString(R.string.scan_code_error))
                    return@post
                }
                // An empty decoded string is rejected before splitting.
                val tokenStr = String(tokenByte, Charset.forName("UTF-8"))
                if (tokenStr.isEmpty()) {
                    showToast(getString(R.string.scan_code_error))
                    return@post
                }

                // Exactly two parts are required: "id:key" passes, but a string with no colon or a
                // key containing its own colon is rejected.
                val split = tokenStr.split(":")
                if (split.size != 2) {
                    showToast(getString(R.string.scan_code_error))
                    return@post
                }

                binding.serverIdEt.setText(split[0])
                binding.secretKeyEt.setText(split[1])

                // A valid scan fills the fields and goes straight to loading printers; saving
                // still needs a tap on bind.
                fetchPrinterList()
            }
        }
    }
}
