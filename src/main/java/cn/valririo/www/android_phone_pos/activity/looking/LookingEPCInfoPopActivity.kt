/*
 * Tracks down a single tagged item. onCreate decodes the LookingEPCInfo sent as JSON in the "data"
 * extra, shows its EPC and stored progress, and hands that EPC to UserSession.rfidReader. While
 * RFID is enabled, a background thread polls the reader, drops readings that keep repeating, plays
 * a click and pushes each reading's progress onto the bar. The thread waits less after stronger
 * signals, so clicks come faster as the RSSI rises. Every view change goes through the
 * runOnUiThread helpers, and on destroy the final progress is posted on the event bus.
 */
package cn.valririo.www.android_phone_pos.activity.looking

import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityLookingEpcPopBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.EPCInfo
import cn.valririo.www.mo.LookingEPCInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.BarcodeUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import app.config.UserSession
import java.text.DecimalFormat

class LookingEPCInfoPopActivity : PopBaseActivity() {
    private lateinit var binding: ActivityLookingEpcPopBinding

    private lateinit var epcInfo: LookingEPCInfo

    /**
     * Runs pollEpcLoop; a new thread is made each time RFID turns on, and the reference is dropped
     * when it turns off.
     */
    private var readerThread: Thread? = null

    /**
     * Last value written to the bar by updateProgressUi; pollEpcLoop uses a local of the same name
     * for each reading.
     */
    private var progress = 0

    private var lastCount = 0

    private var lastRssi = 0

    /**
     * Grows only while readings keep both lastCount and lastRssi; an RSSI change resets it to 0, a
     * count change leaves it as it is.
     */
    private var sameRssiCount = 0

    /**
     * Empty polls in a row, counted up to 10; from then on every further empty poll re-highlights
     * the bar.
     */
    private var idleCount = 0

    private val readerRunnable = Runnable { pollEpcLoop() }

    /**
     * Runs on the UI thread through resetIdleOnUi when a repeated reading is skipped.
     */
    private fun resetIdleCount() {
        idleCount = 0
        UserSession.rfidReader.clearFoundEpc()
    }

    /**
     * Set after 10 empty polls; updateProgressUi clears the mark again on the next reading that is
     * shown.
     */
    private fun highlightProgress() {
        binding.progressBar.isSelected = true
    }

