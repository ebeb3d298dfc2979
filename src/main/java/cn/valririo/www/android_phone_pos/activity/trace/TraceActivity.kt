/*
 * Runs an EPC trace screen. Codes arrive from RFID reader events, the input box, a scan result or
 * the test button, and enqueueEpc de-duplicates them onto a blocking queue. A background worker,
 * started at first window focus, takes each code, stores it as the current EPC and starts the scan
 * mode picked by the radio buttons. Switching RFID on or off locks or unlocks the manual input
 * controls, and resetScan clears the current EPC, the seen set and the queue. A separate sync
 * button runs a one-entity data sync whose progress events drive a loading dialog, and showMessage
 * pops up a TraceDialogFragment.
 */
package cn.valririo.www.android_phone_pos.activity.trace

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.UserSession
import app.repo.CursorUtils
import app.settings.AppSettings
import app.ui.ScanLauncher
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityTraceBinding
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.EPCInfoEvent
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.BarcodeUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import com.squareup.otto.Subscribe
import log.Logger
import scan.ScanNavigator
import scan.ScanSettingsNavigator
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque

class TraceActivity : BaseActivity() {

    /**
     * Set by stopWorker; the worker loop checks it on every pass and ends once it is true.
     */
    @Volatile
    private var stopRequested = false
    /**
     * While true, the worker leaves queued EPCs where they are and keeps sleeping; it is changed
     * from outside through setPaused.
     */
    private var paused = false
    /**
     * Becomes true when a progress value of 100 arrives, and decides which toast is shown when the
     * value 666 closes the sync.
     */
    private var syncSuccess = false
    /**
     * Gate for onProgress: progress events reach the UI only from startSync until the value 666
     * arrives.
     */
    private var syncing = false
    /**
     * EPC most recently taken from the queue by the worker; enqueueEpc ignores input equal to it,
     * and resetScan empties it.
     */
    private var lastEpc = ""

    /**
     * Index into testList for the test button, wrapped back to 0 once it reaches the list size.
     */
    private var testPosition = 0
    private val testList = arrayListOf<String>("")

    private var dialogFragment: TraceDialogFragment? = null
    /**
     * Every EPC accepted since the last resetScan, so a repeated code is never queued twice.
     */
    private val scannedEpcs = HashSet<String>()
    /**
     * Hands codes from the UI thread and event handlers to the worker thread.
     */
    private val epcQueue: BlockingDeque<String> = LinkedBlockingDeque()
    private var worker: Thread? = null

    lateinit var binding: ActivityTraceBinding






    /**
     * Queues every EPC carried by a reader event; an event with an empty list adds nothing.
     */
    @Subscribe
    fun onInputEvent(event: EPCInfoEvent) {
        if (ListUtil.isNotEmpty(event.epcInfoList)) {
            for (info in event.epcInfoList) {
                enqueueEpc(info.EPC)
            }
        }
    }


