/*
 * Lets the user pick a restaurant area and one of its tables, then asks the host client to sync or
 * clear that table's data. Areas come from the local database in onCreate, where the first area
 * and its first table are preselected. Picking goes through a multi-select screen whose result
 * returns in onActivityResult, and isAreaMode records which list was shown. The "type" extra
 * decides whether the sync or the clear button is visible. Each request shows a loading indicator
 * that stays until a bus event carrying this screen's actionTag arrives.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.mo.SelectValue
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable

import host.HostDataClient

import log.Logger

import app.repo.DbDataManager

import com.squareup.otto.Subscribe

import app.ui.ActivityNavigator

class HostDataSettingActivity : PopBaseActivity(), View.OnClickListener {
    /**
     * Current choice; the code only ever sets selectTable to a table from selectArea's list, or to
     * null.
     */
    private var selectArea: SdkRestaurantArea? = null
    private var selectTable: SdkRestaurantTable? = null
    /**
     * Set just before a selector is launched so onActivityResult knows whether the returned uid is
     * an area or a table.
     */
    private var isAreaMode: Boolean = true
    /**
     * Assigned in onCreate before any click listener can run.
     */
    private lateinit var allAreaList: ArrayList<SdkRestaurantArea>
    /**
     * 0 shows only sync and 1 shows only clear; any other value leaves both buttons as the layout
     * defines them.
     */
    private var type = 0
    /**
     * Created on the first sync or clear request.
     */
    private val service: HostDataClient by lazy { HostDataClient() }

    private fun showAreaSelector() {
        isAreaMode = true
        // The mode is still switched, but no selector opens when there are no areas.
        if (allAreaList.isEmpty()) return
        val allAreas = allAreaList.map { SelectValue(it.name, it.uid) }
        val selectedAreas = ArrayList<SelectValue>()
        // The current area is passed as the single preselected entry.
        selectedAreas.add(SelectValue(selectArea!!.name, selectArea!!.uid))
        ActivityNavigator.showMultiSelect(
            this,
            allAreas,
            selectedAreas,
            getString(R.string.select_restaurant_area)
        )
    }

    private fun showTableSelector() {
        isAreaMode = false
        val tables = selectArea?.sdkRestaurantTables
        // Null when no area is selected or the area has no tables; either way no selector opens.
        if (tables.isNullOrEmpty()) return
        val allTables = tables.map { SelectValue(it.name, it.uid) }
        val selectedTables = ArrayList<SelectValue>()
        selectedTables.add(SelectValue(selectTable!!.name, selectTable!!.uid))
        ActivityNavigator.showMultiSelect(
            this,
            allTables,
            selectedTables,
            getString(R.string.select_restaurant_table)
        )
    }

    private fun syncTableData() {
        if (selectTable == null) {
            showToast(R.string.select_table_please)
            return
        }
        showLoading(R.string.sync_host_table_data_ing)
        // The result does not come back here; it arrives later as a PendingOrderNotifyEvent
        // matched by actionTag in handleNotifyEvent.
        service.syncTable(actionTag, selectTable!!.uid)
    }

    private fun handleNotifyEvent(event: PendingOrderNotifyEvent) {
        val notifyInformation = event.notifyInformation
        // Events of other types, or with another actionTag, are ignored and leave the loading
        // indicator showing.
        if (notifyInformation.notifyType == NotifyType.NOTIFY_ACTION) {
            val callbackData = notifyInformation.callbackData
            if (callbackData.actionTag == actionTag) {
                dismissLoading()
                // Code 0 means success and the action type picks the toast; a success with any
                // other action type only dismisses loading.
                if (notifyInformation.code == 0) {
                    when (callbackData.actionType) {
                        6001 -> {
                            showToast(R.string.sync_table_data_success)
                        }

                        6002 -> {
                            showToast(R.string.clear_table_data_success)
                        }
                    }
                } else {
                    // On failure, the host's message is shown in a confirm-only dialog, with a
                    // fixed fallback text when the message is null.
                    val warningDialogFragment = WarningDialogFragment
                        .newInstance(notifyInformation.msg ?: "操作失败！")
                    warningDialogFragment.setOnlyConfirm(true)
                    warningDialogFragment.show(this)
                }
            }
        }
    }

    private fun refreshAreaText() {
        selectArea?.let {
            findViewById<TextView>(R.id.area_tv).text = it.name
        }
    }

    private fun refreshTableText() {
        if (selectTable != null) {
            // When no table is chosen, the placeholder string is shown instead.
            findViewById<TextView>(R.id.table_tv).text = selectTable!!.name
        } else {
            findViewById<TextView>(R.id.table_tv).text = getString(R.string.null_str)
        }
    }

    private fun showClearDialog() {
        if (selectTable == null) {
            showToast(R.string.select_table_please)
            return
        }
        val warningDialogFragment: BaseDialogFragment = WarningDialogFragment
            .newInstance(R.string.del_table_data_warning)
        // The clear request is sent only on confirm; cancel and dismiss do nothing.
        warningDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                showLoading()
                service.clearTable(
                    actionTag,
                    selectTable!!.uid
                )
            }


            override fun onCancel() {
            }

            override fun onDismiss() {
            }
        })
        warningDialogFragment.show(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the area / table selector
        if (requestCode == 275 && resultCode == Activity.RESULT_OK) {
            // Only the first selected value is used. For example, picking an area resets the table
            // to that area's first table, or to null with the placeholder shown when the area has
            // no tables.
            val selectedValues = data!!.getParcelableArrayListExtra<SelectValue>(
                "valueSelected"
            )!!
            if (isAreaMode) {
                // Null if the uid is not in the list; refreshAreaText then keeps the previous
                // text.
                selectArea = allAreaList.firstOrNull { it.uid == selectedValues[0].uid }
                refreshAreaText()
                selectTable = selectArea?.sdkRestaurantTables?.firstOrNull()
                refreshTableText()
            } else {
                val tables = selectArea?.sdkRestaurantTables
                selectTable = tables?.firstOrNull { it.uid == selectedValues[0].uid }
                refreshTableText()
            }
        }
    }

    override fun onClick(v: View?) {
        // Taps that come too quickly after the previous one are dropped.
        if (ClickUtil.isFastClick()) {
            return
        }

        when (v?.id) {
            R.id.area_ll -> {
                showAreaSelector()
            }

            R.id.table_ll -> {
                showTableSelector()
            }

            R.id.clear_btn -> {
                showClearDialog()
            }

            R.id.sync_btn -> {
                syncTableData()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_host_data_setting_activity)
        // Registered before any request can be sent, so no result event is missed.
        registerBus()
        initViews()
        type = intent.getIntExtra("type", 0)
        findViewById<LinearLayout>(R.id.area_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.table_ll).setOnClickListener(this)
        findViewById<Button>(R.id.clear_btn).setOnClickListener(this)
        findViewById<Button>(R.id.sync_btn).setOnClickListener(this)
        // Loads the areas whose areaType is null or "0".
        allAreaList = DbDataManager.getInstance()
            .searchData("areaType is null OR areaType=?", arrayOf("0"))
        if (allAreaList.isNotEmpty()) {
            selectArea = allAreaList[0]
        }
        selectArea?.sdkRestaurantTables?.let {
            if (it.isNotEmpty()) {
                selectTable = it[0]
            }
        }
        refreshAreaText()
        refreshTableText()
        // Visibility is set only after the preselection, so either button can act on the first
        // table at once.
        if (type == 0) {
            findViewById<Button>(R.id.sync_btn).visibility = View.VISIBLE
            findViewById<Button>(R.id.clear_btn).visibility = View.GONE
        } else if (type == 1) {
            findViewById<Button>(R.id.sync_btn).visibility = View.GONE
            findViewById<Button>(R.id.clear_btn).visibility = View.VISIBLE
        }
    }

    private fun initViews() {
        findViewById<View>(R.id.close_ib).setOnClickListener { finish() }
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        Logger.info("点菜页面onPendingOrderNotifyEvent")
        // Otto may deliver the event on the posting thread, so the handling is moved to the UI
        // thread before it touches views and dialogs.
        runOnUiThread {
            handleNotifyEvent(event)
        }
    }

    companion object
}
