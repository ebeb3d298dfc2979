/*
 * Lets the user pick at most two of four table info fields to display, kept in AppSettings as one
 * comma-joined string. onCreate splits the stored string into a mutable list. Each toggle adds or
 * removes a field value and then redraws every row's activated state from that list. OK saves the
 * list, posts a SettingEvent of type 117 through the bus and finishes with RESULT_OK. Close and
 * cancel finish with RESULT_CANCELED and save nothing.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.databinding.ActivityPopEvvoVelTableShowInfoSettingBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.util.AppUtil
import app.settings.AppSettings
import evvovel.TableInfoField

class PopEvvoVelTableShowInfoSettingActivity : EvvoVelPopBaseActivity(), View.OnClickListener {

    companion object

    private lateinit var binding: ActivityPopEvvoVelTableShowInfoSettingBinding
    /**
     * Keeps the selection in click order, and that order is the order saved by OK.
     */
    private lateinit var tableShowInfoSetting: MutableList<String>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPopEvvoVelTableShowInfoSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.closeButton.setOnClickListener(this)
        binding.bookTimeLayout.setOnClickListener(this)
        binding.peopleCountLayout.setOnClickListener(this)
        binding.servedQtyLayout.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        binding.okButton.setOnClickListener(this)
        binding.customerDetailLevelLayout.setOnClickListener(this)
        val info: String = AppSettings.getEvvoVelTableShowInfoSetting()
        // The empty check avoids the single empty entry that splitting an empty string would give.
        tableShowInfoSetting = if (info.isNotEmpty()) {
            info.split(",").toMutableList()
        } else {
            mutableListOf()
        }
        refreshActivatedStates()
    }

    /**
     * 切换选中状态
     */
    private fun toggleItem(info: String) {
        // Removing is always allowed and does not depend on the two-item limit.
        if (tableShowInfoSetting.contains(info)) {
            tableShowInfoSetting.remove(info)
            refreshActivatedStates()
        } else {
            // A size above one means two fields are already chosen, so a third is refused with a
            // toast. A stored list that already holds more entries blocks every add until enough
            // are removed.
            if (tableShowInfoSetting.size > 1) {
                // 最多只能选择两项
                showToast(R.string.select_maximum_two_items)
            } else {
                tableShowInfoSetting.add(info)
                refreshActivatedStates()
            }
        }
    }

    /**
     * 刷新激活状态
     */
    private fun refreshActivatedStates() {
        // Entries that match none of the four fields stay in the list but light up no row.
        binding.bookTimeLayout.isActivated = TableInfoField.TableBookTime.value in tableShowInfoSetting
        binding.peopleCountLayout.isActivated = TableInfoField.PeopleCnt.value in tableShowInfoSetting
        binding.servedQtyLayout.isActivated = TableInfoField.ServedQty.value in tableShowInfoSetting
        binding.customerDetailLevelLayout.isActivated = TableInfoField.CustomerLevel.value in tableShowInfoSetting
    }

    override fun onClick(v: View?) {
        // Clicks that come too close together are dropped before any state changes.
        if (AppUtil.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            R.id.book_time_ll -> toggleItem(TableInfoField.TableBookTime.value)

            R.id.people_cnt_ll -> toggleItem(TableInfoField.PeopleCnt.value)

            R.id.served_qty_ll -> toggleItem(TableInfoField.ServedQty.value)

            R.id.customer_detail_level_ll -> toggleItem(TableInfoField.CustomerLevel.value)

            R.id.ok_btn -> {
                // Clearing all items saves an empty string and posts a SettingEvent before
                // returning.
                if (tableShowInfoSetting.isEmpty()) {
                    AppSettings.setEvvoVelTableShowInfoSetting("")
                    val emptySettingEvent = SettingEvent()
                    emptySettingEvent.type = 117
                    BusProvider.getInstance().post(emptySettingEvent)
                    setResult(Activity.RESULT_OK)
                    finish()
                    return
                }
                // Entries A and B build "A,B," and the trailing comma is cut off before saving, so
                // "A,B" is stored.
                val sb = StringBuilder()
                for (info in tableShowInfoSetting) {
                    sb.append(info).append(",")
                }
                AppSettings.setEvvoVelTableShowInfoSetting(sb.substring(0, sb.length - 1))
                val settingEvent = SettingEvent()
                settingEvent.type = 117
                BusProvider.getInstance().post(settingEvent)
                setResult(Activity.RESULT_OK)
                finish()
            }

        }
    }
}