    /**
     * 事件
     */
    @Subscribe
    fun onProgress(event: ProgressEvent) {
        // Events that arrive while no sync started by this screen is running are ignored.
        if (syncing)
            postProgress(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTraceBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        // Registers this activity so that the @Subscribe handlers receive events.
        registerBus()

        // 是否支持rfid的标志
        rfidSupported = BarcodeUtil.isDeviceConnected()

        /**
         * 初始化列表视图
         */
        setupRecyclerView()
        /**
         * 初始化按钮逻辑
         */
        setupButtons()
        /**
         * 初始化输入框相关
         */
        setupInputListeners()

    }

    /**
     * The worker starts here rather than in onCreate, so queued codes are handled only once the
     * window has focus.
     */
    override fun onFirstWindowFocus(): Boolean {
        // 启动工作线程
        startWorker()
        return super.onFirstWindowFocus()
    }

    override fun onDestroy() {
        // 停止工作线程
        stopWorker()
        super.onDestroy()
    }

    override fun supportsRfid(): Boolean = rfidSupported

    override fun onRfidStateChanged() {
        super.onRfidStateChanged()
        // Stops the scan of whichever mode is selected before the input controls are switched.
        if (binding.scanRb.isChecked)
            ScanNavigator.stopScan(this)
        else
            ScanSettingsNavigator.stopScan(this)
        if (rfidEnabled) {
            // 开启rfid, 输入框的状态配置为不可输入
            ClickUtil.hideKeyboard(binding.inputEt)
            binding.inputEt.isEnabled = false
            binding.scanIv.isEnabled = false
            binding.scanRb.isEnabled = false
            binding.scanSettingsRb.isEnabled = false
        } else {
            // 关闭rfid, 输入框的状态配置为可输入, 并且进行清除相关
            binding.inputEt.isEnabled = true
            binding.scanIv.isEnabled = true
            binding.scanRb.isEnabled = true
            binding.scanSettingsRb.isEnabled = true
            clearInput()
        }
    }

    /**
     * Polls every 300 ms. When a code is waiting and the screen is not paused, it takes the code
     * into lastEpc and starts the matching scan. Example: a queue of [A, B] gives lastEpc A on one
     * pass and B on the next.
     */
    private val workerTask = Runnable {
        while (!stopRequested) {
            if (hasPendingEpc() && !paused) {
                lastEpc = epcQueue.poll() ?: continue
                queryCurrentEpc()
            } else {
                Thread.sleep(300)
            }
        }
    }

    /**
     * Turns tracking off and clears scan state before signalling the loop; the worker ends at its
     * next check, after at most one 300 ms sleep or the query in progress.
     */
    private fun stopWorker() {
        UserSession.setTracking(false)
        resetScan()
        stopRequested = true
    }

    /**
     * Marks tracking on in the session, then starts a new thread that runs workerTask.
     */
    private fun startWorker() {
        UserSession.setTracking(true)
        worker = Thread(workerTask)
        worker!!.start()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(1, 0))
        binding.emptyView.setEmptyText(getString(R.string.product_flow_null))
        binding.emptyView.setEmptyTextSize(20f)
        binding.emptyView.setEmptyImageResource(R.drawable.ic_empty_order)
    }

