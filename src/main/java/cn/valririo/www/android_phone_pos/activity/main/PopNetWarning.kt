/*
 * Shows a popup whose message is built from UserSession.deviceEvents, or the network-OK text when
 * nothing is wrong. Printer entries with a type other than 1 are listed, as are network entries of
 * type 3 or 5. The entries are joined with ", ", and a network type 3 ends the list. After
 * registerBus, the @Subscribe handler rebuilds the text on each DeviceEvent from the UI thread,
 * and confirming closes the window.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.os.Bundle
import android.view.View

import app.config.UserSession
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.DeviceEvent

import device.DeviceNames

import kotlinx.android.synthetic.main.pop_net_warning.*

import log.Logger

import com.squareup.otto.Subscribe

/**
 * 硬件错误警告窗口
 */
class PopNetWarning : PopBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_net_warning)
        registerBus()

        confirm_btn.setOnClickListener(::onConfirmClick)
        updateNetStatusText()
    }

    private fun onConfirmClick(view: View) {
        exitActivity()
    }

    @Subscribe
    fun onDeviceChange(event: DeviceEvent) {
        // Bus events can arrive off the main thread, and the update writes to msg_tv, so it is
        // moved to the UI thread.
        runOnUiThread { updateStatusIfVisible() }
    }

    private fun updateStatusIfVisible() {
        // Skips the rebuild while the activity is finishing.
        if (!isFinishing) {
            updateNetStatusText()
        }
    }

    private fun updateNetStatusText() {
        val sb = StringBuilder(64)
        var isOk = true
        for (i in UserSession.deviceEvents.indices) {
            val event = UserSession.deviceEvents[i]
            // Null entries fall to the else branch and are skipped.
            when (event?.device) {
                // printer
                0 -> {
                    if (event!!.type != 1) {
                        var deviceName = event.deviceName
                        // The default name gets the event index appended, so two unnamed printers
                        // read as the default name followed by 0 and 1.
                        if (deviceName == DeviceNames.DEFAULT_DEVICE_NAME) {
                            deviceName += event.index
                        }

                        sb.append(deviceName)
                        // Type 4 adds the partial-disable text directly after the name; other
                        // non-1 types list the name alone.
                        val states = if (event.type == 4) {
                            getString(R.string.printer_part_disable)
                        } else {
                            ""
                        }

                        sb.append(states)
                        sb.append(", ")
                        isOk = false
                    }
                }

                // network
                5 -> {
                    when (event!!.type) {
                        3 -> {
                            sb.append(getString(R.string.net_error))
                            sb.append(", ")
                            isOk = false
                            // This break leaves the for loop, so entries after a network error are
                            // not listed.
                            break
                        }

                        5 -> {
                            sb.append(getString(R.string.net_lan))
                            sb.append(", ")
                            isOk = false
                        }

                        else -> {
                            // do nothing
                        }
                    }
                }

                else -> {
                    // do nothing
                }
            }
        }

        Logger.log("sb = $sb")

        // isOk turns false only on paths that also append text, so the else branch always has a
        // trailing ", " to trim.
        if (isOk) {
            msg_tv.setText(R.string.net_ok)
        } else {
            if (sb.isNotEmpty()) {
                // Removes the last separator, e.g. "P1, Net error, " becomes "P1, Net error".
                sb.delete(sb.length - 2, sb.length)
            }
            msg_tv.text = sb.toString()
        }
    }

    companion object
}
