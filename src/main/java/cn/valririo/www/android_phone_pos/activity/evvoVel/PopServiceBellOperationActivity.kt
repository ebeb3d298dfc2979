/*
 * Shows the service bells passed in the "data" extra as a multi-select list and sends the chosen
 * ones to the host. Tapping a row toggles it in selectServiceBellList, and the select-all button
 * tracks whether every bell is chosen. The OK button passes a copy of the selection to
 * HostDataClient.handleServiceBells. A zero result code posts a RefreshEvent, returns RESULT_OK
 * and closes the screen; any other code shows the returned message and keeps the screen open.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.databinding.ActivityPopServiceBellOperationBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.objects.ServiceBell
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import v4.NotifyCallback
import host.HostDataClient

class PopServiceBellOperationActivity : EvvoVelPopBaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityPopServiceBellOperationBinding
    private val serviceHelper by lazy { HostDataClient() }
    /**
     * Nullable because the extra is read with a safe cast and stays null when the cast does not
     * match.
     */
    private var serviceBells: List<ServiceBell>? = null
    /**
     * Bells the user has chosen; the adapter, the select-all button and the OK button all read
     * this list.
     */
    private lateinit var selectServiceBellList: MutableList<ServiceBell>
    private lateinit var adapter: CommonAdapter<ServiceBell>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPopServiceBellOperationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        serviceBells = intent.getSerializableExtra("data") as? MutableList<ServiceBell>
        selectServiceBellList = mutableListOf()
        binding.closeIb.setOnClickListener(this)
        binding.selectAllBtn.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        adapter = object : CommonAdapter<ServiceBell>(activeActivity, serviceBells, R.layout.adapter_multi_selector) {
            override fun convert(helper: ViewHolder, item: ServiceBell, position: Int) {
                // A row is drawn activated when its bell is in the selection, so every selection
                // change must be followed by notifyDataSetChanged.
                helper.setActivated(R.id.root_ll, selectServiceBellList.contains(item))
                helper.setText(R.id.value_tv, "${DateUtil2.formatDateTime(item.syncDateTime)}  ${item.serviceItems}")
            }
        }
        binding.itemLs.adapter = adapter
        // Each tap toggles one bell: tapping an unselected row adds it, tapping it again removes
        // it.
        binding.itemLs.setOnItemClickListener { _, _, i, _ ->
            val serviceBell = serviceBells!![i]
            if (selectServiceBellList.contains(serviceBell)) {
                selectServiceBellList.remove(serviceBell)
            } else {
                selectServiceBellList.add(serviceBell)
            }
            adapter.notifyDataSetChanged()
            updateSelectAllState()
        }
    }

    override fun onClick(v: View?) {
        // Returns early when ClickUtil reports a fast click, so a quick second tap on OK does not
        // send the request again.
        if (ClickUtil.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.select_all_btn -> {
                // Acts only while the button is not activated; tapping it again while activated
                // leaves the selection as it is rather than clearing it.
                if (!binding.selectAllBtn.isActivated) {
                    binding.selectAllBtn.isActivated = true
                    selectServiceBellList.clear()
                    selectServiceBellList.addAll(serviceBells!!)
                    adapter.notifyDataSetChanged()
                }
            }
            R.id.ok_btn -> {
                // With nothing selected, OK does nothing and shows no message.
                if (selectServiceBellList.isNotEmpty()) {
                    showLoading()
                    // toMutableList hands over a new list, so toggling rows while the request is
                    // pending does not change what was sent.
                    serviceHelper.handleServiceBells(tag, selectServiceBellList.toMutableList(), object : NotifyCallback {
                        override fun onNotify(notifyInformation: NotifyInformation) {
                            // The result is handled inside runOnUiThread, so dismissing the
                            // loading view, showing toasts and finishing all run on the UI thread.
                            runOnUiThread {
                                dismissLoading()
                                if (notifyInformation.code == 0) {
                                    showToastById(R.string.hang_handler_ok)
                                    val serviceBellEvent = RefreshEvent()
                                    serviceBellEvent.type = 54
                                    // The event is posted before finish, so subscribers on the bus
                                    // are told to refresh while this screen is still closing.
                                    BusProvider.getInstance().post(serviceBellEvent)
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                } else {
                                    showToast(notifyInformation.msg)
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    private fun updateSelectAllState() {
        // Recomputed after each row tap so the button turns off as soon as one bell is deselected
        // and back on once all are chosen again.
        binding.selectAllBtn.isActivated = ListUtil.isSameList(selectServiceBellList, serviceBells)
    }

    companion object
}