    /**
     * Runs on readerThread until rfidEnabled turns false. Each pass either handles every EPCInfo
     * the reader returns, or counts an idle poll and sleeps 100 ms when none come back. An
     * exception in a pass is caught and the loop carries on.
     */
    private fun pollEpcLoop() {
        while (rfidEnabled) {
            try {
                val list: List<EPCInfo> = UserSession.rfidReader.findEpc()
                if (ListUtil.isNotEmpty(list)) {
                    this.idleCount = 0
                    for (info in list) {
                        val rssi = info.rssi
                        val count = info.count
                        val progress = info.extra_int
                        // Once lastCount and lastRssi both hold a reading's values, each further
                        // identical reading adds one to sameRssiCount.
                        if (count == this.lastCount) {
                            if (rssi == this.lastRssi) {
                                this.sameRssiCount = this.sameRssiCount + 1
                            } else {
                                this.lastRssi = rssi
                                this.sameRssiCount = 0
                            }
                        } else {
                            this.lastCount = count
                        }
                        // Lower progress allows fewer repeats, and the checks cascade. Progress 10
                        // is skipped from 4 repeats, but progress 40 only from 16, since it fails
                        // the <20 and <30 tests. Progress 80 or more is never skipped. A skipped
                        // reading clears the found EPCs, waits 200 ms and moves on without a
                        // click.
                        if (progress < 20) {
                            if (this.sameRssiCount >= 4) {
                                resetIdleOnUi()
                                SystemClock.sleep(200)
                                continue
                            }
                        }
                        if (progress < 30) {
                            if (this.sameRssiCount >= 8) {
                                resetIdleOnUi()
                                SystemClock.sleep(200)
                                continue
                            }
                        }
                        if (progress < 50) {
                            if (this.sameRssiCount >= 16) {
                                resetIdleOnUi()
                                SystemClock.sleep(200)
                                continue
                            }
                        }
                        if (progress < 80) {
                            if (this.sameRssiCount >= 32) {
                                resetIdleOnUi()
                                SystemClock.sleep(200)
                                continue
                            }
                        }
                        // Every reading that passes the repeat filter clicks, even one whose RSSI
                        // is below -100 and falls into no band.
                        ClickUtil.playClick()
                        // RSSI bands decide the pause before the next reading. For example, -40
                        // lies in [-55, -35) and waits 200 ms, while -3 waits only 20 ms. Below
                        // -100 no progress is shown and there is no pause.
                        if (rssi >= -100 && rssi < -55) {
                            showProgressOnUi(progress)
                            SystemClock.sleep(350)
                        }
                        if (rssi >= -55 && rssi < -35) {
                            showProgressOnUi(progress)
                            SystemClock.sleep(200)
                        }
                        if (rssi >= -35 && rssi < -20) {
                            showProgressOnUi(progress)
                            SystemClock.sleep(150)
                        }
                        if (rssi >= -20 && rssi < -5) {
                            showProgressOnUi(progress)
                            SystemClock.sleep(80)
                        }
                        if (rssi >= -5) {
                            showProgressOnUi(progress)
                            SystemClock.sleep(20)
                        }
                    }
                } else {
                    // 无读取到信号，多次读取失败后，恢复圈圈
                    // 0-10闭环
                    if (this.idleCount < 10) {
                        this.idleCount = idleCount + 1
                    } else {
                        highlightProgressOnUi()
                    }
                    SystemClock.sleep(100)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Runs on the UI thread; stores the value and clears the selected mark set by
     * highlightProgress.
     */
    private fun updateProgressUi(progress: Int) {
        this.progress = progress
        binding.progressBar.progress = progress
        binding.progressBar.isSelected = false
    }

    /**
     * When RFID turns off, the loop stops after its current pass because it tests rfidEnabled; the
     * thread is then interrupted and dropped.
     */
    override fun onRfidStateChanged() {
        binding.rfidStatusTv.isActivated = rfidEnabled
        if (rfidEnabled) {
            binding.rfidStatusTv.text = getString(R.string.rfid_device_on)
            readerThread = Thread(readerRunnable)
            readerThread!!.start()
            return
        }
        binding.rfidStatusTv.text = getString(R.string.rfid_device_off)
        var thread: Thread? = readerThread
        if (thread != null) {
            thread.interrupt()
        }
        this.readerThread = null
    }

    /**
     * Without a "data" extra the activity finishes at once. The position shows at least two
     * digits, so 3 becomes "03". rfidSupported is read here and is what supportsRfid reports.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLookingEpcPopBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val data = intent.getStringExtra("data")
        val position = intent.getIntExtra("position", 0)
        if (TextUtils.isEmpty(data)) {
            finish()
            return
        }
        rfidSupported = BarcodeUtil.isDeviceConnected()
        epcInfo = JsonUtil2.getInstance().fromJson(data, LookingEPCInfo::class.java)
        binding.serialNumberTv.text = getString(R.string.serial_number) + " " + DecimalFormat("00").format(position)
        val progressBar = binding.progressBar
        progressBar.setProgress(epcInfo.getProgress())
        binding.progressBar.setMax(100)
        binding.epcTv.text = "EPC: " + epcInfo.getEPC()
        binding.closeBtn.setOnClickListener { finish() }
        UserSession.rfidReader.setLookingEpc(epcInfo.getEPC())
    }

    /**
     * Posts an InputEvent of type 9 carrying the EPC and the bar's final progress as text. It then
     * resets the reader's looking EPC, whether or not the activity got its data.
     */
    override fun onDestroy() {
        // Without "data" the activity finishes before epcInfo is set
        if (::epcInfo.isInitialized) {
            val inputEvent = InputEvent()
            inputEvent.setType(9)
            inputEvent.data = epcInfo.getEPC()
            inputEvent.extra = binding.progressBar.progress.toString()
            BusProvider.getInstance().post(inputEvent)
        }
        UserSession.rfidReader.setLookingEpc("")
        super.onDestroy()
    }

    /**
     * These three helpers are called from the reader thread, and each posts its work to the UI
     * thread.
     */
    private fun resetIdleOnUi() {
        runOnUiThread({
            resetIdleCount()
        })
    }

    private fun highlightProgressOnUi() {
        runOnUiThread {
            highlightProgress()
        }
    }

    private fun showProgressOnUi(progress: Int) {
        runOnUiThread {
            updateProgressUi(progress)
        }
    }

    override fun supportsRfid(): Boolean {
        return rfidSupported
    }

    companion object {
    }
}