    /**
     * Hides the RFID controls when no reader is connected, starts a continuous rotation on
     * rotateIv and wires up the buttons.
     */
    private fun setupButtons() {
        if (!rfidSupported)
            binding.rfidLayout.visibility = View.INVISIBLE
        // load 动画
        val rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate360degress)
        // Each cycle of the animation lasts 10000 ms and runs at constant speed.
        rotateAnimation.duration = 10000
        rotateAnimation.interpolator = LinearInterpolator()
        binding.rotateIv.startAnimation(rotateAnimation)
        // 打开扫码界面
        binding.scanRb.setOnClickListener { if (!rfidSupported || !rfidEnabled) ScanNavigator.openScan(this) }
        // 打开扫码设置
        binding.scanSettingsRb.setOnClickListener { if (!rfidSupported || !rfidEnabled) ScanSettingsNavigator.openSettings(this) }
        // Clicking scanRb in code selects scan mode at start and, when RFID is not active, also
        // opens the scan screen.
        binding.scanRb.performClick()
        // 测试按钮
        binding.testBtn.setOnClickListener {
            // Cycles through testList: with three entries, the clicks use indexes 0, 1, 2 and then
            // 0 again.
            if (testPosition >= testList.size) testPosition = 0
            val ts = testList[testPosition]
            enqueueEpc(ts)
            testPosition++
        }
        // 同步按钮
        binding.syncBtn.setOnClickListener { startSync() }
    }

    private fun clearInput() {
        binding.inputEt.setText("")
        binding.inputEt.requestFocus()
        binding.inputEt.setSelection(0)
        binding.inputEt.requestFocus()
    }

    private fun setupInputListeners() {
        clearInput()
        binding.inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps the cursor at the end after each change, and shows the clear icon only
                // while there is text and the scan icon otherwise.
                if (binding.inputEt.length() > 0) {
                    binding.inputEt.setSelection(binding.inputEt.length())
                    binding.clearIv.visibility = View.VISIBLE
                    binding.scanIv.visibility = View.GONE
                } else {
                    binding.clearIv.visibility = View.GONE
                    binding.scanIv.visibility = View.VISIBLE
                }
            }
        })
        // On key-down of Enter, numpad Enter or D-pad center, hides the keyboard and queues the
        // typed text; returning false lets the key go on to its normal handling.
        binding.inputEt.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_ENTER
                            || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                ClickUtil.hideKeyboard(binding.inputEt)
                enqueueEpc(binding.inputEt.text.toString())
            }
            return@setOnKeyListener false
        }
        // Clearing the text also swaps the icons back through afterTextChanged.
        binding.clearIv.setOnClickListener { binding.inputEt.setText("") }
        binding.scanIv.setOnClickListener { ScanLauncher.launch(this) }
    }

    /**
     * Called on the worker thread for each dequeued EPC; the checked radio button decides which
     * navigator starts the scan.
     */
    private fun queryCurrentEpc() {
        // 打开对应模式的扫描
        if (binding.scanRb.isChecked) {
            ScanNavigator.startScan(this)
        } else {
            ScanSettingsNavigator.startScan(this)
        }
    }

    /**
     * Lets other code hold the worker without stopping it; queued codes stay until it is unpaused.
     */
    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /**
     * Drops a code that equals the current lastEpc, an empty code, or one already in scannedEpcs,
     * since HashSet.add returns false for repeats. Example: A, A, B queues only A and B.
     */
    private fun enqueueEpc(epc: String) {
        if (TextUtils.equals(getEpc(), epc)) return
        if (!TextUtils.isEmpty(epc) && scannedEpcs.add(epc)) {
            epcQueue.add(epc)
        }
    }

    fun getEpc(): String {
        return lastEpc
    }

    private fun hasPendingEpc(): Boolean {
        return !epcQueue.isEmpty()
    }

    /**
     * Enables RFID and starts session tracking only on the change from off to on, so repeat calls
     * do nothing.
     */
    fun beginScan() {
        if (!rfidEnabled) {
            rfidEnabled = true
            UserSession.startTracking()
        }
    }

    /**
     * Forgets all seen codes so they can be queued again, and turns RFID off and stops session
     * tracking only if RFID was on.
     */
    fun resetScan() {
        lastEpc = ""
        scannedEpcs.clear()
        epcQueue.clear()
        if (rfidEnabled) {
            rfidEnabled = false
            UserSession.stopTracking()
        }
    }

    /**
     * Limits the next sync to the SyncUhfRfidProductBinding class, turns on progress forwarding
     * and shows the loading dialog. It then prepares and runs the sync off the UI thread, with the
     * sync setting disabled in the meantime.
     */
    private fun startSync() {
        CursorUtils.syncTables.clear()
        CursorUtils.syncTables.add(SyncUhfRfidProductBinding::class.java)
        syncSuccess = false
        syncing = true
        runOnUiThread { showLoadingById(R.string.start_sync) }
        Thread {
            AppSettings.setSyncEnabled(false)
            CursorUtils.prepareSync()
            CursorUtils.startSync()
        }.start()
    }

    /**
     * Runs on the UI thread. The loading text always shows the raw value followed by %, and three
     * values act: -1 marks syncing, clears the class list and re-enables the sync setting; 100
     * records success, finishes the sync and re-enables the setting; 666 stops forwarding, closes
     * the loading dialog and shows the outcome in a toast.
     */
    private fun postProgress(event: ProgressEvent) {
        runOnUiThread {
            val progress = event.getProgress()
            Logger.debug("XXXXXX progress = " + event.getProgress())
            updateLoadingText(getString(R.string.data_synchronizing, progress) + "%")
            when (progress) {
                -1 -> {
                    CursorUtils.stopped = true
                    CursorUtils.syncTables.clear()
                    AppSettings.setSyncEnabled(true)
                }
                100 -> {
                    syncSuccess = true
                    CursorUtils.finishSync()
                    CursorUtils.stopped = false
                    CursorUtils.syncTables.clear()
                    AppSettings.setSyncEnabled(true)
                }
                666 -> {
                    syncing = false
                    dismissLoading()
                    showToastById(if (syncSuccess) R.string.sync_success else R.string.sync_fail)
                }
            }
        }
    }

    /**
     * Posts the work via AsyncTaskRunner and does nothing if the activity is finishing. Otherwise
     * it dismisses any dialog already shown and shows a new TraceDialogFragment whose type and msg
     * arguments choose its icon and text.
     */
    fun showMessage(type: Int, msg: String) {
        AsyncTaskRunner.post {
            if (isFinishing) return@post
            dialogFragment?.dismiss()
            dialogFragment = TraceDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("msg", msg)
            dialogFragment?.arguments = bundle
            dialogFragment?.show(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A result for request 58 with RESULT_OK puts the qrCode extra into the input box and
            // queues it like typed text.
            58 -> if (resultCode == Activity.RESULT_OK) {
                binding.inputEt.setText(data!!.getStringExtra("qrCode"))
                enqueueEpc(binding.inputEt.text.toString())
            }
        }
    }

    companion object


}
